package com.dravelor.wristband.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The records table. Records reach it from the wristband's sync; the screens only read it.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

	public static final String TABLE_RECORDS = "records";
	public static final String KEY_TIME = "time";
	public static final String KEY_ACTIVITY_TIME = "activity_time";
	public static final String KEY_STEPS = "steps";
	public static final String KEY_DISTANCE = "distance";
	public static final String KEY_CALORIES = "calories";
	public static final String KEY_SLEEP = "sleep";

	public DatabaseHandler(Context context, String name,
			CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_RECORDS + " (" + KEY_TIME
				+ " INTEGER, " + KEY_ACTIVITY_TIME + " INTEGER, " + KEY_STEPS
				+ " INTEGER, " + KEY_DISTANCE + " INTEGER, " + KEY_CALORIES
				+ " INTEGER, " + KEY_SLEEP + " INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_RECORDS);
		onCreate(db);
	}

	/**
	 * The records whose time lies in [from, to], in epoch milliseconds, oldest first.
	 */
	public List<Record> getRecords(long from, long to) {
		List<Record> records = new ArrayList<Record>();
		Cursor cursor = getReadableDatabase().query(TABLE_RECORDS,
				new String[] { KEY_TIME, KEY_ACTIVITY_TIME, KEY_STEPS,
						KEY_DISTANCE, KEY_CALORIES, KEY_SLEEP },
				KEY_TIME + " BETWEEN ? AND ?",
				new String[] { String.valueOf(from), String.valueOf(to) },
				null, null, KEY_TIME);
		try {
			while (cursor.moveToNext()) {
				records.add(new Record(cursor.getLong(0), cursor.getInt(1),
						cursor.getInt(2), cursor.getInt(3), cursor.getInt(4),
						cursor.getInt(5)));
			}
		} finally {
			cursor.close();
		}
		return records;
	}
}
