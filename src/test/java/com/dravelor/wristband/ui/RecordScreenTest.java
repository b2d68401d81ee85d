package com.dravelor.wristband.ui;

import static com.dravelor.wristband.AppTestSupport.*;
import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravelor.wristband.ui.RecordFragment.DateSelection;
import com.dravelor.wristband.ui.RecordFragment.GraphSelection;
import com.dravelor.wristband.ui.activity.MainActivity;
import com.dravelor.wristband.ui.le.japan.R;
import com.shinobicontrols.charts.DataAdapter;
import com.shinobicontrols.charts.DateRange;
import com.shinobicontrols.charts.ShinobiChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class RecordScreenTest {

	private static final int ORANGE = 0xFFFF8C00;
	private static final long HOUR = 60 * 60 * 1000;

	private MainActivity mActivity;

	private MainActivity open() {
		mActivity = Robolectric.setupActivity(MainActivity.class);
		return mActivity;
	}

	private void click(int id) {
		mActivity.findViewById(id).performClick();
	}

	private ShinobiChart chart() {
		return ((com.shinobicontrols.charts.ChartView) mActivity.findViewById(R.id.chart)).getShinobiChart();
	}

	private DateRange displayed() {
		return (DateRange) chart().getXAxis().getCurrentDisplayedRange();
	}

	private void chooseGraph(int id) {
		click(R.id.selectorImageView);
		assertEquals(View.VISIBLE, mActivity.findViewById(R.id.selectionLayout).getVisibility());
		click(id);
		assertEquals(View.INVISIBLE, mActivity.findViewById(R.id.selectionLayout).getVisibility());
	}

	private static String weekTitle(Calendar day) {
		Calendar monday = (Calendar) day.clone();
		monday.add(Calendar.DATE, -((day.get(Calendar.DAY_OF_WEEK) + 5) % 7));
		Calendar sunday = (Calendar) monday.clone();
		sunday.add(Calendar.DATE, 6);
		SimpleDateFormat format = new SimpleDateFormat("MMM d", Locale.getDefault());
		return format.format(monday.getTime()) + " - " + format.format(sunday.getTime());
	}

	@Test
	public void opensOnTodaysActivityMinutesWithTheDayBadge() {
		insert(RuntimeEnvironment.getApplication(), at(0, 8, 5), 20, 6000, 0, 0, 0);
		insert(RuntimeEnvironment.getApplication(), at(0, 8, 40), 15, 5000, 0, 0, 0);
		insert(RuntimeEnvironment.getApplication(), at(0, 14, 0), 1, 100, 0, 0, 0);
		insert(RuntimeEnvironment.getApplication(), at(-1, 10, 0), 50, 20000, 0, 0, 0);
		open();

		assertEquals("Today", text(mActivity, R.id.recordTitleTextView));
		assertEquals("Day", text(mActivity, R.id.dateTextView));
		assertEquals(ORANGE, ((TextView) mActivity.findViewById(R.id.dayButton)).getCurrentTextColor());
		assertEquals(35.0, value(chart(), at(0, 8, 0)), 0);
		assertEquals(1.0, value(chart(), at(0, 14, 0)), 0);
		assertEquals(View.VISIBLE, mActivity.findViewById(R.id.badgeViewForDay).getVisibility());
		assertEquals(View.GONE, mActivity.findViewById(R.id.badgeView).getVisibility());
		assertEquals(100, ((ColorChangingProgressBar) mActivity.findViewById(R.id.activityProgressBar)).getProgress());
		assertEquals("120%", text(mActivity, R.id.activityProgressTextView));
		assertEquals("111%", text(mActivity, R.id.stepProgressTextView));
		assertEquals(View.VISIBLE, mActivity.findViewById(R.id.overlayBadgeViewForDay).getVisibility());
	}

	@Test
	public void dayOverlayNeedsBothTargets() {
		insert(RuntimeEnvironment.getApplication(), at(0, 9, 0), 45, 5700, 0, 0, 0);
		open();

		assertEquals(57, ((ColorChangingProgressBar) mActivity.findViewById(R.id.stepProgressBar)).getProgress());
		assertEquals("150%", text(mActivity, R.id.activityProgressTextView));
		assertEquals(View.GONE, mActivity.findViewById(R.id.overlayBadgeViewForDay).getVisibility());
	}

	@Test
	public void periodTabsAndDateLabelChangeTitleChartAndBadges() {
		insert(RuntimeEnvironment.getApplication(), at(0, 8, 0), 20, 6000, 0, 0, 45);
		insert(RuntimeEnvironment.getApplication(), at(0, 9, 0), 15, 5000, 0, 0, 30);
		insert(RuntimeEnvironment.getApplication(), at(-400, 10, 0), 50, 20000, 0, 0, 100);
		open();

		click(R.id.weekButton);
		assertEquals(weekTitle(Calendar.getInstance()), text(mActivity, R.id.recordTitleTextView));
		assertEquals(ORANGE, ((TextView) mActivity.findViewById(R.id.weekButton)).getCurrentTextColor());
		assertEquals(35.0, value(chart(), at(0, 0, 0)), 0);
		assertEquals(2, points(chart()));
		assertEquals(View.VISIBLE, mActivity.findViewById(R.id.badgeView).getVisibility());
		assertEquals("1hr\n15mins", text(mActivity, R.id.bedTimeTextView));
		assertEquals("116%", text(mActivity, R.id.activityPercentTextView));
		assertEquals("110%", text(mActivity, R.id.walkPercentTextView));
		assertEquals("1", text(mActivity, R.id.medalTextView));
		assertEquals("1", text(mActivity, R.id.achievementTextView));

		click(R.id.monthButton);
		assertEquals(Calendar.getInstance().getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()),
				text(mActivity, R.id.recordTitleTextView));
		assertEquals(35.0, value(chart(), at(0, 0, 0)), 0);
		assertEquals("116%", text(mActivity, R.id.activityPercentTextView));

		click(R.id.yearButton);
		assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), text(mActivity, R.id.recordTitleTextView));
		assertEquals(35.0, value(chart(), at(1 - Calendar.getInstance().get(Calendar.DAY_OF_MONTH), 0, 0)), 0);
		assertEquals("110%", text(mActivity, R.id.walkPercentTextView));

		// the date label cycles Year, Day, Week
		click(R.id.dateTextView);
		assertEquals("Today", text(mActivity, R.id.recordTitleTextView));
		assertEquals(View.VISIBLE, mActivity.findViewById(R.id.badgeViewForDay).getVisibility());
		click(R.id.dateTextView);
		assertEquals("Week", text(mActivity, R.id.dateTextView));
		assertEquals(weekTitle(Calendar.getInstance()), text(mActivity, R.id.recordTitleTextView));
	}

	@Test
	public void selectorPresentsEachMetric() {
		insert(RuntimeEnvironment.getApplication(), at(0, 8, 0), 20, 6000, 2000, 100, 45);
		insert(RuntimeEnvironment.getApplication(), at(0, 8, 30), 15, 5000, 2500, 50, 30);
		open();

		chooseGraph(R.id.stepSelect);
		assertEquals(11000.0, value(chart(), at(0, 8, 0)), 0);
		chooseGraph(R.id.distanceSelect);
		assertEquals(4.5, value(chart(), at(0, 8, 0)), 1e-9);
		chooseGraph(R.id.calorieBurnedSelect);
		assertEquals(150.0, value(chart(), at(0, 8, 0)), 0);
		chooseGraph(R.id.activeMinSelect);
		assertEquals(35.0, value(chart(), at(0, 8, 0)), 0);

		click(R.id.weekButton);
		chooseGraph(R.id.sleepSelect);
		assertEquals(1.25, value(chart(), at(0, 0, 0)), 1e-9);
	}

	@Test
	public void previousNextAndTitleMoveThroughPeriods() {
		open();
		ImageButton next = (ImageButton) mActivity.findViewById(R.id.nextButton);
		assertFalse(next.isEnabled());
		assertEquals(80, next.getImageAlpha());

		SimpleDateFormat dayFormat = new SimpleDateFormat("d MMMM yyyy", Locale.getDefault());
		click(R.id.prevButton);
		assertEquals(dayFormat.format(at(-1, 0, 0).getTime()), text(mActivity, R.id.recordTitleTextView));
		assertTrue(next.isEnabled());
		assertEquals(255, next.getImageAlpha());
		assertEquals(at(-1, 0, 0).getTime(), displayed().getMinimum());

		click(R.id.nextButton);
		assertEquals("Today", text(mActivity, R.id.recordTitleTextView));
		assertFalse(next.isEnabled());

		click(R.id.prevButton);
		click(R.id.prevButton);
		assertEquals(dayFormat.format(at(-2, 0, 0).getTime()), text(mActivity, R.id.recordTitleTextView));
		click(R.id.recordTitleTextView);
		assertEquals("Today", text(mActivity, R.id.recordTitleTextView));
		assertFalse(next.isEnabled());

		click(R.id.weekButton);
		click(R.id.prevButton);
		assertEquals(weekTitle(at(-7, 12, 0)), text(mActivity, R.id.recordTitleTextView));
		assertTrue(next.isEnabled());
		click(R.id.nextButton);
		assertEquals(weekTitle(Calendar.getInstance()), text(mActivity, R.id.recordTitleTextView));
		assertFalse(next.isEnabled());
	}

	@Test
	public void twoWeeksBackTheChartHoldsThatMondayToSunday() {
		int monday = -((Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7) - 14;
		for (int day = monday - 1; day <= monday + 7; day++) {
			insert(RuntimeEnvironment.getApplication(), at(day, 10, 0), 0, 1000 + day, 0, 0, 0);
		}
		open();
		click(R.id.weekButton);
		click(R.id.prevButton);
		click(R.id.prevButton);

		assertEquals(weekTitle(at(monday, 12, 0)), text(mActivity, R.id.recordTitleTextView));
		DataAdapter<?, ?> data = chart().getSeries().get(0).getDataAdapter();
		List<Date> shown = new ArrayList<Date>();
		for (int i = 0; i < data.size(); i++) {
			Date x = (Date) data.get(i).getX();
			if (!x.before(displayed().getMinimum()) && !x.after(displayed().getMaximum())) {
				shown.add(x);
			}
		}
		assertEquals(7, shown.size());
		assertEquals(at(monday, 0, 0).getTime(), shown.get(0));
		assertEquals(at(monday + 6, 0, 0).getTime(), shown.get(6));
	}

	@Test
	public void monthBadgesCountTheFirstOfTheMonthFromMidnight() {
		Calendar first = at(0, 8, 0);
		first.set(Calendar.DAY_OF_MONTH, 1);
		insert(RuntimeEnvironment.getApplication(), first, 10, 0, 0, 0, 0);
		first.add(Calendar.MONTH, -1);
		insert(RuntimeEnvironment.getApplication(), first, 40, 0, 0, 0, 0);
		open();
		click(R.id.monthButton);
		click(R.id.prevButton);

		assertEquals(first.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()),
				text(mActivity, R.id.recordTitleTextView));
		assertEquals("133%", text(mActivity, R.id.activityPercentTextView));
		assertEquals("1", text(mActivity, R.id.medalTextView));
	}

	@Test
	public void yearBadgesAfterADragCountTheFirstOfJanuaryFromMidnight() {
		Calendar firstOfJanuary = at(0, 0, 5);
		firstOfJanuary.set(Calendar.DAY_OF_YEAR, 1);
		insert(RuntimeEnvironment.getApplication(), firstOfJanuary, 40, 12000, 0, 0, 0);
		open();
		click(R.id.yearButton);
		View chart = mActivity.findViewById(R.id.chart);
		touch(chart, 0, chart.getWidth() / 10, chart.getHeight() / 2);

		assertEquals(String.valueOf(firstOfJanuary.get(Calendar.YEAR)),
				text(mActivity, R.id.recordTitleTextView));
		assertEquals("133%", text(mActivity, R.id.activityPercentTextView));
		assertEquals("1", text(mActivity, R.id.medalTextView));
	}

	@Test
	public void sleepByDayShowsTheNight() {
		insert(RuntimeEnvironment.getApplication(), at(-1, 11, 0), 0, 0, 0, 0, 60);
		insert(RuntimeEnvironment.getApplication(), at(-1, 23, 0), 0, 0, 0, 0, 40);
		insert(RuntimeEnvironment.getApplication(), at(0, 0, 0), 0, 0, 0, 0, 60);
		insert(RuntimeEnvironment.getApplication(), at(0, 2, 0), 0, 0, 0, 0, 60);
		insert(RuntimeEnvironment.getApplication(), at(0, 3, 0), 0, 0, 0, 0, 30);
		open();

		chooseGraph(R.id.sleepSelect);
		assertEquals(View.VISIBLE, mActivity.findViewById(R.id.graphSleepDayView).getVisibility());
		DateFormat time = DateFormat.getTimeInstance(DateFormat.SHORT);
		assertEquals(time.format(at(-1, 23, 0).getTime()), text(mActivity, R.id.sleepTime_textView));
		assertEquals(time.format(at(0, 4, 0).getTime()), text(mActivity, R.id.awakeTime_textView));
		assertEquals("3h 10min", text(mActivity, R.id.timeSlept_textView));
		assertEquals("1", text(mActivity, R.id.wakeUpCount_textView));
		assertEquals("20min", text(mActivity, R.id.fall_asleep_in_textView));
		ViewGroup graph = (ViewGroup) mActivity.findViewById(R.id.graph1);
		assertEquals(24, graph.getChildCount());
		assertEquals(0f, barWeight(graph, 0), 0);
		assertEquals(40f, barWeight(graph, 11), 0);
		assertEquals(60f, barWeight(graph, 12), 0);
		assertEquals(0f, barWeight(graph, 13), 0);

		// the night before holds only the hour before its end, the one after that no sleep
		click(R.id.prevButton);
		assertEquals(time.format(at(-1, 11, 0).getTime()), text(mActivity, R.id.sleepTime_textView));
		assertEquals("1h 0min", text(mActivity, R.id.timeSlept_textView));
		click(R.id.prevButton);
		assertEquals("--", text(mActivity, R.id.sleepTime_textView));
		assertEquals("0h 0min", text(mActivity, R.id.timeSlept_textView));
		assertEquals("0", text(mActivity, R.id.wakeUpCount_textView));
		assertEquals(24, graph.getChildCount());
	}

	private static float barWeight(ViewGroup graph, int hour) {
		View bar = ((ViewGroup) graph.getChildAt(hour)).getChildAt(0);
		return ((LinearLayout.LayoutParams) bar.getLayoutParams()).weight;
	}

	@Test
	public void aSundayBelongsToTheWeekThatEndsOnIt() {
		open();
		Utilities.setTargetdate(date(2025, Calendar.JUNE, 15, 18));
		fragment(mActivity).updateContent(DateSelection.WEEK, GraphSelection.STEPS);

		assertEquals("Jun 9 - Jun 15", text(mActivity, R.id.recordTitleTextView));
		assertEquals(date(2025, Calendar.JUNE, 9, 0).getTime(), displayed().getMinimum());
		assertEquals(date(2025, Calendar.JUNE, 16, 0).getTime(), displayed().getMaximum());
		assertTrue(((ImageButton) mActivity.findViewById(R.id.nextButton)).isEnabled());
	}

	@Test
	public void aPeriodWithoutRecordsHasEmptyBadges() {
		open();
		click(R.id.monthButton);

		assertEquals("0hr\n0mins", text(mActivity, R.id.bedTimeTextView));
		assertEquals("0%", text(mActivity, R.id.activityPercentTextView));
		assertEquals("0%", text(mActivity, R.id.walkPercentTextView));
		assertEquals(View.GONE, mActivity.findViewById(R.id.medalRelativeLayout).getVisibility());
		assertEquals(View.GONE, mActivity.findViewById(R.id.achievementRelativeLayout).getVisibility());
	}

	@Test
	public void badgesAverageOverTheDaysWithRecords() {
		android.content.Context context = RuntimeEnvironment.getApplication();
		insert(context, date(2025, Calendar.JUNE, 10, 8), 40, 12000, 0, 0, 420);
		insert(context, date(2025, Calendar.JUNE, 11, 8), 10, 4000, 0, 0, 0);
		insert(context, date(2025, Calendar.JUNE, 12, 8), 20, 9000, 0, 0, 480);
		insert(context, date(2025, Calendar.JUNE, 16, 8), 90, 90000, 0, 0, 600);

		BadgeData badge = Utilities.calculateBadgeData(context,
				new com.dravelor.wristband.database.DatabaseHandler(context, "activity_table", null, 1),
				30, 10000, date(2025, Calendar.JUNE, 9, 0), DateUtils.getLastMilliSecondOfDay(date(2025, Calendar.JUNE, 15, 0)));
		assertEquals("7hr\n30mins", badge.getBedTime());
		assertEquals("77%", badge.getActivityPercentage());
		assertEquals("83%", badge.getWalkPercentage());
		assertEquals("1", badge.getMedal());
		assertEquals("1", badge.getAchievement());
	}

	@Test
	public void theLatestPeriodSnapsBack() {
		open();
		click(R.id.weekButton);
		DateRange defaultRange = (DateRange) chart().getXAxis().getDefaultRange();
		assertEquals(defaultRange.getMaximum().getTime() - 12 * HOUR, displayed().getMaximum().getTime());
		assertEquals(defaultRange.getMinimum().getTime() - 12 * HOUR, displayed().getMinimum().getTime());
		assertEquals(weekTitle(Calendar.getInstance()), text(mActivity, R.id.recordTitleTextView));

		click(R.id.yearButton);
		defaultRange = (DateRange) chart().getXAxis().getDefaultRange();
		Calendar end = Calendar.getInstance();
		end.setTime(defaultRange.getMaximum());
		end.add(Calendar.DAY_OF_YEAR, -15);
		assertEquals(end.getTime(), displayed().getMaximum());
		assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), text(mActivity, R.id.recordTitleTextView));

		// an earlier year lies before the default range's end and stays put
		click(R.id.prevButton);
		assertTrue(displayed().getMaximum().before(defaultRange.getMaximum()));
		assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1), text(mActivity, R.id.recordTitleTextView));
	}
}
