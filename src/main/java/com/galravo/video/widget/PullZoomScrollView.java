/*
 * Reports each vertical scroll offset to a listener. When the content is at the top and the finger
 * moves down, it grows a header view's height by half the drag distance, then animates it back to
 * the original height on release. onInterceptTouchEvent and onTouchEvent share mStartY as the
 * reference point, and mZooming and mZoomHeight carry the drag's state between move events. The
 * header is the first child of the content's first child, or the content itself when that is not a
 * group or has no children.
 */
package com.galravo.video.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * ScrollView that reports its scroll and, when pulled down at the top, stretches the first view of
 * its content (the header) and lets it spring back on release.
 */
public class PullZoomScrollView extends ScrollView {

    public interface OnScrollListener {
        void onScrolling(float scrollY);
    }

    private OnScrollListener mOnScrollListener;
    private View mZoomView;
    /**
     * Header height when the stretch began. Both the stretch and the spring-back measure from it.
     */
    private int mZoomHeight;
    private float mStartY;
    private boolean mZooming;

    public PullZoomScrollView(Context context) {
        super(context);
        init();
    }

    public PullZoomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PullZoomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Disables the platform edge glow at both ends of the scroll.
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollListener != null) {
            // t is the new vertical scroll offset in pixels, passed on as a float.
            mOnScrollListener.onScrolling(t);
        }
    }

    private View getZoomView() {
        // Found on the first touch and kept in mZoomView from then on, so the content must already
        // be in place when the user first touches the view.
        if (mZoomView == null && getChildCount() > 0) {
            View content = getChildAt(0);
            mZoomView = content instanceof ViewGroup && ((ViewGroup) content).getChildCount() > 0
                    ? ((ViewGroup) content).getChildAt(0) : content;
        }
        return mZoomView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A child may take the down event; the start point is kept for the drag that follows.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mStartY = ev.getY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View zoomView = getZoomView();
        // With no content there is nothing to stretch, so plain scrolling applies.
        if (zoomView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mStartY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mZooming) {
                    // Zooming starts only at scroll offset 0 and on a downward move. The height is
                    // captured here, and mStartY is reset so the stretch begins from zero
                    // distance.
                    if (getScrollY() == 0 && ev.getY() > mStartY) {
                        mZooming = true;
                        mZoomHeight = zoomView.getHeight();
                        mStartY = ev.getY();
                    } else {
                        // Otherwise the start point follows the finger, so a later pull is
                        // measured from where the content reached the top, not from the original
                        // touch.
                        mStartY = ev.getY();
                    }
                }
                if (mZooming) {
                    // Half the finger distance, like a rubber band.
                    float d = (ev.getY() - mStartY) / 2;
                    // Example: with a 300px header, a finger 80px below the start gives d = 40 and
                    // a height of 340. Moving back above the start point ends the stretch at the
                    // original height and hands the event back to the scroll view.
                    if (d < 0) {
                        mZooming = false;
                        setZoomHeight(mZoomHeight);
                    } else {
                        setZoomHeight((int) (mZoomHeight + d));
                        // Consuming the event keeps ScrollView from scrolling while the header is
                        // stretched.
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mZooming) {
                    mZooming = false;
                    // Springs from the current height back to mZoomHeight in 200 ms. Returning
                    // true keeps this release away from ScrollView's own handling.
                    ValueAnimator animator = ValueAnimator.ofInt(zoomView.getHeight(), mZoomHeight);
                    animator.setDuration(200);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            setZoomHeight((Integer) animation.getAnimatedValue());
                        }
                    });
                    animator.start();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setZoomHeight(int height) {
        // Changes the height through the layout params, so the parent lays the header out again.
        // mZoomView is set whenever this runs, because onTouchEvent returns early without it.
        ViewGroup.LayoutParams lp = mZoomView.getLayoutParams();
        lp.height = height;
        mZoomView.setLayoutParams(lp);
    }
}
