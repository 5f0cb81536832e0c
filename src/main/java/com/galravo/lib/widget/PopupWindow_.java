/*
 * Popup window that dismisses itself when a touch lands outside its content view, and every
 * constructor path gives it a transparent background. Each constructor that takes a view, and
 * setContentView, attach this as that view's touch listener. onTouch dismisses only when the popup
 * is showing, outside-cancel is on, the touch falls beyond the slop-padded bounds, and the action
 * is ACTION_DOWN.
 */
package com.galravo.lib.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.PopupWindow;

public class PopupWindow_ extends PopupWindow implements View.OnTouchListener {

    public Context mContext;
    private View mView;
    /**
     * Defaults to true; the setter returns this so calls can be chained.
     */
    private boolean mCancelOnTouchOutside = true;


    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        mView = view;
        mView.setOnTouchListener(this);
    }

    /**
     * No content view is attached here, so mView stays null until setContentView sets it.
     */
    public PopupWindow_(Context context) {
        super(context);
        mContext = context;
        init(null, context);
    }

    public PopupWindow_(Context context, View view) {
        super(view);
        init(view, context);
    }

    public PopupWindow_(Context context, View contentView,int width,int height) {
        super(contentView,width,height,true);
        init(contentView, context);
    }

    public PopupWindow_(Context context, View contentView,int width,int height,boolean focusable) {
        super(contentView,width,height,focusable);
        init(contentView, context);
    }

    private void init(View view, Context context) {
        if (view != null) {
            mView = view;
            mView.setOnTouchListener(this);
        }
        mContext = context;
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public boolean isCancelOnTouchOutside() {
        return mCancelOnTouchOutside;
    }

    public PopupWindow_ setCancelOnTouchOutside(boolean cancel) {
        mCancelOnTouchOutside = cancel;
        return this;
    }

    /**
     * Coordinates are relative to the content view. With width 200 and slop 16, x = -20 counts as
     * outside while x = 210 does not, since 210 is not past 216.
     */
    private boolean isOutOfBounds(MotionEvent ev) {
        final int x = (int) ev.getX();
        final int y = (int) ev.getY();
        final int slop = ViewConfiguration.get(mContext).getScaledWindowTouchSlop();
        return (x < -slop) || (y < -slop)
                || (x > (mView.getWidth()+slop))
                || (y > (mView.getHeight()+slop));
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returns true only when it dismisses; every other touch is left unconsumed.
        if (isShowing() && isCancelOnTouchOutside() && isOutOfBounds(event)
                && (event.getAction() == MotionEvent.ACTION_DOWN)) {
            dismiss();
            return true;
        }
        return false;
    }
}
