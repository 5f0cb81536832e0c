/*
 * Runs two independent effects for a video screen behind a lazily created singleton. One loops a
 * target view's scale between 1 and 1.05 in both axes, each leg taking three seconds and starting
 * the reverse leg when it ends. The other is a one-second tick driven by a main-thread Handler
 * that counts elapsed milliseconds up from 0 and reports each step and the end through
 * VideoAnimationCallback. mIsPause is shared by both: while it is true neither the animation nor
 * the tick chain continues. onDestroy clears everything, including the singleton itself.
 */
package com.galravo.video.activity.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

public class VideoAnimationManager {
    /**
     * Cleared by onDestroy, so the next getInstance call builds a fresh instance with a new
     * Handler.
     */
    private static VideoAnimationManager mInstance;
    private static final long DAY = 24 * 60 * 60 * 1000; // 一天毫秒数
    private static final int DURATION = 3 * 1000; // 动画 时间
    private static final float SCALE_BIG = 1.05f;

    private VideoAnimationCallback mCallback;
    private boolean mIsPause = false;
    private long mVideoTimeMillis;
    private ObjectAnimator mObjectAnimator;
    /**
     * Messages with what 1 carry the elapsed milliseconds in obj; going through String.valueOf
     * lets the same parse accept the Integer 0 of the first tick and the Long of later ones.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                long time = Long.valueOf(String.valueOf(msg.obj));
                timeCountDown(time);
            }
        }
    };
    private AccelerateDecelerateInterpolator mInterpolator = new AccelerateDecelerateInterpolator();
    /**
     * Both holders are shared by every animator this class builds; videoAnim rewrites their values
     * before each leg.
     */
    private PropertyValuesHolder mXValuesHolder = PropertyValuesHolder.ofFloat("scaleX", 1f, 1f);
    private PropertyValuesHolder mYValuesHolder = PropertyValuesHolder.ofFloat("scaleY", 1f, 1f);

    private VideoAnimationManager()
    {

    }

    public static VideoAnimationManager getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new VideoAnimationManager();
        }
        return mInstance;
    }

    public VideoAnimationManager setVideoAnimationCallback(VideoAnimationCallback callback)
    {
        this.mCallback = callback;
        return this;
    }

    public void onResume(View target)
    {
        mIsPause = false;
        // Clears the flag set by onDestroy and starts the loop with the growing leg.
        videoAnim(target, 1f, SCALE_BIG);
    }

    public void onPause()
    {
        // Stops the scale loop but leaves mIsPause false, so the tick chain keeps running.
        onDestroyObjectAnimator();
    }

    public void onDestroy()
    {
        mIsPause = true;
        // Listeners are removed before cancel because cancelling fires onAnimationEnd, which would
        // otherwise start the next leg.
        onDestroyObjectAnimator();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        mInterpolator = null;
        mXValuesHolder = null;
        mYValuesHolder = null;
        mInstance = null;
    }


    public void onDestroyObjectAnimator()
    {
        if (mObjectAnimator != null) {
            mObjectAnimator.removeAllListeners();
            mObjectAnimator.cancel();
            mObjectAnimator = null;
        }
    }

    // 播放动画
    public void videoAnim(final View target, final float startValue, final float endValue) {
        if (!mIsPause) {
            // Each leg runs from startValue to endValue on both axes.
            mXValuesHolder.setFloatValues(startValue, endValue);
            mYValuesHolder.setFloatValues(startValue, endValue);
            mObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(target, mXValuesHolder, mYValuesHolder);
            mObjectAnimator.setDuration(DURATION);
            mObjectAnimator.setInterpolator(mInterpolator);
            mObjectAnimator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (mObjectAnimator != null) {
                        mObjectAnimator.removeAllListeners();
                        mObjectAnimator = null;
                    }
                    // Swapping the bounds makes the ping-pong: 1 to 1.05, then 1.05 to 1, then
                    // again, three seconds per leg, until mIsPause is true or the listener is
                    // removed.
                    videoAnim(target, endValue, startValue);
                }
            });
            try
            {
                mObjectAnimator.start();
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }


    //***************************计时器
    public  void timeCountDownHandler(long timeMillis) {
        // Pending ticks are removed first so only one chain runs; the count then restarts from 0.
        mVideoTimeMillis = timeMillis;
        mHandler.removeCallbacksAndMessages(null);
        Message msg = Message.obtain();
        msg.what =1;
        msg.obj= 0;
        mHandler.sendMessage(msg);
    }

    private void timeCountDown(long timeMillis)
    {
        if (mCallback != null) {
            mCallback.timeCountProgress(timeMillis);
        }

        // For example, with 3000 ms the callback receives 0, 1000, 2000 and 3000, then
        // timeCountDownEnd right after the last one, since 3000 reaches the limit.
        if (timeMillis >= mVideoTimeMillis) {
            // 计时器 停止
            if (mCallback != null)
                mCallback.timeCountDownEnd();
        }
        else
        {
            if (!mIsPause)
            {
                Message msg = Message.obtain();
                msg.what =1;
                msg.obj= timeMillis + 1000;
                // Each new tick is queued only while mIsPause is false, so a flag set between
                // ticks ends the chain without calling timeCountDownEnd.
                mHandler.sendMessageDelayed(msg, 1000);
            }
        }
    }


    public interface VideoAnimationCallback {
        void timeCountProgress(long progress);
        void timeCountDownEnd();
    }
}
