// Stand-in for the commercial chart renderer (no registry serves it): see ShinobiChart.
package com.shinobicontrols.charts;

/**
 * One set of points on a chart, with Tx the type of its x values.
 */
public class Series<Tx> {
	private DataAdapter<Tx, ?> mDataAdapter;

	public DataAdapter<Tx, ?> getDataAdapter() {
		return mDataAdapter;
	}

	public void setDataAdapter(DataAdapter<Tx, ?> dataAdapter) {
		mDataAdapter = dataAdapter;
	}
}
