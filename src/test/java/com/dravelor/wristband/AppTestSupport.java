package com.dravelor.wristband;

import android.content.ContentValues;
import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dravelor.wristband.database.DatabaseHandler;
import com.dravelor.wristband.ui.RecordFragment;
import com.dravelor.wristband.ui.activity.MainActivity;
import com.dravelor.wristband.ui.le.japan.R;
import com.shinobicontrols.charts.Data;
import com.shinobicontrols.charts.DataAdapter;
import com.shinobicontrols.charts.ShinobiChart;

import java.util.Calendar;
import java.util.Date;

/**
 * Records put into the table as the wristband's sync would, dates relative to today, and reads of
 * what the screens show.
 */
public class AppTestSupport {

	public static void insert(Context context, Calendar time, int activity,
			int steps, int distance, int calories, int sleep) {
		ContentValues values = new ContentValues();
		values.put(DatabaseHandler.KEY_TIME, time.getTimeInMillis());
		values.put(DatabaseHandler.KEY_ACTIVITY_TIME, activity);
		values.put(DatabaseHandler.KEY_STEPS, steps);
		values.put(DatabaseHandler.KEY_DISTANCE, distance);
		values.put(DatabaseHandler.KEY_CALORIES, calories);
		values.put(DatabaseHandler.KEY_SLEEP, sleep);
		DatabaseHandler db = new DatabaseHandler(context, "activity_table", null, 1);
		db.getWritableDatabase().insert(DatabaseHandler.TABLE_RECORDS, null, values);
		db.close();
	}

	/**
	 * days after today (negative: before) at hour:minute.
	 */
	public static Calendar at(int days, int hour, int minute) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, days);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}

	public static Calendar date(int year, int month, int day, int hour) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month, day, hour, 0);
		return calendar;
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static RecordFragment fragment(MainActivity activity) {
		return (RecordFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.container);
	}

	public static int points(ShinobiChart chart) {
		return chart.getSeries().get(0).getDataAdapter().size();
	}

	/**
	 * The chart's value at x, or null where it has no point.
	 */
	public static Double value(ShinobiChart chart, Calendar x) {
		DataAdapter<?, ?> data = chart.getSeries().get(0).getDataAdapter();
		for (int i = 0; i < data.size(); i++) {
			Data<?, ?> point = data.get(i);
			if (((Date) point.getX()).getTime() == x.getTimeInMillis()) {
				return (Double) point.getY();
			}
		}
		return null;
	}

	/**
	 * A touch from (fromX, y) to (toX, y): a tap where they are equal, else a drag.
	 */
	public static void touch(View view, float fromX, float toX, float y) {
		long time = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, y, 0);
		MotionEvent move = MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0);
		MotionEvent up = MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, toX, y, 0);
		view.dispatchTouchEvent(down);
		view.dispatchTouchEvent(move);
		view.dispatchTouchEvent(up);
	}
}
