/*
 * Static helpers that convert between millisecond timestamps, Date objects and pattern-formatted
 * strings, and that compute dates relative to now (today, yesterday, month bounds, days of this
 * week). Formatting mostly funnels into dateFormat(Date, String), which uses "yyyy-MM-dd HH:mm:ss"
 * for an empty pattern and "" for a null Date. Each call builds its own SimpleDateFormat or
 * Calendar, so no state is shared between calls. Parse failures are printed and become null, 0 or
 * "0" instead of being thrown. Results follow the device clock, default time zone and default
 * locale.
 */
package com.garvalio.baseframe.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 时间处理工具类<br>
 * 将String格式的时间转换成Date等
 */
public class TimeUtils {

	/**
	 * One minute in milliseconds, the threshold isNear compares against.
	 */
	private static final long INTERVAL_IN_MILLISECONDS = 60 * 1000;

	/**
	 * 输出时间，默认格式 yyyy-MM-dd HH:mm:ss
	 * 
	 * @param time
	 *            时间
	 * @param pattern
	 *            时间格式，可用参考 SimpleDateFormat
	 * @return
	 */
	public static String dateFormat(Date time, String pattern) {
		if (TextUtils.isEmpty(pattern)) {
			pattern = "yyyy-MM-dd HH:mm:ss";
		}
		// A null Date appears when a millisecond string or a parse could not be read, so callers
		// get "" instead of an exception.
		if (null == time)
			return "";
		// A new formatter per call, because SimpleDateFormat keeps mutable state while it formats.
		return new SimpleDateFormat(pattern).format(time);
	}

	
	/**
	 * 当前时间
	 * @param pattern
	 * @return
	 */
	public static String getDate(String pattern) {
		if (TextUtils.isEmpty(pattern)) {
			pattern = "yyyy-MM-dd HH:mm:ss";
		}
		return dateFormat(new Date(), pattern);
	}
	/**
	 * 输出时间，默认格式 yyyy-MM-dd HH:mm:ss
	 * 
	 * @param time
	 *            单位为毫秒
	 * @param pattern
	 *            时间格式，可用参考 SimpleDateFormat
	 * @return
	 */
	public static String dateFormat(long time, String pattern) {
		return dateFormat(new Date(time), pattern);
	}

