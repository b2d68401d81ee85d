// Stand-in for the commercial chart renderer (no registry serves it): see ShinobiChart.
package com.shinobicontrols.charts;

import java.util.Date;

/**
 * A span of dates on a DateTimeAxis.
 */
public class DateRange {
	private final Date mMinimum;
	private final Date mMaximum;

	public DateRange(Date minimum, Date maximum) {
		mMinimum = minimum;
		mMaximum = maximum;
	}

	public Date getMinimum() {
		return mMinimum;
	}

	public Date getMaximum() {
		return mMaximum;
	}
}
