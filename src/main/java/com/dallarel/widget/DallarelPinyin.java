package com.dallarel.widget;

import android.icu.text.Transliterator;

/**
 * Spells names in Hanyu Pinyin for indexing: Chinese characters become their pinyin syllables,
 * other letters stay, and the result is upper case without tone marks or spaces, so "张三" gives
 * "ZHANGSAN" and its first letter is the name's index letter.
 */
public class DallarelPinyin {

	private static Transliterator sTransliterator;

	private static synchronized Transliterator getTransliterator() {
		if (sTransliterator == null) {
			sTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Any-Upper");
		}
		return sTransliterator;
	}

	/**
	 * Gives "" for a null or empty name.
	 */
	public static String getHanyuPinyin(String name) {
		if (name == null || name.length() == 0) {
			return "";
		}
		return getTransliterator().transliterate(name).replace(" ", "");
	}
}
