package com.galravo.chart.lib.listener;

import com.galravo.chart.lib.data.DataSet;
import com.galravo.chart.lib.data.Entry;

/**
 * Listener that fires when the user uses the drawing functionality (if enabled).
 */
public interface OnDrawListener {

    /**
     * Callback that fires when the finger touch on the DrawingView is released (end of painting).
     * 
     * @param dataSet
     */
    void onDrawFinished(DataSet<?> dataSet);

    /**
     * Callback that fires when an entry is added to the DataSet currently drawn by the user.
     * 
     * @param entry
     */
    void onEntryAdded(Entry entry);

    /**
     * Callback that fires when an entry in the DataSet currently being drawn by the user has been updated.
     * 
     * @param entry
     */
    void onEntryMoved(Entry entry);
}
