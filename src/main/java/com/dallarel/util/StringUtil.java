/*
 * Static helpers that turn timestamp strings into display text, check user input and build styled
 * text for an Android app. The v4 time methods share one path: a 25-character "yyyy-MM-dd HH:mm:ss
 * +HHmm" value has its last five characters read by v4GetTimezoneOffset, that offset is compared
 * with the device's current offset from getCurrentOffset, and a zone suffix is added only when the
 * two differ. getStringLength gives a display width in which CJK-style letters count two, and both
 * the fixed-width cut and the nickname check rely on it. Every SimpleDateFormat is a local made
 * per call, so none is shared between threads.
 */
package com.dallarel.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import com.dallarel.app.DallarelApplication;
import com.dallarel.app.module.emoji.EmojiModel;
import com.dallarel.config.AppConfig;
import com.dallarel.util.debug.Dbg;
import com.dallarel.util.device.DeviceConfig;
import com.tornerex.lib.util.date.DateUtil;
import com.tornerex.lib.util.debug.Logger;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every member is static; emojiGetter and isSamsung are built once when the class is first loaded,
 * while the date helpers read the device's default zone and clock again on each call instead of
 * caching them.
 */
public class StringUtil {
     public static final String STRING_STICKER_CNT = "条帖子";

     public static final String STRING_INVOLVE_CNT = "人参与";

     public static final String STRING_NEW_STICKER_CNT = "条新帖子";
     
     
    static final String mailStr = "ABCDEFGHIJKLMNOPQRSTUVWXZY0123456789._abcdefghijklmnopqrstuvwxzy"; // characters that may precede '@' in an address
    public static String current_emoji = null;

    /**
     * Builds the HTML by plain concatenation and hands it to Html.fromHtml, so any markup or
     * entities inside str are interpreted rather than shown literally; the three wrappers below
     * pass "#RRGGBB" colours.
     */
    public static Spanned getColorFontString(String str, String color) {
        return Html.fromHtml("<font color='" + color + "'>" + str + "</font>");
    }

    /**
     * Resolves the text through getStringRes, so an id whose lookup gives null renders as empty
     * gray text instead of failing.
     */
    public static Spanned getGrayFontString(int id) {
        return getColorFontString(getStringRes(id), "#AAAAAA");
    }

    public static Spanned getDarkGrayFontString(String str) {
        return getColorFontString(str, "#1E1E1E");
    }

    public static Spanned getBlueFontString(String str) {
        return getColorFontString(str, "#0078DC");
    }

    private static String emailStr = "1234567890_-abcdefghijklmnopqrstuvwxyz";

