// Stand-in for the commercial chart renderer (no registry serves it): see ShinobiChart.
package com.shinobicontrols.charts;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the points of a series in the order they were added.
 */
public class DataAdapter<Tx, Ty> {
	private final List<Data<Tx, Ty>> mData = new ArrayList<Data<Tx, Ty>>();

	public boolean add(Data<Tx, Ty> dataPoint) {
		return mData.add(dataPoint);
	}

	public Data<Tx, Ty> get(int index) {
		return mData.get(index);
	}

	public int size() {
		return mData.size();
	}

	/**
	 * A renderer would redraw the series here; the stand-in draws nothing.
	 */
	public void fireUpdateHandler() {
	}
}
