// Stand-in for the commercial chart renderer (no registry serves it): see ShinobiChart.
package com.shinobicontrols.charts;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The view that holds a ShinobiChart. It draws nothing of the chart; views added to it show over
 * the plot. A touch that moves sideways further than the touch slop is a drag, any other a tap.
 */
public class ChartView extends FrameLayout {
	private final ShinobiChart mShinobiChart = new ShinobiChart(this);
	private PointF mDownPosition;

	public ChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShinobiChart getShinobiChart() {
		return mShinobiChart;
	}

	/**
	 * Nothing is drawn, so there is no drawing to pause or resume.
	 */
	public void onPause() {
	}

	public void onResume() {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		PointF position = new PointF(event.getX(), event.getY());
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownPosition = position;
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP
				&& mDownPosition != null) {
			float dx = Math.abs(position.x - mDownPosition.x);
			if (dx > ViewConfiguration.get(getContext()).getScaledTouchSlop()
					&& dx > Math.abs(position.y - mDownPosition.y)) {
				mShinobiChart.drag(mDownPosition, position);
			} else {
				mShinobiChart.tap(position);
			}
			mDownPosition = null;
		}
		return true;
	}
}
