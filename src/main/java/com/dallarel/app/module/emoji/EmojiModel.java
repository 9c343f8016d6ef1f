/*
 * Links an EditText to a fixed table of emoji code values used by the keyboard pages. The
 * constructor fills the table and sizes the pages from DeviceConfig. insertAnEmoji turns a table
 * entry into a character, finds its image through EmojiMap and the static bitmap cache, and puts
 * it over the selection as an image span. delete sends a delete key to the same field. Bitmaps are
 * read from the app files directory on first use and are shared by every instance until
 * clearCache.
 */
package com.dallarel.app.module.emoji;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.widget.EditText;

import com.dallarel.app.DallarelApplication;
import com.dallarel.util.EmojiUtil;
import com.dallarel.widget.LinkEnabledTextView;
import com.tornerex.lib.util.device.DeviceConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

public class EmojiModel {
    public final static String EMOJI_TAG = "emoji_tag";
    /**
     * Key of a boolean in the private preferences named by EMOJI_TAG; isEmojiAvailable reads it
     * with false as the default.
     */
    public final static String KEY_EMOJI = "isEmojiAvailable_v6";
    
	private EditText editText;
	private int[] emojiSoftbank;
	
	private int keyboardEmjoiWidth;
	private int emojiWidth;
	private int pageNumber;
	private int pageEmojiCnt;
	
	private int pageWidthNum;
	private int pageHeightNum;
	
	private int vSpace;
	
	/**
	 * Keyed by image file name and static, so decoded bitmaps outlive any one instance.
	 */
	private static Hashtable<String, Bitmap> cache = new Hashtable<String, Bitmap>();
	
	public  int[] getSoftbank() {
		return emojiSoftbank;
	}
	
	public EmojiModel(EditText et) {
		this(et, 140);
	}
	
	public EmojiModel(EditText et, int maxLen) {
		editText = et;
		vSpace = DeviceConfig.getEmojiVMargin4keyboard();

		// initEmoji must come first, since the page count divides the table length.
		initEmoji();
		calculateSomeSize();
	}
	
	public int getPageNumber() {
		return pageNumber;
	}
	
	public int getPageEmojiCnt() {
		return pageEmojiCnt;
	}
	
	public int getPageWidthNum() {
		return pageWidthNum;
	}
	
	public int getVerticalSpacing() {
		return vSpace;
	}

	private void calculateSomeSize() {
		
		keyboardEmjoiWidth = DeviceConfig.getEmojiWidth4Keyboard();
		// The text size plus 10 px sizes the emoji put into the field; insertAnEmoji draws them at
		// 1.2 times this.
		emojiWidth = (int) editText.getTextSize() + 10;
		
		pageNumber = 0;
		pageEmojiCnt = 0;
		
		int screenW = DeviceConfig.getScreenWidth();
		int keyboardH = (int) (200 * DeviceConfig.getDensity());
		int horiSpace = 12;
		int vertiSpace = DeviceConfig.getEmojiVMargin4keyboard();
		
		// Each column and row reserves a 12 px gap or the vertical margin per cell, on a panel 200
		// dp high.
		pageWidthNum = (screenW - horiSpace)/(keyboardEmjoiWidth + horiSpace);
		pageHeightNum = keyboardH/(keyboardEmjoiWidth + vertiSpace);
		
		pageEmojiCnt = (pageWidthNum * pageHeightNum);
    	// Each full page gives one cell to the delete key, so the pageNumber full pages leave
    	// pageNumber + pageCur emoji for the rest. If those fit beside a delete key, one page is
    	// added; otherwise two. Example with 7 columns and 3 rows: 21 cells, and 162 emoji give 7
    	// full pages with 15 left. Since 7 + 15 = 22 is not below 21, pageNumber becomes 9.
    	pageNumber = getEmojiCount()/pageEmojiCnt;
    	int pageCur = getEmojiCount()%pageEmojiCnt;
    	if(pageCur >= 0) {
    		if(pageNumber + pageCur < pageEmojiCnt) {
    			pageNumber++;
    		}
    		else {
    			pageNumber += 2;//如果最后一页不能塞下 加上最后一页的删除键单独占的一页
    		}
    	}
    	
		//样式微调，限定小屏的emoji页数
    	if (DeviceConfig.getScreenWidth() == 320) {
    		pageNumber = pageNumber <= 10 ? pageNumber : 10;
    	}
	}

	public SpannableString getEmojiStringAddBrackets(String str, Context context) {
		 return EmojiUtil.getEmojiString(str, 0.0f);
	}
	
	public void setTextForEditRecord(String text){
	    // Existing text is rebuilt into emoji spans at emojiWidth before it replaces the field's
	    // content.
	    editText.setText(EmojiUtil.getEmojiString(text, emojiWidth));
	    
	}
	
	public String removeEmojiBrackets(String str) {
		return str;
	}
	
