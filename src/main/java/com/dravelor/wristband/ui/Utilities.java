package com.dravelor.wristband.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravelor.wristband.database.DatabaseHandler;
import com.dravelor.wristband.database.Record;
import com.dravelor.wristband.ui.RecordFragment.DateSelection;
import com.dravelor.wristband.ui.RecordFragment.GraphSelection;
import com.dravelor.wristband.ui.le.japan.R;
import com.shinobicontrols.charts.ChartView;
import com.shinobicontrols.charts.Data;
import com.shinobicontrols.charts.DateRange;
import com.shinobicontrols.charts.DateTimeAxis;
import com.shinobicontrols.charts.NumberAxis;
import com.shinobicontrols.charts.NumberRange;
import com.shinobicontrols.charts.Series;
import com.shinobicontrols.charts.ShinobiChart;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The date the screens show, its periods, and what the charts and badges read from the records.
 * A week runs Monday to Sunday.
 */
public class Utilities {

	private static final long HOUR = 60 * 60 * 1000;
	private static final int SLEEP_BAR_COLOR = 0xFF5E35B1;

	private static Calendar sTargetDate = Calendar.getInstance();

	/**
	 * The one shared date that the screens show; callers read and move it in place.
	 */
	public static Calendar targetDate() {
		return sTargetDate;
	}

	public static void setTargetdate(Calendar targetDate) {
		sTargetDate = targetDate;
	}

	/**
	 * Now: the latest date the screens may show.
	 */
	public static Calendar lastDate() {
		return Calendar.getInstance();
	}

	/**
	 * Whether the target's period is before lastDate's, so that there is a later one to show.
	 */
	public static boolean hasNextDate(DateSelection dateSelection) {
		return periodStart(targetDate(), dateSelection).before(
				periodStart(lastDate(), dateSelection));
	}

	public static void checkButtonEnable(DateSelection dateSelection,
			ImageButton button) {
		boolean enable = hasNextDate(dateSelection);
		button.setEnabled(enable);
		button.setImageAlpha(enable ? 255 : 80);
	}

	public static void prevEntryDate(DateSelection dateSelection) {
		targetDate().add(periodField(dateSelection), -1);
	}

	/**
	 * Moves the target one period on, never past lastDate.
	 */
	public static void nextEntryDate(GraphSelection graphSelection,
			DateSelection dateSelection) {
		targetDate().add(periodField(dateSelection), 1);
		if (targetDate().after(lastDate())) {
			setTargetdate(lastDate());
		}
	}

	/**
	 * Adds to the chart one series of graphSelection's values: a point per hour for DAY, per day
	 * for WEEK and MONTH, per month for YEAR, each the sum of the records in it, distance in km
	 * and sleep in hours. The x axis defaults to lastDate's window and displays the target's;
	 * the y axis runs from 0 to the larger of target and the largest value.
	 */
	public static void presentChart(Context context, ChartView chartView,
			DateSelection dateSelection, GraphSelection graphSelection,
			int target) {
		DateRange defaultRange = window(lastDate(), dateSelection);
		DateRange displayedRange = window(targetDate(), dateSelection);

		// Every record up to the end of the latest window, so that the chart can be moved back
		// through the past periods.
		DatabaseHandler db = new DatabaseHandler(context, "activity_table",
				null, 1);
		Map<Long, Double> sums = new LinkedHashMap<Long, Double>();
		for (Record record : db.getRecords(0, defaultRange.getMaximum()
				.getTime())) {
			long x = pointStart(record.getTime(), dateSelection);
			Double sum = sums.get(x);
			sums.put(x, (sum == null ? 0 : sum) + value(record, graphSelection));
		}
		db.close();

		CustomDataAdapter<Date, Double> dataAdapter = new CustomDataAdapter<Date, Double>();
		double largest = target;
		for (Map.Entry<Long, Double> sum : sums.entrySet()) {
			dataAdapter.add(new Data<Date, Double>(new Date(sum.getKey()), sum
					.getValue()));
			largest = Math.max(largest, sum.getValue());
		}
		// Reports the points that the adapter's every-tenth notice left pending.
		dataAdapter.fireUpdateHandler();
		Series<Date> series = new Series<Date>();
		series.setDataAdapter(dataAdapter);

		DateTimeAxis xAxis = new DateTimeAxis(defaultRange);
		xAxis.requestCurrentDisplayedRange(displayedRange.getMinimum(),
				displayedRange.getMaximum(), false, false);
		ShinobiChart shinobiChart = chartView.getShinobiChart();
		shinobiChart.setXAxis(xAxis);
		shinobiChart.setYAxis(new NumberAxis(new NumberRange(0.0, largest)));
		shinobiChart.addSeries(series);
	}

