/*
 * Static Android text helpers: they validate input strings with regular expressions and measure or
 * cut text where OTHER_LETTER characters count as two. They also reshape date and time strings and
 * Date values, shorten large counts with a "k" suffix, style every occurrence of a substring with
 * spans, and build hex digests. No method needs another to be called first. The shared state is
 * the public message strings and the public SimpleDateFormat fields, which several methods parse
 * and format with directly.
 */
package com.tornerex.lib.util.text;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import com.tornerex.lib.util.ApplicationUtil;
import com.tornerex.lib.util.date.DateUtil;
import com.tornerex.lib.util.debug.Logger;
import com.tornerex.lib.util.encrypt.MD5Util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
	public static String MSG_OK = "合法";
	public static String MSG_CHECK_SCREEN_UNSUPPORT_DESINTY = "对不起，该版本暂时不支持您手机的屏幕分辨率";
	public static String MSG_CHECK_SDCARD_READ_MODE = "您的sd卡目前为只读状态，图片缓存将在内存中";
	public static String MSG_CHECK_SDCARD_NOT_FOUND = "检查到您的手机没有sd卡，图片缓存将在内存中";
	
	/**
	 * Lookup table for asHex, indexed by a 4-bit value from 0 to 15.
	 */
	private static final char[] HEX_CHARS = "0123456789abcdef".toCharArray();
    /**
     * Shared formatters: dateFormat3 is used by getDate and cloned by getTime, dateFormat4 by
     * getTime and getTimeWithTimeZone, and dateFormat5 by formatDate and toDate, so a setting
     * changed on one of them is seen by every later caller.
     */
    public static SimpleDateFormat dateFormat 	= new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    public static SimpleDateFormat dateFormat2 	= new SimpleDateFormat("yyyy.MM.dd HH:mm");
    public static SimpleDateFormat dateFormat3 	= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static SimpleDateFormat dateFormat4 	= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
    public static SimpleDateFormat dateFormat5 	= new SimpleDateFormat("yyyy-MM-dd");

    /**
     * str is placed inside the font tag without escaping, so any markup in it is interpreted by
     * Html.fromHtml as well; color is used as the attribute value, e.g. "#ff0000".
     */
    public static Spanned getColorFontString(String str, String color) {
        return Html.fromHtml("<font color='"+color+"'>"+str+"</font>");
    }

    public static String getStringRes(int resId) {
        String res = ApplicationUtil.getContext().getString(resId);
        if(res == null) res = "";
        return res;
    }

    public static boolean isEmail(String email){
        if(email==null || email.length()==0) return false;
        Pattern pattern = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Null or empty counts as valid; otherwise exactly six digits are needed, so "100080" passes
     * and "10008" fails.
     */
    public static boolean isValidPostNumber(String code) {
        if (code == null || code.equals("")) return true;
        String exp = "^[0-9]{6}$";
        Pattern pattern = Pattern.compile(exp);
        Matcher matcher = pattern.matcher(code);
        return matcher.matches();
    }
	//判断手机号码是否合法
    public static boolean isValidPhoneNumber(String code) {
        if (code == null) return false;
        String exp = "^((13[0-9])|(15[0-9])|(17[0-9])|(18[0-9])|(14[0-9]))\\d{8}$";
        Pattern pattern = Pattern.compile(exp);
        Matcher matcher = pattern.matcher(code);
        return matcher.matches();
    }

    /**
     * Every character must lie between '!' and '~' (0x21 to 0x7E), so spaces and non-ASCII fail,
     * and the "+" makes the empty string fail; the case flag has no effect on this range.
     */
    public static boolean isValidPsw(String psw) {
        if (psw == null) return false;

        Pattern pattern = Pattern.compile("^[\\x21-\\x7E]+$", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(psw);
        return matcher.matches();
    }

    /**
     * A character counts when encoding it alone with the default charset takes more than one byte,
     * so under UTF-8 any non-ASCII character returns true, not only Chinese ones.
     */
    public static boolean hasChineseWord(String pwd) {
        if (pwd == null) return false;
        char t;
        int len = pwd.length();
        for (int i = 0; i < len; i++) {
            t = pwd.charAt(i);

            if (String.valueOf(t).getBytes().length > 1) {
                return true;
            }
        }
        return false;
    }

    //中文等文字按两个字符宽度计算
    public static int getStringLength(String s) {
        int res = 0;
        if (s != null) {
            int l = s.length();
            for (int i = 0; i < l; i++) {
                char t = s.charAt(i);

                if (Character.getType(t) == Character.OTHER_LETTER) res += 2;
                else res += 1;
            }
        }
        return res;
    }

    /**
     * Returns the longest prefix whose getStringLength is at most len; null, or text already
     * within len, comes back unchanged. Trace with len 3 and "中中a": widths run 2, 4, 5 and j
     * becomes 2; 5 > 3, so the cut starts at "中中" (width 4) and shrinks to "中" (width 2).
     */
    public static String getFixLengthStringOnly(int len, String s) {
        int real_len = len;

        if (s != null) {
            char t;
            int j = 0;
            int str_len = 0;
            String res;
            int l = s.length();
            for (int i = 0; i < l; i++) {
                t = s.charAt(i);

                if (Character.getType(t) == Character.OTHER_LETTER) {
                    str_len += 2;
                } else {
                    str_len += 1;
                }

                // j records the first character count at which the running width plus one passes
                // len; this first guess can overshoot by one wide character, which the loop below
                // trims back.
                if(str_len + 1 > real_len && j == 0) {
                    j = i+1;
                }
            }

            if (str_len > real_len) {
                res = s.substring(0, j);

                int t_len;
                // Drops one character at a time until the prefix fits; with len 0 it ends at the
                // empty string.
                while((t_len = getStringLength(res)) > real_len){
                    j--;
                    res = s.substring(0, j);
                }

                s = res;
            }
        }
        return s;
    }

    //原始格式是:2012-02-01 12:00:02
    //返回:    02.01 12:00
    public static String getTimeFormat3(String time) {
        // A null argument fails here with a NullPointerException.
        int len = time.length();

        String s = time;
        // Longer input is cut to 19 characters, so "2012-02-01 12:00:02.0" also gives "02.01
        // 12:00"; any shorter input is returned unchanged.
        if(len > 19) s = time.substring(0, 19);

        if(s.length() == 19) {
            String month = s.substring(5, 7);
            String day = s.substring(8, 10);
            String hour = s.substring(11, 13);
            String min = s.substring(14, 16);
            time = month + "." + day + " " + hour + ":"+min;
        }
        return time;
    }

    public static String addZeroForSingleDigit(int t) {
        // 5 gives "05" and 12 gives "12".
        return t < 10 ? "0"+t : ""+t;
    }

    public static String getLatLngString(double d) {
        // String.format uses the default locale, so locales with a comma decimal separator print a
        // comma here.
        return String.format("%.6f", d);
    }

    public static String getLatLngString(float f) {
        return String.format("%.6f", f);
    }

    public static String getrLatLngString(int i) {
        // The int is widened first, so 3 gives "3.000000".
        return String.format("%.6f", (double) i);
    }


    public static String getUtf8String(String s) {
        // Only the halfwidth corner bracket "｢" is replaced, with "["; all other characters stay.
        return s.replace("｢", "[");
    }

    public static String getStringOfDate(Date d) {
        String s;
        if(d == null) {
            s = "";
        }else{
            // A new formatter per call uses the default time zone; a null date gives "".
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            s = f.format(d);
        }
        return s;
    }

    public static String getCurrentDestTimeZoneString() {
        long offset = getCurrentOffset();

        // Offset in milliseconds becomes fractional hours; e.g. 19,800,000 ms gives 5.5, hour 5,
        // minute 0.5, so the result is "+0530".
        float hours = (float)offset/(3600*1000);
        int hour = (int)hours;
        float minute = hours-hour;

        String s;
        // Whole-hour offsets take this branch, so a zero offset gives "+0000".
        if(minute == 0) {
            s = (hours>=0? "+" : "-")+getTwoDigit(Math.abs(hour))+"00";
        }else{
            String hourPart = getTwoDigit(Math.abs(hour));
            // For -3.5 hours, hour is -3 and minute -0.5; the absolute values and the "-" sign
            // give "-0330".
            String minPart = getTwoDigit((int)(Math.abs(minute)*60));
            s = (hours>=0? "+" : "-")+hourPart+""+minPart;
        }

        return s;
    }

    public static long getCurrentOffset(){
        // Offset of the default zone at the current instant, so daylight saving time is included.
        return java.util.TimeZone.getDefault().getOffset(System.currentTimeMillis());
    }

    public static String getDisplayedTimeZoneString(String picZoneStr) {
        String s;

        // Only a five-character "+HHMM" form is rebuilt, e.g. "+0800" gives "GMT+08:00"; any other
        // length gives "".
        if(picZoneStr.length() != 5) {
            s = "";
        }else{
            String result="GMT";
            String hoursBefor = picZoneStr.substring(0, 3);
            String minu = picZoneStr.substring(3, 5);

            s = result+hoursBefor+":"+minu;
        }

        return s;
    }

    private static String getTwoDigit(int value) {
        String number = String.valueOf(value);
        // Pads one digit only: 7 gives "07", 123 stays "123".
        if (number.length() == 1) number = "0" + number;

        return number;
    }

    public static boolean isEmpty(String text){
        // Whitespace-only text counts as empty here.
        return text == null || text.trim().length() == 0;
    }

    public static String getItineryDate(String timeStamp) {
        if(timeStamp == null){
            return "";
        }

        // Only ten-character input such as "2014-07-01" is rewritten, read at fixed positions;
        // other lengths come back unchanged, and non-digits there throw NumberFormatException.
        if(timeStamp.length() == 10){
            int year = Integer.valueOf(timeStamp.substring(0, 4));
            int month = Integer.valueOf(timeStamp.substring(5, 7));
            int day = Integer.valueOf(timeStamp.substring(8, 10));

            int diffDay = DateUtil.diffDays(year, month, day, 1900, 1, 1);

            String dayOfWeek = "周";
            // Java's % keeps the sign of diffDay, so a negative remainder hits default and leaves
            // the bare "周"; 0 maps to "一" through 6 to "日".
            switch(diffDay%7){
                case 0: dayOfWeek +="一"; break;
                case 1: dayOfWeek +="二"; break;
                case 2: dayOfWeek +="三"; break;
                case 3: dayOfWeek +="四"; break;
                case 4: dayOfWeek +="五"; break;
                case 5: dayOfWeek +="六"; break;
                case 6: dayOfWeek +="日"; break;
                default: break;
            }

            timeStamp = year+"年"+addZeroForSingleDigit(month)+"月"+addZeroForSingleDigit(day)+"日 "+dayOfWeek;
        }

        return timeStamp;
    }

    /**
    *  将一段文本进裁减，溢出部分加上“…”，否则原样返回
    *  @param i        目标长度，0或负数返回“”
    *  @param words    [in]要裁减的内容
    *  @return 1. 裁减过的字符串
    *          2. ”“
    *          3. words
    */
    public static String trim(String words,int i){
            // Length is counted in UTF-16 chars, not display width: ("hello", 3) gives "hel…"; i
            // of 0 or less gives "" even for null words.
            String temp = words;
            if(i > 0){
                if(words.length() > i){
                        temp = words.substring(0,i);
                        temp += "\u2026";
                }
            }else
            {
                    temp = "";
            }
            return temp;
    }

    /**
     * 格式化用户手机
     * 如果拨打中国手机号码，则返回原有号码
     * 如果拨打他国手机号码，则在他国手机号码前面加上+、拨打区号和一个空格
     * @param mobile 手机号码
     * @param phonecode 拨打区号
     * @return 如果拨打中国手机号码，则返回原有号码
     *         如果拨打他国手机号码，则在他国手机号码前面加上+、拨打区号和一个空格
     */
    public static String formatMobile(String mobile, int phonecode) {
        // Code 86 returns the number unchanged; ("5551234", 1) gives "+1 5551234".
        return (phonecode == 86 ? mobile : "+" + phonecode +" "+ mobile);
    }

    public static String getNumberFormat(int number) {
        String s;
        // From 10000 up the value is divided by 1000 and printed with at most one decimal: 12345
        // gives "12.3k" and 10000 gives "10k"; smaller values, negatives included, print as is.
        if(number >= 10000) {
            DecimalFormat format = new DecimalFormat("###.#");
            s = format.format(number / 1000.0f) + "k";
        } else {
            s = String.valueOf(number);
        }

        return s;
    }

    public static String getNumberFormat(int number, String zeroString) {
        String s = zeroString;
        // Zero and negative numbers give zeroString; positive ones are compacted as in
        // getNumberFormat(int).
        if(number > 0) {
            if(number >= 10000) {
                DecimalFormat format = new DecimalFormat("###.#");
                s = format.format(number / 1000.0f) + "k";
            } else {
                s = String.valueOf(number);
            }
        }

        return s;
    }

    public static String formatNumber(int number, Context context, int formatId){
        // The format resource gets the compacted number as its only argument.
        return context.getString(formatId, getNumberFormat(number));
    }

    public static String formatNumber(int number, String format){
        // format must hold one string placeholder, e.g. "%s likes".
        return String.format(format, getNumberFormat(number));
    }

    public static String formatMaxPlus(int number, int max, String zero)
    {
    	String s = zero;
        // With max 99, 120 gives "99+" and 50 gives "50"; zero or less gives zero.
        if(number > 0) {
            if(number >= max) s = String.valueOf(max) + "+";
            else s = String.valueOf(number);
        }

        return s;
    }

    public static CharSequence formatSizeSpan(String orgStr, String arg, float size){
        return formatSpan(orgStr, arg, new RelativeSizeSpan(size));
    }

    public static CharSequence formatColorSpan(String orgStr, String arg, int color){
        return formatSpan(orgStr, arg, new ForegroundColorSpan(color));
    }

    public static CharSequence formatSizeColorSpan(String orgStr, String arg, float size, int color){
        return formatSpan(orgStr, arg, new RelativeSizeSpan(size), new ForegroundColorSpan(color));
    }

    public static CharSequence formatSpan(String orgStr, String arg, Object... spans){
        CharSequence sequence;
        // Null text, null or empty arg, or null spans returns orgStr unstyled.
        if(orgStr == null || arg == null || arg.length() == 0 || spans == null){
            sequence = orgStr;
        }else{
            SpannableString string = new SpannableString(orgStr);
            sequence = string;

            int s = orgStr.indexOf(arg);
            int first = s;
            int e = s + arg.length();
            while (s >= 0) {
                for (int i = 0; i < spans.length; i++) {
                    Object span = spans[i];
                    // A span object set again on a Spannable moves to the new range, so from the
                    // second occurrence on, CharacterStyle spans are wrapped into new objects;
                    // spans of other types are reused and end up only on the last occurrence.
                    if (s != first && span instanceof CharacterStyle) span = CharacterStyle.wrap((CharacterStyle) span);
                    string.setSpan(span, s, e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // The search resumes at the end of the previous match, so overlapping matches are
                // skipped: "aa" in "aaa" styles only the range 0 to 2.
                s = orgStr.indexOf(arg, e);
                e = s + arg.length();
            }
        }

        return sequence;
    }
    
    public static String[] convertDateAndTime(String t)
    {
    	// Splits on a single space; only input with exactly two parts fills the result, otherwise
    	// both entries stay null.
    	String[] t1 = t.split(" ");
        String dateStr = null;
        String timeStr = null;
        int len1 = t1.length;
        if(len1==2)
        {
        	dateStr = t1[0];
        	timeStr = t1[1];
            
            String[] t2 = timeStr.split(":");
            int len2 = t2.length;
            // "2014-07-01 16:20:03" gives {"2014-07-01", "16:20"}; a time with no seconds is kept
            // whole.
            if(len2>2)timeStr = t2[0] + ":" + t2[1];
        }
        return new String[]{dateStr, timeStr};
    }
    
    public static double parseStringLatLngToFloat(String number) {
        // 1000 is returned when parsing fails, including for null, and lies outside the range of
        // valid latitudes and longitudes.
        double d = 1000;
        try {
            Double result = new Double(number);
            d = result.doubleValue();
        } catch (Exception e) {
        }
        return d;
    }
    
    public static int parseInt(String value) {
		// Failure returns -1, which callers cannot tell apart from a parsed "-1".
		int i = -1;
		try {
			i = Integer.parseInt(value);
		} catch (Exception e) {
		}
		return i;
	}
    
	public static int formatSupportPhoneCode(String s) {
		// Null, empty or unparsable input keeps the default 86.
		int i = 86;
		try {
			if (!TextUtils.isEmpty(s)) {
				// A leading "+" is stripped and the rest trimmed, so "+ 44" gives 44; without the
				// plus, " 44" throws, is logged, and 86 is returned.
				if (s.substring(0, 1).equals("+"))
					i = Integer.valueOf(s.substring(1, s.length()).trim());
				else
					i = Integer.valueOf(s);
			}
		} catch (NumberFormatException e) {
			Logger.log(Logger.SCOPE.EXCEPTION, e.getMessage());
			e.printStackTrace();
		}

		return i;
	}
	
	//验证中国大陆的手机号码
	public static boolean verifyCnMobile(String mobile) {
		// Only the length of 11 is checked, not the characters.
		return mobile != null && mobile.length() == 11;
	}

	public static boolean verifyIntlMobile(String mobile) {
		// Lengths 5 to 15 inclusive pass.
		return mobile != null && mobile.length() >= 5 && mobile.length() <= 15;
	}

    public static String blur(String vs, String cs) {
        // Argument order matters: the MD5 is taken over vs followed by cs.
        String vcs = vs + cs;
        return MD5Util.md5Text(vcs);
    }

    public static String asHex(byte[] buf){
        char[] chars = new char[2 * buf.length];
        for (int i = 0; i < buf.length; ++i) {
            // Masking with 0xF0 before the unsigned shift avoids sign extension, so byte -1 gives
            // "ff".
            chars[2 * i] = HEX_CHARS[(buf[i] & 0xF0) >>> 4];
            chars[2 * i + 1] = HEX_CHARS[buf[i] & 0x0F];
        }
        return new String(chars);
    }

    public static String Encrypt(String strSrc){
        String strDes = "";

        // Bytes use the default charset; the SHA-1 digest becomes 40 lowercase hex characters, or
        // "" if the algorithm is unavailable.
        byte[] bt = strSrc.getBytes();
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(bt);
            strDes = bytes2Hex(md.digest()); //to HexString
        } catch (NoSuchAlgorithmException e) {
        }

        return strDes;
    }

    public static String bytes2Hex(byte[] bts){
        String des = "";
        String tmp = null;
        for (int i = 0; i < bts.length; i++){
            // & 0xFF makes the byte unsigned; toHexString drops the leading zero, so 0x0A needs
            // the padding and gives "0a".
            tmp = (Integer.toHexString(bts[i] & 0xFF));
            if (tmp.length() == 1){
                des += "0";
            }
            des += tmp;
        }
        return des;

    }

    public static String getFormattedPhoneNum(String formatter, String phoneCode, String phoneNum){

        // formatter must take two string arguments in the order code, number, e.g. "+%s %s".
        return String.format(formatter, phoneCode, phoneNum);

    }

    public static String getTimeForCalendar(Date date){

        String[] weekDays = {"周日","周一", "周二", "周三", "周四", "周五", "周六"};

        SimpleDateFormat timeFormat=new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = timeFormat.format(date);

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes weekDays; a Tuesday
        // gives "2014-07-01 周二".
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0) {
            w = 0;
        }

        return dateStr + " " + weekDays[w] ;
    }

    public static String formatDate(Date date) {
        // Null in gives null out; otherwise "yyyy-MM-dd".
        return date == null ? null : dateFormat5.format(date);
    }

    public static Date toDate(String time) {
        // Blank input gives null; a parse failure is printed and also gives null. Parsing stops
        // after the date, so "2014-07-01 16:20" yields July 1 and the time is dropped.
        if (time == null || time.trim().length() == 0) return null;

        Date date = null;
        try {
            date = dateFormat5.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String getCurrentTime(SimpleDateFormat dateFormat) {
        String s = null;
        try{
            Calendar c =Calendar.getInstance();
            TimeZone local_tz = TimeZone.getDefault();
            // The result is in the formatter's own time zone; any exception gives null.
            c.setTimeInMillis(System.currentTimeMillis());
            c.setTimeZone(local_tz);
            Date d = c.getTime();
            s = dateFormat.format(d);
        }catch (Exception ignored){

        }

        return  s;
    }

    public static String getTime(TimeZone toTimeZone, String timeWithZone) {
        // Dots become dashes, so "2014.07.01 16:20:03 +0800" fits dateFormat4; formatted to UTC it
        // gives "2014-07-01 08:20:03". On ParseException the dash-replaced text is returned.
        String s = timeWithZone.replace('.','-');
        try {
            Date parsed = dateFormat4.parse(s);
            SimpleDateFormat destFormat = (SimpleDateFormat) dateFormat3.clone();
            // This sets the zone on a copy of dateFormat3, so the shared instance keeps its zone.
            destFormat.setTimeZone(toTimeZone);
            s = destFormat.format(parsed);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return s;
    }

    public static String getTimeWithTimeZone(TimeZone toTimeZone, String timeWithZone) {
        String s;
        try {
            Date parsed = dateFormat4.parse(timeWithZone);
            // destFormat is the shared dateFormat4 itself, so the zone set here stays for every
            // later use of dateFormat4; a parse failure returns the input.
            SimpleDateFormat destFormat = dateFormat4;
            destFormat.setTimeZone(toTimeZone);
            s = destFormat.format(parsed);
        } catch (ParseException e) {
            e.printStackTrace();
            s = timeWithZone;
        }
        return s;
    }

    public static String parseDate(String timestamp){

        // Input without a space gives "".
        if(timestamp.lastIndexOf(" ") == -1){
            return "";
        }
        if(timestamp.indexOf("-") != -1){
            // "2014-07-01 16:20:03" gives "2014.07.01"; a date part without dashes is returned as
            // is.
            return timestamp.split(" ")[0].replace("-", ".");
        }

        return timestamp.split(" ")[0];//2014.7.1
    }

    public static String parseTime(String timestamp){

        if(timestamp.lastIndexOf(" ") == -1){
            // Input without a space gives "".
            return "";
        }
        // For "2014-07-01 16:20:03" this keeps the text before the second colon, "16:20".
        String time = timestamp.split(" ")[1];//16:20:03
        int index = time.indexOf(":", time.indexOf(":") + 1);

        // With only one colon the index is -1 and a time such as "16:20" comes back whole.
        return index == -1 ? time : time.substring(0, index);//16:20
    }

    public static Date getDate(String dateStr) {
        Date date;
        // Any failure, null input included, gives null; the text must begin in "yyyy-MM-dd
        // HH:mm:ss" form.
        try {
            // This parses with the shared dateFormat3.
            date = dateFormat3.parse(dateStr);
        } catch (Exception e) {
            e.printStackTrace();
            date = null;
        }
        return date;
    }
}
