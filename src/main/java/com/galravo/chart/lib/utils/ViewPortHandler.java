/*
 * Tracks the chart's drawing area and its zoom and pan state: setChartDimens and then
 * restrainViewPort define the content rectangle, and one touch matrix in pixel space is shared
 * with Transformer, which applies it after its value matrix. Inside this class the touch matrix
 * changes only through refresh, which clamps scale and translation and then invalidates the view.
 */
package com.galravo.chart.lib.utils;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

/**
 * 图表的可视区域：内容矩形(去掉轴标签等的边距)和缩放/平移矩阵(作用在像素坐标上)
 */
public class ViewPortHandler {

    private final Matrix mMatrixTouch = new Matrix();
    private final RectF mContentRect = new RectF();
    private final float[] mValues = new float[9];
    private float mChartWidth;
    private float mChartHeight;

    public void setChartDimens(float width, float height) {
        mChartWidth = width;
        mChartHeight = height;
    }

    public void restrainViewPort(float offsetLeft, float offsetTop, float offsetRight, float offsetBottom) {
        // Reads the sizes from the last setChartDimens call, so that call must come first; a
        // 1000x600 chart with offsets 40, 20, 10, 30 gives a content rect from (40,20) to
        // (990,570).
        mContentRect.set(offsetLeft, offsetTop, mChartWidth - offsetRight, mChartHeight - offsetBottom);
    }

    public RectF getContentRect() {
        return mContentRect;
    }

    public float contentLeft() {
        return mContentRect.left;
    }

    public float contentRight() {
        return mContentRect.right;
    }

    public float contentTop() {
        return mContentRect.top;
    }

    public float contentBottom() {
        return mContentRect.bottom;
    }

    public Matrix getMatrixTouch() {
        return mMatrixTouch;
    }

    public float getScaleX() {
        // The getters and refresh all use the same mValues scratch array.
        mMatrixTouch.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    public float getTransX() {
        mMatrixTouch.getValues(mValues);
        return mValues[Matrix.MTRANS_X];
    }

    public float getTransY() {
        mMatrixTouch.getValues(mValues);
        return mValues[Matrix.MTRANS_Y];
    }

    /**
     * 采用新的手势矩阵：缩放不小于1，平移不让内容离开内容矩形，然后重绘
     */
    public Matrix refresh(Matrix newMatrix, View chart) {
        newMatrix.getValues(mValues);
        // Any scale below 1 is raised to 1, so the view can never zoom out past the unzoomed
        // content.
        float sx = Math.max(1f, mValues[Matrix.MSCALE_X]);
        float sy = Math.max(1f, mValues[Matrix.MSCALE_Y]);
        // Translation is clamped so the content always covers the rectangle. With left 40, right
        // 990 and sx 2, tx must lie between 990*(1-2) = -990 and 40*(1-2) = -40. At sx 1 both
        // bounds are 0, so no panning is possible.
        float tx = Math.min(mContentRect.left * (1 - sx), Math.max(mContentRect.right * (1 - sx), mValues[Matrix.MTRANS_X]));
        float ty = Math.min(mContentRect.top * (1 - sy), Math.max(mContentRect.bottom * (1 - sy), mValues[Matrix.MTRANS_Y]));
        mValues[Matrix.MSCALE_X] = sx;
        mValues[Matrix.MSCALE_Y] = sy;
        mValues[Matrix.MTRANS_X] = tx;
        mValues[Matrix.MTRANS_Y] = ty;
        mMatrixTouch.setValues(mValues);
        if (chart != null) {
            chart.invalidate();
        }
        return mMatrixTouch;
    }

    /**
     * 平移使像素点pts移到内容中心
     */
    public void centerViewPort(float[] pts, View view) {
        Matrix save = new Matrix(mMatrixTouch);
        // Shifts the view by the distance from the point to the content center; refresh may then
        // clamp this, so the point ends up centered only when the bounds allow it.
        save.postTranslate(mContentRect.centerX() - pts[0], mContentRect.centerY() - pts[1]);
        refresh(save, view);
    }

    public boolean isInBoundsX(float x) {
        // Accepts points up to 1 px outside either horizontal edge.
        return x >= mContentRect.left - 1f && x <= mContentRect.right + 1f;
    }
}
