/*
 * Provides an overlay for a video player with two states: buffering, with a message and a frame
 * animation, and failure, with a message and a retry button. showBufferView() and
 * showBufferForFail() switch between the states and start or stop the animation, and
 * dismissBufferView() hides the overlay and stops it. Showing the buffering state also hides the
 * soft keyboard. While visible, the overlay consumes every touch that reaches it.
 */
package com.galravo.video.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galravo.video.BaseActivity;
import com.galravo.video.R;

public class VideoBufferView extends LinearLayout {
    protected TextView bufferTip;
    protected TextView videoTryAgain;
    protected ImageView bufferImageView;

    public VideoBufferView(Context context) {
        super(context);
        init();
    }

    public VideoBufferView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoBufferView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public VideoBufferView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }
    void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_video_buffer, this);
        initView();
    }

    private void initView() {
        bufferTip = (TextView) findViewById(R.id.buffer_tip);
        videoTryAgain = (TextView) findViewById(R.id.video_try_again);
        bufferImageView = (ImageView) findViewById(R.id.buffer_progress);
        // Loading the animation drawable can run out of memory. The error is caught and the image
        // stays empty, which is why the animation helpers check for null.
        try {
            bufferImageView.setImageResource(R.drawable.video_buffer_animation);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes touches, so they do not pass through to views underneath the
        // overlay.
        return true;
    }

    private void beginFly() {
        // The cast expects the drawable set in initView(). The isRunning check stops repeated show
        // calls from restarting the animation.
        AnimationDrawable animationDrawable = (AnimationDrawable) bufferImageView.getDrawable();
        if (animationDrawable != null && !animationDrawable.isRunning()) {
            animationDrawable.start();
        }
    }

    private void stopFly() {
        AnimationDrawable animationDrawable = (AnimationDrawable) bufferImageView.getDrawable();
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
    }

    public void showBufferView() {
        // Uses the default buffering message from resources.
        showBufferView(getResources().getString(R.string.video_buffer_tip));
        dismissKeyboard();
    }

    public void showBufferView(String msg) {
        bufferTip.setText(msg);
        bufferImageView.setVisibility(View.VISIBLE);
        beginFly();
        videoTryAgain.setVisibility(View.GONE);
        setVisibility(View.VISIBLE);
        dismissKeyboard();
    }

    public void showBufferForFail(String failText, OnClickListener tryAgainListener) {
        // An empty failText makes the whole call do nothing, leaving the overlay in its current
        // state.
        if (!TextUtils.isEmpty(failText)) {
            bufferTip.setText(failText);
            bufferImageView.setVisibility(View.GONE);
            videoTryAgain.setVisibility(View.VISIBLE);
            videoTryAgain.setOnClickListener(tryAgainListener);
            setVisibility(View.VISIBLE);
            // Stops the frame animation, since only the message and the retry button are shown in
            // this state.
            stopFly();
        }
    }

    public void dismissBufferView() {
        // Hides the overlay in either state and stops the animation if it is running.
        setVisibility(View.GONE);
        stopFly();
    }

    /**
     * A BaseActivity hides the keyboard through its own hideSoftInput(). Any other context is cast
     * to Activity, and the keyboard is hidden from the focused view's window, or not at all when
     * no view has focus.
     */
    private void dismissKeyboard() { // 隐藏键盘
        Context context = getContext();
        if (context != null) {
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).hideSoftInput();
            } else {
                Activity activity = (Activity) context;
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (activity.getCurrentFocus() != null)
                    imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
            }
        }
    }

}
