// Stand-in for the commercial chart renderer (no registry serves it): see ShinobiChart.
package com.shinobicontrols.charts;

/**
 * One point of a series.
 */
public class Data<Tx, Ty> {
	private final Tx mX;
	private final Ty mY;

	public Data(Tx x, Ty y) {
		mX = x;
		mY = y;
	}

	public Tx getX() {
		return mX;
	}

	public Ty getY() {
		return mY;
	}
}
