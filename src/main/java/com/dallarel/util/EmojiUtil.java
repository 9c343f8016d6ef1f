/*
 * Replaces emoji characters in text with image spans from the emoji module, strips a range of
 * three-byte UTF-8 characters from text, and offers small length helpers. Both getEmojiString
 * variants walk the text one code point at a time. Characters from 0xE000 to 0xEFFF are looked up
 * in one map; otherwise code points above 0xFF are looked up in a second map. A match gets an
 * ImageEmojiSpan sized from the font size. isEmoji resets the shared static current_emoji to null
 * on every call and sets it to the image file name of a matched character.
 */
package com.dallarel.util;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.dallarel.app.module.emoji.EmojiMap;
import com.dallarel.app.module.emoji.EmojiModel;
import com.dallarel.widget.LinkEnabledTextView;
import com.tornerex.lib.util.device.DeviceConfig;

import java.io.UnsupportedEncodingException;

public class EmojiUtil {
	public static boolean isSamsung = DeviceConfig.isSamsung();
	public static String current_emoji = null;
	
	
	/**
	 * 查表获得表情文本
	 * @param spannable
	 * @param round 字号
	 * @return
	 */
	public static Spannable getEmojiString(Spannable spannable, float round) {
		if (spannable == null)  return null;
		// While the emoji module is not ready, the text is returned without any spans.
		if (!EmojiModel.isEmojiAvailable()) {
			return spannable;
		}
		// The icon size is the font size times 1.2 on Samsung devices and 1.4 elsewhere, so a size
		// of 20 gives 24 or 28.
		final double times = isSamsung ? 1.2 : 1.4;// 三星皮肤表情绘制问题，放大
		int emojiSize = (int) (times * (round));

		int length = spannable.length();
		int step = 0;
		try {
			for (int i = 0; i < length; i += step) {// 逐个字符查
				step = 0;
				String drawableNmae = null;
				char code = spannable.charAt(i);
				if (isSoftBankEmoji(code)) {
					drawableNmae = EmojiMap.emojiMapForSoftbank.get((int) code);
					// A character in that range that has no map entry falls through to the code
					// point lookup below.
					step = (drawableNmae == null) ? 0 : 1;
				}
				// 8位代码码，需要表情转换且表情在text中，则取name按名装载，若图片不存在则返回原text
				if (drawableNmae == null) {
					int point = Character.codePointAt(spannable, i);
					// step is 2 for a surrogate pair, so the span covers both chars and the loop
					// skips the low surrogate.
					step = Character.charCount(point);
					if (point > 0xff)
						drawableNmae = EmojiMap.emojiMapForUnicode.get(point);
				}
				// 取出图片名，若能填充spannable则添加img标签
				if (drawableNmae != null) {
					Drawable emojiDrawable = EmojiModel.getEmojiDrawableStatic(drawableNmae);
					// A missing drawable stops the scan at once. Spans already set on the passed
					// spannable remain, and later emoji stay as text.
					if (null == emojiDrawable)
						return spannable;
					emojiDrawable.setBounds(0, 0, emojiSize, emojiSize);
					ImageSpan imgSpan = new LinkEnabledTextView.ImageEmojiSpan(emojiDrawable, ImageSpan.ALIGN_BOTTOM);
					// The input spannable is modified in place and is also the return value.
					spannable.setSpan(imgSpan, i, i + step,
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}

				if (step == 0)
					step = 1;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return spannable;
	}
	
	/**
	 * 查表获得表情文本
	 * @param content
	 * @param round 字号
	 * @return
	 */
	public static SpannableString getEmojiString(String content, float round) {
		// This variant always scales by 1.2. It falls back to a width from DeviceConfig when the
		// font size truncates to 0.
		int emojiSize = (int) (1.2f * (round));
		if(emojiSize == 0){
			emojiSize = DeviceConfig.getEmojiWidthByDpDis();
		}
		SpannableString spannable;
		
		if (content == null)  return null;
		
		//等待EmojiModel初始化完成时读取emoji，则过滤emoji显示为空
		if (!EmojiModel.isEmojiAvailable()) {
			// Before the emoji module is ready, characters that isEmoji recognises are stripped
			// instead of drawn.
			return SpannableString.valueOf(removeEmoji(content));
		}
		
		int length = content.length();
		int step = 0;
		try {
			spannable = SpannableString.valueOf(content);
			
			for (int i = 0; i < length; i += step) {// 逐个字符查
				step = 0;
				String drawableNmae = null;
				char code = content.charAt(i);
				if (isSoftBankEmoji(code)) {
					drawableNmae = EmojiMap.emojiMapForSoftbank.get((int) code);
					step = (drawableNmae == null) ? 0 : 1;
				}
				// 8位代码码，需要表情转换且表情在text中，则取name按名装载，若图片不存在则返回原text
				if (drawableNmae == null) {
					int point = Character.codePointAt(content, i);
					step = Character.charCount(point);
					if (point > 0xff)
						drawableNmae = EmojiMap.emojiMapForUnicode.get(point);
				}
				// 取出图片名，若能填充spannable则添加img标签
				if (drawableNmae != null) {
					Drawable emojiDrawable = EmojiModel.getEmojiDrawableStatic(drawableNmae);
					// Unlike the Spannable variant, a missing drawable discards every span set so
					// far and returns plain text.
					if (null == emojiDrawable)
						return new SpannableString(content);
					emojiDrawable.setBounds(0, 0, emojiSize, emojiSize);
					ImageSpan imgSpan = new LinkEnabledTextView.ImageEmojiSpan(emojiDrawable, ImageSpan.ALIGN_BOTTOM);
					spannable.setSpan(imgSpan, i, i + step,
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}

				if (step == 0)
					step = 1;

			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception likewise produces the content without spans.
			spannable = SpannableString.valueOf(content);
		}

		return spannable;
	}
	
	/**
	 * 去除字符串中的emoji
	 * @param content
	 * @return
	 */
	public static String removeEmoji(String content) {
		int length = content.length();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			try {
				// Works on single UTF-16 chars, so only characters that fit in one char can be
				// matched.
				String c = content.substring(i, i + 1);
				byte[] s;
				s = c.getBytes("UTF-8");
				if (!isEmoji(s)) {
					sb.append(c);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				break;
			}
		}

		return sb.toString();
	}
	
	/**
	 * 是否为指定范围内的unicode码
	 * @param s
	 * @return
	 */
	public static boolean isEmoji(byte[] s) {
		current_emoji = null;
		if (s == null)
			return false;
		// 是否可转换为4为unicode，且是否为表情区间内
		if (s.length != 3)
			return false;
		long s3 = 0;
		for (int i = 0; i < 3; i++) {
			// Packs the three bytes into one number, so the bytes EE 80 81 give 0xEE8081.
			s3 = s3 << 8;
			s3 = s3 | (s[i] & 0x000000FF);
		}
		if (!(s3 >= 0xEE8000L && s3 <= 0xEE94B8L))
			return false;
		
		// Rebuilds the code point from the payload bits of the UTF-8 bytes. 0xEE8081 gives 0xE000
		// | 0 | 0x01 = 0xE001, so current_emoji becomes "e001.png".
		long h= ((s3 & 0x0f0000)>>4| (s3 & 0x003f00)>>2|(s3 & 0x00003f));
		String toHex = String.format("%x.png", h);
		current_emoji = toHex;
		return true;
	}
	
	/**
	 * Emoji 判断
	 * @param str
	 * @return
	 */
	public static boolean isEmojiString(String str){
		if(str == null || str.length() != 1){
			return false;
		}
		byte[] s;
		try {
			s = str.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return false;
		}
		
		return isEmoji(s);
	}

	/**
	 * 截取字符串前瞻数（表情换算表情长度）
	 * 
	 * @param content
	 * @param max
	 * @return
	 */
	public static int getEmojiStringEnd(String content, int max) {
		// Returns the smaller of the char length and max. For example, "abcd" with max 3 gives 3.
		return getEmojiStringCount(content) > max ? max
				: getEmojiStringCount(content);
	}

	/**
	 * 获取字符串实际长度
	 * 
	 * @param content
	 *            待测字符串
	 * @return
	 */
	public static int getEmojiStringCount(String content) {
		if (content == null)
			return 0;
		return content.length();
	}

	//softbank表情判断
	public static boolean isSoftBankEmoji(char c){
			// Integer division by 4096 equals 14 exactly for chars 0xE000 through 0xEFFF.
			return (c)/(int)Math.pow(16, 3)==14;
	}
	
}
