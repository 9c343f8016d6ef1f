/*
 * Turns a timestamp string of the form yyyy-MM-dd HH:mm:ss Z into a short Chinese relative label:
 * 刚刚, N分钟前, N小时前, 昨天, N天前, or a dotted date. getDistanceTime normalizes the input, and
 * getBeforeTime formats the current time in the same pattern. getBeforTime parses both strings and
 * picks a label from the gap in seconds, using helper calendars for yesterday's midnight and for
 * the same-year check.
 */
package com.dallarel.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DistanceTime{

    // 带时区的时间字符串如："2013-11-16 18:08:26 +0800"
    // 如果转成其他的时区, 只需修改timeZone即可
    public static String getDistanceTime(String in){
        if(in == null){
            return null;
        }
        
        // A 25-character string carries its own offset and is first rewritten as GMT+08:00 wall
        // time. A 19-character string has no offset and is assumed to be +0800. Any other length
        // is passed on unchanged.
        if(in.length() == 25){
            return getBeforeTime(getTimeWithTimeZone(TimeZone.getTimeZone("GMT+08:00"), in));   
        }
        else if(in.length() == 19){
            in += " +0800";
            return getBeforeTime(in); 
        }
        
        
        return getBeforeTime(in);
    }

    // 把timeWithZone 转成 toTimeZone 时区的时间
    public static String getTimeWithTimeZone(TimeZone toTimeZone, String timeWithZone){
        String pattern = "yyyy-MM-dd HH:mm:ss Z";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Date date;
        try{
            date = sdf.parse(timeWithZone);
            sdf = new SimpleDateFormat(pattern);
            sdf.setTimeZone(toTimeZone);
            return sdf.format(date);
        } catch (ParseException e){
            e.printStackTrace();
        }
        // Reached only on a parse failure, so the input comes back as it was.
        return timeWithZone;
    }

    public static String getBeforTime(String s, String nowString) {
        final int kMilliSecond = 1000; // 毫秒数
        String pattern = "yyyy-MM-dd HH:mm:ss Z";
        SimpleDateFormat df = new SimpleDateFormat(pattern);
        Date nowTime=new Date();
        Date oldTime=new Date();
        long nowMill=nowTime.getTime();
        long oldMill = 0;
        // The date parts are cut from fixed positions before parsing, so s needs at least ten
        // characters in yyyy-MM-dd order. They feed only the dotted-date labels.
        int outYear = Integer.valueOf(s.substring(0, 4));
        int outMonth = Integer.valueOf(s.substring(5, 7));
        int outDay = Integer.valueOf(s.substring(8, 10));
        try {
            oldTime=df.parse(s);
            oldMill = oldTime.getTime();
            nowTime=df.parse(nowString);
            nowMill = nowTime.getTime();
        } catch (ParseException e) {
            // If s fails to parse, oldMill stays 0 and the result ends up as a dotted date. If
            // only nowString fails, the device clock time set above is kept.
            e.printStackTrace();
        }
        
        long seconds = (nowMill - oldMill) / kMilliSecond;
        
        // A time in the future shows its date with dots, e.g. 2013-11-16 becomes 2013.11.16.
        if (seconds < 0) {
            return s.substring(0, 10).replace("-", ".");
        } else if (seconds < 60) {
            return "刚刚";
        } else if (seconds < 3600) {
            int minute = (int) (seconds / 60);
            return minute + "分钟前";
        } else if (seconds < 60 * 60 * 24) {
            int h = (int) (seconds / (60 * 60));
            return h + "小时前";
                
        } else if (seconds > (nowMill-getYesterdayZeroTime(nowTime)) / kMilliSecond ) {//超过昨天
            // Yesterday's midnight plus one day is today's midnight, so this counts the seconds
            // from the old time up to the start of today.
            long secondsBeforeToday = (getYesterdayZeroTime(nowTime)+86400000L - oldMill)/kMilliSecond;//FIXME magic number
            // More than nine days before today gives month.day without leading zeros, e.g. 3.5,
            // with the year prefixed as in 2012.3.5 when the years differ.
            if(secondsBeforeToday > 86400 * 9){//超过9天
                if(isSameYear(nowTime, oldTime)){//同年
                    return "" + outMonth + "." + outDay ;
                }else{//不同年
                    return "" + outYear+"." + outMonth + "." + outDay ;
                }
            }else{//9天内
                // Partial days round up. A time three days back at 15:00 lies 57 hours before
                // today's midnight, and ceil(57/24) gives 3天前.
                int day = (int)Math.ceil(secondsBeforeToday*1.0 / 24 / 3600);
                return day + "天前";
            }
        } else {
            return "昨天";
        }
    }
    
    //默认无参的接口默认为当前的时间和要转换的时间进行比较
    public static String getBeforeTime(String s) {
        String pattern = "yyyy-MM-dd HH:mm:ss Z";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Date nowTime=new Date();
        // Formatting now with the same pattern lets getBeforTime parse both sides in the same way.
        String nowString = sdf.format(nowTime);
        return getBeforTime(s, nowString);
    }
    
    /*
     * 获取昨天零点时间
     * @param date 到时候传入系统的当前时间
     * @return 昨天00:00:00
     */
    private static long getYesterdayZeroTime(Date date){
        // Uses the device's default zone. It steps back one calendar day and then zeroes hour,
        // minute and second, leaving the milliseconds field as it was.
        TimeZone  timeZone = TimeZone.getDefault();
        Calendar cal = Calendar.getInstance(timeZone);
        cal.setTime(date);
        cal.add(Calendar.DAY_OF_MONTH, -1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        long yesterdayTimeMill = cal.getTimeInMillis();//获取昨天0点毫秒时间
        return yesterdayTimeMill;
    }
    
    /*
     * 判断两个时间是否是同一年的
     */
    private static boolean isSameYear(Date date1, Date date2){
        // Years are compared in GMT+08:00, not in the default zone used for the midnight
        // calculation.
        TimeZone  timeZone = TimeZone.getTimeZone("GMT+08:00");
        Calendar cal = Calendar.getInstance(timeZone);
        cal.setTime(date1);
        int year1 = cal.get(Calendar.YEAR);
        cal.setTime(date2);
        int year2 = cal.get(Calendar.YEAR);

        return year1==year2;
    }
    
}
