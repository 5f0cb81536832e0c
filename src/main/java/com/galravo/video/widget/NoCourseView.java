/*
 * Empty-state panel shown when there is no course. It inflates layout_nocourse into itself and
 * shows a warning text plus an optional link to go and pick a course. Every constructor runs init,
 * which binds both text views and forwards link clicks to the registered listener. setEmptyWarn
 * sets the message and switches the link between VISIBLE and GONE, so a hidden link also takes up
 * no space.
 */
package com.galravo.video.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galravo.video.R;

/**
 * 类描述：没有课程的View，跳转到去挑课程
 */

public class NoCourseView extends LinearLayout {

    private TextView tvWarn;
    private TextView tvGotoSelectCourse;
    /**
     * May stay null; link clicks are then ignored.
     */
    private OnGoToSearchCourseClickListener listener;

    public void setOnGoToSearchCourseClickListener(OnGoToSearchCourseClickListener listener) {
        this.listener = listener;
    }

    public NoCourseView(Context context) {
        super(context);
        init(context);
    }

    public NoCourseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NoCourseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @TargetApi(21)
    public NoCourseView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this as the root attaches the layout's views as children, which is what
        // lets findViewById below find them.
        LayoutInflater.from(context).inflate(R.layout.layout_nocourse, this);
        tvWarn = (TextView) findViewById(R.id.tvWarn);
        tvGotoSelectCourse = (TextView) findViewById(R.id.tvGotoSelectCourse);
        tvGotoSelectCourse.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.goToSearchCourse();
                }
            }
        });
    }

    public void setEmptyWarn(String warn, boolean isShowGotoSelectCourse) {
        tvWarn.setText(warn);
        if (isShowGotoSelectCourse) {
            tvGotoSelectCourse.setVisibility(VISIBLE);
        } else {
            tvGotoSelectCourse.setVisibility(GONE);
        }
    }

    /**
     * Called when the link is tapped; the host decides where to go.
     */
    public interface OnGoToSearchCourseClickListener {
        void goToSearchCourse();
    }
}
