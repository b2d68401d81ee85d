/*
 * Checks the round trip between the record screen and its landscape chart screen. A tap on a
 * portrait view starts `RecordLandscapeActivity` for a result, and the test builds it from that
 * exact intent. Within the landscape screen, the spinner, the period tabs, drags and taps change
 * what is shown. `returnToMain` then feeds the landscape screen's result code and intent back to
 * `mMain`. The period, metric, date and displayed range must come back with it. `openLandscape` or
 * `tapToOpenLandscape` must run first, since the other helpers use `mMain`, `mLandscape` and
 * `mLandscapeIntent`.
 */
package com.dravelor.wristband.ui.landscape;

import static com.dravelor.wristband.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.dravelor.wristband.ui.RecordFragment.DateSelection;
import com.dravelor.wristband.ui.RecordFragment.GraphSelection;
import com.dravelor.wristband.ui.Utilities;
import com.dravelor.wristband.ui.activity.MainActivity;
import com.dravelor.wristband.ui.le.japan.R;
import com.shinobicontrols.charts.ChartView;
import com.shinobicontrols.charts.DateRange;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class RecordLandscapeActivityTest {

	private MainActivity mMain;
	private Intent mLandscapeIntent;
	private RecordLandscapeActivity mLandscape;

	private static ChartView chartView(Activity activity) {
		return (ChartView) activity.findViewById(R.id.chart);
	}

	private static DateRange displayed(Activity activity) {
		return (DateRange) chartView(activity).getShinobiChart().getXAxis().getCurrentDisplayedRange();
	}

	/**
	 * Opens the app, taps the record screen's chart (or other view) and starts the landscape
	 * screen it asks for.
	 */
	private void openLandscape(int periodTab) {
		mMain = Robolectric.setupActivity(MainActivity.class);
		mMain.findViewById(periodTab).performClick();
		tapToOpenLandscape(chartView(mMain));
	}

	private void tapToOpenLandscape(View view) {
		// The touch starts and ends at the centre, so `ChartView` sees no sideways movement and
		// takes it as a tap rather than a drag.
		touch(view, view.getWidth() / 2, view.getWidth() / 2, view.getHeight() / 2);
		IntentForResult started = shadowOf(mMain).getNextStartedActivityForResult();
		assertNotNull(started);
		mLandscapeIntent = started.intent;
		mLandscape = Robolectric.buildActivity(RecordLandscapeActivity.class, mLandscapeIntent).setup().get();
		// Runs the posted work so the landscape chart and title are in place before the
		// assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void returnToMain() {
		// Only a finishing activity has a settled result, so this also checks that the landscape
		// screen closed itself.
		assertTrue(mLandscape.isFinishing());
		shadowOf(mMain).receiveResult(mLandscapeIntent, shadowOf(mLandscape).getResultCode(),
				shadowOf(mLandscape).getResultIntent());
	}

	private void drag(int direction) {
		ChartView chart = chartView(mLandscape);
		int width = chart.getWidth();
		// Direction 1 moves from the left edge to the right edge, which turns back one period; -1
		// moves the other way.
		touch(chart, direction > 0 ? 0 : width, direction > 0 ? width : 0, chart.getHeight() / 2);
	}

	@Test
	public void tappingTheChartOpensTheSamePeriodMetricAndRange() {
		openLandscape(R.id.weekButton);

		assertEquals(RecordLandscapeActivity.class.getName(), mLandscapeIntent.getComponent().getClassName());
		assertEquals(text(mMain, R.id.recordTitleTextView), text(mLandscape, R.id.landscapeDateTextView));
		// The landscape screen opens on the week tab and shows the activity-time metric, which the
		// record screen uses when nothing else has been picked.
		assertEquals(DateSelection.WEEK, mLandscape.mDateSelection);
		assertEquals(GraphSelection.ACTIVITY_TIME, mLandscape.mGraphSelection);
		assertEquals(displayed(mMain).getMinimum(), displayed(mLandscape).getMinimum());
		assertEquals(displayed(mMain).getMaximum(), displayed(mLandscape).getMaximum());
	}

	@Test
	public void spinnerTabsDragAndFlingChangeWhatIsShown() {
		insert(RuntimeEnvironment.getApplication(), at(0, 8, 0), 20, 6000, 0, 0, 45);
		openLandscape(R.id.dayButton);

		((Spinner) mLandscape.findViewById(R.id.graphSpinner)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(GraphSelection.STEPS, mLandscape.mGraphSelection);
		assertEquals(6000.0, value(chartView(mLandscape).getShinobiChart(), at(0, 8, 0)), 0);

		mLandscape.findViewById(R.id.monthButton).performClick();
		Calendar month = Calendar.getInstance();
		assertEquals(month.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()),
				text(mLandscape, R.id.landscapeDateTextView));
		// A left-to-right drag on the month view shows the previous month's name; the reverse drag
		// returns to the current month.
		drag(1);
		month.add(Calendar.MONTH, -1);
		assertEquals(month.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()),
				text(mLandscape, R.id.landscapeDateTextView));
		drag(-1);
		month.add(Calendar.MONTH, 1);
		assertEquals(month.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()),
				text(mLandscape, R.id.landscapeDateTextView));

		((Spinner) mLandscape.findViewById(R.id.graphSpinner)).setSelection(4);
		shadowOf(Looper.getMainLooper()).idle();
		mLandscape.findViewById(R.id.dayButton).performClick();
		View sleepView = mLandscape.findViewById(R.id.graphSleepDayView);
		assertEquals(View.VISIBLE, sleepView.getVisibility());
		assertEquals("Today", text(mLandscape, R.id.landscapeDateTextView));
		// On the sleep view, a drag from x 10 to x 300 moves to yesterday, which is titled with
		// its full date; the opposite drag goes back to "Today".
		touch(sleepView, 10, 300, 100);
		assertEquals(new SimpleDateFormat("d MMMM yyyy", Locale.getDefault()).format(at(-1, 0, 0).getTime()),
				text(mLandscape, R.id.landscapeDateTextView));
		touch(sleepView, 300, 10, 100);
		assertEquals("Today", text(mLandscape, R.id.landscapeDateTextView));
	}

	@Test
	public void tappingAPointShowsItsPopupAndADragRemovesIt() {
		insert(RuntimeEnvironment.getApplication(), at(0, 8, 0), 20, 6000, 0, 0, 0);
		insert(RuntimeEnvironment.getApplication(), at(0, 9, 0), 15, 5000, 0, 0, 490);
		openLandscape(R.id.dayButton);
		((Spinner) mLandscape.findViewById(R.id.graphSpinner)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();

		ChartView chart = chartView(mLandscape);
		int children = chart.getChildCount();
		// The x where the 8 AM point is expected in the day view, which the popup text then
		// confirms.
		float x = chart.getWidth() * 8f / 25.5f;
		touch(chart, x, x, chart.getHeight() / 2);
		// A tap adds one child to the chart, the popup; the next drag removes it again.
		assertEquals(children + 1, chart.getChildCount());
		assertEquals("8 AM\n6000 steps", popupText(chart));

		drag(1);
		assertEquals(children, chart.getChildCount());

		mLandscape.findViewById(R.id.weekButton).performClick();
		((Spinner) mLandscape.findViewById(R.id.graphSpinner)).setSelection(4);
		shadowOf(Looper.getMainLooper()).idle();
		// Taps at today's midnight in the week view. For example, if the range runs from 0 to 700
		// ms and `at` is 200, `share` gives 200/700, about 0.29 of the width.
		x = chart.getWidth() * share(displayed(mLandscape), at(0, 0, 0));
		touch(chart, x, x, chart.getHeight() / 2);
		// a 490-minute night: 8.1666... hours, just under 490 minutes when multiplied back
		assertTrue(popupText(chart).endsWith("\n8h 10min asleep"));
	}

	private static float share(DateRange range, Calendar at) {
		long minimum = range.getMinimum().getTime();
		// The cast to float happens before the division, so the fraction is not cut down to 0 by
		// integer division.
		return (float) (at.getTimeInMillis() - minimum) / (range.getMaximum().getTime() - minimum);
	}

	private static String popupText(ChartView chart) {
		// The popup is taken to be the chart's last child, since a tap adds it there; the method
		// returns the text of its first TextView, or null if it has none.
		android.view.ViewGroup popup = (android.view.ViewGroup) chart.getChildAt(chart.getChildCount() - 1);
		for (int i = 0; i < popup.getChildCount(); i++) {
			if (popup.getChildAt(i) instanceof TextView) {
				return ((TextView) popup.getChildAt(i)).getText().toString();
			}
		}
		return null;
	}

	@Test
	public void backReturnsPeriodMetricAndRangeToTheRecordScreen() {
		openLandscape(R.id.weekButton);
		((Spinner) mLandscape.findViewById(R.id.graphSpinner)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		drag(1);
		String previousWeek = text(mLandscape, R.id.landscapeDateTextView);
		DateRange range = displayed(mLandscape);

		mLandscape.onBackPressed();
		returnToMain();
		assertEquals(previousWeek, text(mMain, R.id.recordTitleTextView));
		assertEquals(range.getMinimum(), displayed(mMain).getMinimum());
		assertEquals(range.getMaximum(), displayed(mMain).getMaximum());
		// After a drag back one week, the record screen is no longer on the latest week, so its
		// next button is enabled.
		assertTrue(mMain.findViewById(R.id.nextButton).isEnabled());
	}

	@Test
	public void backFromTheNightBeforeShowsThatNightUnderItsDate() {
		// A 40-minute sleep that starts at 23:00 two days ago. After a drag back to yesterday, the
		// record screen shows it under yesterday's date as 0h 40min.
		insert(RuntimeEnvironment.getApplication(), at(-2, 23, 0), 0, 0, 0, 0, 40);
		mMain = Robolectric.setupActivity(MainActivity.class);
		mMain.findViewById(R.id.selectorImageView).performClick();
		mMain.findViewById(R.id.sleepSelect).performClick();
		tapToOpenLandscape(mMain.findViewById(R.id.graphSleepDayView));
		touch(mLandscape.findViewById(R.id.graphSleepDayView), 10, 300, 100);

		mLandscape.onBackPressed();
		returnToMain();
		assertEquals(new SimpleDateFormat("d MMMM yyyy", Locale.getDefault()).format(at(-1, 0, 0).getTime()),
				text(mMain, R.id.recordTitleTextView));
		assertEquals("0h 40min", text(mMain, R.id.timeSlept_textView));
	}

	@Test
	public void aDragPastTheLatestWeekKeepsThisWeek() {
		openLandscape(R.id.weekButton);
		String thisWeek = text(mLandscape, R.id.landscapeDateTextView);
		drag(-1);

		assertEquals(thisWeek, text(mLandscape, R.id.landscapeDateTextView));
		// Counts the days back to Monday: Monday (2) gives 0, Wednesday (4) gives 2 and Sunday (1)
		// gives 6. `targetDate` must fall on or after that Monday and before the next one.
		Calendar monday = at(-((Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7), 0, 0);
		assertFalse(Utilities.targetDate().before(monday));
		monday.add(Calendar.DATE, 7);
		assertTrue(Utilities.targetDate().before(monday));
	}

	@Test
	public void turningToPortraitReturnsPeriodAndMetric() {
		openLandscape(R.id.dayButton);
		mLandscape.findViewById(R.id.yearButton).performClick();
		((Spinner) mLandscape.findViewById(R.id.graphSpinner)).setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();

		// Turning to portrait returns only the period and metric: the result carries no
		// DateRangeMinimum extra, and the record screen shows the current year with its year tab
		// selected.
		mLandscape.mOrientationListener.onOrientationChanged(0);
		returnToMain();
		assertFalse(shadowOf(mLandscape).getResultIntent().hasExtra("DateRangeMinimum"));
		assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), text(mMain, R.id.recordTitleTextView));
		assertEquals(0xFFFF8C00, ((TextView) mMain.findViewById(R.id.yearButton)).getCurrentTextColor());
		assertEquals(View.VISIBLE, mMain.findViewById(R.id.badgeView).getVisibility());
	}
}
