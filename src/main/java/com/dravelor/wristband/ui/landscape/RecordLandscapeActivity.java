/*
 * Shows one recorded measure (activity minutes, steps, distance, calories or sleep) in a landscape
 * chart over a day, week, month or year, and hands the chosen selections back when the user
 * leaves. The starting selections and the displayed date range arrive as intent extras. onCreate
 * first draws a default chart, then applies those extras, and after the first layout restores the
 * incoming x-axis range. Each change of measure, period or swipe runs updateTitle and then
 * updateGraph, both of which read the target date kept by Utilities, while panning the chart's x
 * axis recomputes that target date and the title in syncDateTextView. Selecting a point opens a
 * popup with its date and value, which is removed on the next redraw or chart swipe; tilting to
 * portrait or pressing back finishes the activity with the selections as its result.
 */
package com.dravelor.wristband.ui.landscape;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PointF;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dravelor.wristband.ui.RecordFragment.DateSelection;
import com.dravelor.wristband.ui.RecordFragment.GraphSelection;
import com.dravelor.wristband.ui.Utilities;
import com.dravelor.wristband.ui.le.japan.R;
import com.shinobicontrols.charts.Axis;
import com.shinobicontrols.charts.ChartView;
import com.shinobicontrols.charts.DateRange;
import com.shinobicontrols.charts.DateTimeAxis;
import com.shinobicontrols.charts.NumberRange;
import com.shinobicontrols.charts.Series;
import com.shinobicontrols.charts.ShinobiChart;
import com.shinobicontrols.charts.ShinobiChart.OnGestureListener;
import com.shinobicontrols.charts.ShinobiChart.OnSeriesSelectionListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Registered with the chart as both gesture and series-selection listener; of the gesture
 * callbacks only onSwipe does any work, and point selection drives the popup.
 */
public class RecordLandscapeActivity extends Activity implements OnGestureListener, OnSeriesSelectionListener{

	private Context mContext;
    /**
     * Built in onCreate, but it only receives sensor updates between onResume and onPause, where
     * it is enabled and disabled.
     */
    OrientationEventListener mOrientationListener;

    //Views
    private TextView mDayTextView = null;
    private TextView mWeekTextView = null;
    private TextView mMonthTextView = null;
    private TextView mYearTextView = null;
	/**
	 * Starts as DAY/ACTIVITY_TIME, is reset by initialSetting, and is then overwritten from the
	 * launching intent; the portrait screen gets it back on exit.
	 */
	public DateSelection mDateSelection = DateSelection.DAY;
	public GraphSelection mGraphSelection = GraphSelection.ACTIVITY_TIME;
	private TextView mDateTextView = null;
	private ViewGroup mGraphView = null;
	private ViewGroup mSleepGraphDayView = null;
	private ViewGroup mSleepGraphDayContentView = null;
	private TextView mFallAsleepInTextView = null;
	private TextView mTimeSleptTextView = null;
	private TextView mWakeUpCountTextView = null;
	private TextView mSleepTimeTextView = null;
	private TextView mAwakeTimeTextView = null;
	
	/**
	 * Displayed x-axis range passed in by the caller, in epoch milliseconds; it is applied only
	 * once, by the global layout listener in onCreate.
	 */
	private Date minimum;
	private Date maximum;
	