	/**
	 * The badges for the records in [start, end], by day: mean sleep of the days that have
	 * sleep, activity and steps as a percentage of target times the days that have records, and
	 * the days that reached the activity target (medals) and the step target (achievements).
	 */
	public static BadgeData calculateBadgeData(Context context,
			DatabaseHandler db, int targetActivity, int targetStep,
			Calendar start, Calendar end) {
		// activity minutes, steps and sleep minutes of each day
		Map<Long, int[]> days = new LinkedHashMap<Long, int[]>();
		for (Record record : db.getRecords(start.getTimeInMillis(),
				end.getTimeInMillis())) {
			// a week chart's point starts the record's day
			long day = pointStart(record.getTime(), DateSelection.WEEK);
			if (!days.containsKey(day)) {
				days.put(day, new int[3]);
			}
			days.get(day)[0] += record.getActivityTime();
			days.get(day)[1] += record.getSteps();
			days.get(day)[2] += record.getSleep();
		}

		long activity = 0, steps = 0;
		int sleep = 0, sleepDays = 0, medals = 0, achievements = 0;
		for (int[] day : days.values()) {
			activity += day[0];
			steps += day[1];
			if (day[2] > 0) {
				sleep += day[2];
				sleepDays++;
			}
			if (day[0] >= targetActivity) {
				medals++;
			}
			if (day[1] >= targetStep) {
				achievements++;
			}
		}

		BadgeData badgeData = new BadgeData();
		int bedTime = sleepDays == 0 ? 0 : sleep / sleepDays;
		badgeData.setBedTime(context, bedTime / 60, bedTime % 60);
		int dayCount = Math.max(days.size(), 1);
		badgeData.setActivityPercentage((int) (activity * 100 / ((long) targetActivity * dayCount)));
		badgeData.setWalkPercentage((int) (steps * 100 / ((long) targetStep * dayCount)));
		badgeData.setMedal(medals);
		badgeData.setAchievement(achievements);
		return badgeData;
	}

	/**
	 * Sums the target day's records and shows activity and steps against their targets; the
	 * overlay's medal shows only when both are reached. The day's parts slices add up to the
	 * whole day, so one read of the day covers them all.
	 */
	public static void presentBadgeViewByDay(Context context,
			ViewGroup dayBadgeView, ViewGroup overlay, DatabaseHandler db,
			int parts, int targetActivity, int targetStep) {
		int activity = 0, steps = 0;
		for (Record record : db.getRecords(
				DateUtils.getFirstMilliSecondOfDay(targetDate()).getTimeInMillis(),
				DateUtils.getLastMilliSecondOfDay(targetDate()).getTimeInMillis())) {
			activity += record.getActivityTime();
			steps += record.getSteps();
		}

		double activityPercent = activity * 100.0 / targetActivity;
		double stepPercent = steps * 100.0 / targetStep;
		((ColorChangingProgressBar) dayBadgeView
				.findViewById(R.id.activityProgressBar))
				.setProgress(activityPercent);
		((TextView) dayBadgeView.findViewById(R.id.activityProgressTextView))
				.setText((int) activityPercent + "%");
		((ColorChangingProgressBar) dayBadgeView
				.findViewById(R.id.stepProgressBar)).setProgress(stepPercent);
		((TextView) dayBadgeView.findViewById(R.id.stepProgressTextView))
				.setText((int) stepPercent + "%");
		overlay.setVisibility(activity >= targetActivity
				&& steps >= targetStep ? View.VISIBLE : View.GONE);
	}

	/**
	 * The night that ends on the target day, 12:00 the day before to 12:00, hour by hour: when
	 * sleep began and ended, how long it lasted, the hours awake between, and the minutes of the
	 * first sleeping hour spent falling asleep.
	 */
	public static void updateSleepDayViewTextViews(Context context,
			TextView fallAsleepIn, TextView timeSlept, TextView wakeUpCount,
			TextView sleepTime, TextView awakeTime) {
		long start = nightStart();
		int[] minutes = sleepByHour(context, start);
		int first = -1, last = -1, total = 0;
		for (int hour = 0; hour < minutes.length; hour++) {
			if (minutes[hour] > 0) {
				if (first < 0) {
					first = hour;
				}
				last = hour;
				total += minutes[hour];
			}
		}
		int wakeUps = 0;
		for (int hour = first + 1; hour < last; hour++) {
			if (minutes[hour] == 0) {
				wakeUps++;
			}
		}

		timeSlept.setText(total / 60 + context.getString(R.string.h) + " "
				+ total % 60 + context.getString(R.string.min));
		wakeUpCount.setText(String.valueOf(wakeUps));
		if (first < 0) {
			fallAsleepIn.setText(0 + context.getString(R.string.min));
			sleepTime.setText("--");
			awakeTime.setText("--");
		} else {
			fallAsleepIn.setText((60 - minutes[first])
					+ context.getString(R.string.min));
			DateFormat format = DateFormat.getTimeInstance(DateFormat.SHORT);
			sleepTime.setText(format.format(new Date(start + first * HOUR)));
			awakeTime.setText(format.format(new Date(start + (last + 1) * HOUR)));
		}
	}

