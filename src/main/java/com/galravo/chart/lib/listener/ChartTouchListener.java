package com.galravo.chart.lib.listener;

import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.galravo.chart.lib.charts.LineChart;
import com.galravo.chart.lib.highlight.Highlight;

/**
 * 折线图的触摸处理：点按高亮、拖动平移、双指缩放、快速滑动后的减速，并把手势报给OnChartGestureListener
 */
public class ChartTouchListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {

    public enum ChartGesture {
        NONE, DRAG, X_ZOOM, Y_ZOOM, PINCH_ZOOM, SINGLE_TAP, DOUBLE_TAP, LONG_PRESS, FLING
    }

    private static final int NONE = 0, DRAG = 1, X_ZOOM = 2, Y_ZOOM = 3, PINCH_ZOOM = 4;

    private final LineChart mChart;
    private final GestureDetector mGestureDetector;
    private final Matrix mSavedMatrix = new Matrix();
    private ChartGesture mLastGesture = ChartGesture.NONE;
    private int mTouchMode = NONE;
    private float mStartX, mStartY, mMidX, mMidY;
    private float mSavedXDist = 1f, mSavedYDist = 1f, mSavedDist = 1f;
    private final float mDragTriggerDist;
    private float mDecelVelocityX, mDecelVelocityY;
    private long mDecelLastTime;

    public ChartTouchListener(LineChart chart) {
        mChart = chart;
        mGestureDetector = new GestureDetector(chart.getContext(), this);
        mDragTriggerDist = 3f * chart.getResources().getDisplayMetrics().density;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            stopDeceleration();
            OnChartGestureListener l = mChart.getOnChartGestureListener();
            if (l != null) {
                l.onChartGestureStart(event, mLastGesture);
            }
        }
        mGestureDetector.onTouchEvent(event);
        Matrix touch = mChart.getViewPortHandler().getMatrixTouch();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mSavedMatrix.set(touch);
                mStartX = event.getX();
                mStartY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() >= 2 && (mChart.isScaleXEnabled() || mChart.isScaleYEnabled())) {
                    mSavedXDist = Math.max(1f, Math.abs(event.getX(0) - event.getX(1)));
                    mSavedYDist = Math.max(1f, Math.abs(event.getY(0) - event.getY(1)));
                    mSavedDist = Math.max(1f, (float) Math.hypot(mSavedXDist, mSavedYDist));
                    mMidX = (event.getX(0) + event.getX(1)) / 2f;
                    mMidY = (event.getY(0) + event.getY(1)) / 2f;
                    mSavedMatrix.set(touch);
                    mTouchMode = mChart.isPinchZoomEnabled() ? PINCH_ZOOM : mSavedXDist > mSavedYDist ? X_ZOOM : Y_ZOOM;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTouchMode == NONE && Math.hypot(event.getX() - mStartX, event.getY() - mStartY) > mDragTriggerDist
                        && mChart.isDragEnabled()) {
                    mTouchMode = DRAG;
                    mSavedMatrix.set(touch);
                    mStartX = event.getX();
                    mStartY = event.getY();
                }
                if (mTouchMode == DRAG) {
                    mLastGesture = ChartGesture.DRAG;
                    float dX = event.getX() - mStartX, dY = event.getY() - mStartY;
                    Matrix m = new Matrix(mSavedMatrix);
                    m.postTranslate(dX, dY);
                    mChart.getViewPortHandler().refresh(m, mChart);
                    OnChartGestureListener l = mChart.getOnChartGestureListener();
                    if (l != null) {
                        l.onChartTranslate(event, dX, dY);
                    }
                } else if (mTouchMode >= X_ZOOM && event.getPointerCount() >= 2) {
                    float xDist = Math.max(1f, Math.abs(event.getX(0) - event.getX(1)));
                    float yDist = Math.max(1f, Math.abs(event.getY(0) - event.getY(1)));
                    float scale = (float) Math.hypot(xDist, yDist) / mSavedDist;
                    float scaleX = mTouchMode == PINCH_ZOOM ? scale : mTouchMode == X_ZOOM ? xDist / mSavedXDist : 1f;
                    float scaleY = mTouchMode == PINCH_ZOOM ? scale : mTouchMode == Y_ZOOM ? yDist / mSavedYDist : 1f;
                    scaleX = mChart.isScaleXEnabled() ? scaleX : 1f;
                    scaleY = mChart.isScaleYEnabled() ? scaleY : 1f;
                    mLastGesture = mTouchMode == PINCH_ZOOM ? ChartGesture.PINCH_ZOOM
                            : mTouchMode == X_ZOOM ? ChartGesture.X_ZOOM : ChartGesture.Y_ZOOM;
                    Matrix m = new Matrix(mSavedMatrix);
                    m.postScale(scaleX, scaleY, mMidX, mMidY);
                    mChart.getViewPortHandler().refresh(m, mChart);
                    OnChartGestureListener l = mChart.getOnChartGestureListener();
                    if (l != null) {
                        l.onChartScale(event, scaleX, scaleY);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                mTouchMode = NONE;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouchMode = NONE;
                OnChartGestureListener l = mChart.getOnChartGestureListener();
                if (l != null) {
                    l.onChartGestureEnd(event, mLastGesture);
                }
                break;
        }
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        mLastGesture = ChartGesture.SINGLE_TAP;
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (l != null) {
            l.onChartSingleTapped(e);
        }
        // 再次点按同一点取消高亮
        Highlight h = mChart.getHighlightByTouchPoint(e.getX(), e.getY());
        mChart.highlightTouch(h == null || h.equalTo(mChart.getHighlight()) ? null : h);
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        mLastGesture = ChartGesture.DOUBLE_TAP;
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (l != null) {
            l.onChartDoubleTapped(e);
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        mLastGesture = ChartGesture.LONG_PRESS;
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (l != null) {
            l.onChartLongPressed(e);
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        mLastGesture = ChartGesture.FLING;
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (l != null) {
            l.onChartFling(e1, e2, velocityX, velocityY);
        }
        if (mChart.isDragEnabled() && mChart.isDragDecelerationEnabled()) {
            mDecelVelocityX = velocityX;
            mDecelVelocityY = velocityY;
            mDecelLastTime = AnimationUtils.currentAnimationTimeMillis();
            mChart.postInvalidateOnAnimation();
        }
        return true;
    }

    /**
     * 快速滑动后继续平移，速度逐帧衰减；由图表的computeScroll调用
     */
    public void computeScroll() {
        if (mDecelVelocityX == 0 && mDecelVelocityY == 0) {
            return;
        }
        long now = AnimationUtils.currentAnimationTimeMillis();
        float dt = (now - mDecelLastTime) / 1000f;
        mDecelLastTime = now;
        mDecelVelocityX *= 0.9f;
        mDecelVelocityY *= 0.9f;
        Matrix m = new Matrix(mChart.getViewPortHandler().getMatrixTouch());
        m.postTranslate(mDecelVelocityX * dt, mDecelVelocityY * dt);
        mChart.getViewPortHandler().refresh(m, mChart);
        if (Math.abs(mDecelVelocityX) < 1f && Math.abs(mDecelVelocityY) < 1f) {
            stopDeceleration();
        } else {
            mChart.postInvalidateOnAnimation();
        }
    }

    public void stopDeceleration() {
        mDecelVelocityX = 0;
        mDecelVelocityY = 0;
    }
}
