/*
 * Parses yyyymmdd text into a calendar and reports that month's day count.
 */
package com.quadebex.common.util;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * yyyymmdd 날짜
 */
public class CalendarDate {
	private GregorianCalendar calendar;

	public CalendarDate(String yyyymmdd) {
		// Calendar months are zero-based, so month text 02 becomes index 1.
		calendar = new GregorianCalendar(Integer.parseInt(yyyymmdd.substring(0, 4)),
				Integer.parseInt(yyyymmdd.substring(4, 6)) - 1, Integer.parseInt(yyyymmdd.substring(6, 8)));
	}

	public final int lastDayOfMonth() {
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}
}
