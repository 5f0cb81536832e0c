/*
 * Shows an error message with an optional retry button, inflated from layout_exceptionwarn into
 * this view. showExceptionView sets the text, shows or hides the button and makes the whole view
 * visible. A retry click hides the view first and then calls the registered listener, so the host
 * can reload and call showExceptionView again if the reload fails.
 */
package com.galravo.video.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galravo.video.R;

/**
 * 异常提示控件
 *
 */
public class ExceptionWarnView extends RelativeLayout {
   /**
    * Root of the inflated layout; setBgColor colours this child rather than the outer view.
    */
   private RelativeLayout mRL;
   private TextView mExTipTxt;
   private TextView mReTryAgainTxt;
   private OnReTryListener onReTryListener;
    public ExceptionWarnView(Context context) {
        super(context);
        init(context);
    }

    public ExceptionWarnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ExceptionWarnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ExceptionWarnView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.layout_exceptionwarn, this);
        mRL = (RelativeLayout) findViewById(R.id.layout_ex);
        mExTipTxt = (TextView) findViewById(R.id.ex_tip);
        mReTryAgainTxt = (TextView) findViewById(R.id.btn_try_again);
        // The view is hidden before the callback runs, so a listener that calls showExceptionView
        // straight away leaves the view visible.
        mReTryAgainTxt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissExceptionView();
                if (onReTryListener != null){
                    onReTryListener.reTryAgain();
                }
            }
        });
    }
    public void setBgColor(int color){
        mRL.setBackgroundColor(color);
    }

    public void setReasonTextColor(int color){
        mExTipTxt.setTextColor(color);
    }

    public void setRetryTextColor(int color){
        mReTryAgainTxt.setTextColor(color);
    }
    /**
     * @param tipText  需要显示的提示内容
     * @param isDisplayTryAgain 是否需要显示【重试】按钮
     */
    public void showExceptionView(String tipText,boolean isDisplayTryAgain) {
        // A GONE button takes no space, so the message is laid out alone.
        if (isDisplayTryAgain){
            mReTryAgainTxt.setVisibility(VISIBLE);
        }else {
            mReTryAgainTxt.setVisibility(GONE);
        }
        mExTipTxt.setText(tipText);
        setVisibility(VISIBLE);
    }

    public void dismissExceptionView() {
        // Hides the whole view, message and button included; the next showExceptionView brings it
        // back.
        setVisibility(GONE);
    }

    public void setOnReTryListener(OnReTryListener listener){
        onReTryListener = listener;
    }

    public interface OnReTryListener{
        public void reTryAgain();
    }


}
