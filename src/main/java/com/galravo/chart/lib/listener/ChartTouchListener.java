/*
 * Serves only as a holder for the ChartGesture enum, which lists the gesture kinds a gesture
 * callback can report; it has no state or logic.
 */
package com.galravo.chart.lib.listener;

/**
 * 只保留OnChartGestureListener回调中用到的手势类型；图表不处理触摸
 */
public class ChartTouchListener {

    public enum ChartGesture {
        NONE, DRAG, X_ZOOM, Y_ZOOM, PINCH_ZOOM, SINGLE_TAP, DOUBLE_TAP, LONG_PRESS, FLING
    }
}
