/*
 * Converts a name to upper-case ASCII letters with the platform's ICU transliterator. One
 * transliterator is built on first use and kept for the process. Older systems get only the case
 * change.
 */
package com.dallarel.widget;

import android.icu.text.Transliterator;
import android.os.Build;

/**
 * Spells names in Hanyu Pinyin for indexing: Chinese characters become their pinyin syllables,
 * other letters stay, and the result is upper case without tone marks or spaces, so "张三" gives
 * "ZHANGSAN" and its first letter is the name's index letter.
 */
public class DallarelPinyin {

	private static Transliterator sTransliterator;

	private static synchronized Transliterator getTransliterator() {
		if (sTransliterator == null) {
			// The rule chain runs in order: Han characters to Latin pinyin, accents stripped to
			// ASCII, then upper case.
			sTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Any-Upper");
		}
		return sTransliterator;
	}

	/**
	 * Gives "" for a null or empty name. Before Android 10 the system has no Han transliteration,
	 * so the name is only upper-cased there.
	 */
	public static String getHanyuPinyin(String name) {
		if (name == null || name.length() == 0) {
			return "";
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
			// Here Chinese characters pass through unchanged, so such names keep their characters
			// rather than pinyin.
			return name.toUpperCase().replace(" ", "");
		}
		// The spaces the transliteration puts between syllables are removed, which joins "ZHANG
		// SAN" into "ZHANGSAN".
		return getTransliterator().transliterate(name).replace(" ", "");
	}
}
