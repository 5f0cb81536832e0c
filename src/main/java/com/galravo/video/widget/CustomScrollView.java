/*
 * Lets a ViewPager inside this ScrollView keep sideways drags. On ACTION_DOWN it records the raw
 * touch position and whether it lies in the pager's global visible rect. On each later move it
 * refuses to intercept when the drag began on the pager and is wider than it is tall. Every other
 * case falls back to ScrollView's own interception.
 */
package com.galravo.video.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that leaves horizontal swipes starting on the given ViewPager to the pager.
 */
public class CustomScrollView extends ScrollView {

    private ViewPager mViewPager;
    private float mDownX, mDownY;
    private boolean mDownOnPager;

    public CustomScrollView(Context context) {
        this(context, null);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getRawX();
                mDownY = ev.getRawY();
                // The pager test is made once per gesture, at the down event, and holds for all
                // its moves.
                mDownOnPager = isOnPager(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getRawX() - mDownX);
                float dy = Math.abs(ev.getRawY() - mDownY);
                // A sideways move on the pager belongs to the pager.
                if (mDownOnPager && dx > dy) {
                    // Example: dx 30, dy 10 returns false for this move. Ties such as dx 10, dy 10
                    // fall through to ScrollView.
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean isOnPager(MotionEvent ev) {
        // A null or hidden pager never claims a drag, so the ScrollView behaves normally.
        if (mViewPager == null || !mViewPager.isShown()) {
            return false;
        }
        Rect r = new Rect();
        mViewPager.getGlobalVisibleRect(r);
        return r.contains((int) ev.getRawX(), (int) ev.getRawY());
    }
}
