package com.dravelor.wristband.ui;

import com.shinobicontrols.charts.Data;
import com.shinobicontrols.charts.DataAdapter;

/**
 * A DataAdapter that limits how often it notifies the Series that
 * there is new Data to be rendered.
 * 
 * @param <Tx>
 *            - the type of objects stored in this DataAdapter for rendering on
 *            the xAxis.
 * @param <Ty>
 *            - the type of objects stored in this DataAdapter for rendering on
 *            the yAxis.
 */
public class CustomDataAdapter<Tx, Ty> extends DataAdapter<Tx, Ty> {

	/**
	 * Successful adds since the last update notice.
	 */
	private int pendingUpdates = 0;

	/**
	 * Adds a new Data object to this DataAdapter, and triggers an update to any
	 * attached Series at intervals.
	 */
	@Override
	public boolean add(Data<Tx, Ty> dataPoint) {
		boolean added = super.add(dataPoint);

		if (added) {
			pendingUpdates++;
		}

		// Series are notified after every 10th successful add. Fewer than 10 pending points stay
		// unreported until more arrive.
		if (pendingUpdates >= 10) {
			fireUpdateHandler();
			pendingUpdates = 0;
		}

		return added;
	}
}
