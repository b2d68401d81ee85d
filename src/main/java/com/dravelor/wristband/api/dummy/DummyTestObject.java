/*
 * Produces Record lists for tests without a device. It builds thirty daily records stepping back
 * one day at a time from the current moment, filled either with random values or with values
 * scaled from one count. It also builds hourly records for a given date from two static 24-slot
 * tables. generateDummyData and generateDummyDataSameAsIOS call generateDummyDataBasedDate once
 * per day and concatenate its 24 records, so their 55 and 33 days give 1320 and 792 records.
 */
package com.dravelor.wristband.api.dummy;

import com.dravelor.wristband.database.Record;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DummyTestObject
{
	/**
	 * Indexed by hour of day 0 to 23; hours not set in the static block stay 0.
	 */
	public static int[] DummyActivityTime = new int[24];
	public static int[] DummyStep = new int[24];
	static
	{
		DummyActivityTime[3] = 1;
		DummyActivityTime[4] = 2;
		DummyActivityTime[5] = 1;
		DummyActivityTime[7] = 4;
		DummyActivityTime[8] = 6;
		DummyActivityTime[13] = 5;
		DummyActivityTime[15] = 6;
		DummyActivityTime[17] = 1;
		DummyActivityTime[20] = 1;
		DummyActivityTime[21] = 4;
		DummyActivityTime[23] = 1;
		
		DummyStep[1] = 110;
		DummyStep[3] = 66;
		DummyStep[4] = 33;
		DummyStep[7] = 20;
		DummyStep[9] = 1;
		DummyStep[13] = 16;
		DummyStep[16] = 40;
		DummyStep[17] = 90;
		DummyStep[19] = 9;
		DummyStep[21] = 60;
		DummyStep[22] = 50;
	}
	public static List<Record> generateDummyRandomRecordList()
	{
		List<Record> returnRecords = new ArrayList<Record>();

		Calendar today = getTodayCalendar();
		Record record = null;
		Calendar temp = today;

		for (int i = 0; i < 30; i++)
		{
			// getPreviousDayCalendar moves this same Calendar back a day and returns it, so the
			// first record is for yesterday and the thirtieth is for thirty days ago.
			temp = getPreviousDayCalendar(temp);
			record = new Record(temp.getTimeInMillis(),
					getRandomNumber() + 30,
					getRandomNumber() * 100 + 300,
					getRandomNumber() + 30,
					getRandomNumber() + 3,
					getRandomNumber() + 3);
			returnRecords.add(record);
		}
		return returnRecords;
	}
	public static List<Record> generateDummyRecordList(int numberOfActivity)
	{
		List<Record> returnRecords = new ArrayList<Record>();

		Calendar today = getTodayCalendar();
		Record record = null;
		Calendar temp = today;

		for (int i = 0; i < 30; i++)
		{
			temp = getPreviousDayCalendar(temp);
			record = new Record(temp.getTimeInMillis(),
					numberOfActivity * 10,
					numberOfActivity * 100,
					numberOfActivity * 10,
					numberOfActivity,
					numberOfActivity);
			returnRecords.add(record);
		}
		return returnRecords;
	}

	private static Calendar getTodayCalendar()
	{
		return Calendar.getInstance();
	}

	private static Calendar getPreviousDayCalendar(Calendar currentDay)
	{
		currentDay.set( Calendar.DAY_OF_YEAR, currentDay.get(
				Calendar.DAY_OF_YEAR) - 1);
		return currentDay;
	}

	/**
	 * Math.random is in [0, 1), so the result is 1 to 100; a draw of 57 gives a second Record
	 * value of 57 * 100 + 300 = 6000.
	 */
	private static int getRandomNumber()
	{
		return (int) (Math.random() * 100 + 1);
	}
	public static List<Record> generateDummyData()
	{
		List<Record> list = new ArrayList<Record>();
		for(int i=1;i<=30;i++)
		{
			// Calendar.MONTH is zero-based, so month 3 here is April and month 4 is May.
			list.addAll(generateDummyDataBasedDate(2014, 3,i));
		}
		for(int i=1;i<=25;i++)
		{
			list.addAll(generateDummyDataBasedDate(2014, 4,i));
		}
		
		
		return list;
	}
	public static List<Record> generateDummyDataSameAsIOS()
	{
		List<Record> list = new ArrayList<Record>();
		for(int i=1;i<=30;i++)
		{
			list.addAll(generateDummyDataBasedDate(2014, 3,i));
		}
		for(int i=1;i<=3;i++)
		{
			list.addAll(generateDummyDataBasedDate(2014, 4,i));
		}
		
		
		return list;
	}
	
	
	public static List<Record> generateDummyDataBasedDate(int year,int month,int day)
	{
		List<Record> returnRecords = new ArrayList<Record>();

		Calendar today = getTodayCalendar();
		Record record = null;
		
		today.set(Calendar.YEAR, year);
		today.set(Calendar.MONTH, month);
		today.set(Calendar.DAY_OF_MONTH, day);
		
		today.set(Calendar.HOUR, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		
		for (int i = 0; i < 24; i++)
		{
			// HOUR_OF_DAY is set last, so each timestamp is hour i of the day, with minutes,
			// seconds and milliseconds already zeroed.
			today.set(Calendar.HOUR_OF_DAY, i);
			record = new Record(today.getTimeInMillis(),
					DummyActivityTime[i],
					DummyStep[i],
					0,
					0,
					0);
			returnRecords.add(record);
		}
		return returnRecords;
	}
	

}
