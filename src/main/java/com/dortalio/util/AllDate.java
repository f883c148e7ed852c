package com.dortalio.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date and time helpers. Dates are "yyyy-MM-dd", times "HH:mm", date-times "yyyy-MM-dd HH:mm:ss".
 */
public class AllDate {

	private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

	public static String get24DateTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public static String getCurrentTime() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	public static String getCurrentHH_MM() {
		return new SimpleDateFormat("HH:mm").format(new Date());
	}

	public static String getDayInWeek() {
		return WEEK_DAYS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * Today at the given "HH:mm", in milliseconds.
	 */
	public static long getTriggerTime(String time) {
		String[] hm = time.split(":");
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0].trim()));
		calendar.set(Calendar.MINUTE, Integer.parseInt(hm[1].trim()));
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	/**
	 * Today at the given "HH:mm" moved by the given minutes, in milliseconds.
	 */
	public static long calTimePlusLong(String time, int minutes) {
		return getTriggerTime(time) + minutes * 60 * 1000L;
	}

	/**
	 * The date the given days after (or before) a "yyyy-MM-dd" date.
	 */
	public static String getDateByXDateXDay(String date, int days) {
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(format.parse(date));
			calendar.add(Calendar.DAY_OF_MONTH, days);
			return format.format(calendar.getTime());
		} catch (Exception e) {
			return date;
		}
	}

	public static String getMonDateByStr(String date) {
		return getWeekDateByStr(date, Calendar.MONDAY);
	}

	public static String getSunDateByStr(String date) {
		return getWeekDateByStr(date, Calendar.SUNDAY);
	}

	/**
	 * The given day of the Monday-to-Sunday week that holds the date.
	 */
	private static String getWeekDateByStr(String date, int day) {
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			Calendar calendar = Calendar.getInstance();
			calendar.setFirstDayOfWeek(Calendar.MONDAY);
			calendar.setTime(format.parse(date));
			calendar.set(Calendar.DAY_OF_WEEK, day);
			return format.format(calendar.getTime());
		} catch (Exception e) {
			return date;
		}
	}

	public static int getIntervalMinutes(Date from, Date to) {
		return (int) ((to.getTime() - from.getTime()) / (60 * 1000));
	}

	/**
	 * "yyyy-MM-dd" as "yyyy年M月", or "" when it is no such date.
	 */
	public static String dateFormatToMonth(String date) {
		try {
			return new SimpleDateFormat("yyyy年M月").format(new SimpleDateFormat("yyyy-MM-dd").parse(date));
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Compares two "yyyy-MM-dd HH:mm" values: "1" when the first is before the second, else "0".
	 */
	public static String compare_date_ymd(String first, String second) {
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			return format.parse(first).before(format.parse(second)) ? "1" : "0";
		} catch (Exception e) {
			return "0";
		}
	}
}