	/**
	 * Empties graph1 and gives it one bar per hour of the night, as high as the share of the
	 * hour spent asleep.
	 */
	public static void populateSleepPatternGraph(Context context,
			ViewGroup graph1) {
		graph1.removeAllViews();
		for (int minutes : sleepByHour(context, nightStart())) {
			LinearLayout column = new LinearLayout(context);
			column.setOrientation(LinearLayout.VERTICAL);
			column.setGravity(Gravity.BOTTOM);
			column.setWeightSum(60);
			View bar = new View(context);
			bar.setBackgroundColor(SLEEP_BAR_COLOR);
			column.addView(bar, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0, minutes));
			graph1.addView(column, new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
	}

	/**
	 * 12:00 the day before the target day.
	 */
	private static long nightStart() {
		Calendar noon = DateUtils.getFirstMilliSecondOfDay(targetDate());
		noon.add(Calendar.HOUR_OF_DAY, -12);
		return noon.getTimeInMillis();
	}

	/**
	 * Minutes asleep in each of the 24 hours from start, at most 60.
	 */
	private static int[] sleepByHour(Context context, long start) {
		DatabaseHandler db = new DatabaseHandler(context, "activity_table",
				null, 1);
		int[] minutes = new int[24];
		for (Record record : db.getRecords(start, start + 24 * HOUR - 1)) {
			int hour = (int) ((record.getTime() - start) / HOUR);
			minutes[hour] = Math.min(60, minutes[hour] + record.getSleep());
		}
		db.close();
		return minutes;
	}

	private static double value(Record record, GraphSelection graphSelection) {
		switch (graphSelection) {
		case ACTIVITY_TIME:
			return record.getActivityTime();
		case STEPS:
			return record.getSteps();
		case DISTANCE:
			return record.getDistance() / 1000.0;
		case CALORIE_BURNED:
			return record.getCalories();
		default:
			return record.getSleep() / 60.0;
		}
	}

	/**
	 * The Calendar field that one period of dateSelection steps.
	 */
	private static int periodField(DateSelection dateSelection) {
		switch (dateSelection) {
		case DAY:
			return Calendar.DATE;
		case WEEK:
			return Calendar.WEEK_OF_YEAR;
		case MONTH:
			return Calendar.MONTH;
		default:
			return Calendar.YEAR;
		}
	}

	/**
	 * The first millisecond of the period that holds date: its day, its week's Monday (a Sunday
	 * ends its week), the 1st of its month or 1 January.
	 */
	private static Calendar periodStart(Calendar date,
			DateSelection dateSelection) {
		switch (dateSelection) {
		case WEEK:
			Calendar start = DateUtils.getFirstMilliSecondOfDay(date);
			// DAY_OF_WEEK counts Sunday as 1 and Monday as 2, so a Sunday goes back 6 days.
			start.add(Calendar.DATE,
					-((start.get(Calendar.DAY_OF_WEEK) + 5) % 7));
			return start;
		case MONTH:
			return DateUtils.getFirstDayOfMonth(date);
		case YEAR:
			return DateUtils.getFirstDayOfYear(date);
		default:
			return DateUtils.getFirstMilliSecondOfDay(date);
		}
	}

	/**
	 * The x window of date's period, up to the start of the next period; a day's runs on to
	 * 01:29:59 the next day, as the record screen moves it.
	 */
	private static DateRange window(Calendar date, DateSelection dateSelection) {
		Calendar start = periodStart(date, dateSelection);
		Calendar end = (Calendar) start.clone();
		end.add(periodField(dateSelection), 1);
		if (dateSelection == DateSelection.DAY) {
			end.add(Calendar.SECOND, 90 * 60 - 1);
		}
		return new DateRange(start.getTime(), end.getTime());
	}

	/**
	 * Where a chart puts the record at time: the start of its hour for DAY, of its day for WEEK
	 * and MONTH, of its month for YEAR.
	 */
	private static long pointStart(long time, DateSelection dateSelection) {
		Calendar point = Calendar.getInstance();
		point.setTimeInMillis(time);
		if (dateSelection == DateSelection.DAY) {
			point.set(Calendar.MINUTE, 0);
			point.set(Calendar.SECOND, 0);
			point.set(Calendar.MILLISECOND, 0);
			return point.getTimeInMillis();
		}
		if (dateSelection == DateSelection.YEAR) {
			return DateUtils.getFirstDayOfMonth(point).getTimeInMillis();
		}
		return DateUtils.getFirstMilliSecondOfDay(point).getTimeInMillis();
	}
}
