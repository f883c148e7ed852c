/*
 * Static calendar helpers for a month-based view: current year, month and day, stepping a
 * year/month pair by a position offset from length, weekday index with Monday as 0, month lengths,
 * leap years and zero-padded yyyy-MM-dd strings. The methods share no state besides length.
 */
package com.dortalio.util;

import android.text.format.Time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {
	/**
	 * Position that maps to the given year and month unchanged; each position above or below it
	 * shifts by one month.
	 */
	static int length = 12;

	/** 获取当前年份 **/
	public static int getCurrentYear() {
		Time time = new Time();
		time.setToNow();
		return time.year;
	}

	/** 获取当前月份 **/
	public static int getCurrentMonth() {
		Time time = new Time();
		time.setToNow();
		// Time.month counts from 0, so January becomes 1.
		return time.month + 1;
	}

	/** 获取当前日期 **/
	public static int getCurrentDay() {
		Time time = new Time();

		time.setToNow();
		return time.monthDay;
	}

	/**
	 * 根据位置对应年、月
	 * 
	 * @param position
	 * @param year
	 * @param month
	 * @param type
	 * @return
	 */
	public static int getTimeByPosition(int position, int year, int month, String type) {
		// Steps one month per position past length, wrapping the year: position 14 with year Y and
		// month 12 goes 12 to 13, which wraps to month 1 of Y+1, then to month 2, giving (Y+1, 2).
		if (position > length) {
			for (int i = length; i < position; i++) {
				month = month + 1;
				if (month == 13) {
					year++;
					month = 1;
				}
			}
		} else if (position < length) {
			for (int i = length; i > position; i--) {
				month = month - 1;
				if (month == 0) {
					month = 12;
					year--;
				}
			}
		}

		// Any type other than "year" returns the month; a null type throws.
		if (type.equals("year")) {
			return year;
		} else {
			return month;
		}
	}

	/**
	 * 获取某一天是一周中的第几天
	 * 
	 * @param date
	 * @return
	 */
	public static int getWeekDay(String date) {
		int w = 0;
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			cal.setTime(format.parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; the mapping makes Monday 0 and
		// Sunday 6. If parsing fails, cal keeps the current time, so today's weekday is returned.
		int i = cal.get(Calendar.DAY_OF_WEEK);
		if (i == 2) {
			w = 0;
		} else if (i == 3) {
			w = 1;
		} else if (i == 4) {
			w = 2;
		} else if (i == 5) {
			w = 3;
		} else if (i == 6) {
			w = 4;
		} else if (i == 7) {
			w = 5;
		} else if (i == 1) {
			w = 6;
		}
		return w;
	}

	/**
	 * 获取某年某月有多少天
	 * 
	 * @param year
	 * @param month
	 * @return
	 */
	public static int getDaysOfMonth(int year, int month) {

		int days = 0;
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:

		case 0:
			days = 31;
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			days = 30;
			break;
		// Every month not listed above, February included and values such as 13, falls here and
		// uses the leap-year rule.
		default:
			if (isLeapYear(year)) {
				days = 29;
			} else {
				days = 28;
			}
		}
		return days;
	}

	/**
	 * 是否为闰年
	 * 
	 * @param year
	 * @return
	 */
	public static boolean isLeapYear(int year) {
		// Century years must divide by 400: 1900 is not a leap year, 2000 is.
		if ((year % 400 == 0) || (year % 4 == 0 && year % 100 != 0)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获取第一天的日期
	 * 
	 * @param year
	 * @param month
	 * @return
	 */
	public static String getFormatDate(int year, int month) {
		String date = "" + year;
		// Pads the month to two digits, so (Y, 3) gives "Y-03-01".
		if (month < 10) {
			date += "-0" + month;
		} else {
			date += "-" + month;
		}
		date += "-01";
		return date;
	}

	/**
	 * 格式化为 yyyy-MM-dd 形式的日期
	 * 
	 * @param year
	 * @param month
	 * @param day
	 * @return
	 */
	public static String getFormatDate(int year, int month, int day) {
		String date = "" + year;
		if (month < 10) {
			date += "-0" + month;
		} else {
			date += "-" + month;
		}
		if (day < 10) {
			date += "-0" + day;
		} else {
			date += "-" + day;
		}
		return date;
	}

	/** 获取某天是今年第几周 **/
	public static int getWeekIndexOfYear(int year, int month, int day) {
		/**
		 * 获取当前日历实例，默认以当前时区为基准(以某天为一周的第一天,默认为星期日，因为老外以周日为一周第一天)
		 * ，包括(年，月，日，周，时，分，秒和所有调整值)
		 */
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month - 1);
		// Calendar 的月份从 0 开始，所以先将月份减 1
		calendar.set(Calendar.DAY_OF_MONTH, day);
		// The week number depends on the default locale's first day of week and minimal days in
		// the first week; hour and minute fields keep the current time.
		return calendar.get(Calendar.WEEK_OF_YEAR);
	}

	/** 获取某一天的前几天(包含当前天) **/
	public static String getDateBefore(SimpleDateFormat format, Date date, int day) {
		Calendar now = Calendar.getInstance();

		now.setTime(date);

		// A DATE below 1 is rolled back into the previous month by the lenient Calendar, e.g. day
		// 3 minus 5 gives DATE -2. A day of 0 returns the given date itself.
		now.set(Calendar.DATE, now.get(Calendar.DATE) - day);

		return format.format(now.getTime());
	}

}
