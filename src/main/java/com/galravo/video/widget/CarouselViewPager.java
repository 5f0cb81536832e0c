/*
 * ViewPager that moves to the next page on a timer, as a looping carousel. A Handler message
 * schedules the next step after each advance. Touch pauses the timer and lifting the finger
 * restarts it. mIsCarousel records whether auto-advance is on, so touch handling knows whether to
 * resume.
 */
package com.galravo.video.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CarouselViewPager extends ViewPager {
    private static final int CAROUSEL_WHAT = 0;
    private static final int CAROUSEL_TIME = 5000;
    private int mCarouselTime = CAROUSEL_TIME;
    private boolean mIsCarousel = false;
    private Handler mRepeatHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // With no adapter or at most one page, the handler returns without sending another
            // message, so the cycle ends until startCarousel is called again.
            if (getAdapter() == null || getAdapter().getCount() <= 1)
                return;
            try {
                int position = getCurrentItem();
                // From the last page it jumps back to page 0 without animation; other moves
                // animate forward by one.
                if (position == getAdapter().getCount() - 1)
                    setCurrentItem(0, false);
                else
                    setCurrentItem(position + 1, true);

                // Each step schedules the next one, so a single pending message keeps the carousel
                // running; a new setCarouselTime value applies from the next delay.
                sendEmptyMessageDelayed(CAROUSEL_WHAT, mCarouselTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public CarouselViewPager(Context context) {
        super(context);
    }

    public CarouselViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public void setCarouselTime(int time){
    	mCarouselTime = time;
    }

    public void setCarousel(boolean isCarousel) {
        if (isCarousel)
            startCarousel();
        else {
            if (mIsCarousel)
                stopCarousel();
        }
        mIsCarousel = isCarousel;
    }

    @Override
    protected void onDetachedFromWindow() {
        mIsCarousel = false;
        stopCarousel();
        super.onDetachedFromWindow();
    }

    public void startCarousel() {
        // Clearing pending messages first keeps at most one step queued, so repeated start calls
        // do not speed up the cycle.
        stopCarousel();
        mRepeatHandler.sendEmptyMessageDelayed(CAROUSEL_WHAT, mCarouselTime);
    }

    public void stopCarousel() {
        if (mRepeatHandler != null)
            mRepeatHandler.removeMessages(CAROUSEL_WHAT);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A press pauses auto-advance and a release or cancel restarts the full delay, but only
        // while the carousel is enabled.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (mIsCarousel) {
                stopCarousel();
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP
                || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            if (mIsCarousel) {
                startCarousel();
            }
        }
        boolean rs = false;
        // Exceptions thrown by ViewPager's touch handling are printed and the event is reported as
        // not handled.
        try {
            rs = super.onTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rs;
    }

    public boolean IsCarousel() {
        return mIsCarousel;
    }
}
