/*
 * Converts between chart values (x index, y value) and screen pixels in two stages: a value matrix
 * that prepareMatrix builds from the content rectangle and the data ranges, then the touch matrix
 * held by ViewPortHandler. prepareMatrix must run after the content rectangle is set and before
 * any conversion.
 */
package com.galravo.chart.lib.utils;

import android.graphics.Matrix;

/**
 * 数值(x索引, y值)与像素坐标的换算：数值矩阵映射到内容矩形，再叠加缩放/平移矩阵
 */
public class Transformer {

    private final Matrix mMatrixValueToPx = new Matrix();
    private final Matrix mMatrixPxToValue = new Matrix();
    private final ViewPortHandler mViewPortHandler;

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    /**
     * @param xChartMin x起点，deltaX x跨度，deltaY y跨度，yChartMin y起点
     */
    public void prepareMatrix(float xChartMin, float deltaX, float deltaY, float yChartMin) {
        // A zero span is replaced by 1 so the scale stays finite; for example, a 400 px wide
        // content area with deltaX 0 gives scaleX 400.
        float scaleX = (mViewPortHandler.contentRight() - mViewPortHandler.contentLeft()) / (deltaX == 0 ? 1 : deltaX);
        float scaleY = (mViewPortHandler.contentBottom() - mViewPortHandler.contentTop()) / (deltaY == 0 ? 1 : deltaY);
        mMatrixValueToPx.reset();
        mMatrixValueToPx.postTranslate(-xChartMin, -yChartMin);
        // Y is negated because pixel y grows downward while values grow upward, so the value
        // (xChartMin, yChartMin) lands on (contentLeft, contentBottom).
        mMatrixValueToPx.postScale(scaleX, -scaleY);
        mMatrixValueToPx.postTranslate(mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom());
    }

    /** 数值点(x, y, x, y...)换成像素 */
    public void pointValuesToPixel(float[] pts) {
        mMatrixValueToPx.mapPoints(pts);
        mViewPortHandler.getMatrixTouch().mapPoints(pts);
    }

    /** 像素点换成数值 */
    public void pixelsToValue(float[] pixels) {
        // The inverse is rebuilt from both matrices on each call, composed in the same order as
        // pointValuesToPixel, so it always matches the latest prepareMatrix and touch state.
        mMatrixPxToValue.set(mMatrixValueToPx);
        mMatrixPxToValue.postConcat(mViewPortHandler.getMatrixTouch());
        mMatrixPxToValue.invert(mMatrixPxToValue);
        mMatrixPxToValue.mapPoints(pixels);
    }
}
