/*
 * Static helpers that turn raw values into display strings for the app: shortened counts,
 * distances and prices, login-account and nickname checks, and timestamps. Capture times flow from
 * getPhotoOrVideoTime, which reads EXIF tags or file times and stamps them into "yyyy-MM-dd
 * HH:mm:ss Z" strings through addTimeZone or the batch-upload converter. The v4 methods take
 * 25-character strings of that shape, split off the "+hhmm" offset, and compare it with
 * StringUtil.getCurrentOffset() before building a relative or absolute label. getDistanceTime and
 * the getBeforeTimeFormat overloads instead measure against GMT+08:00. No state is shared between
 * calls, apart from the public message fields and the date formats borrowed from StringUtil.
 */
package com.tornerex.app;

import android.media.ExifInterface;

import com.tornerex.lib.util.date.DateUtil;
import com.tornerex.lib.util.text.StringUtil;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TornerexStringUtil {
	/**
	 * Characters treated as part of an email-like word; isAt uses them to tell a mention "@" from
	 * one inside an address.
	 */
	private final static String mailStr = "ABCDEFGHIJKLMNOPQRSTUVWXZY0123456789._abcdefghijklmnopqrstuvwxzy";

	/**
	 * The checkNickname results are public and non-final, so any caller can reassign them;
	 * checkNickname returns whichever value is current.
	 */
	public static String MSG_OK = "合法";
	public static String MSG_CHECK_NICKNAME_ERR_EMPTY = "昵称不能为空";
	public static String MSG_CHECK_NICKNAME_ERR_START_WITH_NUM = "昵称里不能以数字开头，请重新填写";
	public static String MSG_CHECK_NICKNAME_ERR_TO_LONG = "昵称长度要为2~15中文字或4~30英文字符哦";
	public static String MSG_CHECK_NICKNAME_ERR_ILLEGAL = "昵称中有非法字符，请重新输入";

	/**
	 * Integer division truncates, and each band is half-open. Traces: 9999 gives "9999"; 12345
	 * gives "12k"; 999999 gives "999k"; 2500000 gives "2.5M" (the separator follows the default
	 * locale); 25000000 gives "25M"; 100000000 or more gives "99M+". Negative numbers fall into
	 * the first branch unchanged.
	 */
	public static String getShortNumber(int number) {
		String result;

		if (number < 10000) {
			result = number + "";
		} else if (number < 1000000) {
			result = number / 1000 + "k";
		} else if (number < 10000000) {
			float r = (float) number / 1000000;
			result = String.format("%.1f" + "M", r);
		} else if (number < 100000000) {
			result = number / 1000000 + "M";
		} else {
			result = "99M+";
		}

		return result;
	}

	/**
	 * 邮箱、手机号验证
	 */
	public static boolean verifyLoginAccount(final String account) {
		boolean valid;

		// Any '@' routes the whole string to the email check, even if it also contains spaces.
		if (account.contains("@")) {
			valid = StringUtil.isEmail(account);
		} else if (account.contains(" ")) {
			// Expects "code number" with exactly one space. With no text after the space, the
			// array has one element and the account is invalid. A null account throws at contains().
			String[] mobileStrArray = account.split(" ");
			if (mobileStrArray.length < 2) {
				valid = false;
			} else if (StringUtil.formatSupportPhoneCode(mobileStrArray[0]) == 86) {
				valid = StringUtil.verifyCnMobile(mobileStrArray[1]);
			} else {
				valid = StringUtil.verifyIntlMobile(mobileStrArray[1]);
			}
		} else {
			// With no '@' and no space, the input is treated as a bare Chinese mobile number.
			valid = StringUtil.verifyCnMobile(account);
		}

		return valid;
	}

	/**
	 * 检测昵称是否符合规范
	 */
	public static String checkNickname(final String nickname) {
		String result;

		// A null nickname, or one that is only whitespace, stops here, before any regex work.
		if (null == nickname || nickname.trim().equals("")) {
			result = MSG_CHECK_NICKNAME_ERR_EMPTY;
		} else {
			// 检测是否全为合法字符
			String expression = "^[a-zA-Z0-9-_\\x{4e00}-\\x{9fa5}]+$";
			// Together, the ^…$ anchors and matches() require every character to lie in the class.
			// The class holds ASCII letters, digits, the CJK block \x{4e00}-\x{9fa5} and the
			// punctuation listed.
			Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);

			Matcher matcher = pattern.matcher(nickname);
			if (matcher.matches()) {

				// 检测是否以数字开头
				String expression1 = "^[0-9].*";
				Pattern pattern1 = Pattern.compile(expression1, Pattern.CASE_INSENSITIVE);

				Matcher matcher1 = pattern1.matcher(nickname);
				// The leading-digit check comes before the length check, so "1abc" reports the
				// digit error rather than a length error.
				if (matcher1.matches()) {
					result = MSG_CHECK_NICKNAME_ERR_START_WITH_NUM;
				} else {
					// Length is measured in the units StringUtil.getStringLength returns; the
					// accepted range is 4 to 30 inclusive.
					int len = StringUtil.getStringLength(nickname);
					if (len < 4 || len > 30) {
						result = MSG_CHECK_NICKNAME_ERR_TO_LONG;
					} else {
						result = MSG_OK;
					}
				}
			} else {
				// When illegal characters are present, the length is still checked first. A name
				// that is both too short and illegal reports the length message.
				int len = StringUtil.getStringLength(nickname);
				if (len < 4 || len > 30) {
					result = MSG_CHECK_NICKNAME_ERR_TO_LONG;
				} else {
					result = MSG_CHECK_NICKNAME_ERR_ILLEGAL;
				}
			}
		}

		return result;
	}

	/**
	 * ""-->null
	 * @param myExifDateString 时间字符串 照片：yyyy-MM-dd HH:mm:ss，视频：yyyyMMdd'T'HHmmss.xxx --> yyyy.MM.dd HH:mm:ss
	 * @param isVideo 是否是视频
	 * @return 时间字符串
	 */
	public static String converExifTimeFormatToCustom(String myExifDateString, boolean isVideo) {

		String result = null;
		// A null or empty input returns null without parsing.
		if(myExifDateString!=null && !myExifDateString.equals("")) {
			if(!isVideo) {//如果是照片
				SimpleDateFormat dateParser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				SimpleDateFormat dateConverter = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
				Date d = null;
				try {
					// A parse failure leaves result null after printing the stack trace, so
					// callers must handle null.
					d = dateParser.parse(myExifDateString);
					result = dateConverter.format(d);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {//如果是视频
				SimpleDateFormat dateParser = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
				SimpleDateFormat dateConverter = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
				Date d = null;
				try {
					// With no '.', indexOf returns -1 and substring(0, -1) throws. The catch then
					// leaves result null. Everything after the first dot, such as fractional
					// seconds, is discarded.
					int index = myExifDateString.indexOf(".");
					d = dateParser.parse(myExifDateString.substring(0, index));

					result = dateConverter.format(d);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	/**
	 * The sources are tried in priority order: the GPS date and time, read as UTC and shifted to
	 * the device zone; then EXIF DATETIME stamped with the device zone; then the file's
	 * last-modified time. Any exception, or a null from every source, falls through to the current
	 * time, so the result is never null.
	 */
	public static String getPhotoOrVideoTime(String fileName) {
		String date = null;

		try {
			ExifInterface exif = new ExifInterface(fileName);
			date = exif.getAttribute(ExifInterface.TAG_DATETIME);
			String d = exif.getAttribute(ExifInterface.TAG_GPS_DATESTAMP);
			if (d != null) {
				// If the GPS time tag is missing, the string ends in "null". Parsing then fails,
				// date becomes null, and the fallback below supplies the current time.
				date = d + " " + exif.getAttribute(ExifInterface.TAG_GPS_TIMESTAMP);
				date = converExifTimeFormatToCurrentTimeZoneForBatchUpload(date);
			} else if (date != null) {
				// EXIF DATETIME uses colons in the date part, which addTimeZone leaves alone. Only
				// its third pattern, "yyyy:MM:dd HH:mm", matches, and it stops parsing before the
				// seconds, so the output always ends ":00".
				date = addTimeZone(date, TimeZone.getDefault().getID());
			} else {
				// This branch is reached only when ExifInterface opened the file but found neither
				// date tag.
				File file = new File(fileName);
				long lastModified = file.lastModified();
				Date lastModifiedDate = new Date(lastModified);
				String lastModifiedDateString = StringUtil.dateFormat.format(lastModifiedDate);
				date = addTimeZone(lastModifiedDateString, TimeZone.getDefault().getID());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Also covers the case where the try block threw before any branch assigned date.
		if(date == null) {
			date = addTimeZone(StringUtil.getCurrentTime(StringUtil.dateFormat),
					TimeZone.getDefault().getID());//当前时间，加上默认时区
		}
		return date;
	}

	/**
	 * Reads an EXIF-style "yyyy:MM:dd HH:mm:ss" as UTC and writes it in the device zone with a
	 * numeric offset. For example, 16:00:00 UTC on a +0800 device becomes 00:00:00 +0800 on the
	 * following day. Null, empty or unparsable input returns null.
	 */
	public static String converExifTimeFormatToCurrentTimeZoneForBatchUpload(String myExifDateString) {

		String result = null;
		if(myExifDateString != null && !myExifDateString.equals("")) {
			SimpleDateFormat dateParser = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
			dateParser.setTimeZone(TimeZone.getTimeZone("UTC"));

			SimpleDateFormat dateConverter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
			dateConverter.setTimeZone(TimeZone.getDefault());
			Date d = null;
			try {
				d = dateParser.parse(myExifDateString);

				result = dateConverter.format(d);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * Returns true for a trailing '@' that starts a mention: "@" alone, or "hi @", is true; "abc@"
	 * is false because 'c' is in mailStr.
	 */
	public static boolean isAt(String text) {
		boolean result = false;

		if (text != null && text.endsWith("@")) {
			int strLen = text.length();

			if (strLen == 1) {
				result = true;
			} else {
				// subSequence(strLen - 2, strLen - 1) is the single character just before the
				// trailing '@'.
				if (!mailStr.contains(text.subSequence(strLen - 2, strLen - 1))) {
					result = true;
				}
			}
		}

		return result;
	}

	public static String v4GetDistanceTime(String time) {
		String result = null;
		if (time != null) {
			// Length 25 means "yyyy-MM-dd HH:mm:ss +hhmm", so substring(20) is the "+hhmm" offset.
			// A zone label is passed only when that offset differs from
			// StringUtil.getCurrentOffset(); otherwise `result` is still null and no label is
			// shown. The clock is shown in the device's zone, so the label names the device's
			// offset.
			if (time.length() == 25) {
				String zone = time.substring(20);
				long offset = v4GetTimezoneOffset(zone);
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
				try {
					// Parsing with Z honours the string's own offset, so the Date is an absolute
					// instant. The Date overload then re-renders that instant in the device zone
					// before comparing it with the local clock.
					Date date = df.parse(time);
					time = v4GetBeforeTime(date, offset != StringUtil.getCurrentOffset() ? convertTimeZoneString(StringUtil.getCurrentOffset()) : result);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} else {
				// Strings of any other length go straight to the string formatter, which reformats
				// only 19-character ones.
				time = v4GetBeforeTime(time, null);
			}
		}

		return time;
	}

	/**
	 * Unlike v4GetDistanceTime, this keeps the written wall-clock time and does not convert it.
	 * When the string's own offset differs from the device's, the label is built from that offset
	 * instead; for example, "+0530" gives " +05:30".
	 */
	public static String v4GetTimeZoneBasicDateAndTime(String time) {
		if (time != null) {
			if (time.length() == 25) {
				// Characters 0–18 are the date-time; index 19 is the separating space, which is
				// skipped.
				String hm = time.substring(0, 19);
				String zone = time.substring(20);
				long offset = v4GetTimezoneOffset(zone);
				if (offset == StringUtil.getCurrentOffset()) {
					time = v4GetBasicDateAndTime(hm, null);
				} else {
					time = v4GetBasicDateAndTime(hm, convertTimeZoneString1(offset));
				}
			} else {
				time = v4GetBasicDateAndTime(time, null);
			}
		}

		return time;
	}

	/**
	 * Seconds are ignored, and the year is dropped when it matches the current year. Month, day
	 * and hour lose leading zeros through Integer.valueOf; only the minute goes through
	 * addZeroForSingleDigit. Any non-19-character or non-numeric input is returned as given,
	 * because the catch swallows the exception.
	 */
	private static String v4GetBasicDateAndTime(String time, String zone) {
		try {
			if(time != null && time.length() == 19) {
				int year = Integer.valueOf(time.substring(0, 4));
				int month = Integer.valueOf(time.substring(5, 7));
				int day = Integer.valueOf(time.substring(8, 10));
				int hour = Integer.valueOf(time.substring(11, 13));
				int min = Integer.valueOf(time.substring(14, 16));

				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(System.currentTimeMillis());
				int now_year = calendar.get(Calendar.YEAR);

				if (year == now_year) {
					time = month + "." + day + " " + hour + ":" + StringUtil.addZeroForSingleDigit(min) + (zone == null ? "" : (" " + zone));
				} else {
					time = year +  "." + month + "." + day + " " + hour + ":" + StringUtil.addZeroForSingleDigit(min) + (zone == null ? "" : (" " + zone));
				}
			}

		} catch (Exception e) {}

		return time;
	}

	/**
	 * Same layout as v4GetBasicDateAndTime, with one more step: a time on today's local calendar
	 * date shows only the hour and minute, plus the caller's zone label.
	 */
	public static String v4GetBasicDateAndTimeForChat(String time, String zone) {
		try {
			if(time != null && time.length() == 19) {
				int year = Integer.valueOf(time.substring(0, 4));
				int month = Integer.valueOf(time.substring(5, 7));
				int day = Integer.valueOf(time.substring(8, 10));
				int hour = Integer.valueOf(time.substring(11, 13));
				int min = Integer.valueOf(time.substring(14, 16));

				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(System.currentTimeMillis());
				int now_year = calendar.get(Calendar.YEAR);
				int now_month = calendar.get(Calendar.MONTH) + 1;
				int now_day = calendar.get(Calendar.DAY_OF_MONTH);

				if (year == now_year) {
					if (month == now_month && day == now_day) {
						time = hour + ":" + StringUtil.addZeroForSingleDigit(min) + (zone == null ? "" : (" " + zone));
					} else {
						time = month + "." + day + " " + hour + ":" + StringUtil.addZeroForSingleDigit(min) + (zone == null ? "" : (" " + zone));
					}
				} else {
					time = year +  "." + month + "." + day + " " + hour + ":" + StringUtil.addZeroForSingleDigit(min) + (zone == null ? "" : (" " + zone));
				}
			}

		} catch (Exception e) {}

		return time;
	}

	/**
	 * The Date is rendered in the device default zone, so the string overload compares it against
	 * the device clock.
	 */
	private static String v4GetBeforeTime(Date date, String zone) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String formatted = formatter.format(date);

		return v4GetBeforeTime(formatted, zone);
	}

	/**
	 * The comparison is field by field against the local calendar, not by elapsed time. For
	 * example, 23:59 on the previous day, seen at 00:01, takes the earlier-day branch and not a
	 * minutes branch. Any time later than now shows the full date-time with seconds, or only the
	 * date when just the minute is ahead.
	 */
	private static String v4GetBeforeTime(String time, String zone) {
		try {
			int len = time.length();
			if(len == 19) {
				int year = Integer.valueOf(time.substring(0, 4));
				int month = Integer.valueOf(time.substring(5, 7));
				int day = Integer.valueOf(time.substring(8, 10));
				int hour = Integer.valueOf(time.substring(11, 13));
				int min = Integer.valueOf(time.substring(14, 16));
				int sec = Integer.valueOf(time.substring(17, 19));

				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(System.currentTimeMillis());
				int now_year = calendar.get(Calendar.YEAR);
				if (year == now_year) {
					int now_month = calendar.get(Calendar.MONTH) + 1;
					if (month == now_month) {
						int now_day = calendar.get(Calendar.DAY_OF_MONTH);
						if (day == now_day) {
							int now_hour = calendar.get(Calendar.HOUR_OF_DAY);
							int now_min = calendar.get(Calendar.MINUTE);
							if (hour == now_hour) {
								if (min == now_min) {
									int now_sec = calendar.get(Calendar.SECOND);
									if (sec == now_sec) {
										time = "此时此刻";
									} else if (sec > now_sec){
										time = "刚刚";
									} else {
										time = "刚刚";
									}
								} else if (min > now_min) {
									time = year + "." + StringUtil.addZeroForSingleDigit(month) + "." + StringUtil.addZeroForSingleDigit(day);
								}else {
									int diff = now_min - min;
									if (diff == 1) {
										time = "刚刚";
									} else {
										time = diff + "分钟前";
									}
								}
							} else if (hour > now_hour) {
								time = year + "." + StringUtil.addZeroForSingleDigit(month) + "." + StringUtil.addZeroForSingleDigit(day) + " " + StringUtil.addZeroForSingleDigit(hour) + ":" + StringUtil.addZeroForSingleDigit(min) + ":" + StringUtil.addZeroForSingleDigit(sec);
							} else {
								int diffHour = now_hour - hour;
								if (diffHour == 1) {
									// The minute gap is measured across the hour boundary. For
									// example, 10:50 seen at 11:20 gives 30, "30分钟前"; 10:10 seen
									// at 11:20 gives 70, so the clock time "10:10" is shown with
									// the zone label.
									int diffMinute = (now_min + 60) - min;
									if (diffMinute < 60) {
										time = diffMinute + "分钟前";
									} else {
										time = hour +  ":" + StringUtil.addZeroForSingleDigit(min) + (zone == null ? "" : (" " + zone));
									}
								} else {
									time = hour +  ":" + StringUtil.addZeroForSingleDigit(min) + (zone == null ? "" : (" " + zone));
								}
							}
						} else if (day > now_day) {
							time = year + "." + StringUtil.addZeroForSingleDigit(month) + "." + StringUtil.addZeroForSingleDigit(day) + " " + StringUtil.addZeroForSingleDigit(hour) + ":" + StringUtil.addZeroForSingleDigit(min) + ":" + StringUtil.addZeroForSingleDigit(sec);
						} else {
							time = month + "." + day + " " + hour + ":" + StringUtil.addZeroForSingleDigit(min) + (zone == null ? "" : (" " + zone));
						}
					} else if (month > now_month) {
						time = year + "." + StringUtil.addZeroForSingleDigit(month) + "." + StringUtil.addZeroForSingleDigit(day) + " " + StringUtil.addZeroForSingleDigit(hour) + ":" + StringUtil.addZeroForSingleDigit(min) + ":" + StringUtil.addZeroForSingleDigit(sec);
					} else {
						time = month + "." + day + " " + hour + ":" + StringUtil.addZeroForSingleDigit(min) + (zone == null ? "" : (" " + zone));
					}
				} else if (year > now_year){
					time = year + "." + StringUtil.addZeroForSingleDigit(month) + "." + StringUtil.addZeroForSingleDigit(day) + " " + StringUtil.addZeroForSingleDigit(hour) + ":" + StringUtil.addZeroForSingleDigit(min) + ":" + StringUtil.addZeroForSingleDigit(sec);
				} else if (year < now_year) {
					// Earlier years omit the zone label and leave month and day unpadded.
					time = year + "." + month + "." + day + " " + StringUtil.addZeroForSingleDigit(hour) + ":" + StringUtil.addZeroForSingleDigit(min);
				}
			}

		} catch (Exception e) {}

		return time;
	}

	/**
	 * 将 "+HHmm" / "-HHmm" 形式的时区转换为毫秒偏移量，无法解析时返回 0
	 */
	private static long v4GetTimezoneOffset(String timezone) {
		long offset = 0;
		if (timezone != null && timezone.length() == 5) {
			try {
				// Example: "+0530" gives hour 5 and minute 30, so (18000 + 1800) * 1000 = 19800000
				// ms. Any sign character other than '+' makes the value negative.
				long hour = Integer.valueOf(timezone.substring(1, 3));
				long minute = Integer.valueOf(timezone.substring(3, 5));

				String plus = timezone.substring(0, 1);
				offset = (hour * 60 * 60 + minute * 60) * 1000;
				if (!plus.equals("+")) {
					offset = -offset;
				}
			} catch (Exception e) {

			}
		}

		return offset;
	}

	/**
	 * The fraction is kept as decimal hours, not minutes. Examples: 28800000 gives "+8"; 19800000
	 * gives "+5.5"; -12600000 gives floor -4 with a remainder of 0.5, so the output is "-3.5" via
	 * Math.abs(hours).
	 */
	private static String convertTimeZoneString(long offset) {
		float hours = offset / (60*60*1000f);
		int hour = (int) (Math.floor(hours));
		float minute = hours - hour;

		if (minute == 0) {
			return (hours >=0 ? "+" : "-")  + Math.abs(hour);
		} else {
			return (hours >=0 ? "+" : "-") + String.valueOf(Math.abs(hours));
		}
	}

	/**
	 * The sign is taken off first, so floor works on the magnitude. Examples: -12600000 gives
	 * "-03:30"; 28800000 gives "+08"; 20700000 gives "+05:45".
	 */
	private static String convertTimeZoneString1(long offset) {
		float hours = offset / (60*60*1000f);
		String pre = "+";
		if (offset < 0) {
			pre = "-";
			hours = -hours;
		}

		long hour = (long) (Math.floor(hours));
		long minute = (long) (60 * (hours - hour));

		if (minute == 0) {
			return pre  + (hour < 10 ? "0" + hour : hour);
		} else {
			return pre + (hour < 10 ? "0" + hour : hour) + ":" + (minute < 10 ? "0" + minute : minute);
		}
	}

	/**
	 * '-' and '.' become '/', then three patterns are tried in turn. A successful parse uses the
	 * device zone, and the result is formatted in zone. Callers here always pass the default zone
	 * ID, so the wall-clock time is kept and only the offset is appended. If all three patterns
	 * fail, the slash-normalised string is returned, not the original.
	 */
	private static String addTimeZone(String time, String zone) {
		time = time.replaceAll("-", "/").replaceAll("\\.", "/");
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		SimpleDateFormat format1 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		SimpleDateFormat format2 = new SimpleDateFormat("yyyy:MM:dd HH:mm");

		try {
			Date date = format.parse(time);

			SimpleDateFormat format3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
			format3.setTimeZone(TimeZone.getTimeZone(zone));
			time = format3.format(date);
		} catch (ParseException e) {
			try {
				Date date = format1.parse(time);

				// Digits are not pattern letters, so "00" is a literal: minute-precision inputs
				// always print zero seconds.
				SimpleDateFormat format3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:00 Z");
				format3.setTimeZone(TimeZone.getTimeZone(zone));
				time = format3.format(date);
			} catch (ParseException e1) {
				try {
					Date date = format2.parse(time);

					SimpleDateFormat format3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:00 Z");
					format3.setTimeZone(TimeZone.getTimeZone(zone));
					time = format3.format(date);
				} catch (ParseException e2) {
					e2.printStackTrace();
				}
			}
		}

		return time;
	}

	/**
	 * 25-character strings are re-expressed in GMT+08:00 by StringUtil.getTimeWithTimeZone.
	 * 19-character strings are assumed to already be +0800. Anything else goes to getBeforeTime
	 * as-is.
	 */
	public static String getDistanceTime(String time) {
		if (time != null) {
			if (time.length() == 25) {
				time = getBeforeTime(StringUtil.getTimeWithTimeZone(TimeZone.getTimeZone("GMT+08:00"), time));
			} else if (time.length() == 19){
				time = getBeforeTime(time + " +0800");
			} else {
				time = getBeforeTime(time);
			}
		} 

		return time;
	}

	/**
	 * 计算过去与现在的时间差
	 * @param time 过去的时间
	 * @param nowTime 现在的时间
	 * @return
	 */
	private static String getBeforTime(String time, String nowTime) {
		Date now = new Date();
		Date pastTime = new Date();
		// 将字符串的日期格式转变为Date的日期格式
		long timeMillNow = now.getTime();
		long timeMillPast = 0;
		// These substrings run outside the try block, so an input shorter than 10 characters, or
		// with a non-numeric year, month or day, throws to the caller.
		int year = Integer.valueOf(time.substring(0, 4));
		int month = Integer.valueOf(time.substring(5, 7));
		int day = Integer.valueOf(time.substring(8, 10));

		try {
			pastTime = StringUtil.dateFormat4.parse(time);
			timeMillPast = pastTime.getTime();

			now = StringUtil.dateFormat4.parse(nowTime);
			timeMillNow = now.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// 计算时间差 转换为：秒
		long distance = (timeMillNow - timeMillPast) / 1000;
		String result;

		// Future times and gaps under 60 s both give "刚刚".
		if (distance < 0) {
			result = "刚刚";
		} else if (distance < 60) {
			result = "刚刚";
		} else if (distance < 60 * 60) {
			result = distance / 60 + "分钟前";
		} else if (distance < 60 * 60 * 24) {
			result = distance / 60 / 60 + "小时前";
		} else if (distance <= (timeMillNow - DateUtil.getYesterdayZeroTime(now)) / 1000) {
			result = "昨天";
		} else {
			// This counts from the point one day after getYesterdayZeroTime back to the past time.
			// For example, 100000 s gives ceil(1.157) = 2, "2天前"; anything up to nine days is
			// reported this way.
			long secondsBeforeToday = (DateUtil.getYesterdayZeroTime(now) + 86400000L - timeMillPast) / 1000;
			if (secondsBeforeToday <= 60 * 60 * 24 * 9) {
				result = (int)(Math.ceil(secondsBeforeToday * 1.0 / 24 / 3600)) + "天前";
			} else if (DateUtil.isSameYear(now, pastTime)) {
				result = month + "." + day;
			} else {
				result = year + "." + month + "." + day;
			}
		}

		return result;
	}

	/**
	 * 计算过去与现在的时间差
	 * @param time 过去的时间
	 * @return
	 */
	private static String getBeforeTime(String time) {
		Date now = new Date();

		return getBeforTime(time, StringUtil.dateFormat4.format(now));
	}

	/**
	 * 距离（去0显示）
	 * 
	 * @param disByKm
	 * @return
	 */
	public static String formatDistance(String disByKm) {
		float distance;
		try {
			distance = Float.parseFloat(disByKm);
		} catch (NumberFormatException e) {
			return disByKm;
		}
		disByKm = getDistanceFormat(distance);
		return disByKm;
	}

	/**
	 * 距离（去0显示）
	 */
	public static String getDistanceFormat(float dis){
		String result = null;
		if (dis > 1) {
			result = String.format("%dkm", (int) dis);
		} else {
			result = String.valueOf((int) (dis * 1000)) + "m";
		}
		return result;
	}
	
	/**
	 * 价钱（去0显示）
	 * @param price
	 * @return
	 */
	public static String getPriceFormat(double price){
		String result = null;
		if (price == Math.floor(price)) {
			result = String.format("%d", (long) price);
		} else {
			result = String.format("%.2f", price);
		}
		return result;
	}
	
	/**
	 * 计算日期与现在（东八区）的时间差
	 *
	 * @param date
	 * @return
	 */
	public static String getBeforeTimeFormat(Date date) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		formatter.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		String formatted = formatter.format(date);

		return getBeforeTimeFormat(formatted);
	}

	/**
	 * 计算过去与现在的时间差
	 * @param time 过去的时间
	 * @param timeZone 计算当前时间所用的时区
	 * @return
	 */
	private static String getBeforeTimeFormat(String time, TimeZone timeZone) {
		try {
			int len = time.length();
			if(len == 19) {
				int year = Integer.valueOf(time.substring(0, 4));
				int month = Integer.valueOf(time.substring(5, 7));
				int day = Integer.valueOf(time.substring(8, 10));
				int hour = Integer.valueOf(time.substring(11, 13));
				int min = Integer.valueOf(time.substring(14, 16));
				int sec = Integer.valueOf(time.substring(17, 19));

				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(System.currentTimeMillis());
				// Setting the zone keeps the instant and makes later get() calls return the
				// GMT+08:00 fields.
				calendar.setTimeZone(timeZone);
				int now_year = calendar.get(Calendar.YEAR);
				if (year == now_year) {
					int now_month = calendar.get(Calendar.MONTH) + 1;
					if (month == now_month) {
						int now_day = calendar.get(Calendar.DAY_OF_MONTH);
						if (day == now_day) {
							int now_hour = calendar.get(Calendar.HOUR_OF_DAY);
							if (hour == now_hour) {
								int now_min = calendar.get(Calendar.MINUTE);
								if (min == now_min) {
									int now_sec = calendar.get(Calendar.SECOND);
									if (sec == now_sec) {
										time = "此时此刻";
									} else if (sec > now_sec){
										time = "刚刚";
									} else {
										time = "刚刚";
									}
								} else if (min > now_min) {
									time = "刚刚";
								} else {
									int diffMinute = now_min - min;
									if (diffMinute == 1) {
										time = "刚刚";
									} else {
										time = diffMinute + "分钟前";
									}
								}
							} else if (hour > now_hour) {
								time = "刚刚";
							} else {
								int diffHour = now_hour - hour;
								time = diffHour + "小时前";
							}
						} else if (day > now_day) {
							time = "刚刚";
						} else {
							int diffDay = now_day - day;
							if (diffDay <= 3) {
								time = diffDay + "天前";
							} else {
								time = StringUtil.addZeroForSingleDigit(month) + "-" + StringUtil.addZeroForSingleDigit(day) + " " + StringUtil.addZeroForSingleDigit(hour) + ":" + StringUtil.addZeroForSingleDigit(min);
							}
						}
					} else if (month > now_month) {
						time = "刚刚";
					} else {
						time = StringUtil.addZeroForSingleDigit(month) + "-" + StringUtil.addZeroForSingleDigit(day) +
								" " + StringUtil.addZeroForSingleDigit(hour) + ":"+ StringUtil.addZeroForSingleDigit(min);
					}
				} else if (year > now_year){
					time = year + "-" + StringUtil.addZeroForSingleDigit(month) + "-" + StringUtil.addZeroForSingleDigit(day);
				} else if (year < now_year) {
					time = year + "-" + StringUtil.addZeroForSingleDigit(month) + "-" + StringUtil.addZeroForSingleDigit(day);
				}
			}

		} catch (Exception e) {}

		return time;
	}

	/**
	 * 按东八区计算过去与现在的时间差
	 *
	 * @param time
	 * @return
	 */
	private static String getBeforeTimeFormat(String time) {
		TimeZone local_tz = TimeZone.getTimeZone("GMT+08:00");

		return getBeforeTimeFormat(time, local_tz);
	}

	/**
	 * 动态时间格式：同一天只显示时间，同一年省略年份
	 */
	public static String getMomentsTimeFormat(Date serverTime, String time) {
		try {
			if (DateUtil.isSameDay(serverTime, DateUtil.getDate(time))) {
				time = time.substring(11);
			} else if (DateUtil.isSameYear(serverTime, DateUtil.getDate(time))) {
				time = time.substring(5);
			}
		} catch (Exception e) {
		}
		return time;
	}
}
