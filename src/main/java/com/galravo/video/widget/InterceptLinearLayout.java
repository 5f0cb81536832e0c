/*
 * Uses mIntercept, true from construction, to decide touch handling. While it is set,
 * onInterceptTouchEvent takes every gesture from the children and onTouchEvent reports it handled.
 * After setIntercep(false), both defer to LinearLayout.
 */
package com.galravo.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * LinearLayout that can keep touches from its children. It intercepts (and consumes) every touch
 * until setIntercep(false).
 */
public class InterceptLinearLayout extends LinearLayout {

    /**
     * Starts true, so children receive no touches until setIntercep(false) is called.
     */
    private boolean mIntercept = true;

    public InterceptLinearLayout(Context context) {
        super(context);
    }

    public InterceptLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIntercep(boolean intercept) {
        mIntercept = intercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mIntercept || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true keeps the rest of the gesture here. A gesture already taken stays with
        // this layout even if the flag is cleared partway through.
        return mIntercept || super.onTouchEvent(event);
    }
}
