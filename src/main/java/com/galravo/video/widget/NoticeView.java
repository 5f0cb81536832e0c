/*
 * Status overlay that shows either an empty-data message or a network-error message with a retry
 * link. init inflates layout_emptyview into the frame and caches its icon, reason and retry views.
 * The show methods and hide change only the reason and retry views; the icon's visibility is never
 * touched here.
 */
package com.galravo.video.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galravo.video.R;

public class NoticeView extends FrameLayout {

    protected ImageView ivIcon;
    protected TextView tvRetry;
    protected TextView tvReason;

    public NoticeView(Context context) {
        super(context);
        init();
    }

    public NoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NoticeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_emptyview, this);
        initView();
    }

    private void initView() {
        ivIcon = (ImageView) findViewById(R.id.ivIcon);
        tvReason = (TextView) findViewById(R.id.tvReason);
        tvRetry = (TextView) findViewById(R.id.tvRetry);
    }
    
    public void showEmptyDataView(String msg){
    	tvReason.setVisibility(VISIBLE);
    	tvReason.setText(msg);
    	// Retry is hidden, so any listener set earlier stays attached but cannot be tapped.
    	tvRetry.setVisibility(GONE);
    }

    // 当网络异常时显示
    public void showNetworkErrorView(@Nullable View.OnClickListener listener) {
        tvReason.setVisibility(VISIBLE);
        tvReason.setText("数据请求异常");
        tvRetry.setVisibility(VISIBLE);
        // Passing null removes whatever listener the retry view had before.
        tvRetry.setOnClickListener(listener);
    }

    public void hide() {
        tvRetry.setVisibility(GONE);
        tvReason.setVisibility(GONE);
    }
}
