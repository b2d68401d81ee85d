/*
 * Stand-in for the commercial chart renderer that the app was written against, which no registry
 * serves. It draws no chart: it keeps the series and axes that the app's code reads back, and turns
 * taps and drags on its ChartView into the listener calls that the app's code sets.
 */
package com.shinobicontrols.charts;

import android.graphics.PointF;
import android.graphics.Rect;
import android.view.View;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShinobiChart {
	public interface OnGestureListener {
		void onSwipeEnd(ShinobiChart chart, PointF position, boolean flinging,
				PointF velocity);

		void onSwipe(ShinobiChart chart, PointF swipeStart, PointF swipeEnd);

		void onSingleTouchUp(ShinobiChart chart, PointF position);

		void onSingleTouchDown(ShinobiChart chart, PointF position);

		void onSecondTouchUp(ShinobiChart chart, PointF position,
				PointF position2);

		void onSecondTouchDown(ShinobiChart chart, PointF position,
				PointF position2);

		void onPinchEnd(ShinobiChart chart, PointF focus, boolean flinging,
				PointF scaleFactor);

		void onPinch(ShinobiChart chart, PointF startFocus, PointF endFocus,
				PointF scaleFactor);

		void onLongTouchUp(ShinobiChart chart, PointF position);

		void onLongTouchDown(ShinobiChart chart, PointF position);

		void onDoubleTapUp(ShinobiChart chart, PointF position);

		void onDoubleTapDown(ShinobiChart chart, PointF position);
	}

	public interface OnAxisMotionStateChangeListener {
		void onAxisMotionStateChange(Axis<?, ?> axis);
	}

	public interface OnSeriesSelectionListener {
		void onPointSelectionStateChanged(Series<?> series, int pointIndex);

		void onSeriesSelectionStateChanged(Series<?> series);
	}

	private final View mView;
	private final List<Series<?>> mSeries = new ArrayList<Series<?>>();
	private Axis<?, ?> mXAxis;
	private Axis<?, ?> mYAxis;
	private OnGestureListener mGestureListener;
	private OnAxisMotionStateChangeListener mAxisMotionStateChangeListener;
	private OnSeriesSelectionListener mSeriesSelectionListener;
	private boolean mReportingMotion;
	private Axis<?, ?> mPendingStop;

	ShinobiChart(View view) {
		mView = view;
	}

	public void setOnGestureListener(OnGestureListener listener) {
		mGestureListener = listener;
	}

	public void setOnAxisMotionStateChangeListener(
			OnAxisMotionStateChangeListener listener) {
		mAxisMotionStateChangeListener = listener;
	}

	public void setOnSeriesSelectionListener(OnSeriesSelectionListener listener) {
		mSeriesSelectionListener = listener;
	}

	public List<Series<?>> getSeries() {
		return mSeries;
	}

	public void addSeries(Series<?> series) {
		mSeries.add(series);
	}

	public void removeSeries(Series<?> series) {
		mSeries.remove(series);
	}

	public Axis<?, ?> getXAxis() {
		return mXAxis;
	}

	/**
	 * Replaces the x axis; its range changes are reported from now on.
	 */
	public void setXAxis(Axis<?, ?> axis) {
		axis.setChart(this);
		mXAxis = axis;
	}

	public Axis<?, ?> getYAxis() {
		return mYAxis;
	}

	public void setYAxis(Axis<?, ?> axis) {
		axis.setChart(this);
		mYAxis = axis;
	}

	/**
	 * With no margins or axis labels drawn, the plot fills the view.
	 */
	public Rect getPlotAreaRect() {
		return new Rect(0, 0, mView.getWidth(), mView.getHeight());
	}

	/**
	 * As a renderer that animates reports the end of a change after the current call has
	 * returned, a stop raised while the listener is running is delivered once that call returns.
	 */
	void onAxisMotionStateChange(Axis<?, ?> axis) {
		if (mAxisMotionStateChangeListener == null) {
			return;
		}
		if (mReportingMotion) {
			mPendingStop = axis;
			return;
		}
		mReportingMotion = true;
		while (axis != null) {
			mAxisMotionStateChangeListener.onAxisMotionStateChange(axis);
			axis = mPendingStop;
			mPendingStop = null;
		}
		mReportingMotion = false;
	}

	/**
	 * A tap: onSingleTouchUp, then the point whose x lies nearest the tap is selected.
	 */
	void tap(PointF position) {
		if (mGestureListener != null) {
			mGestureListener.onSingleTouchUp(this, position);
		}
		if (mSeriesSelectionListener == null) {
			return;
		}
		DateTimeAxis xAxis = (DateTimeAxis) mXAxis;
		int width = getPlotAreaRect().width();
		Series<?> nearestSeries = null;
		int nearestIndex = -1;
		float nearestDistance = Float.MAX_VALUE;
		for (Series<?> series : mSeries) {
			DataAdapter<?, ?> dataAdapter = series.getDataAdapter();
			for (int i = 0; i < dataAdapter.size(); i++) {
				float distance = Math.abs(xAxis.share((Date) dataAdapter.get(i)
						.getX()) * width - position.x);
				if (distance < nearestDistance) {
					nearestDistance = distance;
					nearestSeries = series;
					nearestIndex = i;
				}
			}
		}
		if (nearestSeries != null) {
			mSeriesSelectionListener.onPointSelectionStateChanged(nearestSeries,
					nearestIndex);
		}
	}

	/**
	 * A horizontal drag pulls the x axis's displayed range along with it: dragging right by the
	 * whole width shows the span before. Then onSwipe, and the axis is reported stopped.
	 */
	void drag(PointF start, PointF end) {
		DateTimeAxis xAxis = (DateTimeAxis) mXAxis;
		xAxis.moveBy((start.x - end.x) / getPlotAreaRect().width());
		if (mGestureListener != null) {
			mGestureListener.onSwipe(this, start, end);
		}
		xAxis.notifyStopped();
	}
}
