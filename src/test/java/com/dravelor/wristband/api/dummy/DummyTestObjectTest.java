package com.dravelor.wristband.api.dummy;

import static org.junit.Assert.*;

import com.dravelor.wristband.database.Record;

import org.junit.Test;

import java.util.Calendar;
import java.util.List;

public class DummyTestObjectTest {

	private static Calendar calendar(Record record) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(record.getTime());
		return calendar;
	}

	@Test
	public void aDayHasOneRecordPerHourFromTheTables() {
		List<Record> records = DummyTestObject.generateDummyDataBasedDate(2014, 3, 5);
		assertEquals(24, records.size());
		for (int i = 0; i < 24; i++) {
			Calendar time = calendar(records.get(i));
			assertEquals(2014, time.get(Calendar.YEAR));
			assertEquals(Calendar.APRIL, time.get(Calendar.MONTH));
			assertEquals(5, time.get(Calendar.DAY_OF_MONTH));
			assertEquals(i, time.get(Calendar.HOUR_OF_DAY));
			assertEquals(0, time.get(Calendar.MINUTE));
			assertEquals(DummyTestObject.DummyActivityTime[i], records.get(i).getActivityTime());
			assertEquals(DummyTestObject.DummyStep[i], records.get(i).getSteps());
		}
	}

	@Test
	public void recordListsRunOneADayBackFromYesterday() {
		List<Record> records = DummyTestObject.generateDummyRecordList(3);
		List<Record> random = DummyTestObject.generateDummyRandomRecordList();
		assertEquals(30, records.size());
		assertEquals(30, random.size());
		Calendar day = Calendar.getInstance();
		for (int i = 0; i < 30; i++) {
			day.add(Calendar.DATE, -1);
			Record record = records.get(i);
			assertEquals(day.get(Calendar.DAY_OF_YEAR), calendar(record).get(Calendar.DAY_OF_YEAR));
			assertEquals(day.get(Calendar.DAY_OF_YEAR), calendar(random.get(i)).get(Calendar.DAY_OF_YEAR));
			assertArrayEquals(new int[] { 30, 300, 30, 3, 3 }, new int[] { record.getActivityTime(),
					record.getSteps(), record.getDistance(), record.getCalories(), record.getSleep() });

			record = random.get(i);
			assertTrue(record.getActivityTime() >= 31 && record.getActivityTime() <= 130);
			assertTrue(record.getSteps() >= 400 && record.getSteps() <= 10300 && record.getSteps() % 100 == 0);
			assertTrue(record.getDistance() >= 31 && record.getDistance() <= 130);
			assertTrue(record.getCalories() >= 4 && record.getCalories() <= 103);
			assertTrue(record.getSleep() >= 4 && record.getSleep() <= 103);
		}
	}

	@Test
	public void sampleDataCoversItsDays() {
		assertEquals(55 * 24, DummyTestObject.generateDummyData().size());
		assertEquals(33 * 24, DummyTestObject.generateDummyDataSameAsIOS().size());
	}
}
