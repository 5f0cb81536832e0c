/*
 * Touch listener whose onTouch always returns false, so it consumes no events and they pass to
 * other handlers.
 */
package com.galravo.chart.lib.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 在折线图上绘图
 */

public class OnDrawLineChartTouchListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
