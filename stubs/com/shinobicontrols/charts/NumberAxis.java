// Stand-in for the commercial chart renderer (no registry serves it): see ShinobiChart.
package com.shinobicontrols.charts;

/**
 * An axis of numbers, displaying its default range.
 */
public class NumberAxis extends Axis<Double, NumberRange> {
	public NumberAxis(NumberRange defaultRange) {
		super(defaultRange);
	}
}
