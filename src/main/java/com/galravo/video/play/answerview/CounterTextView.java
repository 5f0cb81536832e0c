/*
 * TextView that counts down whole seconds, showing each value through
 * StringUtils.sFormatSecondMM_SS. One Runnable reposts itself every 1000 ms on the view's message
 * queue, and beginCountDown restarts that chain. stopCount or detaching from the window sets a
 * flag that blocks the next repost. The callback hears each tick and then the end once, after
 * which it is dropped.
 */
package com.galravo.video.play.answerview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galravo.video.utils.StringUtils;

public class CounterTextView extends TextView {
    private int mTimeRemaining = 0;
    private CountDownCallback callback;
    private boolean stop;
    /**
     * Trace from 3: show 3, counting(3), drop to 2; show 2, counting(2); show 1, counting(1); show
     * 0, countDownEnd, no repost. After a stop, a tick already queued still updates the text once
     * but does not repost or report counting.
     */
    private Runnable action = new Runnable() {
        @Override
        public void run() {
            setText(StringUtils.sFormatSecondMM_SS(mTimeRemaining));
            if(mTimeRemaining <= 0){
                if(callback != null){
                    callback.countDownEnd();
                    callback = null;
                }
            } else{
                if(!stop){
                    postDelayed(this, 1000);
                    if(callback != null){
                        callback.counting(mTimeRemaining);
                    }
                }
            }
            mTimeRemaining--;
        }
    };

    public CounterTextView(Context context) {
        super(context);
    }

    public CounterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CounterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CounterTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void beginCountDown(int timeRemaining){
        stop = false;
        mTimeRemaining = timeRemaining;
        // Removing a pending tick first keeps a restart from leaving two chains running, which
        // would count twice per second.
        removeCallbacks(action);
        post(action);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window ends the chain so it stops reposting on a view that is no longer
        // shown.
        stop = true;
    }

    public void stopCount(){
        stop = true;
    }

    public void setCallback(CountDownCallback callback) {
        this.callback = callback;
    }

    public interface CountDownCallback{
        void counting(int timeRemain);
        void countDownEnd();
    }
}
