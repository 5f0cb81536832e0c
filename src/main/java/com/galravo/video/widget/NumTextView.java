/*
 * Shows an integer that counts from one value to another over a given time using a ValueAnimator.
 * Each animation frame writes the current value into both the text and mNum, so setNumTo can start
 * a new roll from whatever number is on screen. Only one animator runs at a time, and leaving the
 * window ends it.
 */
package com.galravo.video.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView showing a number that rolls to a new value.
 */
public class NumTextView extends TextView {

    /**
     * Last number written to the text. setNumTo starts from it, so a roll that was interrupted
     * continues from the number shown.
     */
    private int mNum;
    private ValueAnimator mAnimator;

    public NumTextView(Context context) {
        super(context);
    }

    public NumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 从from滚动到to
     *
     * @param duration 毫秒
     */
    public void setNum(int from, int to, long duration) {
        if (mAnimator != null) {
            // Cancelling first keeps the older animator from writing its values into the text
            // alongside the new one.
            mAnimator.cancel();
        }
        mNum = from;
        setText(String.valueOf(from));
        mAnimator = ValueAnimator.ofInt(from, to);
        mAnimator.setDuration(duration);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mNum = (Integer) animation.getAnimatedValue();
                setText(String.valueOf(mNum));
            }
        });
        mAnimator.start();
    }

    /**
     * 从当前显示的数滚动到to
     */
    public void setNumTo(int to, long duration) {
        setNum(mNum, to, duration);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            // end, not cancel, jumps to the final value, so the text and mNum hold the target
            // number after detaching.
            mAnimator.end();
        }
        super.onDetachedFromWindow();
    }
}
