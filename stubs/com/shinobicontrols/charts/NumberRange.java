// Stand-in for the commercial chart renderer (no registry serves it): see ShinobiChart.
package com.shinobicontrols.charts;

/**
 * A span of numbers on a NumberAxis.
 */
public class NumberRange {
	private final Double mMinimum;
	private final Double mMaximum;

	public NumberRange(Double minimum, Double maximum) {
		mMinimum = minimum;
		mMaximum = maximum;
	}

	public Double getMinimum() {
		return mMinimum;
	}

	public Double getMaximum() {
		return mMaximum;
	}
}
