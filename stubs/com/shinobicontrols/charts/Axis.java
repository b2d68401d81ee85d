// Stand-in for the commercial chart renderer (no registry serves it): see ShinobiChart.
package com.shinobicontrols.charts;

/**
 * An axis of values of type T whose ranges are of type R: the default range it was made with and
 * the range it displays now.
 */
public abstract class Axis<T, R> {
	public enum MotionState {
		STOPPED
	}

	private ShinobiChart mChart;
	private final R mDefaultRange;
	protected R mDisplayedRange;

	protected Axis(R defaultRange) {
		mDefaultRange = defaultRange;
		mDisplayedRange = defaultRange;
	}

	public ShinobiChart getChart() {
		return mChart;
	}

	void setChart(ShinobiChart chart) {
		mChart = chart;
	}

	public R getCurrentDisplayedRange() {
		return mDisplayedRange;
	}

	public R getDefaultRange() {
		return mDefaultRange;
	}

	/**
	 * Nothing is animated, so every change of range ends at once and the axis is always at rest.
	 */
	public MotionState getMotionState() {
		return MotionState.STOPPED;
	}

	/**
	 * Tells the chart's motion listener, once the axis belongs to a chart, that it has stopped.
	 */
	void notifyStopped() {
		if (mChart != null) {
			mChart.onAxisMotionStateChange(this);
		}
	}
}
