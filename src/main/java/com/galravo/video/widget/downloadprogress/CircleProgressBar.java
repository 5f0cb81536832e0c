/*
 * Draws download progress as a ring: a pale full circle is the unreached track, a blue arc from
 * twelve o'clock clockwise covers the reached share of getMax(), and filled dots cap the arc's
 * start and current end. When no exact size is given, onMeasure sizes the view to fit the ring.
 * onDraw reuses one Paint and RectF on every frame.
 */
package com.galravo.video.widget.downloadprogress;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import com.galravo.video.utils.DisplayUtils;

/**
 * 圆形ProgressBar
 */

public class CircleProgressBar extends ProgressBar {

    private Paint mPaint;
    //未达进度颜色
    private int mUnReachedBarColor = Color.parseColor("#f0f2f3");
    //已完成进度颜色
    private int mProgressBarColor = Color.parseColor("#5fa9e6");
    //进度条宽度
    private int progressBarWidth = DisplayUtils.dip2px(2);
    /**
     * Ring radius in pixels, used both to size the view in onMeasure and to place the progress dot
     * in onDraw.
     */
    private int mRadius = DisplayUtils.dip2px(10);
    private RectF mRectF = new RectF();
    private Path mPath = new Path();


    public CircleProgressBar(Context context) {
        super(context);
        init();
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int size = progressBarWidth;
        // 非精确尺寸时按半径、进度条宽度和内边距计算大小
        if (heightMode != View.MeasureSpec.EXACTLY) {
            // Any mode other than EXACTLY is replaced with an exact size: padding plus the ring
            // diameter plus one stroke width on each side. With no padding, a 10dp radius and a
            // 2dp stroke give 24dp.
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(getPaddingTop() + getPaddingBottom() + mRadius * 2 + size * 2, View.MeasureSpec.EXACTLY);
        }

        if (widthMode != View.MeasureSpec.EXACTLY) {
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(getPaddingLeft() + getPaddingRight() + mRadius * 2 + size * 2, View.MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {

        mRectF.top = progressBarWidth / 2;
        mRectF.left = progressBarWidth / 2;
        // The oval is inset by half a stroke inside the padded content box, so the stroke centred
        // on it is not clipped. The translate below shifts this padding-relative oval into place.
        mRectF.bottom = getHeight() - getPaddingTop() - getPaddingBottom() - progressBarWidth / 2;
        mRectF.right = getWidth() - getPaddingLeft() - getPaddingRight() - progressBarWidth / 2;
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        // 设置画笔为描边样式
        mPaint.setStyle(Paint.Style.STROKE);
        // 先画的是环的底部
        mPaint.setColor(mUnReachedBarColor);
        mPaint.setStrokeWidth(progressBarWidth);
        canvas.drawArc(mRectF, -90, 360, false, mPaint);
        mPaint.setColor(mProgressBarColor);
        // Reached fraction of a full turn; for example, progress 25 of max 100 gives 90 degrees.
        // The arc and the end dot both use this angle.
        float sweepAngle = getProgress() * 1.0f / getMax() * 360;
        if (sweepAngle > 0) {
            // 画已经完成的部分（进度条）
            canvas.drawArc(mRectF, -90, sweepAngle, false, mPaint);
        }

        // Both dots are filled circles one stroke wide. The start dot sits at top centre, half a
        // stroke below the top edge. For the end dot, 90 - (sweep - 90) equals 180 - sweep, so x =
        // mRadius + r*sin(sweep) + stroke and y = mRadius - r*cos(sweep) + stroke, where r =
        // mRadius + stroke/2. At sweep 0 this gives the start dot's point when onMeasure chose the
        // size, and at 90 it gives the middle of the right side.
        mPaint.setStyle(Paint.Style.FILL);
        //先画起点处的圆点
        canvas.drawCircle((getWidth() - getPaddingLeft() - getPaddingRight()) / 2, progressBarWidth / 2, progressBarWidth / 2, mPaint);
        //再画进度的圆点
        if (sweepAngle > 0) {
            //计算当前已完成的点的位置
            float degrees = 90 - (sweepAngle - 90);
            //来个圆心到点的直线
            float radius = mRadius + progressBarWidth / 2;
            //算出x
            float pointX = (float) (mRadius + radius * Math.sin(Math.toRadians(degrees)) + progressBarWidth);
            //算出y
            float pointY = (float) (mRadius + radius * Math.cos(Math.toRadians(degrees)) + progressBarWidth);
            //画已完成的点
            canvas.drawCircle(pointX, pointY, progressBarWidth / 2, mPaint);
        }
    }
}