	private ChartView chartView = null;
	/**
	 * Created lazily by redrawPopupView and reused afterwards; removePopUpView only detaches it,
	 * so the field stays non-null once built.
	 */
	private LinearLayout popupView = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.landscape_record_activity);
        
        // Spinner labels; their order must match the position switch in the spinner listener, the
        // pos mapping below and the icons in CustomAdapter.
        graphSelection = new String[] {getString(R.string.activity_minutes), getString(R.string.landscape_steps), getString(R.string.distance), getString(R.string.calories), getString(R.string.landscape_sleep)};

        // Fixes landscape at start; the orientation listener later flips between normal and
        // reverse landscape, or leaves for portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        chartView = (ChartView) findViewById(R.id.chart);
		ShinobiChart shinobiChart = chartView.getShinobiChart();
		shinobiChart.setOnSeriesSelectionListener(this);
		shinobiChart.setOnGestureListener(this);
		
		// Fires whenever an axis changes motion state (pan, zoom, animation); only x-axis changes
		// re-derive the target date and title.
		shinobiChart.setOnAxisMotionStateChangeListener(new ShinobiChart.OnAxisMotionStateChangeListener() {
			
			@Override
			public void onAxisMotionStateChange(Axis<?, ?> axis) {
				if (axis == axis.getChart().getXAxis())
					syncDateTextView(axis);
				
			}
		});
        
        // Orientation is reported in degrees. Only three narrow windows of about 10 degrees act,
        // so readings in between leave the current state unchanged.
        mOrientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_UI) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Portrait returns only the two selections, not the displayed range; onBackPressed
                // additionally returns DateRangeMinimum and DateRangeMaximum.
                if(isPortrait(orientation)) {
                	// Closing the landscape screen and returning the selections to the portrait screen
                	Intent intent = new Intent();
                	intent.putExtra("DateSelection", mDateSelection);
                	intent.putExtra("GraphSelection", mGraphSelection);
                	setResult(RESULT_OK,intent);
                	finish();
                } else if(isLandscapeLeft(orientation)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if(isLandscapeRight(orientation)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                }
            }
        };
        
        // Each row is built by CustomAdapter from graphSelection, so positions 0 to 4 line up with
        // the cases below.
        Spinner graphSpinner = (Spinner)findViewById(R.id.graphSpinner);
        graphSpinner.setAdapter(new CustomAdapter(this, R.layout.row, graphSelection));
        graphSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

				// Each case redraws only when the selection actually changes. This also makes the
				// callback fired by setSelection in onCreate a no-op, because mGraphSelection
				// already holds that value by then.
				switch (pos) {
				case 0: // Activity Time
					if (mGraphSelection != GraphSelection.ACTIVITY_TIME) {
						mGraphSelection = GraphSelection.ACTIVITY_TIME;
						updateTitle();
						updateGraph();
					}
					break;

				case 1: // Steps
					if (mGraphSelection != GraphSelection.STEPS) {
						mGraphSelection = GraphSelection.STEPS;
						updateTitle();
						updateGraph();
					}
					break;

				case 2: // Distance
					if (mGraphSelection != GraphSelection.DISTANCE) {
						mGraphSelection = GraphSelection.DISTANCE;
						updateTitle();
						updateGraph();
					}
					break;
					
				case 3: // Calories
					if (mGraphSelection != GraphSelection.CALORIE_BURNED) {
						mGraphSelection = GraphSelection.CALORIE_BURNED;
						updateTitle();
						updateGraph();
					}
					break;
					
				case 4: // Sleep
					if (mGraphSelection != GraphSelection.SLEEP) {
						mGraphSelection = GraphSelection.SLEEP;
						updateTitle();
						updateGraph();
					}
					break;

				default:
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
        });
        

        //Titles
        mDayTextView = (TextView)findViewById(R.id.dayButton);
        mWeekTextView = (TextView)findViewById(R.id.weekButton);
        mMonthTextView = (TextView)findViewById(R.id.monthButton);
        mYearTextView = (TextView)findViewById(R.id.yearButton);
        
        // One shared listener handles all four period buttons and tells them apart by view
        // identity.
        mDayTextView.setOnClickListener(dateChangeListener);
        mWeekTextView.setOnClickListener(dateChangeListener);
        mMonthTextView.setOnClickListener(dateChangeListener);
        mYearTextView.setOnClickListener(dateChangeListener);
        
        mDateTextView = (TextView) findViewById(R.id.landscapeDateTextView);
        
        mSleepGraphDayView = (ViewGroup)findViewById(R.id.graphSleepDayView);
        
		mSleepGraphDayContentView = (ViewGroup)findViewById(R.id.graph1);
		mFallAsleepInTextView = (TextView)findViewById(R.id.fall_asleep_in_textView);
		mTimeSleptTextView = (TextView)findViewById(R.id.timeSlept_textView);
		mWakeUpCountTextView = (TextView)findViewById(R.id.wakeUpCount_textView);
		mSleepTimeTextView = (TextView)findViewById(R.id.sleepTime_textView);
		mAwakeTimeTextView = (TextView)findViewById(R.id.awakeTime_textView);
        
        mGraphView = (ViewGroup)findViewById(R.id.graphRecordView);
        
        // Both the chart container and the sleep-day view use the same swipe listener, so paging
        // works in either mode.
        mGraphView.setOnTouchListener(mSwipeListener);
        mSleepGraphDayView.setOnTouchListener(mSwipeListener);
        
        // Kept as a field for the swipe listener's GestureDetector.
        mContext = this;
        
        // Draws a default day/activity chart before the intent extras are read; the real
        // selections are applied and redrawn just below.
        initialSetting();
        
		// These casts expect both extras to be present; the switches below dereference the results
		// directly.
		mDateSelection = (DateSelection)getIntent().getSerializableExtra("DateSelection");
		mGraphSelection = (GraphSelection)getIntent().getSerializableExtra("GraphSelection");

		// A missing extra falls back to -1 ms; these dates are only used by the post-layout range
		// request.
		minimum = new Date();
		minimum.setTime(getIntent().getLongExtra("DateRangeMinimum", -1));
		maximum = new Date();
		maximum.setTime(getIntent().getLongExtra("DateRangeMaximum", -1));
		
		// Highlights the incoming period in orange and the other three in black, the same
		// colouring dateChangeListener applies.
		switch (mDateSelection) {
		case DAY:
			mDayTextView.setTextColor(getResources().getColor(R.color.orange));
			mWeekTextView.setTextColor(getResources().getColor(R.color.black));
			mMonthTextView.setTextColor(getResources().getColor(R.color.black));
			mYearTextView.setTextColor(getResources().getColor(R.color.black));
			break;

		case WEEK:
			mDayTextView.setTextColor(getResources().getColor(R.color.black));
			mWeekTextView.setTextColor(getResources().getColor(R.color.orange));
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
			mYearTextView.setTextColor(getResources().getColor(R.color.orange));
			break;

		default:
			break;
		}
		
		// Converts the enum back to a spinner index, the inverse of the switch in the
		// item-selected listener.
		int pos = 0;
		switch (mGraphSelection) {
		case ACTIVITY_TIME: // Activity Time
			pos = 0;
			break;

		case STEPS: // Steps
			pos = 1;
			break;

		case DISTANCE: // Distance
			pos = 2;
			break;
			
		case CALORIE_BURNED: // Calories
			pos = 3;
			break;
			
		case SLEEP: // Sleep
			pos = 4;
			break;

		default:
			break;
		}
		
		// Sets the spinner to match; the listener then sees an unchanged mGraphSelection and does
		// not redraw again.
		graphSpinner.setSelection(pos);
		
		// Set title text
		updateTitle();
		
		// Draw Graph

		updateGraph();
		
		// The axis range can only be requested once the chart has been laid out, so this waits for
		// the first global layout.
		final ViewTreeObserver vto = chartView.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removed at once so the range is applied only on the first layout pass, not on
				// every later relayout.
				chartView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				// Sleep for a day has no chart axis to restore, so the sleep-day view is rebuilt
				// instead; every other combination gets the caller's range back.
				if (mGraphSelection == GraphSelection.SLEEP
						&& mDateSelection == DateSelection.DAY) {
					updateGraph();
				} else {
					ShinobiChart shinobiChart = chartView.getShinobiChart();
					((DateTimeAxis) shinobiChart.getXAxis())
							.requestCurrentDisplayedRange(minimum, maximum, true, true);
				}
			}
		});
		
    }
    
    /**
     * Derives a target date from the currently displayed x range, stores it in Utilities and
     * writes the period title. Week, month and year also pull the axis back when the view has
     * reached the end of the default range.
     */
    private void syncDateTextView(Axis<?, ?> axis) {
    	// The x axis is a DateTimeAxis here, so its displayed range is a DateRange.
    	DateRange range = (DateRange) axis.getCurrentDisplayedRange();
    	
		Calendar min = Calendar.getInstance();
		min.setTime(range.getMinimum());
		
		Calendar max = Calendar.getInstance();
		max.setTime(range.getMaximum());
		
    	// Each case picks a point inside the visible window as the target date: min plus 12 hours,
    	// the midpoint, min plus 15 days, or min plus 182 days.
    	switch (mDateSelection) {
		case DAY:
			//We are in day mode, thus the title is "Today" or a date like "27 December 2012"
			//We consider as target date the min of the inner axis plus 12 hours.
			Calendar targetDateCalendar = Calendar.getInstance();
			// Midday of the first visible day avoids boundary effects. For example, a window
			// starting at 00:00 on the 5th gives 12:00 on the 5th, which is still the 5th.
			targetDateCalendar.setTime(range.getMinimum());
			targetDateCalendar.add(Calendar.HOUR, 12);
			
			//Update the target date
			Utilities.setTargetdate(targetDateCalendar);
			
			//The desired string is computed as follows:
			//TODAY: if the current date is the same of target date
			//TODAY: if the displayed range ends later than the last minute of today
			//Otherwise the target date itself
			Calendar currentCalendar = Calendar.getInstance();
			// Today at 23:59 with seconds untouched; a displayed range ending after this has run
			// past today.
			Calendar limitCalendar = Calendar.getInstance();
			limitCalendar.set(Calendar.HOUR_OF_DAY, 23);
			limitCalendar.set(Calendar.MINUTE, 59);
			
			
			if (targetDateCalendar.get(Calendar.DAY_OF_MONTH) == currentCalendar.get(Calendar.DAY_OF_MONTH) && 
				targetDateCalendar.get(Calendar.MONTH) == currentCalendar.get(Calendar.MONTH) &&
				targetDateCalendar.get(Calendar.YEAR) == currentCalendar.get(Calendar.YEAR) ) {

				mDateTextView.setText(getString(R.string.Today));
			} else if (max.getTimeInMillis() > limitCalendar.getTimeInMillis()) {
				// When the view has panned past the end of today, the target date is set to now
				// and the title reads Today.
				Utilities.setTargetdate(currentCalendar);
				mDateTextView.setText(getString(R.string.Today));
			} else {
				// Japanese locales build the date from number and unit strings in year, month, day
				// order; other locales use day, long month name, year.
				if (Locale.getDefault().equals(Locale.JAPAN) || Locale.getDefault().equals(Locale.JAPANESE)) {
					String day = String.valueOf(targetDateCalendar.get(Calendar.DAY_OF_MONTH));
					int monthNum = targetDateCalendar.get(Calendar.MONTH) + 1;
					String month = String.valueOf(monthNum);
					String year = String.valueOf(targetDateCalendar.get(Calendar.YEAR));
					
					String dateTitle = year + getString(R.string.y) + month + getString(R.string.m) + day + getString(R.string.d);
					mDateTextView.setText(dateTitle);
				} else {
					String day = String.valueOf(targetDateCalendar.get(Calendar.DAY_OF_MONTH));
					String month = targetDateCalendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
					String year = String.valueOf(targetDateCalendar.get(Calendar.YEAR));
					
					String dateTitle = day + " " + month + " " + year;
					mDateTextView.setText(dateTitle);
				}
				
			}
			
            break;
            
		case WEEK:
			//We are in week mode, thus the title is a string like: "Dec 24 - Dec 30"
			// When the displayed week reaches or passes the end of the default range, the axis is
			// pulled back to the default range shifted 12 hours earlier.
			if (max.getTimeInMillis() >= ((DateRange) axis.getDefaultRange())
					.getMaximum().getTime()) {
				Calendar min2 = Calendar.getInstance();
				Calendar max2 = Calendar.getInstance();
				min2.setTime(((DateRange) axis.getDefaultRange())
						.getMinimum());
				max2.setTime(((DateRange) axis.getDefaultRange())
						.getMaximum());
				
				// Both edges move by the same 12 hours, so the requested window keeps the width of
				// the default range.
				min2.add(Calendar.HOUR, -12);
				max2.add(Calendar.HOUR, -12);
				
				ShinobiChart shinobiChart = chartView.getShinobiChart();
				((DateTimeAxis) shinobiChart.getXAxis())
					.requestCurrentDisplayedRange(min2.getTime(),
								max2.getTime(), true, true);
				}
			
			//We consider as target date the mean point between the min and max of inner axis.
			Calendar targetDateCalend = Calendar.getInstance();
			// The midpoint of the window; with a 7-day window starting Monday 00:00 this lands on
			// Thursday 12:00.
			targetDateCalend.setTimeInMillis(min.getTimeInMillis() +  (max.getTimeInMillis() - min.getTimeInMillis()) / 2);
			
			min.setTime(min.getTime());
			// Moving min forward 13 hours and max back 11 hours keeps the label days inside the
			// window. For example, a min of 12:00 on the 23rd becomes 01:00 on the 24th, so the
			// label starts on the 24th.
			min.add(Calendar.HOUR, 13);
			
			Utilities.setTargetdate(targetDateCalend);
			
			max.setTime(max.getTime());
			max.add(Calendar.HOUR, -11);
			
			String minMonth = min.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());
			String minDay = String.valueOf(min.get(Calendar.DAY_OF_MONTH));
			
			String maxMonth = max.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());
			String maxDay = String.valueOf(max.get(Calendar.DAY_OF_MONTH));
			
			String dateWeekTitle = "";
			// Japanese locales format the range as month unit, day unit and a hyphen; others use
			// short month names.
			if (Locale.getDefault().equals(Locale.JAPAN) || Locale.getDefault().equals(Locale.JAPANESE)) {
				int minMonthInt = min.get(Calendar.MONTH) + 1;
				int maxMonthInt = max.get(Calendar.MONTH) + 1;
				
				dateWeekTitle = minMonthInt + getString(R.string.m) + minDay + getString(R.string.d) + "-" + maxMonthInt + getString(R.string.m) + maxDay + getString(R.string.d);
			} else {
				dateWeekTitle = minMonth + " " + minDay + " - " + maxMonth + " " + maxDay;
			}
			mDateTextView.setText(dateWeekTitle);
            break;
            
		case MONTH:
			//We are in month mode, thus we get a string like "January"
			//We consider as target date the 15th of the month (we add 15 days to the min date in the inner axis)
			Calendar targetDateMonthCalendar = Calendar.getInstance(); 
			targetDateMonthCalendar.setTime(range.getMinimum());
			// Fifteen days after the visible minimum lands in the middle of the month the window
			// mostly covers.
			targetDateMonthCalendar.add(Calendar.DAY_OF_YEAR, 15);
			
			Utilities.setTargetdate(targetDateMonthCalendar);
			
			Calendar currentMonthCalendar = Calendar.getInstance();
			
			// Same clamp as in week mode: reaching the end of the default range requests that
			// range shifted back 12 hours.
			if (max.getTimeInMillis() >= ((DateRange) axis.getDefaultRange())
					.getMaximum().getTime()) {
				Calendar min2 = Calendar.getInstance();
				Calendar max2 = Calendar.getInstance();
				min2.setTime(((DateRange) axis.getDefaultRange())
						.getMinimum());
				max2.setTime(((DateRange) axis.getDefaultRange())
						.getMaximum());
				
				min2.add(Calendar.HOUR, -12);
				max2.add(Calendar.HOUR, -12);
				
				ShinobiChart shinobiChart = chartView.getShinobiChart();
				((DateTimeAxis) shinobiChart.getXAxis())
					.requestCurrentDisplayedRange(min2.getTime(),
								max2.getTime(), true, true);
				}
			// A target month later than the current one, in this year or a later one, is replaced
			// by now, so the title never names a future month.
			if ((targetDateMonthCalendar.get(Calendar.MONTH) > currentMonthCalendar.get(Calendar.MONTH) && 
					targetDateMonthCalendar.get(Calendar.YEAR) == currentMonthCalendar.get(Calendar.YEAR)) ||
					targetDateMonthCalendar.get(Calendar.YEAR) > currentMonthCalendar.get(Calendar.YEAR))
				Utilities.setTargetdate(currentMonthCalendar);
			// The title is read back from Utilities, so it reflects the replacement above when one
			// happened.
			mDateTextView.setText(Utilities.targetDate().getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()));
            break;
            
		case YEAR:
			//We are in year mode, thus we get a string like "2012" or "1983"
			//We consider as target date the middle of the year (182 days after the min date in the inner axis)
			Calendar targetDateYearCalendar = Calendar.getInstance(); 
			targetDateYearCalendar.setTime(range.getMinimum());
			// 182 days after the minimum is about mid-year, so a window starting 1 January gives a
			// target in early July.
			targetDateYearCalendar.add(Calendar.DAY_OF_YEAR, 182);
			
			Utilities.setTargetdate(targetDateYearCalendar);
			// In year mode the clamp shifts the default range back 15 days instead of 12 hours.
			if (max.getTimeInMillis() >= ((DateRange) axis.getDefaultRange())
					.getMaximum().getTime()) {
				Calendar min2 = Calendar.getInstance();
				Calendar max2 = Calendar.getInstance();
				min2.setTime(((DateRange) axis.getDefaultRange())
						.getMinimum());
				max2.setTime(((DateRange) axis.getDefaultRange())
						.getMaximum());
				
				min2.add(Calendar.DAY_OF_YEAR, -15);
				max2.add(Calendar.DAY_OF_YEAR, -15);
				
				ShinobiChart shinobiChart = chartView.getShinobiChart();
				((DateTimeAxis) shinobiChart.getXAxis())
					.requestCurrentDisplayedRange(min2.getTime(),
								max2.getTime(), true, true);
				}
			
			// Japanese locales append the year unit string; others show the bare year number.
			if (Locale.getDefault().equals(Locale.JAPAN) || Locale.getDefault().equals(Locale.JAPANESE)) {
				mDateTextView.setText(Utilities.targetDate().get(Calendar.YEAR) + getString(R.string.y));
			} else {
				mDateTextView.setText(String.valueOf(Utilities.targetDate().get(Calendar.YEAR)));
			}
            break;
		}
	}
    
    /**
     * Resets selection state to day and activity minutes and draws that chart. onCreate calls it
     * before reading the intent, so it must run after all views are looked up.
     */
    private void initialSetting() {
        mDayTextView.setTextColor(getResources().getColor(R.color.orange));
        mWeekTextView.setTextColor(getResources().getColor(R.color.black));
        mMonthTextView.setTextColor(getResources().getColor(R.color.black));
        mYearTextView.setTextColor(getResources().getColor(R.color.black));
        
		mGraphSelection = GraphSelection.ACTIVITY_TIME;
		mDateSelection = DateSelection.DAY;

		updateTitle();
		
		// The preference is stored as a string; a value that is not an integer string makes
		// Integer.valueOf throw NumberFormatException.
		int targetActivity = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.pref_targetActivity), getString(R.string.default_target_activity)));

		mGraphView.setVisibility(View.GONE);
		// The chart is drawn by Utilities from the shared target date and the current selections;
		// the record container is hidden first, as in updateGraph.
		Utilities.presentChart(this, chartView, mDateSelection, mGraphSelection, targetActivity);
		// Syncs the title with the range the chart has just been given.
		syncDateTextView(chartView.getShinobiChart().getXAxis());
    }
    
    @Override
    public void onBackPressed() {
    	// Closing the landscape screen and returning the selections and displayed range to the portrait screen
    	Intent intent = new Intent();
    	// Unlike the portrait exit, back also returns the currently displayed x range as epoch
    	// milliseconds so the caller can restore it.
    	intent.putExtra("DateSelection", mDateSelection);
    	intent.putExtra("GraphSelection", mGraphSelection);
    	ShinobiChart shinobiChart = chartView.getShinobiChart();
    	intent.putExtra("DateRangeMinimum", ((DateRange)shinobiChart.getXAxis().getCurrentDisplayedRange()).getMinimum().getTime());
    	intent.putExtra("DateRangeMaximum", ((DateRange)shinobiChart.getXAxis().getCurrentDisplayedRange()).getMaximum().getTime());
    	setResult(RESULT_OK,intent);
    	finish();
    }
    
    /**
     * Right swipe always goes back one period; left swipe only goes forward when Utilities reports
     * a later date.
     */
    private OnSwipeTouchListener mSwipeListener = new OnSwipeTouchListener() {

		@Override
        public boolean onSwipeRight() {
        	loadPrevEntry();
        	return true;
        }

        @Override
        public boolean onSwipeLeft() {
        	// Stops paging past the last available date; the swipe still counts as handled.
        	if (Utilities.hasNextDate(mDateSelection))
        		loadNextEntry();
        	return true;
        }
    };

    /**
     * Moves the shared target date back one period, then refreshes the title and the graph in that
     * order.
     */
    private void loadPrevEntry() {
    	Utilities.prevEntryDate(mDateSelection);
        updateTitle();
        updateGraph();
    }
    
    /**
     * Unlike prevEntryDate, nextEntryDate also takes the graph selection.
     */
    private void loadNextEntry() {
    	Utilities.nextEntryDate(mGraphSelection, mDateSelection);
        updateTitle();
        updateGraph();
    }
    
    /**
     * Writes the period title from the shared target date alone, with no chart involved;
     * syncDateTextView may overwrite it after the graph is redrawn.
     */
    private void updateTitle() {
		switch (mDateSelection) {
		case DAY:
			//We are in day mode, thus we get "Today" or the target date, like "27 December 2012"
			Calendar currentDate = Calendar.getInstance();
			
			// Compares day, month and year separately, so any time on the current calendar day
			// counts as Today.
			if (Utilities.targetDate().get(Calendar.DAY_OF_MONTH) == currentDate.get(Calendar.DAY_OF_MONTH) && 
				Utilities.targetDate().get(Calendar.MONTH) == currentDate.get(Calendar.MONTH) &&
				Utilities.targetDate().get(Calendar.YEAR) == currentDate.get(Calendar.YEAR) )
				mDateTextView.setText(getString(R.string.Today));
			else {
				if (Locale.getDefault().equals(Locale.JAPAN) || Locale.getDefault().equals(Locale.JAPANESE)) {
					String day = String.valueOf(Utilities.targetDate().get(Calendar.DAY_OF_MONTH));
					int monthNum = Utilities.targetDate().get(Calendar.MONTH) + 1;
					String month = String.valueOf(monthNum);
					String year = String.valueOf(Utilities.targetDate().get(Calendar.YEAR));
					
					String dateTitle = year + getString(R.string.y) + month + getString(R.string.m) + day + getString(R.string.d);
					mDateTextView.setText(dateTitle);
				} else {
					String day = String.valueOf(Utilities.targetDate().get(Calendar.DAY_OF_MONTH));
					String month = Utilities.targetDate().getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
					String year = String.valueOf(Utilities.targetDate().get(Calendar.YEAR));
					
					String dateTitle = day + " " + month + " " + year;
					mDateTextView.setText(dateTitle);
				}
				
			}
			
			break;

		case WEEK:
			Calendar mondayCalendar = Calendar.getInstance();
			mondayCalendar.setTime(Utilities.targetDate().getTime());

			int day_of_week = Utilities.targetDate().get(Calendar.DAY_OF_WEEK);
			// With Calendar.SUNDAY = 1 and MONDAY = 2, a Wednesday target (4) moves by -2 to
			// Monday, and its Sunday moves by 1 - 4 + 7 = +4.
			mondayCalendar.add(Calendar.DAY_OF_WEEK, Calendar.MONDAY - day_of_week);

			Calendar sundayCalendar = Calendar.getInstance();
			sundayCalendar.setTime(Utilities.targetDate().getTime());

			day_of_week = Utilities.targetDate().get(Calendar.DAY_OF_WEEK);
			sundayCalendar.add(Calendar.DAY_OF_WEEK, Calendar.SUNDAY - day_of_week + 7);

			// For a Sunday target (1), Monday would be +1 and Sunday +7, so both move back 7 days,
			// giving the Monday 6 days earlier and the target Sunday itself.
			if (Utilities.targetDate().get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
				// On a Sunday, show the week that ends on that Sunday
				mondayCalendar.add(Calendar.DAY_OF_WEEK, -7);
				sundayCalendar.add(Calendar.DAY_OF_WEEK, -7);
			}

			String mondayMonth = mondayCalendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());
			String mondayDay = String.valueOf(mondayCalendar.get(Calendar.DAY_OF_MONTH));
			
			String sundayMonth = sundayCalendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());
			String sundayDay = String.valueOf(sundayCalendar.get(Calendar.DAY_OF_MONTH));
			
			if (Locale.getDefault().equals(Locale.JAPAN) || Locale.getDefault().equals(Locale.JAPANESE)) {
				int mondayMonthNum = mondayCalendar.get(Calendar.MONTH) + 1;
				int sundayMonthNum = sundayCalendar.get(Calendar.MONTH) + 1;
				String dateTitle = mondayMonthNum+ getString(R.string.m) + mondayDay + getString(R.string.d) + "-" + sundayMonthNum + getString(R.string.m) + sundayDay + getString(R.string.d);
				mDateTextView.setText(dateTitle);
			} else {
				String dateTitle = mondayMonth + " " + mondayDay + " - " + sundayMonth + " " + sundayDay;
				mDateTextView.setText(dateTitle);
			}
			
			break;

		case MONTH:
			mDateTextView.setText(Utilities.targetDate().getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()));
			break;

		case YEAR:
			mDateTextView.setText(String.valueOf(Utilities.targetDate().get(Calendar.YEAR)));
			break;
		}
	}
    
    /**
     * Clears the popup and all series, reads the target for the chosen measure, and either fills
     * the sleep-day view or presents a new chart and syncs the title.
     */
    private void updateGraph() {
    	removePopUpView();
    	// So are the series, removed from the end as the record screen does.
    	ShinobiChart shinobiChart = chartView.getShinobiChart();
    	// Iterating from the last index down keeps the remaining indices valid while series are
    	// removed.
    	for (int i = shinobiChart.getSeries().size() - 1; i >= 0; i--)
    		shinobiChart.removeSeries(shinobiChart.getSeries().get(i));
    	// Every target starts at 1, and only the one matching the selected measure is read from
    	// preferences; the chained choice below relies on this.
    	int targetActivity = 1, targetSteps = 1, targetDistances = 1, targetCalories  = 1;
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
    	switch (mGraphSelection) {
		case ACTIVITY_TIME:

			handleSpecialSleepGraph(false);
			targetActivity = Integer.valueOf(sharedPreferences.getString(getString(R.string.pref_targetActivity), getString(R.string.default_target_activity)));
			
            break;
            
		case STEPS:

			handleSpecialSleepGraph(false);
			targetSteps = Integer.valueOf(sharedPreferences.getString(getString(R.string.pref_targetSteps), getString(R.string.default_target_steps)));
            
            break;
            
		case DISTANCE:

			handleSpecialSleepGraph(false);
			// The distance preference may hold a fraction and is truncated, so "7.5" becomes 7.
			targetDistances = (int)Float.parseFloat(sharedPreferences.getString(getString(R.string.pref_targetDistances), getString(R.string.default_target_distances)));
            
            break;
            
		case CALORIE_BURNED:

			handleSpecialSleepGraph(false);
			targetCalories = Integer.valueOf(sharedPreferences.getString(getString(R.string.pref_targetCalories), getString(R.string.default_target_calories)));
            
            break;
            
		case SLEEP:

			// Sleep by day uses its own pattern view instead of the chart and returns early, so no
			// chart is presented and the title is not synced from an axis.
			if (mDateSelection == DateSelection.DAY) {
				
				handleSpecialSleepGraph(true);
				
				//updates sleep pattern graph
				
				Utilities.updateSleepDayViewTextViews(this, mFallAsleepInTextView, mTimeSleptTextView, mWakeUpCountTextView, mSleepTimeTextView, mAwakeTimeTextView);
				Utilities.populateSleepPatternGraph(this, mSleepGraphDayContentView);
				
				
				return;
				
			} else {
				handleSpecialSleepGraph(false);
			}
			break;
			
		}
    	// On the chart path the record container ends up hidden no matter what
    	// handleSpecialSleepGraph set, the same as in initialSetting.
    	mGraphView.setVisibility(View.GONE);
    	// Passes the first target that is not 1, checked in the order activity, steps, distance,
    	// calories. Because only one was read, this is the selected measure's target, or 1 for
    	// sleep by week, month or year.
    	Utilities.presentChart(this, chartView, mDateSelection, mGraphSelection, targetActivity==1?targetSteps==1?targetDistances==1?targetCalories:targetDistances:targetSteps:targetActivity);
		// Sets the target date and title from the new chart's x range.
		syncDateTextView(chartView.getShinobiChart().getXAxis());
    }
    
	/**
	 * Toggles between the sleep-day view and the record container; exactly one of the two is
	 * visible afterwards.
	 */
	private void handleSpecialSleepGraph(boolean doHandle) {
		if (doHandle) {
			mSleepGraphDayView.setVisibility(View.VISIBLE);
			mGraphView.setVisibility(View.GONE);
		} else {
			mSleepGraphDayView.setVisibility(View.GONE);
			mGraphView.setVisibility(View.VISIBLE);
		}
	}
    
    /**
     * Degrees around 90, which the orientation listener maps to reverse landscape.
     */
    private boolean isLandscapeRight(int orientation) {
        return orientation >= 85 && orientation <= 95;
    }
 
    private boolean isLandscapeLeft(int orientation) {
        return orientation >= 265 && orientation <= 275;
    }
 
    /**
     * Both sides of 0 degrees are accepted, because the reported angle wraps from 359 back to 0.
     */
    private boolean isPortrait(int orientation) {
        return ((orientation >= 355 && orientation <= 360) || (orientation >= 0 && orientation <= 5));
    }
    
    /**
     * Hands the chart view itself to the next instance across a configuration change.
     */
    @Override
	public Object onRetainNonConfigurationInstance() {
		return chartView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Sensor updates run only while the activity is in the foreground; the chart view gets the
		// same resume and pause calls.
		if (mOrientationListener != null)
			mOrientationListener.enable();
		if (chartView != null)
			chartView.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (mOrientationListener != null)
			mOrientationListener.disable();
		if (chartView != null)
			chartView.onPause();
	}

	@Override
	public void onDoubleTapDown(ShinobiChart chart, PointF position) {
		
	}

	@Override
	public void onDoubleTapUp(ShinobiChart chart, PointF position) {
		
	}

	@Override
	public void onLongTouchDown(ShinobiChart chart, PointF position) {
		
	}

	@Override
	public void onLongTouchUp(ShinobiChart chart, PointF position) {
		
	}

	@Override
	public void onPinch(ShinobiChart chart, PointF startFocus, PointF endFocus, PointF scaleFactor) {
		
	}

	@Override
	public void onPinchEnd(ShinobiChart chart, PointF focus, boolean flinging,
			PointF scaleFactor) {
		
	}

	@Override
	public void onSecondTouchDown(ShinobiChart chart, PointF position, PointF position2) {
		
	}

	@Override
	public void onSecondTouchUp(ShinobiChart chart, PointF position, PointF position2) {
		
	}

	@Override
	public void onSingleTouchDown(ShinobiChart chart, PointF position) {
		
	}

	@Override
	public void onSwipe(ShinobiChart chart, PointF startPosition, PointF endPosition) {
		// A swipe on the chart closes any open value popup, whose position is tied to the range it
		// was placed in.
		removePopUpView();
	}

	@Override
	public void onSwipeEnd(ShinobiChart chart, PointF position, boolean flinging,
			PointF velocity) {
		
	}

	/**
	 * Places a popup at the selected point showing its date, formatted per period, and its value,
	 * formatted per measure.
	 */
	@Override
	public void onPointSelectionStateChanged(Series<?> series, int pointIndex) {
		ShinobiChart shinobiChart = chartView.getShinobiChart();
		// Horizontal pixel offset of the point within the plot area.
		float positionX = centerPoint((Date)series.getDataAdapter().get(pointIndex).getX(), shinobiChart);
		NumberRange yAxisRange = (NumberRange) shinobiChart.getYAxis().getCurrentDisplayedRange();
		double yValue = (Double)series.getDataAdapter().get(pointIndex).getY();
		// The fraction is the value divided by the span of the y range. With a range of 0 to 100
		// and a value of 80 it is 0.8, above 0.62, so the popup sits below the point with its
		// triangle pointing up.
		float yPositionPercent = (float) (yValue / (yAxisRange.getMaximum() - yAxisRange.getMinimum()));
		float plotAreaHeight = shinobiChart.getPlotAreaRect().bottom - shinobiChart.getPlotAreaRect().top;
		float positionY;
		boolean isUp;
		// Both branches measure positionY from the top of the plot area; only isUp differs, and it
		// decides where redrawPopupView places the text.
		if (yPositionPercent > 0.62f){
			isUp = true;
			positionY = (1.0f-yPositionPercent) * plotAreaHeight;
		}
		else{
			isUp = false;
			positionY = (1.0f-yPositionPercent) * plotAreaHeight;
		}
		
		Date date = (Date)series.getDataAdapter().get(pointIndex).getX();
		String dateString = "";
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		
		switch (mDateSelection) {
		case DAY:
			//this is the day mode, so we display the time
			DateFormat df = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault() );
			
			// The localized short time pattern of the default locale, used as the base for the
			// hour label.
			String localPattern = ((SimpleDateFormat)df).toLocalizedPattern();
			// "a" is the AM/PM pattern letter, so a 12-hour pattern like "h:mm a" becomes "h a"
			// and shows only the hour.
			if (localPattern.contains("a")){//it happens when we have a 12h format time -> remove the minutes
				localPattern = localPattern.replace(":mm", "");
			}
			
			df = new SimpleDateFormat(localPattern, Locale.getDefault());
			
			dateString = df.format(date);
			break;
			
		case WEEK:
			//this is the week mode, display the date
			if (Locale.getDefault().equals(Locale.JAPAN) || Locale.getDefault().equals(Locale.JAPANESE)) {
				String year = String.valueOf(calendar.get(Calendar.YEAR));
				dateString = year + getString(R.string.y) + (calendar.get(Calendar.MONTH) + 1) + getString(R.string.m) + calendar.get(Calendar.DAY_OF_MONTH) + getString(R.string.d);
			} else {
				// Non-Japanese week and month labels use the default locale's medium date format.
				df = DateFormat.getDateInstance();
				dateString = df.format(date);
			}
			break;
			
		case MONTH:
			//this is the month mode, display the date
			if (Locale.getDefault().equals(Locale.JAPAN) || Locale.getDefault().equals(Locale.JAPANESE)) {
				String year = String.valueOf(calendar.get(Calendar.YEAR));
				dateString = year + getString(R.string.y) + (calendar.get(Calendar.MONTH) + 1) + getString(R.string.m) + calendar.get(Calendar.DAY_OF_MONTH) + getString(R.string.d);
			} else {
				df = DateFormat.getDateInstance();
				dateString = df.format(date);
			}
			break;
			
		case YEAR:
			//this is the year mode, display month
			if (Locale.getDefault().equals(Locale.JAPAN) || Locale.getDefault().equals(Locale.JAPANESE)) {
				String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
				dateString = month + getString(R.string.m);
			} else {
				// The full month name in the default locale, for example "January".
				SimpleDateFormat sdf = new SimpleDateFormat("MMMM", Locale.getDefault());
				dateString = sdf.format(date);
			}
			break;
		}
		// Activity, steps and calories truncate the value to an int; each text comes from a share
		// string whose "[#]" placeholder is replaced.
		String valueString = "";
		
		
		switch (mGraphSelection) {
		case ACTIVITY_TIME: {

			int value = (int) yValue;
			valueString = getString(R.string.share_activity_minute).replace("[#]", String.valueOf(value));
            break;
		}
            
		case STEPS: {

			int value = (int) yValue;
			valueString = getString(R.string.share_steps).replace("[#]", String.valueOf(value));
	        
	        break;
		}
            
		case DISTANCE: {

			// Distance keeps two decimals, formatted with the default locale's decimal separator.
			valueString = getString(R.string.share_distance).replace("[#]", String.format("%.2f", yValue));
            break;
		}
            
		case CALORIE_BURNED: {

			int value = (int) yValue;
			valueString = getString(R.string.share_calories).replace("[#]", String.valueOf(value));
            
            break;
		}
            
		case SLEEP:

			// The value is hours with a fraction, rounded to whole minutes first: 7.5 gives 450
			// min, so 7 h and 450 % 60 = 30 min.
			int minutes = (int) Math.round(yValue * 60);
			int value = minutes / 60;
			int minute = minutes % 60;
			String inBedTime = String.valueOf(value) + getString(R.string.h) + " " + minute + getString(R.string.min);
			valueString = getString(R.string.share_sleep).replace("[#]", inBedTime);
			break;
		}
		
		// The date goes on the first line and the value on the second; redrawPopupView sizes the
		// box from the plot width, not from the text.
		redrawPopupView(isUp, dateString + "\n" + valueString, positionX, positionY);
	}
	
	/**
	 * Maps a date to an x pixel in the plot area. In a 0 to 24 hour range, 06:00 gives 6/24 = 0.25
	 * of the plot width.
	 */
	private float centerPoint(Date x, ShinobiChart shinobiChart) {
		DateRange xaxisRange = (DateRange) shinobiChart.getXAxis().getCurrentDisplayedRange();
		
		// Width of the displayed range in milliseconds; the division below uses float arithmetic.
		long value = (xaxisRange.getMaximum().getTime() - xaxisRange.getMinimum().getTime());

		float offset = x.getTime() - xaxisRange.getMinimum().getTime();
		
		float relPos = offset / value;
		
		return relPos * (shinobiChart.getPlotAreaRect().right - shinobiChart.getPlotAreaRect().left);
	}

	@Override
	public void onSeriesSelectionStateChanged(Series<?> series) {
	}
	
	/**
	 * Detaches the popup from whatever parent it has; calling it when nothing is shown does
	 * nothing.
	 */
	private void removePopUpView() {
		if (popupView != null) {
			ViewGroup viewParent = (ViewGroup) popupView.getParent();
			if (viewParent != null)
				viewParent.removeView(popupView);
		}
	}
	
	/**
	 * Rebuilds the popup children, a triangle and a text box sized from the plot width, and
	 * attaches it to the chart view, using padding to position it at (x, y).
	 */
	private void redrawPopupView(boolean isUp, String text, float x, float y) {
		
		// A reused popup is emptied and detached before new children are added, so only one popup
		// is ever attached.
		if (popupView != null) {
			popupView.removeAllViews();
			removePopUpView();
		} else {
			popupView = new LinearLayout(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			popupView.setLayoutParams(params);
			popupView.setOrientation(LinearLayout.VERTICAL);
		}
		
		ImageView triangle;

		ShinobiChart shinobiChart = chartView.getShinobiChart();
		// The triangle is a square 5% of the plot width; the text box is 45% wide and 15% tall,
		// also measured from the width.
		float triangleWidth = (float) ((shinobiChart.getPlotAreaRect().right - shinobiChart.getPlotAreaRect().left) * 0.05);
		float triangleHeight = triangleWidth;

		float textViewWidth = (float) ((shinobiChart.getPlotAreaRect().right - shinobiChart.getPlotAreaRect().left) * 0.45);
		float textViewHeight = (float) ((shinobiChart.getPlotAreaRect().right - shinobiChart.getPlotAreaRect().left) * 0.15);
		
		float yImg;
		
		// For isUp the triangle goes above the text, pointing up at the point; otherwise the text
		// goes above and the same triangle is rotated 180 degrees to point down.
		if (isUp) {
			triangle = new ImageView(this);
			LinearLayout.LayoutParams imgLayoutParams = new LinearLayout.LayoutParams((int)(triangleWidth), (int)(triangleHeight));
			imgLayoutParams.gravity = Gravity.LEFT;
			// The left margin centres the triangle under the text box: half the text width minus
			// half the triangle width.
			imgLayoutParams.setMargins((int)((textViewWidth / 2) - (triangleWidth / 2)), 0, 0, 0);
			triangle.setLayoutParams(imgLayoutParams);
			triangle.setAdjustViewBounds(true);
			triangle.setImageResource(R.drawable.triangle_up);
			// The triangle's middle sits on y, so its tip reaches the point.
			yImg = (y-(triangleHeight/2));
			
			popupView.addView(triangle);
		} else {
			triangle = new ImageView(this);
			LinearLayout.LayoutParams imgLayoutParams = new LinearLayout.LayoutParams((int)(triangleWidth), (int)(triangleHeight));
			imgLayoutParams.gravity = Gravity.LEFT;
			imgLayoutParams.setMargins((int)((textViewWidth / 2) - (triangleWidth / 2)), 0, 0, 0);
			triangle.setLayoutParams(imgLayoutParams);
			// The whole box is lifted by the text height so the triangle ends at y, and clamped at
			// 0 so it never starts above the chart.
			yImg = Math.max((y-((triangleHeight/2) + textViewHeight)), 0);
			triangle.setAdjustViewBounds(true);
			triangle.setImageResource(R.drawable.triangle_up);
			triangle.setRotation(180);
		}
		
		TextView popupText = new TextView(this);
		LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams((int)textViewWidth, (int)textViewHeight);
		popupText.setLayoutParams(textLayoutParams);
		popupText.setText(text);
		popupText.setTextColor(Color.WHITE);
		popupText.setGravity(Gravity.CENTER);
		popupText.setBackgroundResource(R.drawable.popup_background);
		
		// In the down case the triangle is added after the text; in the up case it was already
		// added before.
		if (!isUp) {
			popupView.addView(popupText);
			popupView.addView(triangle);
		} else {
			popupView.addView(popupText);
		}
		
		// Offsetting by half the text width centres the popup horizontally on the point, measured
		// from the plot area's left edge.
		int xPadding = (int)(shinobiChart.getPlotAreaRect().left + x-(textViewWidth/2));
		
		popupView.setPadding(xPadding, (int)yImg, 0, 0);
		chartView.addView(popupView);
	}

	@Override
	public void onSingleTouchUp(ShinobiChart chart, PointF position) {
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	    // Detaches the chart view from its parent layout as the activity is destroyed; the view
	    // must still have a parent here.
	    ViewGroup parent = (ViewGroup) chartView.getParent();
	    parent.removeView(chartView);
	}
	
	/**
	 * Turns fling gestures on a view into four direction callbacks; the base versions return
	 * false, and mSwipeListener overrides left and right.
	 */
	private class OnSwipeTouchListener implements OnTouchListener {

	    private final GestureDetector gestureDetector;

	    public OnSwipeTouchListener() {
	        // Uses mContext, the activity field, when the listener is constructed.
	        gestureDetector = new GestureDetector(mContext, new GestureListener());
	    }

	    @Override
	    public boolean onTouch(View v, MotionEvent event) {
	        // The detector's result is the touch result; because onDown returns true, the rest of
	        // the gesture keeps arriving.
	        return gestureDetector.onTouchEvent(event);
	    }

	    private final class GestureListener extends SimpleOnGestureListener {

	        /**
	         * Thresholds are raw pixels and pixels per second, not scaled for screen density.
	         */
	        private static final int SWIPE_THRESHOLD = 20;
	        private static final int SWIPE_VELOCITY_THRESHOLD = 20;

	        @Override
	        public boolean onDown(MotionEvent e) {
	            // Claiming the down event is what lets a later fling reach onFling.
	            return true;
	        }

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				
				return true;
			}
			
	        @Override
	        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
	            boolean result = false;
	            try {
	                float diffY = e2.getY() - e1.getY();
	                float diffX = e2.getX() - e1.getX();
	                // The dominant axis decides the direction. For example, dx = -150 and dy = 30
	                // is horizontal; it passes the 20-pixel threshold and, given enough speed,
	                // counts as a left swipe.
	                if (Math.abs(diffX) > Math.abs(diffY)) {
	                    if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
	                        if (diffX > 0) {
	                            result = onSwipeRight();
	                        } else {
	                            result = onSwipeLeft();
	                        }
	                    }
	                } else {
	                    if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
	                        if (diffY > 0) {
	                            result = onSwipeBottom();
	                        } else {
	                            result = onSwipeTop();
	                        }
	                    }
	                }
	            } catch (Exception exception) {
	                // Any exception while reading the events is printed and the fling reports
	                // unhandled.
	                exception.printStackTrace();
	            }
	            return result;
	        }
	    }

	    /**
	     * Default no-op direction handlers; returning false marks the fling as not consumed.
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
	}
	
	/**
	 * Switching period resets the shared target date to Utilities.lastDate() and then redraws the
	 * title and the graph; tapping the active period does nothing.
	 */
	private OnClickListener dateChangeListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			if (view == mDayTextView)
			{
				if (mDateSelection != DateSelection.DAY)
				{
					mDateSelection = DateSelection.DAY;
					mDayTextView.setTextColor(getResources().getColor(R.color.orange));
					mWeekTextView.setTextColor(getResources().getColor(R.color.black));
					mMonthTextView.setTextColor(getResources().getColor(R.color.black));
					mYearTextView.setTextColor(getResources().getColor(R.color.black));	
					// Each new period starts from the last date rather than from the date
					// currently shown.
					Utilities.setTargetdate(Utilities.lastDate());
					updateTitle();
					updateGraph();
				}
			}
			else if (view == mWeekTextView)
			{
				if (mDateSelection != DateSelection.WEEK)
				{
					mDateSelection = DateSelection.WEEK;
					mDayTextView.setTextColor(getResources().getColor(R.color.black));
					mWeekTextView.setTextColor(getResources().getColor(R.color.orange));
					mMonthTextView.setTextColor(getResources().getColor(R.color.black));
					mYearTextView.setTextColor(getResources().getColor(R.color.black));	
					Utilities.setTargetdate(Utilities.lastDate());
					updateTitle();
					updateGraph();
				}
			}
			else if (view == mMonthTextView)
			{
				if (mDateSelection != DateSelection.MONTH)
				{
					mDateSelection = DateSelection.MONTH;
					mDayTextView.setTextColor(getResources().getColor(R.color.black));
					mWeekTextView.setTextColor(getResources().getColor(R.color.black));
					mMonthTextView.setTextColor(getResources().getColor(R.color.orange));
					mYearTextView.setTextColor(getResources().getColor(R.color.black));	
					Utilities.setTargetdate(Utilities.lastDate());
					updateTitle();
					updateGraph();
				}
			}
			else if (view == mYearTextView)
			{
				if (mDateSelection != DateSelection.YEAR)
				{
					mDateSelection = DateSelection.YEAR;
					mDayTextView.setTextColor(getResources().getColor(R.color.black));
					mWeekTextView.setTextColor(getResources().getColor(R.color.black));
					mMonthTextView.setTextColor(getResources().getColor(R.color.black));
					mYearTextView.setTextColor(getResources().getColor(R.color.orange));
					Utilities.setTargetdate(Utilities.lastDate());
					updateTitle();
					updateGraph();
				}
			}
		}
    };
    
    /**
     * Filled in onCreate before the adapter is created; CustomAdapter reads it by position.
     */
    String[] graphSelection;
    /**
     * A spinner adapter whose closed view and drop-down rows are both built by getCustomView,
     * pairing each label with an icon by position.
     */
    public class CustomAdapter extends ArrayAdapter<String> {
        public CustomAdapter(Context context, int textViewResourceId,   
                String[] objects) {
            super(context, textViewResourceId, objects);
        }
  
        @Override  
        public View getDropDownView(int position, View convertView,  
                ViewGroup parent) {  
            return getCustomView(position, convertView, parent);  
        }  
  
        @Override  
        public View getView(int position, View convertView, ViewGroup parent) {  
  
            return getCustomView(position, convertView, parent);  
        }  
  
        // Builds one row of the graph selection spinner
        public View getCustomView(int position, View convertView, ViewGroup parent) {  
  
            // Inflating the layout for the custom Spinner 
            LayoutInflater inflate = getLayoutInflater(); 
            // A new row is inflated on every call and convertView is not reused.
            View layout = inflate.inflate(R.layout.row, parent, false);  
  
            // Declaring and Typecasting the textview in the inflated layout  
            TextView tvGraphName = (TextView) layout  
                    .findViewById(R.id.weekofday);  
  
            // Setting the text using the array  
            tvGraphName.setText(graphSelection[position]);  
  
            // Declaring and Typecasting the imageview in the inflated layout  
            ImageView img = (ImageView) layout.findViewById(R.id.icon);  
  
            // The icon order must follow the label order in graphSelection; positions beyond 4 get
            // no icon.
            switch (position) {
			case 0:
				img.setImageResource(R.drawable.active_minutes_icon_small);
				break;
				
			case 1:
				img.setImageResource(R.drawable.step_icon_small);
				break;
				
			case 2:
				img.setImageResource(R.drawable.distance_icon_small);
				break;
				
			case 3:
				img.setImageResource(R.drawable.calories_icon_small);
				break;
				
			case 4:
				img.setImageResource(R.drawable.sleep_graph_icon);
				break;

			default:
				break;
			}
            
            return layout;  
            
        }  
    } 
 
}