	/**
	 * 输出时间，默认格式 yyyy-MM-dd HH:mm:ss
	 * 
	 * @param longTime
	 *            时间 long类型字符串
	 * @param pattern
	 *            时间格式，可用参考 SimpleDateFormat
	 * @return
	 */
	public static String dateFormat(String longTime, String pattern) {
		Date d = null;
		try {
			// A non-numeric string such as "abc" leaves d null, so the result is "", while
			// "1500000000000" is formatted as a millisecond timestamp.
			d = new Date(Long.valueOf(longTime));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return dateFormat(d, pattern);
	}

	/**
	 * Formats a millisecond string with the default pattern.
	 */
	public static String dateFormat(String longTime) {
		return dateFormat(longTime, null);
	}

	
	/**
	 * 秒格式化时间
	 * @param s 秒
	 * @param day 
	 * @param hour
	 * @param minutes
	 * @param second
	 * @return
	 */
	public static String secondFormat(int s,String day,String hour,String minutes,String second){
		StringBuilder sb=new StringBuilder();
		// The checks are strict, so exactly 60 seconds prints as 60 plus the second label, and
		// 3600 becomes 60 minutes with no hour part.
		if(s>60){
			int ms=s/60;
			s=s%60;
			if(ms>60){
				int h=ms/60;
				ms=ms%60;
				// Days are split off only above 24 hours, e.g. 172861 s gives 2 days, 0 hours, 1
				// minute and 1 second.
				if(h>24){
					int d=h/24;
					h=h%24;
					if(StringUtils.isNotEmpty(day)){
						sb.append(d).append(day);
					}
				}
				// The hour value is written whenever the total passed 60 minutes, even when it is
				// 0 after days were removed; an empty label drops that part without carrying its
				// value elsewhere.
				if(StringUtils.isNotEmpty(hour)){
					sb.append(h).append(hour);
				}
			}
			if(ms>0&&StringUtils.isNotEmpty(minutes)){
				sb.append(ms).append(minutes);
			}
		}
		if(s>0&&StringUtils.isNotEmpty(second)){
			sb.append(s).append(second);
		}
		// Zero or negative input yields "".
		return sb.toString();
	}
	
	/**
	 * 将String转化成Date
	 * 
	 * @param date
	 * @param pattern
	 * @return
	 */
	public static Date getDate(String date, String pattern) {
		Date d = null;
		if (TextUtils.isEmpty(pattern)) {
			pattern = "yyyy-MM-dd HH:mm:ss";
		}
		try {
			// Returns null when the text does not match the pattern. dateFormat(String, String,
			// String), getBeforeDay and getAfterDay turn that null into "".
			d = new SimpleDateFormat(pattern).parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return d;
	}
	
	

	/**
	 * 将String转化成Date long
	 * 
	 * @param time
	 * @param pattern
	 * @return
	 */
	public static long getDateLong(String time, String pattern) {
		// 0 is returned on a parse failure and cannot be told apart from the epoch itself.
		long date=0;
		if (TextUtils.isEmpty(pattern)) {
			pattern = "yyyy-MM-dd HH:mm:ss";
		}
		try {
			// DateFormat.parse reads from the start of the text and ignores anything after a
			// match.
			date = new SimpleDateFormat(pattern).parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
	/*******
	 * php long
	 * @param time
	 * @param pattern
	 * @return
	 */
	public static String getDatePHP(String time, String pattern) {
		long date=0;
		if (TextUtils.isEmpty(pattern)) {
			pattern = "yyyy-MM-dd HH:mm:ss";
		}
		try {
			date = new SimpleDateFormat(pattern).parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Integer division converts milliseconds to whole seconds, e.g. 1500000000999 gives
		// "1500000000"; failures and times at or before the epoch give "0".
		return date>0?String.valueOf(date/1000):"0";
	}
	
	/**
	 * 将String转化成Date String
	 * 
	 * @param time
	 * @param pattern
	 * @return
	 */
	public static String getDateLongString(String time, String pattern) {
		long date=0;
		if (TextUtils.isEmpty(pattern)) {
			pattern = "yyyy-MM-dd HH:mm:ss";
		}
		try {
			date = new SimpleDateFormat(pattern).parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// A failed parse returns "0".
		return String.valueOf(date);
	}
	
	/**
	 * 将给定的时间重新格式化
	 * 
	 * @param date
	 *            时间
	 * @param strIn
	 *            传入时间的格式
	 * @param strOut
	 *            传出时间的格式
	 * @return
	 */
	public static String dateFormat(String date, String strIn, String strOut) {
		// Parses with strIn and re-outputs with strOut; text that does not match strIn yields "".
		return dateFormat(getDate(date, strIn), strOut);
	}

	/**
	 * 判断是否是今天
	 * 
	 * @param time
	 * @return
	 */
	public static boolean isToday(long time) {
		Calendar calendar = Calendar.getInstance();

		// Clears the time fields to get local midnight; start and end are both inclusive.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		long start = calendar.getTime().getTime();

		// Reuses the same calendar, so only the time of day changes and the date stays today.
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		calendar.set(Calendar.MILLISECOND, 999);
		long end = calendar.getTime().getTime();

		if (time >= start && time <= end)
			return true;

		return false;
	}

	/**
	 * 判断是否是昨天
	 * 
	 * @param time
	 * @return
	 */
	public static boolean isYesterday(long time) {
		Calendar calendar = Calendar.getInstance();

		// add rolls across month and year, so on the first of a month this lands on the last day
		// of the previous month.
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		long start = calendar.getTime().getTime();

		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		calendar.set(Calendar.MILLISECOND, 999);
		long end = calendar.getTime().getTime();

		if (time >= start && time <= end)
			return true;

		return false;
	}

	/**
	 * 
	 * 获取展示的时间，今天显示具体时分 昨天显示昨天 否则显示具体日期
	 */
	public static String getShowTime(long time) {
		Date date = new Date(time);
		String pattern = null;
		// Today is checked first; any other day before yesterday falls to the month-and-day
		// pattern, which has no year.
		if (isToday(time)) {
			// 创建一个Calendar用于比较时间
			Calendar calendar = GregorianCalendar.getInstance();
			calendar.setTime(date);
			// 时
			int h = calendar.get(Calendar.HOUR_OF_DAY);
			// Hours 18–23 are 晚上, 0–6 凌晨, 12–17 下午 and 7–11 上午; the 12-hour hh field shows 13:05
			// as 01:05 after 下午.
			if (h > 17) {
				pattern = "晚上 hh:mm";
			} else if (h >= 0 && h <= 6) {
				pattern = "凌晨 hh:mm";
			} else if (h > 11 && h <= 17) {
				pattern = "下午 hh:mm";
			} else {
				pattern = "上午 hh:mm";
			}
		} else if (isYesterday(time)) {
			// Yesterday uses the 24-hour HH field, unlike the today patterns.
			pattern = "昨天 HH:mm";
		} else {
			pattern = "M月d日 HH:mm";
		}

		return TimeUtils.dateFormat(time, pattern);
	}

	/**
	 * 判断两个时间间隔是否在一分钟内
	 * 
	 * @param serverTime
	 * @param localTime
	 * @return
	 */
	public static boolean isNear(long serverTime, long localTime) {
		// Uses the absolute difference, so the argument order does not matter.
		long time = serverTime - localTime;
		if (time < 0)
			time = -time;
		// Strictly less than one minute: times exactly 60000 ms apart are not near.
		if (time < INTERVAL_IN_MILLISECONDS) {
			return true;
		}

		return false;
	}

	/**
	 * 获取明天的日期
	 * 
	 * @return
	 */
	public static String getTomorrow() {
		Calendar c = Calendar.getInstance();
		// add carries into the next month or year when needed.
		c.add(Calendar.DAY_OF_MONTH, 1);
		return dateFormat(c.getTime(), "yyyy-MM-dd");
	}

	/**
	 * 
	 * @param days
	 *            正数 表示几天后的日期 负数表示几天前的日期 0表示今天
	 * @return
	 */
	public static String getTime(int days) {
		Calendar c = Calendar.getInstance();
		// Positive days move forward, negative move back and 0 gives today.
		c.add(Calendar.DAY_OF_MONTH, days);
		return dateFormat(c.getTime(), "yyyy年MM月dd日");
	}

	/**
	 * 返回前一天
	 * 
	 * @param time
	 * @return
	 */
	public static String getBeforeDay(String time, String format) {
		Calendar cl = Calendar.getInstance();
		// The same format parses the input and formats the output.
		Date date = TimeUtils.getDate(time, format);
		if (date == null) {
			return "";
		}
		cl.setTime(date);
		int day = cl.get(Calendar.DAY_OF_MONTH);
		// A lenient Calendar normalises day 0 to the last day of the previous month.
		cl.set(Calendar.DAY_OF_MONTH, day - 1);
		return TimeUtils.dateFormat(cl.getTime(), format);
	}

	/**
	 * 下一天
	 * 
	 * @return
	 */
	public static String getAfterDay(String time, String format) {
		Calendar cl = Calendar.getInstance();
		Date date = TimeUtils.getDate(time, format);
		if (date == null) {
			return "";
		}
		cl.setTime(date);
		int day = cl.get(Calendar.DAY_OF_MONTH);
		// A day past month end, e.g. 31 + 1, normalises to the 1st of the next month.
		cl.set(Calendar.DAY_OF_MONTH, day + 1);
		return TimeUtils.dateFormat(cl.getTime(), format);
	}

	/**
	 * 月初
	 * 
	 * @return
	 */
	public static String getMonthFirst() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar instance = Calendar.getInstance();
		// Moves zero months, so the current month is used.
		instance.add(Calendar.MONTH, 0);
		instance.set(Calendar.DAY_OF_MONTH, 1);
		return format.format(instance.getTime());
	}

	/**
	 * 月末
	 * 
	 * @return
	 */
	public static String getMonthLast() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar instance = Calendar.getInstance();
		// The actual maximum is 28 to 31 depending on month and leap year.
		instance.set(Calendar.DAY_OF_MONTH,
				instance.getActualMaximum(Calendar.DAY_OF_MONTH));
		return format.format(instance.getTime());
	}

	/**
	 * Instance method that prints the week of the month and a Monday-based weekday to standard
	 * output and always returns "".
	 */
	public String getWeek() {
		Calendar calendar = Calendar.getInstance();
		int week = calendar.get(Calendar.WEEK_OF_MONTH);
		// 今天是星期的第几天,星期天是1开始的.这里我们返回1-7
		int day = calendar.get(Calendar.DAY_OF_WEEK);
		if (day == Calendar.SUNDAY) {// 如果是星期天就应该属于上一个星期
			day = 7;
			// Sunday is numbered 7 and counted in the previous week, so the week number drops by
			// one.
			week--;
		} else {
			day -= 1;
		}
		System.out.println("今天是本月的第" + week + "周,星期" + day);
		return "";
	}

	
	
	/************************* 获取本周某天的日期 参数day: 周一：1 周日：7  格式默认yyyy-MM-dd*********************************/
	public static String getDayOfThisWeek(int day,String format) {
		// Clamps day into 1..7, so 0 means Monday and 9 means Sunday.
		if(day<1){
			day=1;
		}
		if(day>7){
			day=7;
		}
		String pattern=StringUtils.isEmpty(format)? "yyyy-MM-dd":format;
		SimpleDateFormat sdf=new SimpleDateFormat(pattern);
		Calendar c = Calendar.getInstance();
		// Converts Calendar's Sunday=1..Saturday=7 into Monday=1..Sunday=7, so the week runs
		// Monday to Sunday whatever the locale's first day is.
		int day_of_week = c.get(Calendar.DAY_OF_WEEK) - 1;
		if (day_of_week == 0) {
			day_of_week = 7;
		}
		// Shifts by the difference from today, e.g. on Wednesday (3) day 1 adds -2 and day 7 adds
		// 4.
		c.add(Calendar.DATE, -day_of_week + day);
		return sdf.format(c.getTime());
	}

	public static String getSundayOfThisWeek() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		int day_of_week = c.get(Calendar.DAY_OF_WEEK) - 1;
		if (day_of_week == 0) {
			day_of_week = 7;
		}
		// Same shift as day 7 in getDayOfThisWeek; on a Sunday the shift is 0 and today is
		// returned.
		c.add(Calendar.DATE, -day_of_week + 7);
		return format.format(c.getTime());
	}
}
