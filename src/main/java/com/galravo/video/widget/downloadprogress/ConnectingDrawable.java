/*
 * Draws an indeterminate spinner as one round-capped stroked arc, 330 degrees long, whose start
 * angle a looping ValueAnimator turns through a full circle each second. On each frame the
 * animator rewrites the start angle and calls invalidateSelf, so draw() repaints the arc inside
 * the stroke-inset bounds. start, stop and setVisible(false) drive the animator, while
 * setSweepAngle and setTintColor set the arc's length and colour.
 */
package com.galravo.video.widget.downloadprogress;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import com.galravo.video.utils.DisplayUtils;
import com.galravo.video.utils.LogUtils;

/**
 * 进度条转圈的Drawable
 */
public class ConnectingDrawable extends Drawable implements Animatable {

    private Paint mPaint;
    private ValueAnimator mRotationAnimator;

    /**
     * Degrees where the arc begins. It is overwritten on every animation frame, so a value given
     * to setSweepAngle only shows until the animator runs.
     */
    private float mStartSweepAngle;

    private float mSweepAngle;
    private int singleDuring = 1000;


    private int strokeWidth = DisplayUtils.dip2px(2);

    private int mTintColor = Color.parseColor("#f0f2f3");

    private RectF mBounds = new RectF();


    public ConnectingDrawable() {
        super();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(strokeWidth);

        setTintColor(mTintColor);
        // A 330 degree sweep leaves a 30 degree gap, and that gap is what makes the rotation
        // visible.
        setSweepAngle(-75f,330f);

        initAnimator(0,360,singleDuring);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawArc(getDrawableBounds(), mStartSweepAngle, mSweepAngle, false, mPaint);

    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Half a stroke in from the origin and from the bounds' right and bottom edges, so the
        // stroke centred on the oval stays inside the bounds.
        mBounds.left = strokeWidth / 2;
        mBounds.top = strokeWidth / 2;
        mBounds.right = bounds.right - strokeWidth/2;
        mBounds.bottom = bounds.bottom - strokeWidth/2;

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        if(!visible){
            // Stops the per-frame invalidation while the drawable is hidden.
            mRotationAnimator.cancel();
            mRotationAnimator.end();
        }
        return super.setVisible(visible, restart);
    }

    private void initAnimator(int from,int to,int during){
        //初始化动画

        mRotationAnimator = ValueAnimator.ofFloat(from, to);
        mRotationAnimator.setInterpolator(new LinearInterpolator());
        //循环播放
        mRotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mRotationAnimator.setRepeatMode(ValueAnimator.RESTART);
        mRotationAnimator.setDuration(during);
        mRotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float pair = (float) animation.getAnimatedValue();
                // The value runs linearly from 0 to 360 and then restarts, so the arc start sweeps
                // clockwise from -90 (twelve o'clock) once per second. A value of 180, for
                // example, starts the arc at 90, which is six o'clock.
                mStartSweepAngle = (pair - 90);
                invalidateSelf();
                LogUtils.e(">>>>>>>>>"+pair);
            }
        });

    }



    @Override
    public void start() {
        mRotationAnimator.start();
    }

    @Override
    public void stop() {
        mRotationAnimator.cancel();
        mRotationAnimator.end();
    }

    @Override
    public boolean isRunning() {
        // The constructor always creates the animator, so this reflects only whether it is
        // currently running.
        return (mRotationAnimator != null && mRotationAnimator.isRunning());
    }

    public RectF getDrawableBounds() {
        return mBounds;
    }

    /**
     * Sets the start sweep angle and the sweep angle in degrees
     */
    public void setSweepAngle(float startSweepAngle, float sweepAngle) {
        mStartSweepAngle = startSweepAngle;
        mSweepAngle = sweepAngle;
    }

    /**
     * Sets the tint color
     */
    public void setTintColor(int tintColor) {
        mPaint.setColor(tintColor);
    }


}