    /**
     * Evaluated once at class initialisation, so later answers from DeviceConfig.isSamsung are not
     * reflected in this field.
     */
    public static boolean isSamsung = DeviceConfig.isSamsung();
    /**
     * Image getter for Html.fromHtml: each img tag's source value is looked up as an emoji key in
     * EmojiModel, and a found drawable gets square bounds of the device's emoji width so it sits
     * inline with the surrounding text.
     */
    public static Html.ImageGetter emojiGetter = new Html.ImageGetter() {

        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable = EmojiModel.getEmojiDrawableStatic(source);
            // When the key is unknown the null drawable is returned as is, so bounds are set only
            // on a real drawable.
            if (drawable != null)
                drawable.setBounds(0, 0, com.tornerex.lib.util.device.DeviceConfig.getEmojiWidthByDpDis(), com.tornerex.lib.util.device.DeviceConfig.getEmojiWidthByDpDis());
            return drawable;
        }
    };

    /** 获取stringRes id对应的值，若不存在，返回空 */

    public static String getStringRes(int id) {
        // Reads through the application singleton rather than a caller-supplied Context, so code
        // without a Context can call it; the null check turns a missing value into an empty string
        // for the font helpers.
        String temp = DallarelApplication.getInstance().getString(id);
        if (temp == null)
            return "";
        return temp;

    }

    /**
     * Treats an EXIF-style "yyyy:MM:dd HH:mm:ss" value as UTC and re-expresses the same instant in
     * the device's zone with a numeric offset, e.g. "2000:01:05 10:00:00" on a device at +0800
     * becomes "2000-01-05 18:00:00 +0800". Null, empty or unparsable input gives null.
     */
    public static String converExifTimeFormatToCurrentTimeZoneForBatchUpload(final String myExifDateString) {
        String myDesiredDateString = null;

        if (myExifDateString != null && !myExifDateString.equals("")) {
            Dbg.log(Dbg.SCOPE.TEST, "Exif Convert from :" + myExifDateString);

            SimpleDateFormat dateParser = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
            // Pinning the parser to UTC is what produces the shift; with the parser in the device
            // zone the clock time would come out unchanged.
            dateParser.setTimeZone(TimeZone.getTimeZone("UTC"));

            SimpleDateFormat dateConverter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
            dateConverter.setTimeZone(TimeZone.getDefault());

            try {
                Date d = dateParser.parse(myExifDateString);
                myDesiredDateString = dateConverter.format(d);

                Dbg.log(Dbg.SCOPE.TEST, "Exif Convert to : " + myDesiredDateString);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return myDesiredDateString;
    }

    /**
     * Reformats without any zone shift: parser and formatter both use the device's default zone,
     * so only the layout changes. Photos use "yyyy-MM-dd HH:mm:ss" and videos the compact
     * "yyyyMMdd'T'HHmmss" form; either way the result is "yyyy.MM.dd HH:mm:ss", and null, empty or
     * unparsable input gives null.
     */
    public static String converExifTimeFormatToCustom(final String myExifDateString, boolean IS_VIDEO) {
        String myDesiredDateString = null;

        if (myExifDateString != null && !myExifDateString.equals("")) {
            if (!IS_VIDEO) {
                SimpleDateFormat dateParser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                SimpleDateFormat dateConverter = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
                try {
                	Date d = dateParser.parse(myExifDateString);
                	myDesiredDateString = dateConverter.format(d);
                } catch (Exception e) {
                	e.printStackTrace();
                }
            }
            else {		// video timestamp format
            	SimpleDateFormat dateParser = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
                SimpleDateFormat dateConverter = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
                try {
                	// e.g. 20140822T110000.000+0000, the part after the dot is cut off
                	int myExifDateStringDotIndex = myExifDateString.indexOf(".");
                	// With no dot, indexOf returns -1 and substring throws; the catch then leaves
                	// the result null, so a video value needs the fractional part to be converted.
                	Date d = dateParser.parse(myExifDateString.substring(0, myExifDateStringDotIndex));
                	myDesiredDateString = dateConverter.format(d);
                } catch (Exception e) {
                	e.printStackTrace();
                }
            }

        }

        return myDesiredDateString;
    }

    public static boolean isEmail(String strEmail) {
        if (strEmail == null || strEmail.length() == 0)
            return false;
        Pattern pattern = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*",
                Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(strEmail);
        return matcher.matches();

    }

    public static boolean isValidPsw(String psw) {
        if (psw == null)
            return false;
        // Accepts one or more printable ASCII characters from '!' (0x21) to '~' (0x7E); spaces,
        // control characters and non-ASCII letters fail, and the empty string fails because of the
        // '+'.
        String pattern = "^[\\x21-\\x7E]+$";
        Pattern pattern2 = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern2.matcher(psw);
        return matcher.matches();

    }

    /**
     * 获取字符串的长度（字节个数）
     *
     * @param s 待获取长度的字符串
     * @return int 字符串长度
     */
    public static int getStringLength(String s) {
        int str_len = 0;
        if (s != null) {
            char t;
            for (int i = 0, l = s.length(); i < l; i++) {
                t = s.charAt(i);
                // Character.OTHER_LETTER covers CJK ideographs and similar letters, which count as
                // two units; everything else counts one, including each char of a surrogate pair
                // since charAt sees them separately. "ab中" gives 1 + 1 + 2 = 4, and null gives 0.
                if (Character.getType(t) == Character.OTHER_LETTER) {
                    str_len += 2;
                }
                else
                    str_len += 1;

            }

        }

        return str_len;
    }

    /**
     * 获取定长度的字符串（按字节取，汉字为2个字节,英文一个字节）
     *
     * @param s
     *            原始字符串
     * @param length
     *            截取长度(字节长度)
     * @return String 截取后的字符串
     */
    public static String getFixLengthStringOnly(int length, String s) {
        // Cuts s to the longest prefix whose getStringLength width is at most length; null returns
        // null and a string already within the limit is returned unchanged.
        int str_len = 0;
        int j = 0;
        if (s != null) {
            char t;
            for (int i = 0, l = s.length(); i < l; i++) {
                t = s.charAt(i);
                if (Character.getType(t) == Character.OTHER_LETTER)
                {
                    str_len += 2;
                }
                else
                    str_len += 1;
                // j is set once, to the index just past the first character at which the running
                // width reaches or passes length, giving a first cut that can be one wide
                // character too long.
                if (str_len + 1 > length && j == 0)
                {
                    j = i + 1;
                }
            }

            if (str_len > length) {
                String res = s.substring(0, j);
                // Steps the cut back one char at a time until the prefix fits. With length 2 and
                // "a中b": j becomes 2 at '中' (width 3), the total 4 exceeds 2, "a中" measures 3 so j
                // drops to 1, and "a" of width 1 is returned. With length 0 the first character
                // sets j to 1 and the loop ends at the empty prefix.
                while (true)
                {
                    int t_len = getStringLength(res);

                    if (t_len <= length)
                        break;
                    j--;
                    res = s.substring(0, j);
                }
                s = res;

            }

        }

        return s;
    }

    /**
     * 转换时间格式
     *
     * @param time
     *            "yyyy-MM-dd HH:mm:ss" format
     * @return String "02.17 12:30" format
     */
    public static String getTimeFormat3(String time) {
        String s = null;

        // time must not be null. Anything longer than 19 characters, such as a value carrying a
        // zone suffix, is cut to its first 19 before the fixed-position slicing.
        int len = time.length();
        if (len > 19) {
            s = time.substring(0, 19);
        }
        else
            s = time;

        // Only a 19-character value is reformatted; a shorter one is returned as given.
        // "2000-01-05 09:07:30" gives "01.05 09:07".
        if (s.length() == 19) {
            String month = s.substring(5, 7);
            String day = s.substring(8, 10);
            String hour = s.substring(11, 13);
            String min = s.substring(14, 16);
            time = month + "." + day + " " + hour + ":" + min;
        }
        return time;
    }

    /**
     * 获取更新时间
     *
     * @param time
     *            "yyyy-MM-dd HH:mm:ss" format
     * @param timeZone
     *            time zone of the current time
     * @return String
     */
    public static String getBeforeTimeFormat(String time, TimeZone timeZone) {
        // Compares the parsed fields with the current moment in timeZone from year down to second
        // and stops at the first field that differs. Null, non-19-character or unparsable input
        // returns time unchanged, since the catch swallows the exception.
        try {
            int len = time.length();
            if (len == 19) {
                int year = Integer.valueOf(time.substring(0, 4));
                int month = Integer.valueOf(time.substring(5, 7));
                int day = Integer.valueOf(time.substring(8, 10));
                int hour = Integer.valueOf(time.substring(11, 13));
                int min = Integer.valueOf(time.substring(14, 16));
                int sec = Integer.valueOf(time.substring(17, 19));
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(System.currentTimeMillis());
                // Setting the zone after the millis makes the calendar report the current fields
                // in timeZone, so the comparison is against that zone's wall clock rather than the
                // device's.
                c.setTimeZone(timeZone);

                int now_year = c.get(Calendar.YEAR);
                if (year == now_year) {
                    int now_month = c.get(Calendar.MONTH) + 1;
                    if (month == now_month) {
                        int now_day = c.get(Calendar.DATE);
                        if (day == now_day) {
                            int now_hour = c.get(Calendar.HOUR_OF_DAY);
                            if (hour == now_hour) {
                                int now_min = c.get(Calendar.MINUTE);
                                if (min == now_min) {
                                    int now_sec = c.get(Calendar.SECOND);
                                    if (sec == now_sec) {
                                        time = "此时此刻";
                                    }
                                    else if (sec > now_sec)
                                        time = "刚刚更新";
                                    else
                                        time = "刚刚更新";
                                }
                                else if (min > now_min)
                                    time = "刚刚更新";
                                else {
                                    // Same hour, earlier minute: a one-minute gap still shows
                                    // 刚刚更新, otherwise the minute difference, e.g. 10:05 against
                                    // now 10:42 gives 37分钟前更新. Whole fields are compared, so 09:59
                                    // against 10:01 falls in the hour branch and shows 1小时前更新.
                                    int d = (now_min - min);
                                    if (d == 1)
                                        time = "刚刚更新";
                                    else
                                        time = "" + d + "分钟前更新";
                                }

                            }
                            else if (hour > now_hour)
                                time = "刚刚更新";
                            else
                                time = (now_hour - hour) + "小时前更新";
                        }
                        else if (day > now_day)
                            time = "刚刚更新";
                        else {
                            // An earlier day in the same month shows N天前更新 for up to three days
                            // and "MM/dd HH:mm" beyond that; an earlier month of the same year
                            // also shows "MM/dd HH:mm".
                            int d = (now_day - day);
                            if (d <= 3)
                                time = "" + d + "天前更新";
                            else
                                time = addZeroForSingleDigit(month) + "/" + addZeroForSingleDigit(day) + " "
                                        + addZeroForSingleDigit(hour) + ":" + addZeroForSingleDigit(min);
                        }

                    }
                    else if (month > now_month)
                        time = "刚刚更新";
                    else
                        time = addZeroForSingleDigit(month) + "/" + addZeroForSingleDigit(day) + " "
                                + addZeroForSingleDigit(hour) + ":" + addZeroForSingleDigit(min);
                }
                else if (year > now_year)
                    time = "" + year + "/" + addZeroForSingleDigit(month) + "/" + addZeroForSingleDigit(day);

                else if (year < now_year)
                    time = "" + year + "/" + addZeroForSingleDigit(month) + "/" + addZeroForSingleDigit(day);
            }
        } catch (Exception ex) {
        }
        return time;
    }

    /**
     * Pads 0–9 to two digits for the date and time fields it is used on: 7 gives "07", 12 gives
     * "12".
     */
    private static String addZeroForSingleDigit(int t) {
        String s;
        if (t < 10)
            s = "0" + t;
        else
            s = "" + t;
        return s;
    }

    /**
     * Parses time in the device's default zone and rewrites the same instant in zone with a
     * numeric offset. Dashes and dots become slashes first so "2000-01-05" and "2000.01.05" both
     * fit the first two patterns; colon-separated dates are untouched by that rewrite, which is
     * why the third pattern exists. On a +0800 device, "2000-01-05 11:00:00" with zone "GMT-05:00"
     * gives "2000-01-04 22:00:00 -0500".
     */
    public static String addTimeZone(String time, String zone) {
        SimpleDateFormat MyFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        SimpleDateFormat MyFormat2 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        SimpleDateFormat MyFormat3 = new SimpleDateFormat("yyyy:MM:dd HH:mm");
        String toTimeString = time.replaceAll("-", "/").replaceAll("\\.", "/");
        try {
            Date date = MyFormat.parse(toTimeString);
            SimpleDateFormat MyFormat4 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
            // TimeZone.getTimeZone maps an ID it does not recognise to GMT, so an unknown zone
            // yields a +0000 offset rather than an error.
            MyFormat4.setTimeZone(TimeZone.getTimeZone(zone));
            toTimeString = MyFormat4.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            try {
                Date date = MyFormat2.parse(toTimeString);
                // Fallback for values without seconds; the pattern writes a literal ":00" so the
                // output keeps the same shape as the first branch.
                SimpleDateFormat MyFormat4 = new SimpleDateFormat("yyyy-MM-dd HH:mm:00 Z");
                MyFormat4.setTimeZone(TimeZone.getTimeZone(zone));
                toTimeString = MyFormat4.format(date);

            } catch (ParseException e1) {
                e1.printStackTrace();
                try {
                    Date date = MyFormat3.parse(toTimeString);
                    SimpleDateFormat MyFormat4 = new SimpleDateFormat("yyyy-MM-dd HH:mm:00 Z");
                    MyFormat4.setTimeZone(TimeZone.getTimeZone(zone));
                    toTimeString = MyFormat4.format(date);
                } catch (ParseException e2) {
                    e2.printStackTrace();
                }
            }
        }
        // If all three patterns fail, the slash-normalised string is returned, not the original
        // input.
        return toTimeString;
    }

  /**
   * Cuts at the first '+', removing a positive offset but keeping the separating space:
   * "2000-01-05 11:00:00 +0800" becomes "2000-01-05 11:00:00 " with a trailing space. A '-' offset
   * stays, since dashes also separate the date, and null is returned as null.
   */
  public static String removeTimeZone(String time) {
      if (time!=null){
          int t = time.indexOf("+");
          if (t != -1) time = time.substring(0,t);
        }
        return time;
    }

    public static String getLatLngString(double d) {
        // String.format here uses the default locale, so the decimal separator follows the device
        // language.
        return String.format("%.6f", d);
    }

    public static String getLatLngString(float d) {
        return String.format("%.6f", d);
    }
    public static String getrLatLngString(int d) {
        // Widened to double because %f throws IllegalFormatConversionException for an int
        // argument.
        return String.format("%.6f", (double) d);
    }
    public static String getUtf8String(String city) {
        // Replaces every halfwidth corner bracket ｢ with an ASCII '['; city must not be null.
        return city.replace("｢", "[");
    }

    public static String getReply(String nickName) {
        // nickName "abc" gives "回复 @abc :", with a space before the colon.
        return "回复 @" + nickName + " :";
    }

    public static boolean isEmpty(String value) {
        if (value == null) {
            return true;
        } else {
            // trim() strips leading and trailing characters up to U+0020, so a value of only
            // spaces, tabs or newlines counts as empty, as does null.
            value = value.trim();

            if (value.length() == 0) {
                return true;
            } else {
                return false;
            }

        }

    }

    /**
     * Buckets by size: below 10000 the plain number; below a million whole thousands, truncated,
     * e.g. 12345 gives "12k"; below ten million one decimal of millions, e.g. 1234567 gives
     * "1.2M"; below a hundred million whole millions, e.g. 12345678 gives "12M"; anything larger
     * "99M+". Negative values fall in the first bucket.
     */
    public static String getShortNumber(int recFavNumber) {

        String recFavNumberString;
        if (recFavNumber < 10000) {
            recFavNumberString = "" + recFavNumber;

        }
        else if (recFavNumber < 1000000) {
            recFavNumberString = recFavNumber / 1000 + "k";
        }
        else if (recFavNumber < 10000000) {
            float r = (float) recFavNumber / 1000000f;

            // String.format rounds rather than truncates, so 9999999 gives "10.0M" within this
            // bucket; the separator follows the default locale.
            recFavNumberString = String.format("%.1fM", r);
        }
        else if (recFavNumber < 100000000) {
            recFavNumberString = recFavNumber / 1000000 + "M";
        }
        else
            recFavNumberString = "99M+";

        return recFavNumberString;
    }

    /**
     * Takes the first ten characters of cur, strips every non-digit so "2000-01-05" and
     * "2000.01.05" both become "20000105", and passes that date with today's device-local date to
     * DateUtil.diffDays, returning its result as text. Null, a value under ten characters or a
     * non-numeric part yields "".
     */
    public static String getCurrentDayDiff(String cur) {
        SimpleDateFormat time = new SimpleDateFormat("yyyyMMdd");

        Date currentData = new Date();

        String n2 = time.format(currentData);
        if (cur == null)
        {
            return "";
        }
        try
        {
            String n1 = cur.substring(0, 10).replaceAll("[^0-9]", "");
            int year1 = Integer.parseInt(n1.substring(0, 4));
            int month1 = Integer.parseInt(n1.substring(4, 6));
            int day1 = Integer.parseInt(n1.substring(6, 8));

            int year2 = Integer.parseInt(n2.substring(0, 4));
            int month2 = Integer.parseInt(n2.substring(4, 6));
            int day2 = Integer.parseInt(n2.substring(6, 8));

            int res = DateUtil.diffDays(year2, month2, day2, year1, month1, day1);

            return String.valueOf(res);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return "";
        }

    }
    
    // 返回int
    public static int getCurrentDayDiffInt(String cur) {
        // Parses like the String version; null or unparsable input returns 0, which cannot be told
        // apart from a date equal to today.
        SimpleDateFormat time = new SimpleDateFormat("yyyyMMdd");

        Date currentData = new Date();

        String n2 = time.format(currentData);
        if (cur == null)
        {
            return 0;
        }
        try
        {
            String n1 = cur.substring(0, 10).replaceAll("[^0-9]", "");
            int year1 = Integer.parseInt(n1.substring(0, 4));
            int month1 = Integer.parseInt(n1.substring(4, 6));
            int day1 = Integer.parseInt(n1.substring(6, 8));

            int year2 = Integer.parseInt(n2.substring(0, 4));
            int month2 = Integer.parseInt(n2.substring(4, 6));
            int day2 = Integer.parseInt(n2.substring(6, 8));

            int res = DateUtil.diffDays(year2, month2, day2, year1, month1, day1);
            // The diffDays result is negated whenever cur's date falls before today, checked year,
            // then month, then day, and forced to 0 on the same day, so past and future dates come
            // out with opposite signs.
            if (year1 < year2)
                res = -res;
            else if (year1 == year2)
            {
                if (month1 < month2)
                    res = -res;
                else if (month1 == month2)
                {
                    if (day1 < day2)
                        res = -res;
                    else if (day1 == day2)
                        res = 0;
                }
            }

            return res;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return 0;
        }

    }
    
    // 返回int
    public static int getCurrentDayDiffInt(String cur, String start) {

        // Two-date form: start is parsed as the first date and cur as the second, and the result
        // is negated when start is later than cur. A null start returns 0; a null cur throws
        // inside the try and also returns 0.
        if (start == null)
        {
            return 0;
        }
        try
        {
            String n1 = start.substring(0, 10).replaceAll("[^0-9]", "");
            int year1 = Integer.parseInt(n1.substring(0, 4));
            int month1 = Integer.parseInt(n1.substring(4, 6));
            int day1 = Integer.parseInt(n1.substring(6, 8));

            String n2 = cur.substring(0, 10).replaceAll("[^0-9]", "");
            int year2 = Integer.parseInt(n2.substring(0, 4));
            int month2 = Integer.parseInt(n2.substring(4, 6));
            int day2 = Integer.parseInt(n2.substring(6, 8));

            int res = DateUtil.diffDays(year2, month2, day2, year1, month1, day1);
            if (year1 > year2)
                res = -res;
            else if (year1 == year2)
            {
                if (month1 > month2)
                    res = -res;
                else if (month1 == month2)
                {
                    if (day1 > day2)
                        res = -res;
                    else if (day1 == day2)
                        res = 0;
                }
            }

            return res;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return 0;
        }

    }


    /**
     * Formats in the device's default zone with no offset, so the same Date prints different text
     * on devices in different zones; null gives "".
     */
    public static String getStringOfDate(Date d) {

        if (d == null)
        {
            return "";
        }
        String s = null;

        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        s = f.format(d);

        return s;

    }

    /**
     * Tries the zoned pattern first, then date-time, then date only. The order matters because
     * SimpleDateFormat.parse(String) accepts a matching prefix, so trying "yyyy-MM-dd" first would
     * accept a full timestamp and drop its time. Values without an offset are read in the device
     * zone; input none of the three accept, null included, returns null.
     */
    public static Date getDateOfString(String date) {

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat format3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");

        Date d = null;
        try
        {
            d = format3.parse(date);
        }
        catch (Exception e)
        {
            try
            {
                d = format2.parse(date);
            }
            catch (Exception e2)
            {
                try
                {
                    d = format.parse(date);
                }
                catch (Exception e3)
                {

                }

            }

        }

        return d;
    }

    /**
     * Same fallback chain as getDateOfString, except the last pattern expects a dotted date such
     * as "2000.01.05".
     */
    public static Date getDateOfStringDot(String date) {

        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat format3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");

        Date d = null;
        try
        {
            d = format3.parse(date);
        }
        catch (Exception e)
        {
            try
            {
                d = format2.parse(date);
            }
            catch (Exception e2)
            {
                try
                {
                    d = format.parse(date);
                }
                catch (Exception e3)
                {

                }

            }

        }

        return d;
    }
    
    /**
     * A 25-character value is parsed together with its offset into an instant; any other length
     * goes to the String overload and is read as device-local wall-clock time. Null returns null,
     * and a 25-character value that fails to parse is returned unchanged.
     */
    public static String v4GetDistanceTime(String s)
    {
        if(s!=null)
        {
            if(s.length()==25)
            {
                String timeZoneString = s.substring(20);
                long timeZoneOffset = v4GetTimezoneOffset(timeZoneString);
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
                try
                {
                    Date date = df.parse(s);  
                    // A zone suffix is added only when the string's offset differs from the
                    // device's offset at this instant, daylight saving included. The clock is
                    // shown in the device's zone, so the suffix names the device's offset.
                    if(timeZoneOffset==getCurrentOffset())
                    {
                        s = v4GetBeforeTime(date, null);
                    }
                    else
                    {
                        // convertTimeZoneString renders the device offset in whole hours such as
                        // "+8" or "-5", and as a decimal hour for fractional zones.
                        timeZoneString = convertTimeZoneString(getCurrentOffset());
                        s = v4GetBeforeTime(date, timeZoneString);
                    }   
                }
                catch (ParseException e)
                {
                    e.printStackTrace();
                }    
            }
            else
            {
                s = v4GetBeforeTime(s, null);
            }
        }
        return s;
    }

    
    /**
     * Keeps the part before the first space, turns dashes into dots and drops leading zeros from
     * month and day: "2000-01-05 09:07:30" gives "2000.1.5". Null returns null.
     */
    public static String v4GetFullDate(String s)
    {
        if(s==null)
        {
            return null;
        }
        String tmpstr[] = s.split(" ");
        s = tmpstr[0]; 
        s = s.replace("-", ".");
        s = removeLeadingZero(s);
        return s;
    }
    private static String removeLeadingZero(String s)
    {
        if(s==null)
        {
            return null;
        }
        int c = s.length();
        // Only a ten-character "yyyy.MM.dd" is rewritten, since month and day are read at fixed
        // positions; other lengths pass through untouched.
        if(c==10)
        {
            String year = s.substring(0,4);
            String month = s.substring(5,7);
            if(month.startsWith("0"))
            {
                month = month.substring(1, 2);
            }
            String day = s.substring(8, 10);
            if(day.startsWith("0"))
            {
                day = day.substring(1, 2);
            }
            s = year+"."+month+"."+day;
        }
        return s;
    }
    
    /**
     * Returns the "HH:mm" written in the string with no conversion of the instant. A 25-character
     * value whose offset differs from the device's also gets that offset from
     * convertTimeZoneString1, e.g. "… 09:07:30 +0530" on a +0800 device gives "09:07 +05:30"; a
     * 19-character value gives "HH:mm" alone and other lengths pass through.
     */
    public static String v4GetTimeZoneDateTime(String s)
    {
        if(s != null)
        {
            if(s.length()==25)
            {
                String timeString = s.substring(11, 16);
                String timeZoneString = s.substring(20);
                long timezoneOffset = v4GetTimezoneOffset(timeZoneString);
                if(timezoneOffset == getCurrentOffset())
                {
                    s = timeString;
                }
                else
                {
                    timeZoneString = convertTimeZoneString1(timezoneOffset);
                    s = timeString+" "+timeZoneString;
                }
                
            }
            else if(s.length()==19)
            {
                String timeString = s.substring(11, 16);
                s = timeString;
            }
        }
        return s;
    }
    
    /**
     * 以本地时区格式返回基本时间如 9:42
     * @param s
     * @return
     */
    public static String v4GetTimeZoneBasicTime(String s)
    {
        // Unlike v4GetDistanceTime, this keeps the wall-clock time written in the string and
        // labels it with that string's own offset instead of converting the instant into the
        // device zone. Input of another length goes straight to v4GetBasicTime, which reformats
        // only 19-character values.
        if(s != null)
        {
            if(s.length()==25)
            {
                String timeString = s.substring(0, 19);
                String timeZoneString = s.substring(20);
                long timezoneOffset = v4GetTimezoneOffset(timeZoneString);
                if(timezoneOffset == getCurrentOffset())
                {
                    s = v4GetBasicTime(timeString, null);
                }
                else
                {
                    timeZoneString = convertTimeZoneString1(timezoneOffset);
                    s = v4GetBasicTime(timeString, timeZoneString);
                }
                
            }
            else
            {
                s = v4GetBasicTime(s, null);
            }
        }
        return s;
    }
    
    /**
     * 以本地时区格式返回基本时间如 4.17 19:42
     * @param s
     * @return
     */
    public static String v4GetTimeZoneBasicDateAndTime(String s)
    {
        // Same split as v4GetTimeZoneBasicTime, but formatting goes through v4GetBasicDateAndTime,
        // so the date is kept and the year appears only when it is not the device's current year.
        if(s != null)
        {
            if(s.length()==25)
            {
                String timeString = s.substring(0, 19);
                String timeZoneString = s.substring(20);
                long timezoneOffset = v4GetTimezoneOffset(timeZoneString);
                if(timezoneOffset == getCurrentOffset())
                {
                    s = v4GetBasicDateAndTime(timeString, null);
                }
                else
                {
                    timeZoneString = convertTimeZoneString1(timezoneOffset);
                    s = v4GetBasicDateAndTime(timeString, timeZoneString);
                }
                
            }
            else
            {
                s = v4GetBasicDateAndTime(s, null);
            }
        }
        return s;
    }
    
    /**
     * Reformats a 19-character value to an unpadded hour and a two-digit minute plus the optional
     * suffix: "2000-01-05 09:07:30" with "+05:30" gives "9:07 +05:30". Other lengths or a
     * non-numeric field return s unchanged, since the exception is swallowed.
     */
    private static String v4GetBasicTime(String s, String timezoneString)
    { 
        try
        {
            if(s!=null && s.length()==19)
            {
                // the date part is parsed only to reject malformed input
                Integer.valueOf(s.substring(0, 4));
                Integer.valueOf(s.substring(5, 7));
                Integer.valueOf(s.substring(8, 10));
                int hour = Integer.valueOf(s.substring(11, 13));
                int min = Integer.valueOf(s.substring(14, 16));

                s = ""+hour + ":" + addZeroForSingleDigit(min)+(timezoneString==null?"":" "+timezoneString);
            }
        }
        catch(Exception e)
        {
            
        }

        return s;
    }
    
    /**
     * Shows "M.d H:mm", prefixed by the year only when it differs from the device's current year;
     * only the minute is padded, so month "04" and day "07" print as "4.7". Parse failures and
     * other lengths return s unchanged.
     */
    private static String v4GetBasicDateAndTime(String s, String timezoneString)
    {
        try
        {
            if(s!=null && s.length()==19)
            {
                int year = Integer.valueOf(s.substring(0, 4));
                int month = Integer.valueOf(s.substring(5, 7));
                int day = Integer.valueOf(s.substring(8, 10));
                int hour = Integer.valueOf(s.substring(11, 13));
                int min = Integer.valueOf(s.substring(14, 16));

                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(System.currentTimeMillis());

                int now_year = c.get(Calendar.YEAR);
                if (year == now_year)
                {
                    s = "" + month + "." + day + " " + hour + ":" + addZeroForSingleDigit(min)+(timezoneString==null?"":" "+timezoneString);
                }
                else
                {
                    s = "" + year + "." + month + "." + day + " " + hour + ":" + addZeroForSingleDigit(min)+(timezoneString==null?"":" "+timezoneString);
                }
            }
        }
        catch(Exception e)
        {
            
        }

        return s;
    }
    
    /**
     * 以聊天中显示的时间格式返回时间如 4.17 19:42
     * @param s
     * @param timezoneString
     * @return
     */
    public static String v4GetBasicDateAndTimeForChat(String s, String timezoneString)
    {
        // Adds a same-day case to v4GetBasicDateAndTime: when year, month and day all match today
        // in the device zone only "H:mm" is shown; otherwise "M.d H:mm" within the current year
        // and "yyyy.M.d H:mm" for other years, with the optional suffix appended each time.
        try
        {
            if(s!=null && s.length()==19)
            {
                int year = Integer.valueOf(s.substring(0, 4));
                int month = Integer.valueOf(s.substring(5, 7));
                int day = Integer.valueOf(s.substring(8, 10));
                int hour = Integer.valueOf(s.substring(11, 13));
                int min = Integer.valueOf(s.substring(14, 16));

                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(System.currentTimeMillis());

                int now_year = c.get(Calendar.YEAR);
                int now_month = c.get(Calendar.MONTH) + 1;
                int now_day = c.get(Calendar.DATE);
                if (year == now_year)
                {
                    if(month == now_month && day == now_day)
                    {
                        s = "" + hour + ":" + addZeroForSingleDigit(min)+(timezoneString==null?"":" "+timezoneString);
                    }
                    else
                    {
                        s = "" + month + "." + day + " " + hour + ":" + addZeroForSingleDigit(min)+(timezoneString==null?"":" "+timezoneString);
                    }
                }
                else
                {
                    s = "" + year + "." + month + "." + day + " " + hour + ":" + addZeroForSingleDigit(min)+(timezoneString==null?"":" "+timezoneString);
                }
            }
        }
        catch(Exception e)
        {
            
        }

        return s;
    }
    
    /**
     * Returns "MM-dd HH:mm" cut straight from a 25-character value, appending the raw
     * five-character offset such as "+0530" only when it differs from the device's current offset.
     * Other lengths and null come back unchanged.
     */
    public static String v4GetMonthDayHoutMinuteWithZ(String s)
    {
        if(s!=null && s.length()==25)
        {
            String timeString = s.substring(5, 16);
            String timeZoneString = s.substring(20);
            long timezoneOffset = v4GetTimezoneOffset(timeZoneString);
            if(timezoneOffset == getCurrentOffset())
            {
                s = timeString;
            }
            else
            {
                s = timeString+" "+timeZoneString;
            }
        }
        return s;
    }
    
    /**
     * Re-renders the instant in the device's default zone so the String overload compares it with
     * the device clock.
     */
    private static String v4GetBeforeTime(Date date, String timezoneString)
    {
        SimpleDateFormat MyFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String s = MyFormat.format(date);
        return v4GetBeforeTime(s, timezoneString);
    }
    
    /**
     * Relative time against the device clock, field by field from year to second: same second
     * gives 此时此刻; same minute or one minute earlier gives 刚刚; earlier in the hour gives N分钟前;
     * earlier today gives "H:mm" plus suffix; earlier this year "M.d H:mm" plus suffix; an earlier
     * year "yyyy.M.d HH:mm". Later times get padded date-time text, except a later minute in the
     * current hour, which shows only the date. Unparsable input returns time unchanged.
     */
    private static String v4GetBeforeTime(String time, String timezoneString)
    {
        try {
            int len = time.length();
            if(len==19)
            {
                int year = Integer.valueOf(time.substring(0, 4));
                int month = Integer.valueOf(time.substring(5, 7));
                int day = Integer.valueOf(time.substring(8, 10));
                int hour = Integer.valueOf(time.substring(11, 13));
                int min = Integer.valueOf(time.substring(14, 16));
                int sec = Integer.valueOf(time.substring(17, 19));
                
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(System.currentTimeMillis());
                
                int now_year = c.get(Calendar.YEAR);
                if (year == now_year)
                {
                    int now_month = c.get(Calendar.MONTH) + 1;
                    if (month == now_month)
                    {
                        int now_day = c.get(Calendar.DATE);
                        if (day == now_day)
                        {
                            int now_hour = c.get(Calendar.HOUR_OF_DAY);
                            int now_min = c.get(Calendar.MINUTE);
                            
                            if (hour == now_hour)
                            {
                                if (min == now_min)
                                {
                                    int now_sec = c.get(Calendar.SECOND);
                                    if (sec == now_sec)
                                    {
                                        time = "此时此刻";
                                    }
                                    else if (sec > now_sec)
                                    {
                                        time = "刚刚";
                                    }
                                    else
                                    {
                                        time = "刚刚";
                                    }
                                }
                                else if (min > now_min)
                                {
                                    time = "" + year + "." + addZeroForSingleDigit(month) + "." + addZeroForSingleDigit(day);
                                }
                                else
                                {
                                    int d = (now_min - min);
                                    if (d == 1)
                                    {
                                        time = "刚刚";
                                    }
                                    else
                                    {
                                        time = "" + d + "分钟前";
                                    }
                                }
                            }
                            else if (hour > now_hour)
                            {
                                time = "" + year + "." + addZeroForSingleDigit(month) + "." + addZeroForSingleDigit(day)
                                        + " " + addZeroForSingleDigit(hour) + ":" + addZeroForSingleDigit(min) + ":"
                                        + addZeroForSingleDigit(sec);
                            }
                            else
                            {
                            	// One hour earlier can still be under sixty minutes: minute 50
                            	// against now at minute 20 of the next hour gives (20 + 60) - 50 =
                            	// 30 and so 30分钟前, while minute 10 gives 70 and falls back to the
                            	// clock time "H:mm".
                            	int diffHour = now_hour - hour;
                            	if(diffHour == 1)
                                {
                            		int diffMinute =(now_min + 60) - min;
                            		if(diffMinute < 60)
                            		{
                            			time = "" + diffMinute+ "分钟前";
                            		}
                                    else
                                    {
                                    	time = "" + hour + ":" + addZeroForSingleDigit(min)+ (timezoneString==null?"":" "+timezoneString);
                                    }
                                }
                                else
                                {
                                	time = "" + hour + ":" + addZeroForSingleDigit(min)+ (timezoneString==null?"":" "+timezoneString);
                                }
                            }
                        }
                        else if (day > now_day)
                            time = "" + year + "." + addZeroForSingleDigit(month) + "." + addZeroForSingleDigit(day)
                                    + " " + addZeroForSingleDigit(hour) + ":" + addZeroForSingleDigit(min) + ":"
                                    + addZeroForSingleDigit(sec);

                        else
                        {
                        	time = "" + month + "." + day + " " + hour + ":" + addZeroForSingleDigit(min) + (timezoneString==null?"":" "+timezoneString);
                        }

                    }
                    else if (month > now_month)
                        time = "" + year + "." + addZeroForSingleDigit(month) + "." + addZeroForSingleDigit(day) + " "
                                + addZeroForSingleDigit(hour) + ":" + addZeroForSingleDigit(min) + ":"
                                + addZeroForSingleDigit(sec);
                    else
                        time = "" + month + "." + day + " " + hour + ":" + addZeroForSingleDigit(min) + (timezoneString==null?"":" "+timezoneString);
                }
                else if (year > now_year)
                    time = "" + year + "." + addZeroForSingleDigit(month) + "." + addZeroForSingleDigit(day) + " "
                            + addZeroForSingleDigit(hour) + ":" + addZeroForSingleDigit(min) + ":"
                            + addZeroForSingleDigit(sec);

                else if (year < now_year)
                    time = "" + year + "." + month + "." + day + " " + addZeroForSingleDigit(hour) + ":"+ addZeroForSingleDigit(min);
            }
        } catch (Exception ex) {
            
        }
        return time;
    }
    
    /**
     * Turns a "+HHmm" or "-HHmm" suffix into milliseconds, e.g. "-0530" gives -(5 × 3600000 + 30 ×
     * 60000) = -19800000. Any first character other than '+' is taken as negative; a wrong length
     * or non-numeric digits return 0, the same as a UTC offset, so such input compares as UTC
     * against the device offset.
     */
    private static long v4GetTimezoneOffset(String s)
    {
        //e.g. -0500
        if(s!=null && s.length()==5)
        {
            long timezoneOffset = 0;
            try
            {
                // The products are computed in int and then widened; the largest two-digit hour,
                // 99 × 3600000 = 356400000, still fits in an int.
                long offsetHoursMili = 1000*60*60*Integer.valueOf(s.substring(1, 3));
                long offsetMinutesMili = 1000*60*Integer.valueOf(s.substring(3, 5));
                String timezone = s.substring(0, 1);
                timezoneOffset = offsetHoursMili + offsetMinutesMili;
                if(!timezone.equals("+"))
                {
                    timezoneOffset = -timezoneOffset;
                }
            }
            catch(Exception e)
            {
                
            }
            return timezoneOffset;
        }
        else
        {
            return 0;
        }
        
    }
    

    
    public static void testTimezone()
    {
        String[] timezones = TimeZone.getAvailableIDs();
        for(String timezone : timezones)
        {
            TimeZone tz = TimeZone.getTimeZone(timezone);
        }
    }
    
    /**
     * 转换为-8这种时区后缀，暂时无法处理如尼泊尔+5:45等
     * @param offset
     * @return
     */
    private static String convertTimeZoneString(long offset)
    {
        // Hours as a float, using floor for the whole part: +8 h gives "+8" and -5 h gives "-5". A
        // fractional zone prints the whole absolute decimal instead, e.g. +5:45 gives "+5.75" and
        // -3:30 gives "-3.5", because floor of -3.5 is -4 and leaves a non-zero remainder.
        float offsetFloat = (offset/3600000f);
        int hour = (int)Math.floor(offsetFloat);
        float minutePart = offsetFloat - hour;
        String s;
        if(minutePart==0f)
        {
            s = (offsetFloat>=0f?"+":"-")+Math.abs(hour);
        }
        else
        {
            s = (offsetFloat>=0f?"+":"-")+String.valueOf(Math.abs(offsetFloat));
        }

        return s;
    }
    
    /**
     * 转换为-08:00或者-08这种时区后缀
     * @param offset
     * @return
     */
    private static String convertTimeZoneString1(long offset)
    {
        // Works on the absolute value so floor and the minute remainder are both non-negative:
        // -19800000 gives front "-", 5.5 hours, hour 5, minute 30 and so "-05:30"; a whole-hour
        // offset such as 28800000 gives "+08" with no minutes.
        float offsetFloat = (offset/3600000f);
        String front = "+";
        if(offset<0)
        {
            front = "-";
            offsetFloat = -offsetFloat;
        }
        long hour = (long)Math.floor(offsetFloat);
        long minute = (long)((offsetFloat - hour)*60);
        String s;
        if(minute==0)
        {
            s = front+(hour<10?"0"+hour:hour);
        }
        else
        {
            s = front+(hour<10?"0"+hour:hour)+":"+(minute<10?"0"+minute:minute);
        }

        return s;
    }
    
    /**
     * 转换为-08:00这种时区后缀
     * @param offset
     * @return
     */
    public static String convertStandardTimeZoneString(long offset)
    {
        // Casts toward zero instead of using floor, so for -5:30 the hour is -5 and the remainder
        // -0.5; the sign comes from offsetFloat and both parts are made absolute, giving "-05:30".
        // Whole hours end in ":00", so 0 gives "+00:00".
        float offsetFloat = (offset/3600000f);
        int hour = (int)offsetFloat;
        float minutePart = offsetFloat - hour;
        String s;
        if(minutePart==0f)
        {
            s = (offsetFloat>=0f?"+":"-")+getTwoDigit(Math.abs(hour))+":00";
        }
        else
        {
            String hourString = getTwoDigit(Math.abs(hour));
            String minuteString = getTwoDigit((int)(Math.abs(minutePart)*60));
            s = (offsetFloat>=0f?"+":"-")+hourString+":"+minuteString;
        }

        return s;
    }
    
    /**
     * Same arithmetic as convertStandardTimeZoneString applied to the device's current offset but
     * without the colon, e.g. "+0800" or "-0530", the shape v4GetTimezoneOffset reads back.
     */
    public static String getCurrentDestTimeZoneString()
    {
        long offset = getCurrentOffset();
        float offsetFloat = (offset/3600000f);
        int hour = (int)offsetFloat;
        float minutePart = offsetFloat - hour;
        String s;
        if(minutePart==0f)
        {
            s = (offsetFloat>=0f?"+":"-")+getTwoDigit(Math.abs(hour))+"00";
        }
        else
        {
            String hourString = getTwoDigit(Math.abs(hour));
            String minuteString = getTwoDigit((int)(Math.abs(minutePart)*60));
            s = (offsetFloat>=0f?"+":"-")+hourString+""+minuteString;
        }

        return s;
    }
    
    /**
     * Uses the offset at the current instant, so daylight saving is included and the value changes
     * across a transition.
     */
    private static long getCurrentOffset()
    {
       TimeZone tz =  TimeZone.getDefault();
       return tz.getOffset(System.currentTimeMillis());
    }
    
    /**
     * Turns a "+HHmm" suffix into an ID TimeZone accepts, e.g. "+0530" gives "GMT+05:30"; other
     * lengths give "", and timeZone must not be null.
     */
    public static String getDisplayedTimeZoneString(String timeZone) {
        if(timeZone.length() != 5)
            return "";

     // 获取相对时间
        String res = "GMT";
        String hoursBefor = timeZone.substring(0, 3);
        String minu = timeZone.substring(3, 5);
        return res + hoursBefor + ":" + minu;
        
    }
    private static String getTwoDigit(int a) {
        String res = String.valueOf(a);
        if (res.length() == 1)
            res = "0" + res;
        return res;
    }

    public static String getCurrentTimezoneString()
    {
        // A device at UTC+8 gives "GMT+08:00".
        return "GMT" + convertStandardTimeZoneString(getCurrentOffset());
    }

    // 获取日期及星期
    // @param timeStamp "yyyy-MM-dd"

    public static String getItineryDate(String timeStamp)
    {
        // Formats "yyyy-MM-dd" as year, zero-padded month and day joined by 年, 月 and 日, then a
        // weekday label. Null gives "", other lengths return the input unchanged, and a
        // non-numeric ten-character value throws NumberFormatException to the caller.
        String time;
        if (timeStamp == null)
            time = "";
        else if (timeStamp.length() == 10)
        {
            int year = Integer.valueOf(timeStamp.substring(0, 4));
            int month = Integer.valueOf(timeStamp.substring(5, 7));
            int day = Integer.valueOf(timeStamp.substring(8, 10));

            int diffDay = DateUtil.diffDays(year, month, day, 1900, 1, 1);
            String dayOfWeek = "周";
            // 1 January 1900 was a Monday, so the diffDays result against that date modulo 7 maps
            // 0 to 周一 through 6 to 周日; a remainder outside 0–6 leaves just 周.
            switch (diffDay % 7)
            {
                case 0:
                    dayOfWeek += "一";
                    break;
                case 1:
                    dayOfWeek += "二";
                    break;
                case 2:
                    dayOfWeek += "三";
                    break;
                case 3:
                    dayOfWeek += "四";
                    break;
                case 4:
                    dayOfWeek += "五";
                    break;
                case 5:
                    dayOfWeek += "六";
                    break;
                case 6:
                    dayOfWeek += "日";
                    break;
                default:
            }
            time = year + "年" + addZeroForSingleDigit(month) + "月" + addZeroForSingleDigit(day) + "日" + " "
                    + dayOfWeek;
        }
        else
            time = timeStamp;
        return time;
    }

    // 判断是否at
    public static boolean isAt(String str)
    {
        // Tells whether the text ends with an '@' that opens a mention rather than continuing an
        // email address: the character before the '@' must not be one of mailStr's characters. "hi
        // @" and "@" give true, "abc@" gives false, null gives false.
        if (str == null)
            return false;
        if (str.endsWith("@") == false)
            return false;
        int strLen = str.length();
        if (strLen == 1)
            return true;
        String after = str.subSequence(strLen - 2, strLen - 1).toString();
        if (mailStr.contains(after) == false)
            return true;
        return false;

    }

    // 截取字符串
    public static String trim(String words, int length)
    {

        // Counts chars rather than display width and adds an ellipsis only when something is cut,
        // so trim("abcdef", 3) gives "abc…" of length 4. A non-positive length gives ""; a null
        // words with a positive length throws.
        if (length <= 0)
            words = "";
        else if (words.length() > length)
        {
            StringBuffer wordBuffer = new StringBuffer();
            wordBuffer.append(words.substring(0, length));
            wordBuffer.append("…");
            words = wordBuffer.toString();
        }

        return words;

    }
    
    public static String formatMobile(String mobile,int code){
        String formated = "";
        // Code 86 leaves the number bare; any other code is prefixed as "+code ", so code 44 and
        // "12345" give "+44 12345".
        if (code!=86)
            formated = "+"+code+" "+mobile;
        else formated=mobile;
        return formated;
    }
    
    /**
     * Result of checkNickname; every path there sets both fields, so the default message is never
     * what checkNickname returns.
     */
    public static class Answer {
        public boolean ok = false;
        public String msg = "傻傻分不清，怎么办";
    }
    
    /**
     * Checks in order: blank, then allowed characters (ASCII letters, digits, the listed
     * punctuation and the CJK range 4e00–9fa5), then no leading digit, then a getStringLength
     * width of 4 to 30, which is 2–15 CJK characters or 4–30 ASCII ones. Spaces inside the name
     * fail the character check.
     */
    public static Answer checkNickname(String nickname){
        Answer ans = new Answer();
        if (nickname==null||nickname.trim().equals("")){
            ans.ok = false;
            ans.msg ="昵称不能为空";
        }else {
            String expression = "^[a-zA-Z0-9-_\\x{4e00}-\\x{9fa5}]+$";
            Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(nickname);
            if (matcher.matches()){//可以用与检测汉字，英文字母数字以及简单的-和下划线。
                String expression1 = "^[0-9].*"; 
                Pattern pattern1 = Pattern.compile(expression1, Pattern.CASE_INSENSITIVE);
                Matcher matcher1 = pattern1.matcher(nickname);
                if (matcher1.matches()){//可以用于检测是否以数字开头
                    ans.ok = false;
                    ans.msg="昵称里不能以数字开头，请重新填写";
                }else {
                    int len = StringUtil.getStringLength(nickname);
                    if (len >= 4 && len <= 30)
                    {
                        ans.ok = true;
                        ans.msg = "";
                    }
                    else{
                        ans.ok = false;
                        ans.msg = "昵称长度要为2~15中文字或4~30英文字符哦";
                    }
                }
            }else {
                // With illegal characters the length message still wins when the width is out of
                // range, so "a!" reports the length rule while "ab!c" reports illegal characters.
                int len = StringUtil.getStringLength(nickname);
                if (len >= 4 && len <= 30)
                {
                    ans.ok = false;
                    ans.msg = "昵称中有非法字符，请重新输入";
                }
                else{
                    ans.ok = false;
                    ans.msg = "昵称长度要为2~15中文字或4~30英文字符哦";
                }
            }
        }
        
        return ans;
    }
    
    /**
     * From 10000 up, shows thousands with at most one decimal, e.g. 12500 gives "12.5k" and 10000
     * gives "10k" since '#' drops a trailing zero; smaller and negative numbers print plainly.
     */
    public static String getNumberFormat(int number){
        String numberString = "";
        if(number>=10000){
            DecimalFormat myformat=new DecimalFormat("###.#");
           numberString = myformat.format((float) number / 1000f) + "k"; 
        }else{
           numberString = String.valueOf(number);     
        }
        return numberString;
    }
    /**
     * Like the one-argument form, but zero and negative values return zeroString instead of a
     * number.
     */
    public static String getNumberFormat(int number , String zeroString){
        if(number>0){
            String numberString = "";
            if(number>=10000){
                DecimalFormat myformat=new DecimalFormat("###.#");
               numberString = myformat.format((float) number / 1000f) + "k"; 
            }else{
               numberString = String.valueOf(number);     
            }
            return numberString;
        }
        return zeroString;
    }
    
    public static String formatNumber(int number , Context context , int resId){
        // The resource string must take the short number as a string argument such as %s; a %d
        // placeholder would throw on the String value.
        return context.getString(resId,getNumberFormat(number));
    }
    
    public static String formatNumber(int number , String format){
        
        // Same rule as above with a literal format string: the placeholder must accept a String.
        return String.format(format,getNumberFormat(number));
    }
    
    public static CharSequence formatSizeSpan(String orgStr , String arg , float size) {
        return formatSpan(orgStr, arg, new RelativeSizeSpan(size));
    }
    
    public static CharSequence formatColorSpan (String orgStr, String arg, int color) {
        return formatSpan(orgStr, arg, new ForegroundColorSpan(color));
    }
    
    public static CharSequence formatSizeColorSpan(String orgStr , String arg , float size , int color){
        return formatSpan(orgStr, arg, new RelativeSizeSpan(size),new ForegroundColorSpan(color));
    }
    
    /**
     * Applies every span to each non-overlapping occurrence of arg, resuming the search at the end
     * of the previous match, so "aaa" with arg "aa" marks only the first two characters. Null
     * orgStr, null or empty arg, or null spans return orgStr unstyled; when arg does not occur an
     * unstyled SpannableString is returned.
     */
    public static CharSequence formatSpan(String orgStr, String arg, Object... spans) {
        if(orgStr == null || arg == null || arg.length() == 0 || spans == null)
            return orgStr;
        
        CharSequence result = orgStr;
        SpannableString ss = new SpannableString(orgStr);
        result = ss;
        
        int s = orgStr.indexOf(arg);
        int first = s;
        int e = s + arg.length();

        while(s >= 0) {
            for(int i = 0; i < spans.length; i++) {
                Object span = spans[i];
                // A span object can cover only one range of a Spannable, and setting it again
                // moves it, so later occurrences of a CharacterStyle get a fresh
                // CharacterStyle.wrap copy while the first occurrence keeps the original.
                if (s != first && span instanceof CharacterStyle) span = CharacterStyle.wrap((CharacterStyle) span);
                ss.setSpan(span, s, e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
            s = orgStr.indexOf(arg,e);
            e = s + arg.length();
        }
        
        return result;
    }
    
    public static String getPriceFormat(double price) {
        
        // Whole values print with no decimals and others with two, e.g. 12.0 gives "12" and 12.5
        // gives "12.50"; the decimal separator follows the default locale.
        if (price == Math.floor(price))
            return String.format("%d", (long)price);
        
        return String.format("%.2f", price);
    }
    
    /**
     * Tells whether an image dated "yyyy.MM.dd" at "HH:mm" is not later than now, to the minute,
     * in the zone named by picZone such as "+0800"; a time equal to the current minute passes. A
     * missing or non-numeric part returns false, while a null date or time throws before the try.
     */
    public static boolean validDateAndTime(String currentImageDate,String currentImageTime,String picZone){
        // user today 's date
        boolean success = false ;
        Calendar c = Calendar.getInstance();
         
        // getDisplayedTimeZoneString builds a "GMT+HH:mm" ID; for a picZone that isn't five
        // characters the ID is not recognised and TimeZone.getTimeZone falls back to GMT.
        TimeZone local_tz = TimeZone.getTimeZone(getDisplayedTimeZoneString(picZone));
        c.setTimeInMillis(System.currentTimeMillis());
        c.setTimeZone(local_tz);       
        int now_year = c.get(Calendar.YEAR);
        int now_month = c.get(Calendar.MONTH) + 1;
        int now_day = c.get(Calendar.DATE);
        
        int now_hour = c.get(Calendar.HOUR_OF_DAY);
        int now_min = c.get(Calendar.MINUTE);
        
        String[] dates = currentImageDate.split("\\.");
        String[] times = currentImageTime.split(":");
        
        
        
        try
        {            
            int year = Integer.valueOf(dates[0]);
            int month = Integer.valueOf(dates[1]);
            
            int day = Integer.valueOf(dates[2]);
            int hour = Integer.valueOf(times[0]);
            int min = Integer.valueOf(times[1]);
                        
            // Compares year, month, day, hour and minute in turn: the first field earlier than now
            // decides true, the first later one decides false.
            if(year>now_year){
                success = false;
            }else{
                if(year == now_year){
                    if(month>now_month){
                        success = false; 
                    }
                    else{
                        if(month == now_month){
                            if(day>now_day){
                                success = false;
                            }
                            else{
                                if(day == now_day){
                                    if(hour>now_hour){
                                        success = false;
                                    }
                                    else{
                                        if(hour == now_hour){
                                            if(min<=now_min){
                                                success = true;                                                
                                            }
                                            else success = false;
                                        }else
                                        {
                                            success = true;
                                        }
                                    }
                                    
                                }else
                                    success = true;
                            }
                        }
                        else{
                            success = true;
                        }
                    }
                }else
                {
                    success = true;
                }
                
            }
            
        }catch(Exception e)
        {
            success = false;
            e.printStackTrace();
        }
        return success;
        
    }
    /**
     * Lower-bound counterpart of validDateAndTime: true when the image is no earlier than the same
     * month, day, hour and minute ten years before now in picZone's zone. With now at 12:30, an
     * image at 12:30 on that day ten years back passes and one at 12:29 fails; parse failures
     * return false.
     */
    public static boolean validDateAndTime10(String currentImageDate,String currentImageTime,String picZone){
        // user today 's date
        boolean success = false ;
        Calendar c = Calendar.getInstance();
         
        TimeZone local_tz = TimeZone.getTimeZone(getDisplayedTimeZoneString(picZone));
        c.setTimeInMillis(System.currentTimeMillis());
        c.setTimeZone(local_tz);       
        int now_year = c.get(Calendar.YEAR);
        int now_month = c.get(Calendar.MONTH) + 1;
        int now_day = c.get(Calendar.DATE);
        
        int now_hour = c.get(Calendar.HOUR_OF_DAY);
        int now_min = c.get(Calendar.MINUTE);
        
        String[] dates = currentImageDate.split("\\.");
        String[] times = currentImageTime.split(":");
        
        
        
        try
        {            
            int year = Integer.valueOf(dates[0]);
            int month = Integer.valueOf(dates[1]);
            
            int day = Integer.valueOf(dates[2]);
            int hour = Integer.valueOf(times[0]);
            int min = Integer.valueOf(times[1]);
                        
            // The boundary is not a computed instant but now's fields with the year minus ten,
            // walked through the same chain as validDateAndTime with the comparisons reversed.
            if(year<now_year-10){
                success = false;
            }else{
                if(year == now_year-10){
                    if(month<now_month){
                        success = false; 
                    }
                    else{
                        if(month == now_month){
                            if(day<now_day){
                                success = false;
                            }
                            else{
                                if(day == now_day){
                                    if(hour<now_hour){
                                        success = false;
                                    }
                                    else{
                                        if(hour == now_hour){
                                            if(min>=now_min){
                                                success = true;                                                
                                            }
                                            else success = false;
                                        }else
                                        {
                                            success = true;
                                        }
                                    }
                                    
                                }else
                                    success = true;
                            }
                        }
                        else{
                            success = true;
                        }
                    }
                }else
                {
                    success = true;
                }
                
            }
            
        }catch(Exception e)
        {
            success = false;
            e.printStackTrace();
        }
        return success;
        
    }
    

    
    /**
     * Public equivalent of addZeroForSingleDigit: 5 gives "05", 10 gives "10".
     */
    public static String addZeroToSingleDigit(int d) {
        String s;
        if (d < 10)
        {
            s = "0" + d;
        }
        else
            s = "" + d;
        return s;
    }
    
    /**
     * 将xxx xx：xx转换为xxx和xx：xx
     * @param s
     * @return
     */
    public static String[] convertDateAndTime(String s){
    	// Splits on a single space into {date, time} and drops seconds, so "2000.01.05 09:07:30"
    	// gives {"2000.01.05", "09:07"}. Input that doesn't split into exactly two parts gives
    	// {null, null}; a null s throws.
    	String date = null;
    	String time = null;
    	String[] temp = s.split(" ");
    	if(temp.length==2)
    	{
    		date = temp[0];
    		time= temp[1];
    		temp = time.split(":");
    		if(temp.length>2)
    		{
    			time = temp[0] + ":" + temp[1];
    		}
    	}
    	return new String[]{date,time};
    }

    /**
     * Parses the number; if it cannot be parsed, returns 1000.0
     * @param number
     * @return
     */
    public static double parseStringLatLngToFloat(String number){
    	// Double.valueOf throws on null or unparsable text and the catch keeps
    	// AppConfig.NO_LOCATION, so callers compare against that constant to spot a bad value.
    	double result = AppConfig.NO_LOCATION;//invalid
    	try {
    		result = Double.valueOf(number);
		} catch (Exception e) {
		}
    	return result;
    }
   
    /**
     * 
     * @param str the string of number
     * @return -1 for not valid
     */
    public static int parseInt(String str) {
        // An input of "-1" parses to the same value used for failure, so the two cannot be told
        // apart.
        try {
            return Integer.parseInt(str);
        } catch (Exception e) {
            return -1;
        }
    }
    
    public static int formatSupportPhoneCode(String code){
        // Reads a dialling code with or without a leading '+', trimming spaces after the '+', so
        // "+44" gives 44. Unparsable text falls back to 86; only NumberFormatException is caught,
        // so a null code throws.
        int ret = 86;
        try{
            if (code.startsWith("+"))
                ret = Integer.valueOf(code.substring(1, code.length()).trim()).intValue();
            else
                ret = Integer.valueOf(code).intValue();
        }catch(NumberFormatException e)
        {
            Logger.log(Logger.SCOPE.EXCEPTION, e.getMessage());
            e.printStackTrace();
        }
        
        return ret;
    }
    public static boolean verifyLoginAccount(String loginAccount){
        // Routes by shape: any '@' means email, a space means "code number" with code 86 checked
        // as a domestic number and others as international, and anything else is checked as
        // domestic. "+1 5551234" gives code 1 and a seven-character number, which passes the 5–15
        // rule.
        boolean result = false;
        if(loginAccount.contains("@")){
            result = isEmail(loginAccount);
        }else if(loginAccount.contains(" ")){
            // Splitting with limit -1 keeps trailing empty strings, so "+86 " yields an empty
            // number that fails the length check; only the first two parts are used.
            String[] mobileStrArray = loginAccount.split(" ", -1);
            result = (formatSupportPhoneCode(mobileStrArray[0]) == 86)?
                    verifyCnMobile(mobileStrArray[1]): verifyIntlMobile(mobileStrArray[1]);
        }else{
            result = verifyCnMobile(loginAccount);
        }
        return result;
    }
    
    public static boolean verifyCnMobile(String mobile){
        boolean result = false;
        // Only the length is checked: any 11-character string passes, digits or not.
        if (mobile!= null && mobile.length()==11){
            result = true; 
        }
        return result;
    }
    
    public static boolean verifyIntlMobile(String mobile){
        boolean result = false;
        // Accepts 5 to 15 characters inclusive, again without checking for digits.
        if(mobile !=null && mobile.length()>=5 && mobile.length()<=15){
            result = true;
        }
        return result;
    }

}
