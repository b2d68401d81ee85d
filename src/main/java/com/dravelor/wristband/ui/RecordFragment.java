/*
 * Shows one wristband metric (activity time, steps, distance, calories or sleep) for a day, week,
 * month or year. It shows a chart, a title naming the period and a badge area. Two fields,
 * mDateSelection and mGraphSelection, work with the target date held by Utilities to decide what
 * is drawn. Tabs, selector icons, prev/next buttons, swipes and chart panning change one of these,
 * then refresh the title, graph, badges and next button. Panning the chart comes back through the
 * axis listener to syncDateTextView, which derives the target date from the visible range.
 * onCreateView must run first because every other method uses the views it looks up.
 */
package com.dravelor.wristband.ui;

import android.content.SharedPreferences;
import android.graphics.PointF;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravelor.wristband.database.DatabaseHandler;
import com.dravelor.wristband.ui.activity.MainActivity;
import com.dravelor.wristband.ui.le.japan.R;
import com.shinobicontrols.charts.Axis;
import com.shinobicontrols.charts.ChartView;
import com.shinobicontrols.charts.DateRange;
import com.shinobicontrols.charts.DateTimeAxis;
import com.shinobicontrols.charts.ShinobiChart;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class RecordFragment extends Fragment {
	/**
	 * Length of the period shown by the chart, title and badges. The click handler on
	 * mDateTextView cycles through these in declaration order and wraps from YEAR back to DAY.
	 */
	public enum DateSelection {
		DAY, WEEK, MONTH, YEAR
	}

	/**
	 * Metric being charted. SLEEP combined with DAY is the only case that skips the chart and
	 * shows the separate sleep day view instead.
	 */
	public enum GraphSelection {
		ACTIVITY_TIME, STEPS, DISTANCE, CALORIE_BURNED, SLEEP
	}

	/**
	 * Icon that shows the current metric; tapping it toggles mGraphSelectionLayout open or closed.
	 */
	private ImageView mGraphSelectorImageView = null;
	/**
	 * Popup holding the five metric icons. Its alpha, 0 or 1, is the only shown/hidden flag the
	 * toggle checks, so code that hides it must reset alpha as well as visibility.
	 */
	private LinearLayout mGraphSelectionLayout = null;
	private ImageView mActivityMinSelectorImageView = null;
	private ImageView mStepSelectorImageView = null;
	private ImageView mDistanceSelectorImageView = null;
	private ImageView mCalorieBurnedSelectorImageView = null;
	private ImageView mSleepSelectorImageView = null;

	/**
	 * Period tabs. The selected tab is coloured orange and the other three black, and every
	 * handler that changes mDateSelection recolours all four.
	 */
	private TextView mDayTextView = null;
	private TextView mWeekTextView = null;
	private TextView mMonthTextView = null;
	private TextView mYearTextView = null;

	/**
	 * Public, so the host can read the current selection. To change both with a matching view
	 * refresh, callers use updateContent rather than writing these fields.
	 */
	public DateSelection mDateSelection = DateSelection.DAY;
	public GraphSelection mGraphSelection = GraphSelection.ACTIVITY_TIME;

	private ImageButton mPrevButton = null;
	/**
	 * Its enabled state comes from Utilities.checkButtonEnable after each change of period or
	 * date. loadPrevEntry re-enables it directly.
	 */
	private ImageButton mNextButton = null;
	private TextView mRecordTitleView = null;
	private TextView mDateTextView = null;

	/**
	 * Receives swipe gestures. handleSpecialSleepGraph always gives it the opposite visibility to
	 * mSleepGraphDayView.
	 */
	private ViewGroup mGraphView = null;
	/**
	 * Shown only for SLEEP with DAY. Its content group is filled by
	 * Utilities.populateSleepPatternGraph and the five text views below by
	 * Utilities.updateSleepDayViewTextViews.
	 */
	private ViewGroup mSleepGraphDayView = null;
	private ViewGroup mSleepGraphDayContentView = null;
	private TextView mFallAsleepInTextView = null;
	private TextView mTimeSleptTextView = null;
	private TextView mWakeUpCountTextView = null;
	private TextView mSleepTimeTextView = null;
	private TextView mAwakeTimeTextView = null;
	/**
	 * Badge display for WEEK, MONTH and YEAR. The two day badge groups below are used for DAY, and
	 * updateBadgeView keeps exactly one set visible.
	 */
	private BadgeView mBadgeView = null;
	private ViewGroup mDayBadgeView = null;
	private ViewGroup mDayBadgeOverlayView = null;
	/**
	 * Inflated root, kept for the one-shot layout listener and passed to mBadgeView so it can find
	 * its image views.
	 */
	private View rootView;
	private ChartView chartView = null;
	/**
	 * Shared by mGraphView and the sleep day view. A right swipe always steps back one period,
	 * while a left swipe steps forward only while Utilities.hasNextDate allows it. Vertical swipes
	 * fall through to the base class hooks, which return false.
	 */
	private OnSwipeTouchListener swipeListener = new OnSwipeTouchListener() {
		public boolean onSwipeRight() {
			loadPrevEntry();
			return true;
		}

		public boolean onSwipeLeft() {
			if (Utilities.hasNextDate(mDateSelection)) {
				loadNextEntry();
			}
			return true;
		}

		// Casts the host activity to MainActivity, so this fragment only works inside that
		// activity.
		public boolean onTap() {
			((MainActivity) getActivity()).showRecordLandscapeActivity();
			return true;
		}
	};

	/**
	 * Shared by the five metric icons. The five changeImage calls mark only the tapped icon as
	 * selected. The branch for the tapped icon then redraws only when the metric really changes,
	 * and the popup always closes afterwards.
	 */
	private View.OnClickListener imageListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			changeImage(v, mActivityMinSelectorImageView,
					R.drawable.activity_minute_unselected,
					R.drawable.activity_minute_selected);
			changeImage(v, mStepSelectorImageView, R.drawable.step_unselected,
					R.drawable.step_selected);
			changeImage(v, mDistanceSelectorImageView,
					R.drawable.distance_unselected,
					R.drawable.distance_selected);
			changeImage(v, mCalorieBurnedSelectorImageView,
					R.drawable.calorie_burned_unselected,
					R.drawable.calorie_burned_selected);
			changeImage(v, mSleepSelectorImageView,
					R.drawable.sleep_unselected, R.drawable.sleep_selected);

			// The != guard means re-tapping the current metric rebuilds nothing; it only closes
			// the popup below.
			if (v == mActivityMinSelectorImageView) {
				if (mGraphSelection != GraphSelection.ACTIVITY_TIME) {
					mGraphSelectorImageView
							.setImageResource(R.drawable.activity_minute_selector);
					mGraphSelection = GraphSelection.ACTIVITY_TIME;
					updateTitle();
					updateGraph();
				}
			} else if (v == mStepSelectorImageView) {
				if (mGraphSelection != GraphSelection.STEPS) {
					mGraphSelectorImageView
							.setImageResource(R.drawable.step_selector);
					mGraphSelection = GraphSelection.STEPS;
					updateTitle();
					updateGraph();
				}
			} else if (v == mDistanceSelectorImageView) {
				if (mGraphSelection != GraphSelection.DISTANCE) {
					mGraphSelectorImageView
							.setImageResource(R.drawable.distance_selector);
					mGraphSelection = GraphSelection.DISTANCE;
					updateTitle();
					updateGraph();
				}
			} else if (v == mCalorieBurnedSelectorImageView) {
				if (mGraphSelection != GraphSelection.CALORIE_BURNED) {
					mGraphSelectorImageView
							.setImageResource(R.drawable.calorie_burned_selector);
					mGraphSelection = GraphSelection.CALORIE_BURNED;
					updateTitle();
					updateGraph();
				}
			} else if (v == mSleepSelectorImageView) {
				if (mGraphSelection != GraphSelection.SLEEP) {
					mGraphSelectorImageView
							.setImageResource(R.drawable.sleep_selector);
					mGraphSelection = GraphSelection.SLEEP;
					updateTitle();
					updateGraph();
				}
			}

			// Alpha goes back to 0 together with visibility, so the next tap on the selector icon
			// reads the popup as closed and opens it.
			mGraphSelectionLayout.setAlpha(0f);
			mGraphSelectionLayout.setVisibility(View.INVISIBLE);
		}
	};

	/**
	 * Period tabs. Each branch recolours the tabs and resets the target date to
	 * Utilities.lastDate(), so a new period always opens at the most recent data. It then
	 * refreshes the title, the next button, the date label, the graph and the badges. Tapping the
	 * tab that is already active does nothing.
	 */
	private View.OnClickListener dateChangeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == mDayTextView) {
				if (mDateSelection != DateSelection.DAY) {
					mDateSelection = DateSelection.DAY;
					mDayTextView.setTextColor(getResources().getColor(
							R.color.orange));
					mWeekTextView.setTextColor(getResources().getColor(
							R.color.black));
					mMonthTextView.setTextColor(getResources().getColor(
							R.color.black));
					mYearTextView.setTextColor(getResources().getColor(
							R.color.black));
					// The target date must be reset before updateTitle, which builds the title
					// from Utilities.targetDate().
					Utilities.setTargetdate(Utilities.lastDate());

					updateTitle();
					Utilities
							.checkButtonEnable(mDateSelection, mNextButton);
					mDateTextView.setText(getString(R.string.tab_day));
					updateGraph();
					updateBadgeView();

				}
			} else if (v == mWeekTextView) {
				if (mDateSelection != DateSelection.WEEK) {
					mDateSelection = DateSelection.WEEK;
					mDayTextView.setTextColor(getResources().getColor(
							R.color.black));
					mWeekTextView.setTextColor(getResources().getColor(
							R.color.orange));
					mMonthTextView.setTextColor(getResources().getColor(
							R.color.black));
					mYearTextView.setTextColor(getResources().getColor(
							R.color.black));
					Utilities.setTargetdate(Utilities.lastDate());

					updateTitle();
					Utilities
							.checkButtonEnable(mDateSelection, mNextButton);
					mDateTextView.setText(getString(R.string.tab_week));
					updateGraph();
					updateBadgeView();
				}
			} else if (v == mMonthTextView) {
				if (mDateSelection != DateSelection.MONTH) {
					mDateSelection = DateSelection.MONTH;
					mDayTextView.setTextColor(getResources().getColor(
							R.color.black));
					mWeekTextView.setTextColor(getResources().getColor(
							R.color.black));
					mMonthTextView.setTextColor(getResources().getColor(
							R.color.orange));
					mYearTextView.setTextColor(getResources().getColor(
							R.color.black));
					Utilities.setTargetdate(Utilities.lastDate());
					updateTitle();
					Utilities
							.checkButtonEnable(mDateSelection, mNextButton);
					mDateTextView.setText(getString(R.string.tab_month));
					updateGraph();
					updateBadgeView();
				}
			} else if (v == mYearTextView) {
				if (mDateSelection != DateSelection.YEAR) {
					mDateSelection = DateSelection.YEAR;
					mDayTextView.setTextColor(getResources().getColor(
							R.color.black));
					mWeekTextView.setTextColor(getResources().getColor(
							R.color.black));
					mMonthTextView.setTextColor(getResources().getColor(
							R.color.black));
					mYearTextView.setTextColor(getResources().getColor(
							R.color.orange));

					Utilities.setTargetdate(Utilities.lastDate());
					updateTitle();
					Utilities
							.checkButtonEnable(mDateSelection, mNextButton);
					mDateTextView.setText(getString(R.string.tab_year));
					updateGraph();
					updateBadgeView();
				}
			}
		}
	};

	/**
	 * Inflates the layout without a parent, looks up every view, wires the listeners and applies
	 * the DAY / ACTIVITY_TIME defaults through initialSetting. It then installs the chart gesture
	 * and axis listeners and draws a first activity chart. Badges and a second graph pass are
	 * deferred to the first layout.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = LayoutInflater.from(getActivity()).inflate(
				R.layout.record_fragment_activity, null);

		mGraphSelectorImageView = (ImageView) v
				.findViewById(R.id.selectorImageView);
		mGraphSelectionLayout = (LinearLayout) v
				.findViewById(R.id.selectionLayout);
		mActivityMinSelectorImageView = (ImageView) v
				.findViewById(R.id.activeMinSelect);
		mStepSelectorImageView = (ImageView) v.findViewById(R.id.stepSelect);
		mDistanceSelectorImageView = (ImageView) v
				.findViewById(R.id.distanceSelect);
		mCalorieBurnedSelectorImageView = (ImageView) v
				.findViewById(R.id.calorieBurnedSelect);
		mSleepSelectorImageView = (ImageView) v.findViewById(R.id.sleepSelect);

		// Alpha 0 is the hidden state the toggle below tests for.
		mGraphSelectionLayout.setAlpha(0f);
		mGraphSelectorImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Exact float comparison is enough here because this class only ever sets the
				// popup alpha to 0 or 1; any other value would leave the tap doing nothing.
				if (mGraphSelectionLayout.getAlpha() == 0) {
					Animation fadeIn = AnimationUtils.loadAnimation(
							getActivity(), R.anim.fadein);
					// The fade animation only changes how the view is drawn. The alpha property is
					// set to 1 right away, so the next tap sees the popup as open.
					mGraphSelectionLayout.startAnimation(fadeIn);
					mGraphSelectionLayout.setAlpha(1);
					mGraphSelectionLayout.setVisibility(View.VISIBLE);
				} else if (mGraphSelectionLayout.getAlpha() == 1) {
					mGraphSelectionLayout.setAlpha(0f);
					mGraphSelectionLayout.setVisibility(View.INVISIBLE);
				}
			}
		});

		mActivityMinSelectorImageView.setOnClickListener(this.imageListener);
		mStepSelectorImageView.setOnClickListener(this.imageListener);
		mDistanceSelectorImageView.setOnClickListener(this.imageListener);
		mCalorieBurnedSelectorImageView.setOnClickListener(this.imageListener);
		mSleepSelectorImageView.setOnClickListener(this.imageListener);

		mDayTextView = (TextView) v.findViewById(R.id.dayButton);
		mWeekTextView = (TextView) v.findViewById(R.id.weekButton);
		mMonthTextView = (TextView) v.findViewById(R.id.monthButton);
		mYearTextView = (TextView) v.findViewById(R.id.yearButton);

		mDayTextView.setOnClickListener(dateChangeListener);
		mWeekTextView.setOnClickListener(dateChangeListener);
		mMonthTextView.setOnClickListener(dateChangeListener);
		mYearTextView.setOnClickListener(dateChangeListener);

		mRecordTitleView = (TextView) v.findViewById(R.id.recordTitleTextView);
		mDateTextView = (TextView) v.findViewById(R.id.dateTextView);
		mPrevButton = (ImageButton) v.findViewById(R.id.prevButton);
		mNextButton = (ImageButton) v.findViewById(R.id.nextButton);

		mSleepGraphDayView = (ViewGroup) v
				.findViewById(R.id.graphSleepDayView);
		mSleepGraphDayContentView = (ViewGroup) v.findViewById(R.id.graph1);
		mFallAsleepInTextView = (TextView) v
				.findViewById(R.id.fall_asleep_in_textView);
		mTimeSleptTextView = (TextView) v
				.findViewById(R.id.timeSlept_textView);
		mWakeUpCountTextView = (TextView) v
				.findViewById(R.id.wakeUpCount_textView);
		mSleepTimeTextView = (TextView) v.findViewById(R.id.sleepTime_textView);
		mAwakeTimeTextView = (TextView) v.findViewById(R.id.awakeTime_textView);

		// Tapping the title jumps back to the latest date and redraws everything through refresh.
		mRecordTitleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utilities.setTargetdate(Utilities.lastDate());
				refresh();
			}
		});

		mPrevButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadPrevEntry();
			}
		});

		mNextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadNextEntry();
			}
		});

		mGraphView = (ViewGroup) v.findViewById(R.id.graphRecordView);
		// Both the chart container and the sleep day view feed the same swipe listener, so swipes
		// navigate the same way in either mode.
		mGraphView.setOnTouchListener(swipeListener);

		mSleepGraphDayView.setOnTouchListener(swipeListener);

		mBadgeView = (BadgeView) v.findViewById(R.id.badgeView);

		mDayBadgeView = (ViewGroup) v.findViewById(R.id.badgeViewForDay);
		mDayBadgeOverlayView = (ViewGroup) v
				.findViewById(R.id.overlayBadgeViewForDay);

		// The day badge overlay starts hidden. setUpDayBadgeView makes it visible again when DAY
		// badges are drawn.
		mDayBadgeOverlayView.setVisibility(View.GONE);

		// Must run after the tabs, popup, title and next button have been found, because
		// initialSetting uses all of them.
		initialSetting();

		rootView = v;
		ViewTreeObserver vto = rootView.getViewTreeObserver();
		// The listener removes itself on its first call, so badges and graph are drawn exactly
		// once after the first layout pass. Later redraws come from user actions.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				rootView.getViewTreeObserver().removeOnGlobalLayoutListener(
						this);
				updateBadgeView();
				updateGraph();
			}
		});

		chartView = (ChartView) v.findViewById(R.id.chart);
		ShinobiChart shinobiChart = chartView.getShinobiChart();

		// Of all the chart gesture callbacks, only a single touch-up acts: it opens the landscape
		// record screen through MainActivity. The other callbacks are empty.
		shinobiChart
				.setOnGestureListener(new ShinobiChart.OnGestureListener() {

					@Override
					public void onSwipeEnd(ShinobiChart chart, PointF position,
							boolean flinging, PointF velocity) {

					}

					@Override
					public void onSwipe(ShinobiChart chart, PointF swipeStart,
							PointF swipeEnd) {
					}

					@Override
					public void onSingleTouchUp(ShinobiChart chart, PointF position) {
						((MainActivity) getActivity()).showRecordLandscapeActivity();
					}

					@Override
					public void onSingleTouchDown(ShinobiChart chart, PointF position) {

					}

					@Override
					public void onSecondTouchUp(ShinobiChart chart, PointF position, PointF position2) {

					}

					@Override
					public void onSecondTouchDown(ShinobiChart chart, PointF position,
							PointF position2) {

					}

					@Override
					public void onPinchEnd(ShinobiChart chart, PointF focus, boolean flinging,
							PointF scaleFactor) {

					}

					@Override
					public void onPinch(ShinobiChart chart, PointF startFocus, PointF endFocus, PointF scaleFactor) {

					}

					@Override
					public void onLongTouchUp(ShinobiChart chart, PointF position) {

					}

					@Override
					public void onLongTouchDown(ShinobiChart chart, PointF position) {

					}

					@Override
					public void onDoubleTapUp(ShinobiChart chart, PointF position) {

					}

					@Override
					public void onDoubleTapDown(ShinobiChart chart, PointF position) {

					}

				});
		// Every motion state change of the x axis goes to syncDateTextView, which keeps the title,
		// target date and badges following the range the chart actually displays. Y-axis changes
		// are ignored.
		shinobiChart
				.setOnAxisMotionStateChangeListener(new ShinobiChart.OnAxisMotionStateChangeListener() {
					@Override
					public void onAxisMotionStateChange(Axis<?, ?> axis) {
						if (axis == axis.getChart().getXAxis()) {
							syncDateTextView(axis);
						}
					}
				});

		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		// The preference is stored as a string and parsed with Integer.valueOf, so a non-numeric
		// value throws NumberFormatException.
		int targetActivity = Integer.valueOf(sharedPreferences.getString(
				getString(R.string.pref_targetActivity),
				getString(R.string.default_target_activity)));

		mGraphView.setVisibility(View.GONE);

		Utilities.presentChart(getActivity(), chartView, mDateSelection,
				mGraphSelection, targetActivity);

		// Brings the title and target date in line with the range presentChart has just set.
		syncDateTextView(chartView.getShinobiChart().getXAxis());

		return v;
	}

	/**
	 * Derives the target date from the displayed x range, choosing a reference point for each
	 * period, and rewrites the title. In WEEK, MONTH and YEAR it also pulls the window back when
	 * it reaches the end of the default range. Badges and the next button are refreshed only once
	 * the axis has stopped moving.
	 */
	private void syncDateTextView(Axis<?, ?> axis) {

		DateRange range = (DateRange) axis.getCurrentDisplayedRange();

		Calendar start = Calendar.getInstance();
		start.setTime(range.getMinimum());
		Calendar end = Calendar.getInstance();
		end.setTime(range.getMaximum());

		switch (mDateSelection) {
		case DAY:

			// The day window starts at midnight when built by loadPrevEntry or loadNextEntry.
			// Adding 12 hours gives noon of the shown day, which becomes the target date.
			Calendar currentDate = Calendar.getInstance();
			currentDate.setTime(range.getMinimum());
			currentDate.add(Calendar.HOUR, 12);
			Utilities.setTargetdate(currentDate);

			Calendar today = Calendar.getInstance();
			Calendar lastHourOfToday = Calendar.getInstance();

			// Seconds are left as they are, so this marks a moment within tonight's 23:59 minute.
			// It is only compared against the window end below.
			lastHourOfToday.set(Calendar.HOUR_OF_DAY, 23);
			lastHourOfToday.set(Calendar.MINUTE, 59);
			// show today

			if (currentDate.get(Calendar.DAY_OF_MONTH) == today
					.get(Calendar.DAY_OF_MONTH)
					&& currentDate.get(Calendar.MONTH) == today
							.get(Calendar.MONTH)
					&& currentDate.get(Calendar.YEAR) == today
							.get(Calendar.YEAR)) {
				// The target falls on today's calendar date, so the title shows the Today label
				// instead of a date.
				mRecordTitleView.setText(getString(R.string.Today));
			} else if (end.getTimeInMillis() > lastHourOfToday
					.getTimeInMillis()) {
				// The window reaches past tonight, for example after panning into the future. The
				// target is clamped to now and the title still says Today.
				Utilities.setTargetdate(today);
				mRecordTitleView.setText(getString(R.string.Today));
			} else {

				// Japanese title: year, year suffix, month, month suffix, day, day suffix.
				// Calendar.MONTH is 0-based, so the third month has value 2 and prints as 3 after
				// the +1.
				if (Locale.getDefault().equals(Locale.JAPAN)
						|| Locale.getDefault().equals(Locale.JAPANESE)) {
					String currentDay = String.valueOf(currentDate
							.get(Calendar.DATE));
					int currentMonth = currentDate.get(Calendar.MONTH) + 1;
					String currentYear = String.valueOf(currentDate
							.get(Calendar.YEAR));
					mRecordTitleView.setText(currentYear
							+ getString(R.string.y) + currentMonth
							+ getString(R.string.m) + currentDay
							+ getString(R.string.d));
				} else {
					// Other locales get "day fullMonthName year" with the month name in the
					// default locale.
					String currentDay = String.valueOf(currentDate
							.get(Calendar.DATE));
					String currentMonth = currentDate.getDisplayName(
							Calendar.MONTH, Calendar.LONG,
							Locale.getDefault());
					String currentYear = String.valueOf(currentDate
							.get(Calendar.YEAR));
					mRecordTitleView.setText(currentDay + " " + currentMonth
							+ " " + currentYear);
				}
			}

			break;
		case WEEK:

			// Once the visible end reaches the maximum of the axis default range, the chart is
			// sent to that default window shifted 12 hours earlier, with animation. MONTH uses the
			// same shift, while YEAR shifts by 15 days.
			if(end.getTimeInMillis() >= ((DateRange) axis.getDefaultRange()).getMaximum().getTime()) {

				Calendar startStart = Calendar.getInstance();
				Calendar endEnd = Calendar.getInstance();

				// start from the chart's default range
				startStart.setTime(((DateRange) axis.getDefaultRange()).getMinimum());
				endEnd.setTime(((DateRange) axis.getDefaultRange()).getMaximum());

				startStart.add(Calendar.HOUR, -12);

				endEnd.add(Calendar.HOUR, -12);

				ShinobiChart sChart = chartView.getShinobiChart();
				DateTimeAxis dateAxis = (DateTimeAxis) sChart.getXAxis();
				dateAxis.requestCurrentDisplayedRange(startStart.getTime(),endEnd.getTime(),true,true);

			}

			// The midpoint becomes the target date. A window from Sunday 23:00 to the next Sunday
			// 23:00 gives Thursday 11:00.
			Calendar middle = Calendar.getInstance();
			middle.setTimeInMillis(start.getTimeInMillis() + (end.getTimeInMillis() - start.getTimeInMillis()) / 2);

			start.setTime(start.getTime());
			// +13 hours and -11 hours turn the padded edges into the dates the week really covers.
			// Sunday 23:00 becomes Monday 12:00 at the start, and the closing Sunday 23:00 becomes
			// Sunday 12:00 at the end.
			start.add(Calendar.HOUR, 13);
			Utilities.setTargetdate(middle);

			end.setTime(end.getTime());
			end.add(Calendar.HOUR, -11);

			String startweekNumberyear = start.getDisplayName(Calendar.MONTH,
					Calendar.SHORT, Locale.getDefault());
			String startweekNumberday = String.valueOf(start
					.get(Calendar.DATE));
			String endweekNumberyear = end.getDisplayName(Calendar.MONTH,
					Calendar.SHORT, Locale.getDefault());
			String endweekNumberday = String.valueOf(end.get(Calendar.DATE));

			// Japanese week title: month and day suffixes around both ends, joined with a plain
			// hyphen. Months are again shifted from 0-based to 1-based.
			if (Locale.getDefault().equals(Locale.JAPAN)
					|| Locale.getDefault().equals(Locale.JAPANESE)) {
				int startDate = start.get(Calendar.MONTH) + 1;
				int endDate = end.get(Calendar.MONTH) + 1;
				mRecordTitleView.setText(startDate + getString(R.string.m)
						+ startweekNumberday + getString(R.string.d) + "-"
						+ endDate + getString(R.string.m) + endweekNumberday
						+ getString(R.string.d));
			} else {
				mRecordTitleView.setText(startweekNumberyear + " "
						+ startweekNumberday + " - " + endweekNumberyear + " "
						+ endweekNumberday);
			}
			break;
		case MONTH:

			// Month windows span 31 days, so 15 days after the minimum lands in the middle of the
			// window.
			Calendar currentDateMonth = Calendar.getInstance();
			currentDateMonth.setTime(range.getMinimum());
			currentDateMonth.add(Calendar.DAY_OF_YEAR, 15);
			Utilities.setTargetdate(currentDateMonth);
			Calendar todayMonth = Calendar.getInstance();

			if(end.getTimeInMillis() >= ((DateRange) axis.getDefaultRange()).getMaximum().getTime()) {

				Calendar startStart = Calendar.getInstance();
				Calendar endEnd = Calendar.getInstance();

				startStart.setTime(((DateRange) axis.getDefaultRange()).getMinimum());
				endEnd.setTime(((DateRange) axis.getDefaultRange()).getMaximum());

				startStart.add(Calendar.HOUR, -12);

				endEnd.add(Calendar.HOUR, -12);

				ShinobiChart sChart = chartView.getShinobiChart();
				DateTimeAxis dateAxis = (DateTimeAxis) sChart.getXAxis();
				dateAxis.requestCurrentDisplayedRange(startStart.getTime(),endEnd.getTime(),true,true);

			}

			// If that middle point lies in a later month of this year, or in any later year, the
			// target is clamped to now. This keeps the title from naming a future month. The check
			// runs after any snap-back request above.
			if ((currentDateMonth.get(Calendar.MONTH) > todayMonth
					.get(Calendar.MONTH) && currentDateMonth
					.get(Calendar.YEAR) == todayMonth.get(Calendar.YEAR))
					|| (currentDateMonth.get(Calendar.YEAR) > todayMonth
							.get(Calendar.YEAR))) {

				Utilities.setTargetdate(todayMonth);
			}
			// The month title is only the full month name in the default locale, with no year.
			mRecordTitleView.setText(Utilities.targetDate().getDisplayName(
					Calendar.MONTH, Calendar.LONG, Locale.getDefault()));
			break;
		case YEAR:

			Calendar currentDateYear = Calendar.getInstance();
			currentDateYear.setTime(range.getMinimum());
			// 182 days after the minimum is roughly the middle of a 12-month window.
			currentDateYear.add(Calendar.DAY_OF_YEAR, 182);
			Utilities.setTargetdate(currentDateYear);

			if(end.getTimeInMillis() >= ((DateRange) axis.getDefaultRange()).getMaximum().getTime()) {

				Calendar startStart = Calendar.getInstance();
				Calendar endEnd = Calendar.getInstance();

				// start from the chart's default range
				startStart.setTime(((DateRange) axis.getDefaultRange()).getMinimum());
				endEnd.setTime(((DateRange) axis.getDefaultRange()).getMaximum());

				startStart.add(Calendar.DAY_OF_YEAR, -15);

				endEnd.add(Calendar.DAY_OF_YEAR, -15);

				ShinobiChart sChart = chartView.getShinobiChart();
				DateTimeAxis dateAxis = (DateTimeAxis) sChart.getXAxis();
				dateAxis.requestCurrentDisplayedRange(startStart.getTime(),endEnd.getTime(),true,true);

			}

			// Japanese year titles add the year suffix string; other locales show only the number.
			if (Locale.getDefault().equals(Locale.JAPAN)
					|| Locale.getDefault().equals(Locale.JAPANESE)) {
				mRecordTitleView.setText(String.valueOf((Utilities.targetDate()
						.get(Calendar.YEAR)) + getString(R.string.y)));
			} else {
				mRecordTitleView.setText(String.valueOf(Utilities.targetDate()
						.get(Calendar.YEAR)));
			}

			break;
		}

		// Badges and the next button are only recomputed once the axis reports STOPPED, not for
		// each intermediate range while the chart is still moving.
		if (axis.getMotionState() == Axis.MotionState.STOPPED) {
			updateBadgeView();
			Utilities
					.checkButtonEnable(mDateSelection, mNextButton);
		}
	}

	/**
	 * Public reset to the latest date that redraws title, badges, graph and next button. The
	 * target date is set first because the other steps read it.
	 */
	public void refresh() {
		Utilities.setTargetdate(Utilities.lastDate());
		updateTitle();
		updateBadgeView();
		updateGraph();
		Utilities
				.checkButtonEnable(mDateSelection, mNextButton);
	}

	/**
	 * Restores DAY with ACTIVITY_TIME, highlights the Day tab, hides the metric popup, and sets
	 * the target date, title, next button and date label. It does not draw the graph or badges;
	 * the one-shot layout listener in onCreateView does that.
	 */
	private void initialSetting() {
		mDayTextView.setTextColor(getResources().getColor(R.color.orange));
		mWeekTextView.setTextColor(getResources().getColor(R.color.black));
		mMonthTextView.setTextColor(getResources().getColor(R.color.black));
		mYearTextView.setTextColor(getResources().getColor(R.color.black));

		mGraphSelection = GraphSelection.ACTIVITY_TIME;
		mDateSelection = DateSelection.DAY;

		mGraphSelectionLayout.setVisibility(View.INVISIBLE);
		Utilities.setTargetdate(Utilities.lastDate());
		updateTitle();
		Utilities.checkButtonEnable(mDateSelection, mNextButton);
		mDateTextView.setText(getString(R.string.tab_day));

		// Tapping the date label steps to the next period in DAY, WEEK, MONTH, YEAR order and
		// wraps back to DAY. Each step does the same work as tapping that period's tab, including
		// the reset to Utilities.lastDate().
		mDateTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (mDateSelection) {
				case DAY:
					mDateSelection = DateSelection.WEEK;
					mDayTextView
							.setTextColor(getResources().getColor(R.color.black));
					mWeekTextView.setTextColor(getResources()
							.getColor(R.color.orange));
					mMonthTextView.setTextColor(getResources().getColor(
							R.color.black));
					mYearTextView.setTextColor(getResources().getColor(
							R.color.black));
					Utilities.setTargetdate(Utilities.lastDate());
					updateTitle();
					Utilities
							.checkButtonEnable(mDateSelection, mNextButton);

					mDateTextView.setText(getString(R.string.tab_week));
					updateGraph();
					updateBadgeView();
					break;
				case WEEK:
					mDateSelection = DateSelection.MONTH;
					mDayTextView
							.setTextColor(getResources().getColor(R.color.black));
					mWeekTextView.setTextColor(getResources().getColor(
							R.color.black));
					mMonthTextView.setTextColor(getResources().getColor(
							R.color.orange));
					mYearTextView.setTextColor(getResources().getColor(
							R.color.black));
					Utilities.setTargetdate(Utilities.lastDate());
					updateTitle();
					Utilities
							.checkButtonEnable(mDateSelection, mNextButton);
					mDateTextView.setText(getString(R.string.tab_month));
					updateGraph();
					updateBadgeView();
					break;
				case MONTH:
					mDateSelection = DateSelection.YEAR;
					mDayTextView
							.setTextColor(getResources().getColor(R.color.black));
					mWeekTextView.setTextColor(getResources().getColor(
							R.color.black));
					mMonthTextView.setTextColor(getResources().getColor(
							R.color.black));
					mYearTextView.setTextColor(getResources().getColor(
							R.color.orange));
					Utilities.setTargetdate(Utilities.lastDate());
					updateTitle();
					Utilities
							.checkButtonEnable(mDateSelection, mNextButton);
					mDateTextView.setText(getString(R.string.tab_year));
					updateGraph();
					updateBadgeView();
					break;
				case YEAR:
					mDateSelection = DateSelection.DAY;
					mDayTextView.setTextColor(getResources().getColor(
							R.color.orange));
					mWeekTextView.setTextColor(getResources().getColor(
							R.color.black));
					mMonthTextView.setTextColor(getResources().getColor(
							R.color.black));
					mYearTextView.setTextColor(getResources().getColor(
							R.color.black));
					Utilities.setTargetdate(Utilities.lastDate());
					updateTitle();
					Utilities
							.checkButtonEnable(mDateSelection, mNextButton);
					mDateTextView.setText(getString(R.string.tab_day));
					updateGraph();
					updateBadgeView();
					break;
				}
			}
		});
	}

	/**
	 * Public way to set both selections at once and redraw everything. Unlike the tabs, it keeps
	 * the current target date, and it redraws even when nothing changed.
	 */
	public void updateContent(DateSelection dateSelection,
			GraphSelection graphSelection) {
		mDateSelection = dateSelection;
		mGraphSelection = graphSelection;

		switch (mDateSelection) {
		case DAY:
			mDayTextView.setTextColor(getResources().getColor(R.color.orange));
			mWeekTextView.setTextColor(getResources().getColor(R.color.black));
			mMonthTextView.setTextColor(getResources().getColor(R.color.black));
			mYearTextView.setTextColor(getResources().getColor(R.color.black));
			break;
		case WEEK:
			mDayTextView.setTextColor(getResources().getColor(R.color.black));
			mWeekTextView.setTextColor(getResources()
					.getColor(R.color.orange));
			mMonthTextView.setTextColor(getResources().getColor(R.color.black));
			mYearTextView.setTextColor(getResources().getColor(R.color.black));
			break;
		case MONTH:
			mDayTextView.setTextColor(getResources().getColor(R.color.black));
			mWeekTextView.setTextColor(getResources().getColor(R.color.black));
			mMonthTextView.setTextColor(getResources().getColor(R.color.orange));
			mYearTextView.setTextColor(getResources().getColor(R.color.black));
			break;
		case YEAR:
			mDayTextView.setTextColor(getResources().getColor(R.color.black));
			mWeekTextView.setTextColor(getResources().getColor(R.color.black));
			mMonthTextView.setTextColor(getResources().getColor(R.color.black));
			mYearTextView.setTextColor(getResources()
					.getColor(R.color.orange));
			break;
		}

		// Graph selector
		mActivityMinSelectorImageView
				.setImageResource(R.drawable.activity_minute_unselected);
		// All five metric icons are reset to unselected first, so the switch below only has to
		// mark the chosen one.
		mStepSelectorImageView.setImageResource(R.drawable.step_unselected);
		mDistanceSelectorImageView
				.setImageResource(R.drawable.distance_unselected);
		mCalorieBurnedSelectorImageView
				.setImageResource(R.drawable.calorie_burned_unselected);
		mSleepSelectorImageView.setImageResource(R.drawable.sleep_unselected);

		switch (mGraphSelection) {
		case ACTIVITY_TIME:
			// The popup's toggle icon and the matching list icon both switch to their selected
			// images, the same pair imageListener sets on a tap.
			mGraphSelectorImageView
					.setImageResource(R.drawable.activity_minute_selector);
			mActivityMinSelectorImageView
					.setImageResource(R.drawable.activity_minute_selected);
			break;
		case STEPS:
			mGraphSelectorImageView.setImageResource(R.drawable.step_selector);
			mStepSelectorImageView.setImageResource(R.drawable.step_selected);
			break;
		case DISTANCE:
			mGraphSelectorImageView
					.setImageResource(R.drawable.distance_selector);
			mDistanceSelectorImageView
					.setImageResource(R.drawable.distance_selected);
			break;
		case CALORIE_BURNED:
			mGraphSelectorImageView
					.setImageResource(R.drawable.calorie_burned_selector);
			mCalorieBurnedSelectorImageView
					.setImageResource(R.drawable.calorie_burned_selected);
			break;
		case SLEEP:
			mGraphSelectorImageView.setImageResource(R.drawable.sleep_selector);
			mSleepSelectorImageView.setImageResource(R.drawable.sleep_selected);
			break;
		}

		// Order matters: the title reads the target date, and the badges for MONTH and YEAR also
		// read that date. The WEEK badges read the chart range that updateGraph has just set.
		updateTitle();
		updateGraph();
		updateBadgeView();
		Utilities
				.checkButtonEnable(mDateSelection, mNextButton);
	}

	/**
	 * Removes every series, reads the goal preference for the chosen metric, and switches between
	 * the chart and the sleep day view. It then has Utilities.presentChart rebuild the chart with
	 * that goal and syncs the title to the new range.
	 */
	private void updateGraph() {

		ShinobiChart shinobiChart = chartView.getShinobiChart();

		// remove from the end so no series is skipped
		for(int i = shinobiChart.getSeries().size() - 1; i >= 0; i--) {

			// Each pass asks for the list again and takes index i, counting down, so removals
			// never shift an item that is still to be visited.
			shinobiChart.removeSeries(shinobiChart.getSeries().get(i));

		}

		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		// Stays 1 for SLEEP in WEEK, MONTH or YEAR, because no sleep goal preference is read.
		int target = 1;

		switch (mGraphSelection) {
		case ACTIVITY_TIME:
			handleSpecialSleepGraph(false);
			target = Integer.valueOf(sharedPreferences.getString(
					getString(R.string.pref_targetActivity),
					getString(R.string.default_target_activity)));
			break;
		case STEPS:
			handleSpecialSleepGraph(false);
			target = Integer.valueOf(sharedPreferences.getString(
					getString(R.string.pref_targetSteps),
					getString(R.string.default_target_steps)));
			break;
		case DISTANCE:
			handleSpecialSleepGraph(false);
			// The distance goal may be a decimal string; it is parsed as a float and truncated, so
			// "5.9" becomes 5.
			target = (int) Float.parseFloat(sharedPreferences.getString(
					getString(R.string.pref_targetDistances),
					getString(R.string.default_target_distances)));
			break;
		case CALORIE_BURNED:
			handleSpecialSleepGraph(false);
			target = Integer.valueOf(sharedPreferences.getString(
					getString(R.string.pref_targetCalories),
					getString(R.string.default_target_calories)));
			break;
		case SLEEP:
			// SLEEP with DAY returns early: the chart is neither rebuilt nor synced, so callers
			// refresh the title themselves.
			if (mDateSelection == DateSelection.DAY) {
				handleSpecialSleepGraph(true);
				Utilities.updateSleepDayViewTextViews(getActivity(),
						mFallAsleepInTextView, mTimeSleptTextView,
						mWakeUpCountTextView, mSleepTimeTextView,
						mAwakeTimeTextView);

				Utilities.populateSleepPatternGraph(getActivity(),
						mSleepGraphDayContentView);
				return;
			} else {
				handleSpecialSleepGraph(false);
				break;
			}
		}

		mGraphView.setVisibility(View.GONE);

		Utilities.presentChart(getActivity(), chartView, mDateSelection,
				mGraphSelection, target);

		// Sync after presentChart so the title and target date match the range it has set.
		syncDateTextView(chartView.getShinobiChart().getXAxis());

		chartView.invalidate();
	}

	/**
	 * Opens a DatabaseHandler on activity_table, version 1, on every call. It reads the activity
	 * and step goals and hands them to the badge helper for the current period. DAY uses the
	 * hourly day badge view, while the other periods compute a date range and fill mBadgeView.
	 */
	private void updateBadgeView() {
		DatabaseHandler db = new DatabaseHandler(getActivity(),
				"activity_table", null, 1);

		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		int targetActivity = Integer.valueOf(sharedPreferences.getString(
				getString(R.string.pref_targetActivity),
				getString(R.string.default_target_activity)));
		int targetStep = Integer.valueOf(sharedPreferences.getString(
				getString(R.string.pref_targetSteps),
				getString(R.string.default_target_steps)));

		switch (mDateSelection) {
		case DAY:
			// Shows the day badge groups and hides mBadgeView before they are filled.
			setUpDayBadgeView();
			Utilities.presentBadgeViewByDay(getActivity(), mDayBadgeView,
					mDayBadgeOverlayView, db, 24, // number of parts in one day
					targetActivity, targetStep);
			break;
		case WEEK:

			setUpOtherBadgeView();

			// WEEK takes its range from the chart's displayed window, not from the target date.
			// The +13 and -11 hours undo the window padding, so Sunday 23:00 edges become Monday
			// 12:00 and Sunday 12:00.
			Calendar start = Calendar.getInstance();
			start.setTime(((DateRange) chartView.getShinobiChart().getXAxis().getCurrentDisplayedRange()).getMinimum());
			Calendar end = Calendar.getInstance();
			end.setTime(((DateRange) chartView.getShinobiChart().getXAxis().getCurrentDisplayedRange()).getMaximum());

			start.add(Calendar.HOUR, 13);
			end.add(Calendar.HOUR, -11);

			// The two trimmed edges are then passed through the DateUtils day-start and day-end
			// helpers before the badge data is queried.
			start = DateUtils.getFirstMilliSecondOfDay(start);
			end = DateUtils.getLastMilliSecondOfDay(end);

			BadgeData dataObject = Utilities.calculateBadgeData(getActivity(),
					db, targetActivity, targetStep, start, end);
			mBadgeView.setDisplayedData(dataObject);
			mBadgeView.updateBadgeImageViews(rootView);
			break;
		case MONTH:
			setUpOtherBadgeView();

			// start, end and dataObject were declared in the WEEK case. Java switch cases share
			// one scope, so they are reused here without redeclaring. MONTH and YEAR derive their
			// ranges from the target date through DateUtils.
			start = DateUtils
					.getFirstDayOfMonth(Utilities.targetDate());
			end = DateUtils
					.getLastDayOfMonth(Utilities.targetDate());

			dataObject = Utilities.calculateBadgeData(getActivity(), db,
					targetActivity, targetStep, start, end);
			mBadgeView.setDisplayedData(dataObject);
			mBadgeView.updateBadgeImageViews(rootView);
			break;
		case YEAR:
			setUpOtherBadgeView();

			start = DateUtils
					.getFirstDayOfYear(Utilities.targetDate());
			end = DateUtils
					.getLastDayOfYear(Utilities.targetDate());

			dataObject = Utilities.calculateBadgeData(getActivity(), db,
					targetActivity, targetStep, start, end);
			mBadgeView.setDisplayedData(dataObject);
			mBadgeView.updateBadgeImageViews(rootView);
			break;
		}

	}

	/**
	 * Day badges and period badges are exclusive: the two helpers below always switch them in
	 * opposite directions.
	 */
	private void setUpDayBadgeView() {
		setVisibilityOfDayBadgeView(true);
		setVisibilityOfOthersBadgeView(false);
	}

	private void setUpOtherBadgeView() {
		setVisibilityOfDayBadgeView(false);
		setVisibilityOfOthersBadgeView(true);
	}

	private void setVisibilityOfDayBadgeView(boolean enable) {
		mDayBadgeView.setVisibility(enable ? View.VISIBLE : View.GONE);
		mDayBadgeOverlayView.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	private void setVisibilityOfOthersBadgeView(boolean enable) {
		mBadgeView.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/**
	 * Passed true only by updateGraph for SLEEP with DAY; every other metric and period passes
	 * false.
	 */
	private void handleSpecialSleepGraph(boolean doHandle) {
		if (doHandle) {
			// show the sleep day view and hide the simple graph view
			mSleepGraphDayView.setVisibility(View.VISIBLE);
			mGraphView.setVisibility(View.GONE);
		} else {
			// disable the special graph view and enable the simple graph view
			mSleepGraphDayView.setVisibility(View.GONE);
			mGraphView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Public read of the visible x range. The cast assumes the x axis is date-based, which
	 * presentChart is relied on to set up.
	 */
	public DateRange getDateRange() {
		ShinobiChart shinobiChart = chartView.getShinobiChart();
		return (DateRange) shinobiChart.getXAxis()
				.getCurrentDisplayedRange();
	}

	/**
	 * Public way for the host to move the visible window, animated, with the same call the
	 * prev/next code uses. Any x-axis motion state change it causes reaches syncDateTextView
	 * through the listener in onCreateView.
	 */
	public void requestRangeChange(Date minimum, Date maximum) {
		ShinobiChart shinobiChart = chartView.getShinobiChart();

		DateTimeAxis dateAxis = (DateTimeAxis) shinobiChart.getXAxis();
		dateAxis.requestCurrentDisplayedRange(minimum,maximum,true,true);
	}

	/**
	 * Moves Utilities' entry date back one period and re-enables the next button, fully opaque at
	 * alpha 255, because going back always leaves a later period. SLEEP with DAY just redraws.
	 * Every other case computes the previous window from the current visible minimum and asks the
	 * chart to show it.
	 */
	private void loadPrevEntry() {
		Utilities.prevEntryDate(mDateSelection);
		if (mNextButton != null) {
			mNextButton.setEnabled(true);
			mNextButton.setImageAlpha(255);
		}

		if (mDateSelection == DateSelection.DAY
				&& mGraphSelection == GraphSelection.SLEEP) {
			updateGraph();
			updateTitle();
			updateBadgeView();

		} else {
			ShinobiChart shinobiChart = chartView.getShinobiChart();

			switch (mDateSelection) {
			case DAY:
				DateRange range = (DateRange) shinobiChart.getXAxis().getCurrentDisplayedRange();

				// Going 12 hours back from the day window's midnight minimum lands at noon of the
				// previous day. That moment anchors both ends of the new window.
				Calendar currentDate = Calendar.getInstance();
				currentDate.setTime(range.getMinimum());
				currentDate.add(Calendar.HOUR, -12);

				Calendar minCalendar = Calendar.getInstance();
				minCalendar.setTime(currentDate.getTime());
				minCalendar.set(Calendar.HOUR_OF_DAY, 0);
				minCalendar.set(Calendar.MINUTE, 0);
				minCalendar.set(Calendar.SECOND, 0);

				// Calendar.getInstance is lenient, so hour 24 rolls over to 00 of the next day.
				// With 59:59 and +30 minutes, a day window therefore runs from 00:00:00 to
				// 01:29:59 the following day. Example: noon on the 9th gives 00:00:00 on the 9th
				// to 01:29:59 on the 10th.
				Calendar maxCalendar = Calendar.getInstance();
				maxCalendar.setTime(currentDate.getTime());
				maxCalendar.set(Calendar.HOUR_OF_DAY, 24);
				maxCalendar.set(Calendar.MINUTE, 59);
				maxCalendar.set(Calendar.SECOND, 59);
				maxCalendar.add(Calendar.MINUTE, 30);

				// Sets the Calendar returned by Utilities.targetDate() to the new noon, so
				// updateTitle below names the day being shown.
				Utilities.targetDate().setTime(currentDate.getTime());

				DateTimeAxis dateAxis = (DateTimeAxis) shinobiChart.getXAxis();
				dateAxis.requestCurrentDisplayedRange(minCalendar.getTime(),maxCalendar.getTime(),true,true);

				break;

			case WEEK:
				range = (DateRange) shinobiChart.getXAxis()
						.getCurrentDisplayedRange();

				currentDate = Calendar.getInstance();
				currentDate.setTime(range.getMinimum());
				// The window minimum is the Sunday evening before the shown Monday, so 3 days
				// earlier is the Thursday of the previous week. At 12:00, the Monday/Sunday
				// arithmetic and padding below then build that week whatever the minimum's time.
				currentDate.add(Calendar.DATE, -3);
				currentDate.set(Calendar.HOUR_OF_DAY, 12);

				Utilities.targetDate().setTime(currentDate.getTime());

				Calendar first = Calendar.getInstance();
				first.setTime(Utilities.targetDate().getTime());
				int currentDay = Utilities.targetDate().get(Calendar.DAY_OF_WEEK);
				// Calendar numbers the days SUNDAY=1 to SATURDAY=7, so MONDAY - currentDay moves
				// back to the week's Monday. For a Thursday (5), 2 - 5 = -3.
				first.add(Calendar.DAY_OF_WEEK, Calendar.MONDAY - currentDay);

				Calendar last = Calendar.getInstance();
				last.setTime(Utilities.targetDate().getTime());
				currentDay = Utilities.targetDate().get(Calendar.DAY_OF_WEEK);
				// For a Thursday, 1 - 5 + 7 = 3 days forward gives that week's Sunday. For a
				// Sunday target, first would become the next Monday (+1) and last the following
				// Sunday (+7), which the -7 shift below corrects to the Monday-to-Sunday week
				// ending on the target.
				last.add(Calendar.DAY_OF_WEEK, (Calendar.SUNDAY - currentDay) + 7);
				// in case of Sunday, which will be the start of week
				if (Utilities.targetDate().get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
					first.add(Calendar.DATE, -7);
					last.add(Calendar.DATE, -7);
				}

				// Monday 12:00 - 13 h = Sunday 23:00 before the week, and Sunday 12:00 + 11 h =
				// Sunday 23:00 at its end. These padded edges are what syncDateTextView and
				// updateBadgeView trim back with +13 and -11.
				first.add(Calendar.HOUR, -13);
				last.add(Calendar.HOUR, 11);

				dateAxis = (DateTimeAxis) shinobiChart.getXAxis();
				dateAxis.requestCurrentDisplayedRange(first.getTime(),last.getTime(),true,true);

				break;

			case MONTH:
				range = (DateRange) shinobiChart.getXAxis()
						.getCurrentDisplayedRange();

				currentDate = Calendar.getInstance();
				currentDate.setTime(range.getMinimum());

				// The middle of the current 31-day window. Going 46 to 15 days back from it gives
				// a new window that starts 31 days before the current minimum and ends at that
				// minimum.
				currentDate.add(Calendar.DAY_OF_YEAR, 15);

				minCalendar = Calendar.getInstance();
				minCalendar.setTime(currentDate.getTime());
				minCalendar.add(Calendar.DAY_OF_YEAR, -46);

				maxCalendar = Calendar.getInstance();
				maxCalendar.setTime(currentDate.getTime());
				maxCalendar.add(Calendar.DAY_OF_YEAR, -15);

				Utilities.targetDate().setTime(currentDate.getTime());

				dateAxis = (DateTimeAxis) shinobiChart.getXAxis();
				dateAxis.requestCurrentDisplayedRange(minCalendar.getTime(),maxCalendar.getTime(),true,true);

				break;

			case YEAR:
				range = (DateRange) shinobiChart.getXAxis()
						.getCurrentDisplayedRange();

				currentDate = Calendar.getInstance();
				currentDate.setTime(range.getMinimum());
				// Six months after the minimum is the middle of the 12-month window. Going 18 to 6
				// months back from it gives a window that starts 12 months before the current
				// minimum and ends at that minimum.
				currentDate.add(Calendar.MONTH, 6);

				minCalendar = Calendar.getInstance();
				minCalendar.setTime(currentDate.getTime());
				minCalendar.add(Calendar.MONTH, -18);

				maxCalendar = Calendar.getInstance();
				maxCalendar.setTime(currentDate.getTime());
				maxCalendar.add(Calendar.MONTH, -6);

				Utilities.targetDate().setTime(currentDate.getTime());

				dateAxis = (DateTimeAxis) shinobiChart.getXAxis();
				dateAxis.requestCurrentDisplayedRange(minCalendar.getTime(),maxCalendar.getTime(),true,true);
				break;
			}

			// Both refreshes use the target date set in the chosen case above.
			updateTitle();
			updateBadgeView();
		}
	}

	/**
	 * Mirror of loadPrevEntry: it advances Utilities' entry date, given both the metric and the
	 * period, and updates the next button right away. It then asks the chart for the following
	 * window.
	 */
	private void loadNextEntry() {
		Utilities.nextEntryDate(mGraphSelection,mDateSelection);

		Utilities
				.checkButtonEnable(mDateSelection, mNextButton);

		if (mDateSelection == DateSelection.DAY
				&& mGraphSelection == GraphSelection.SLEEP) {
			updateGraph();
			updateTitle();
			updateBadgeView();
		} else {
			ShinobiChart shinobiChart = chartView.getShinobiChart();

			switch (mDateSelection) {
			case DAY:
				DateRange range = (DateRange) shinobiChart.getXAxis().getCurrentDisplayedRange();

				Calendar currentDate = Calendar.getInstance();
				currentDate.setTime(range.getMinimum());
				// The minimum is midnight, so +36 hours is noon of the next day; the window is
				// then built exactly as in loadPrevEntry.
				currentDate.add(Calendar.HOUR, 36);

				Calendar minCalendar = Calendar.getInstance();
				minCalendar.setTime(currentDate.getTime());
				minCalendar.set(Calendar.HOUR_OF_DAY, 0);
				minCalendar.set(Calendar.MINUTE, 0);
				minCalendar.set(Calendar.SECOND, 0);

				Calendar maxCalendar = Calendar.getInstance();
				maxCalendar.setTime(currentDate.getTime());
				maxCalendar.set(Calendar.HOUR_OF_DAY, 24);
				maxCalendar.set(Calendar.MINUTE, 59);
				maxCalendar.set(Calendar.SECOND, 59);
				maxCalendar.add(Calendar.MINUTE, 30);

				Utilities.targetDate().setTime(currentDate.getTime());

				DateTimeAxis dateAxis = (DateTimeAxis) shinobiChart.getXAxis();
				dateAxis.requestCurrentDisplayedRange(minCalendar.getTime(),maxCalendar.getTime(),true,true);

				break;

			case WEEK:
				range = (DateRange) shinobiChart.getXAxis().getCurrentDisplayedRange();

				currentDate = Calendar.getInstance();

				currentDate.setTime(range.getMinimum());

				// From the Sunday evening minimum, 11 days reaches the Thursday of the following
				// week, taken at 12:00 as in loadPrevEntry.
				currentDate.add(Calendar.DATE, 11);
				currentDate.set(Calendar.HOUR_OF_DAY, 12);

				Utilities.targetDate().setTime(currentDate.getTime());

				Calendar first = Calendar.getInstance();
				first.setTime(Utilities.targetDate().getTime());
				int currentDay = Utilities.targetDate().get(Calendar.DAY_OF_WEEK);
				first.add(Calendar.DAY_OF_WEEK, Calendar.MONDAY - currentDay);

				Calendar last = Calendar.getInstance();
				last.setTime(Utilities.targetDate().getTime());
				currentDay = Utilities.targetDate().get(Calendar.DAY_OF_WEEK);
				last.add(Calendar.DAY_OF_WEEK, (Calendar.SUNDAY - currentDay) + 7);
				// in case of Sunday, which will be the start of week
				if (Utilities.targetDate().get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
					first.add(Calendar.DATE, -7);
					last.add(Calendar.DATE, -7);
				}

				first.add(Calendar.HOUR, -13);
				last.add(Calendar.HOUR, 11);

				dateAxis = (DateTimeAxis) shinobiChart.getXAxis();
				dateAxis.requestCurrentDisplayedRange(first.getTime(),last.getTime(),true,true);

				break;

			case MONTH:
				range = (DateRange) shinobiChart.getXAxis()
						.getCurrentDisplayedRange();

				currentDate = Calendar.getInstance();
				currentDate.setTime(range.getMinimum());

				// From the middle of the current window, +16 to +47 days gives a window that
				// starts 31 days after the current minimum and ends 62 days after it.
				currentDate.add(Calendar.DAY_OF_YEAR, 15);

				minCalendar = Calendar.getInstance();
				minCalendar.setTime(currentDate.getTime());
				minCalendar.add(Calendar.DAY_OF_YEAR, 16);

				maxCalendar = Calendar.getInstance();
				maxCalendar.setTime(currentDate.getTime());
				maxCalendar.add(Calendar.DAY_OF_YEAR, 47);

				Utilities.targetDate().setTime(currentDate.getTime());

				dateAxis = (DateTimeAxis) shinobiChart.getXAxis();
				dateAxis.requestCurrentDisplayedRange(minCalendar.getTime(),maxCalendar.getTime(),true,true);

				break;

			case YEAR:
				range = (DateRange) shinobiChart.getXAxis().getCurrentDisplayedRange();

				currentDate = Calendar.getInstance();
				currentDate.setTime(range.getMinimum());
				// From the middle of the current window, +6 to +18 months gives a window that
				// starts 12 months after the current minimum and ends 24 months after it.
				currentDate.add(Calendar.MONTH, 6);

				minCalendar = Calendar.getInstance();
				minCalendar.setTime(currentDate.getTime());
				minCalendar.add(Calendar.MONTH, 6);

				maxCalendar = Calendar.getInstance();
				maxCalendar.setTime(currentDate.getTime());
				maxCalendar.add(Calendar.MONTH, 18);

				Utilities.targetDate().setTime(currentDate.getTime());

				dateAxis = (DateTimeAxis) shinobiChart.getXAxis();
				dateAxis.requestCurrentDisplayedRange(minCalendar.getTime(),maxCalendar.getTime(),true,true);

				break;
			}
			// Only the title is refreshed here; syncDateTextView refreshes the badges when the x
			// axis reports STOPPED.
			updateTitle();
		}
	}

	/**
	 * Builds the title from Utilities.targetDate() alone, unlike syncDateTextView, which works
	 * from the visible chart range. It uses the same locale-specific formats as that method.
	 */
	private void updateTitle() {

		switch (mDateSelection) {
		case DAY:
			Calendar today = Calendar.getInstance();

			// if the target date is today
			if (Utilities.targetDate().get(Calendar.DAY_OF_MONTH) == today
					.get(Calendar.DAY_OF_MONTH)
					&& Utilities.targetDate().get(Calendar.MONTH) == today
							.get(Calendar.MONTH)
					&& Utilities.targetDate().get(Calendar.YEAR) == today
							.get(Calendar.YEAR)) {
				mRecordTitleView.setText(getString(R.string.Today));
			} else {

				if (Locale.getDefault().equals(Locale.JAPAN)
						|| Locale.getDefault().equals(Locale.JAPANESE)) {
					String currentDay = String.valueOf(Utilities.targetDate()
							.get(Calendar.DATE));
					int currentMonth = Utilities.targetDate().get(
							Calendar.MONTH) + 1;
					String currentYear = String.valueOf(Utilities.targetDate()
							.get(Calendar.YEAR));
					mRecordTitleView.setText(currentYear
							+ getString(R.string.y) + currentMonth
							+ getString(R.string.m) + currentDay
							+ getString(R.string.d));
				} else {
					String currentDay = String.valueOf(Utilities.targetDate()
							.get(Calendar.DATE));
					String currentMonth = Utilities.targetDate()
							.getDisplayName(Calendar.MONTH, Calendar.LONG,
									Locale.getDefault());
					String currentYear = String.valueOf(Utilities.targetDate()
							.get(Calendar.YEAR));
					mRecordTitleView.setText(currentDay + " " + currentMonth
							+ " " + currentYear);
				}

			}
			break;
		case WEEK:
			Calendar first = Calendar.getInstance();
			first.setTime(Utilities.targetDate().getTime());
			int currentDay = Utilities.targetDate().get(Calendar.DAY_OF_WEEK);
			// Same Monday/Sunday arithmetic as the navigation code, without the hour padding, so
			// the title shows plain dates. A Thursday target gives the preceding Monday through
			// the following Sunday.
			first.add(Calendar.DAY_OF_WEEK, Calendar.MONDAY - currentDay);

			Calendar last = Calendar.getInstance();
			last.setTime(Utilities.targetDate().getTime());
			currentDay = Utilities.targetDate().get(Calendar.DAY_OF_WEEK);
			last.add(Calendar.DAY_OF_WEEK, (Calendar.SUNDAY - currentDay) + 7);
			// in case of Sunday, which will be the start of week
			if (Utilities.targetDate().get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
				first.add(Calendar.DATE, -7);
				last.add(Calendar.DATE, -7);
			}

			String firstMonthName = first.getDisplayName(Calendar.MONTH,
					Calendar.SHORT, Locale.getDefault());
			String firstDay = String.valueOf(first.get(Calendar.DATE));
			String lastMonthName = last.getDisplayName(Calendar.MONTH,
					Calendar.SHORT, Locale.getDefault());
			String lastDay = String.valueOf(last.get(Calendar.DATE));

			if (Locale.getDefault().equals(Locale.JAPAN)
					|| Locale.getDefault().equals(Locale.JAPANESE)) {
				int firstDate = first.get(Calendar.MONTH) + 1;
				int lastDate = last.get(Calendar.MONTH) + 1;
				mRecordTitleView.setText(firstDate + getString(R.string.m)
						+ firstDay + getString(R.string.d) + "-" + lastDate
						+ getString(R.string.m) + lastDay
						+ getString(R.string.d));

			} else {
				mRecordTitleView.setText(firstMonthName + " " + firstDay
						+ " - " + lastMonthName + " " + lastDay);
			}
			break;
		case MONTH:
			// MONTH shows only the month name, so months with the same name in different years
			// share one title.
			mRecordTitleView.setText(Utilities.targetDate().getDisplayName(
					Calendar.MONTH, Calendar.LONG, Locale.getDefault()));

			break;
		case YEAR:
			if (Locale.getDefault().equals(Locale.JAPAN)
					|| Locale.getDefault().equals(Locale.JAPANESE)) {
				mRecordTitleView.setText(String.valueOf((Utilities
						.targetDate().get(Calendar.YEAR))
						+ getString(R.string.y)));
			} else {
				mRecordTitleView.setText(String.valueOf(Utilities
						.targetDate().get(Calendar.YEAR)));
			}
			break;
		}
	}

	/**
	 * Gives imageView its selected image only when it is the view that was clicked, and its
	 * unselected image otherwise.
	 */
	private void changeImage(View clickedView, ImageView imageView,
			int unselectedImage, int selectedImage) {
		if (clickedView == imageView) {
			imageView.setImageResource(selectedImage);
		} else {
			imageView.setImageResource(unselectedImage);
		}
	}

	/**
	 * Android recreates fragments through a public no-argument constructor, so this one must stay.
	 */
	public RecordFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onPause() {
		// chartView is assigned only in onCreateView, hence the null checks here and in onResume
		// before forwarding the lifecycle call to the chart.
		super.onPause();

		if(chartView != null) {
			chartView.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if(chartView != null) {
		chartView.onResume();
		}
	}

	@Override
	// called when the fragment is discarded
	public void onDestroy() {
		// Detaches the chart from its parent view when the fragment is destroyed.
		super.onDestroy();

		ViewGroup parent = (ViewGroup) chartView.getParent();
		parent.removeView(chartView);
	}

	/**
	 * Turns raw touches into swipe and tap callbacks through a GestureDetector. The overridable
	 * hooks at the bottom return false by default, and the fragment's anonymous subclass supplies
	 * the behaviour.
	 */
	private class OnSwipeTouchListener implements View.OnTouchListener {

		private final GestureDetector gestureDetector = new GestureDetector(
				getActivity(), new GestureListener());

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return gestureDetector.onTouchEvent(event);
		}

		private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

			private static final int SWIPE_THRESHOLD = 20;
			private static final int SWIPE_VELOCITY_THRESHOLD = 20;

			@Override
			public boolean onDown(MotionEvent e) {
				// GestureDetector reports flings and taps only for gestures whose down event was
				// consumed, so returning true here is required.
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return onTap();
			}

			/**
			 * The axis with the larger movement decides the direction. It fires only if that
			 * movement exceeds 20 pixels and its velocity exceeds 20 pixels per second. Example:
			 * dx = -80, dy = 10, vx = -500 gives a left swipe. Any exception is printed and the
			 * fling counts as unhandled.
			 */
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				boolean result = false;
				try {
					float diffY = e2.getY() - e1.getY();
					float diffX = e2.getX() - e1.getX();
					if (Math.abs(diffX) > Math.abs(diffY)) {
						if (Math.abs(diffX) > SWIPE_THRESHOLD
								&& Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
							if (diffX > 0) {
								result = onSwipeRight();
							} else {
								result = onSwipeLeft();
							}
						}
					} else {
						if (Math.abs(diffY) > SWIPE_THRESHOLD
								&& Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
							if (diffY > 0) {
								result = onSwipeBottom();
							} else {
								result = onSwipeTop();
							}
						}
					}
				} catch (Exception exception) {
					exception.printStackTrace();
				}
				return result;
			}
		}

		/**
		 * Hook for a rightward fling; the base version does nothing and returns false.
		 */
		public boolean onSwipeRight() {
			return false;
		}

		public boolean onSwipeLeft() {
			return false;
		}

		public boolean onSwipeTop() {
			return false;
		}

		public boolean onSwipeBottom() {
			return false;
		}

		/**
		 * Hook for a single tap, called from onSingleTapUp.
		 */
		public boolean onTap() {
			return false;
		}
	}
}
