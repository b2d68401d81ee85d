// Stand-in for the commercial chart renderer (no registry serves it): see ShinobiChart.
package com.shinobicontrols.charts;

import java.util.Date;

/**
 * An axis of dates whose displayed range can be moved.
 */
public class DateTimeAxis extends Axis<Date, DateRange> {
	public DateTimeAxis(DateRange defaultRange) {
		super(defaultRange);
	}

	/**
	 * Displays minimum to maximum at once, animated or not, then reports the axis stopped.
	 */
	public void requestCurrentDisplayedRange(Date minimum, Date maximum,
			boolean animate, boolean bounce) {
		mDisplayedRange = new DateRange(minimum, maximum);
		notifyStopped();
	}

	/**
	 * Where date lies in the displayed range: 0 at its minimum, 1 at its maximum.
	 */
	float share(Date date) {
		long minimum = mDisplayedRange.getMinimum().getTime();
		return (float) (date.getTime() - minimum)
				/ (mDisplayedRange.getMaximum().getTime() - minimum);
	}

	/**
	 * Moves the displayed range by share of its length, later for a positive share.
	 */
	void moveBy(float share) {
		long minimum = mDisplayedRange.getMinimum().getTime();
		long maximum = mDisplayedRange.getMaximum().getTime();
		long shift = (long) (share * (maximum - minimum));
		mDisplayedRange = new DateRange(new Date(minimum + shift), new Date(
				maximum + shift));
	}
}