	private String emojiToString(long e) {
		// encodes the code point as a three-byte UTF-8 sequence
		byte[] b3 = new byte[3];
		
		// The masks take the top 4, middle 6 and low 6 bits of a 16-bit value and put them behind
		// the 1110, 10 and 10 lead bits.
		if(e > 0x800) {
    		b3[0] = (byte) (0xE0 | ((e & 0xF000) >> 12));
    		b3[1] = (byte) (0x80 | ((e & 0xFC0) >> 6));
    		b3[2] = (byte) (0x80 | (e & 0x3F));
    	}
    	
    	String name = null;
		try {
			name = new String(b3, "UTF-8");
			return name;
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		return null;
	}
	
	private void initEmoji() {
        //softbank编码的表情 总共 162个
		emojiSoftbank = new int[] {
				58389, 57430, 57431, 58388, 58373, 57606, 58392, 58391, 58381, 58372, 58371, 57605, 58377, 58382,
				58370, 57608, 58378, 57432, 58375, 58369, 58383, 58379, 57433, 58387, 58385, 58386, 58384, 57607,
				58390, 58376, 58380, 57626, 57612, 57378, 57379, 58153, 58158, 58159, 58167, 58166, 57660, 58161,
				57406, 57629, 57434, 57358, 58401, 57357, 57361, 57902, 57903, 57905, 57904, 57359, 57676, 58405,
				57617, 57345, 57346, 57349, 57348, 57422, 57628, 57347, 57418, 57419, 57417, 57416, 57420, 57661,
				58430, 57423, 57426, 57427, 58660, 58668, 58666, 58673, 57424, 58663, 57425, 57611, 58667, 58671,
				57609, 58669, 58657, 58670, 57429, 58661, 57610, 58658, 57428, 58656, 57394, 58115, 58119, 58120,
				58423, 58437, 57627, 58440, 57395, 57618, 58149, 58130, 58128, 57638, 57352, 57405, 57356, 57642,
				57354, 57669, 57668, 57407, 57615, 57601, 57663, 57647, 58129, 57619, 58127, 58411, 58410, 57368,
				57366, 57649, 57643, 57404, 57409, 58146, 57614, 58428, 58147, 58140, 57396, 57413, 57415, 58124,
				57412, 57632, 58171, 58175, 58180, 58176, 58170, 58187, 58181, 57373, 57613, 57654, 58421, 57938,
				57650, 57656, 57657, 58162, 58163, 57934, 57935, 58679
				};
	}
	
	public Drawable getEmojiDrawable(String emojiName) {
		return EmojiModel.getEmojiDrawableStatic(emojiName);
	}
	
	public int getEmojiCount() {
		return emojiSoftbank == null ? 0 : emojiSoftbank.length;
	}
	
	public static boolean isEmojiAvailable() {
		SharedPreferences share = DallarelApplication.getInstance()
				.getSharedPreferences(EMOJI_TAG, Context.MODE_PRIVATE);
		return share.getBoolean(KEY_EMOJI, false);
		
	}
	
	public static Drawable getEmojiDrawableStatic(String emojiName) {
		if(null == cache) {
			return null;
		}
		
		Bitmap bm;
		try {
			bm = cache.get(emojiName);
		}
		catch(Exception e) {
			return null;
		}

		// On a cache miss, the file filesDir/emoji_new/name is decoded and cached if readable; a
		// missing or unreadable file yields null. Each call wraps the bitmap in a new
		// BitmapDrawable, so bounds set by one caller do not change another's.
		if(null == bm) {
			File dir = DallarelApplication.getInstance().getFilesDir();
			StringBuilder builder = new StringBuilder();
			builder.append(dir.getAbsolutePath()).append("/emoji_new/").append(emojiName);
			String filePath = builder.toString();
			
			Drawable drawable = null;
			InputStream is = null;
			try {
				is = new FileInputStream(new File(filePath));
				Bitmap image = BitmapFactory.decodeStream(is);
				if (image != null) {
					cache.put(emojiName, image);
					drawable = new BitmapDrawable(image);
				}
				if (is != null) {
					is.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				drawable = null;
			}
			return drawable;
		}
		else {
			return new BitmapDrawable(bm);
		}
	}
	
	public static void clearCache() {
		cache.clear();
	}
	
	/**
	 * Only a down event is sent, handled by the field as a delete key press at the cursor.
	 */
	public void delete() { 
		if(editText == null) return;
		editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
	}

	/**
	 * pp indexes emojiSoftbank and comes from the page adapter. With no selection, start equals
	 * end and the emoji is inserted at the cursor.
	 */
	public void insertAnEmoji(int pp) { 
		if(editText == null) return;
		
		String str_o = editText.getText().toString();
		int insert_start = editText.getSelectionStart();
		int insert_end = editText.getSelectionEnd();
		String pre = str_o.substring(0, insert_start);
		String aft = str_o.substring(insert_end);
		String str_emoji = emojiToString(emojiSoftbank[pp]);
		String emojiFile =  EmojiMap.emojiMapForSoftbank.get(Integer.valueOf(emojiSoftbank[pp]));
		
		if( null != str_emoji)
		{
			ImageSpan span = null;
			try {
				byte[] ss = str_emoji.getBytes("UTF-8");
				// An image span is built only when EmojiUtil accepts the bytes and a drawable is
				// found for the mapped file name.
				boolean flag = EmojiUtil.isEmoji(ss);
				if (flag) {
					Drawable emoji = getEmojiDrawable(emojiFile);
					int width = (int) (emojiWidth * 1.2f);
					if (emoji != null) {
						emoji.setBounds(0, 0, width, width);
						span = new LinkEnabledTextView.ImageEmojiSpan(emoji, ImageSpan.ALIGN_BOTTOM);
					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			SpannableString string = new SpannableString(str_emoji);
			string.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			editText.getEditableText().replace(insert_start, insert_end, string);
			int t = insert_start+1;
		}
	}
}
