package com.galravo.chart.lib.listener;

import com.galravo.chart.lib.data.Entry;
import com.galravo.chart.lib.highlight.Highlight;

/**
 * Listener for callbacks when selecting values inside the chart by
 * tapping, dragging, ...
 */
public interface OnChartValueSelectedListener {

	/**
	 * Called when a value has been selected inside the chart.
	 * 
	 * @param e The selected Entry.
	 * @param dataSetIndex The index in the datasets array of the data object
	 *            the entrie is in.
	 * @param h the corresponding highlight object that contains information
	 *            about the highlighted position
	 */
	void onValueSelected(Entry e, int dataSetIndex, Highlight h);

	/**
	 * Called when nothing has been selected or an "un-select" has been made.
	 */
	void onNothingSelected();
}
