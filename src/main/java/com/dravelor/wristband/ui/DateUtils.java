/*
 * Returns the calendar bounds of a day, month or year around a given date, each working on a clone
 * so the caller's Calendar is left unchanged. Ends are found by moving to the start of the next
 * period and subtracting one millisecond.
 */
package com.dravelor.wristband.ui;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateUtils
{
	public static Calendar getFirstMilliSecondOfDay(Calendar currentDate)
	{
		Calendar c = (Calendar) currentDate.clone();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);

		return c;
	}

	public static Calendar getLastMilliSecondOfDay(Calendar currentDate)
	{
		Calendar c = (Calendar) currentDate.clone();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		// Next midnight minus 1 ms gives 23:59:59.999 of the same day.
		c.add(Calendar.DATE, 1);
		c.add(Calendar.MILLISECOND, -1);
		return c;
	}

	public static Calendar getFirstDayOfYear(Calendar targetDate)
	{
		// 1 January at 00:00:00.000, whatever the time of day of targetDate.
		Calendar c = getFirstMilliSecondOfDay(targetDate);
		c.set(Calendar.DAY_OF_YEAR, 1);
		return c;
	}
	public static Calendar getLastDayOfYear(Calendar targetDate)
	{
		Calendar c = getFirstMilliSecondOfDay(targetDate);
		
		// One year ahead, then 1 January, then back 1 ms gives 31 December 23:59:59.999 of
		// targetDate's year.
		c.add(Calendar.YEAR, 1);
		c.set(Calendar.DAY_OF_YEAR, 1);
		c.add(Calendar.MILLISECOND, -1);
		return c;
	}

	public static Calendar getFirstDayOfMonth(Calendar targetDate)
	{
		// The 1st at 00:00:00.000, whatever the time of day of targetDate.
		Calendar c = getFirstMilliSecondOfDay(targetDate);
		c.set(Calendar.DAY_OF_MONTH, 1);
		return c;
	}
	public static Calendar getLastDayOfMonth(Calendar targetDate)
	{
		Calendar c = getFirstMilliSecondOfDay(targetDate);
		// From 15 February 10:00 this reaches 15 March, then 1 March 00:00, and minus 1 ms gives
		// 28 February 23:59:59.999 in a non-leap year.
		c.add(Calendar.MONTH, 1);
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MILLISECOND, -1);
		return c;
	}
	
	/**
	 * Formats the time as year, short month name, day and 24-hour clock and writes it to the debug
	 * log under the WB_DEBUG tag.
	 */
	public static void printResultDate(Calendar result)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy MMM dd HH:mm:ss");
		Log.d("WB_DEBUG", sdf.format(result.getTime()));
	}

}
