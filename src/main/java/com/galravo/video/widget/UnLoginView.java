/*
 * A vertical, centred white panel with a hint line and a fixed-size orange button. A tap on the
 * button looks up the BaseActivity behind the view's context and calls its redirectToLogin. All
 * children are built in code, so every constructor ends in init.
 */
package com.galravo.video.widget;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galravo.video.BaseActivity;
import com.galravo.video.utils.DisplayUtils;

/**
 * 未登录页面: covers the page with a hint and a login button that opens the login screen.
 */
public class UnLoginView extends LinearLayout {

    public UnLoginView(Context context) {
        super(context);
        init();
    }

    public UnLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UnLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        // Touches must not reach the page underneath.
        setClickable(true);

        TextView tip = new TextView(getContext());
        tip.setText("登录后才可以查看哦");
        tip.setTextSize(15);
        tip.setTextColor(0xff8a939e);
        addView(tip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        Button login = new Button(getContext());
        login.setText("立即登录");
        login.setTextSize(15);
        login.setTextColor(Color.WHITE);
        login.setBackgroundColor(0xffff9d00);
        // The button is 150 × 40 dp with 20 dp above it, converted to pixels here.
        LayoutParams lp = new LayoutParams(DisplayUtils.dip2px(150), DisplayUtils.dip2px(40));
        lp.topMargin = DisplayUtils.dip2px(20);
        addView(login, lp);
        login.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view's context may be a wrapper rather than the activity itself, so it is
                // unwrapped first. If no BaseActivity is found, the tap does nothing.
                BaseActivity activity = findActivity(getContext());
                if (activity != null) {
                    activity.redirectToLogin();
                }
            }
        });
    }

    private static BaseActivity findActivity(Context context) {
        // Walks down the chain of base contexts until it reaches a BaseActivity or a context that
        // wraps nothing; the latter ends the search with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof BaseActivity) {
                return (BaseActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
