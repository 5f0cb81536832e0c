/*
 * Wraps a PullListView and a NoticeView, both filling the frame, with the notice view stacked
 * above the list and hidden until an empty or network-error state is shown. Callers reach the list
 * through getListView and switch pull-refresh and load-more with the two setters. The show methods
 * make the notice visible before filling it, and hideNoticeView clears and hides it.
 */
package com.galravo.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.galravo.video.widget.pulllistview.PullListView;

/**
 * A PullListView with a NoticeView over it for the empty and the error state. Both are made here,
 * so the layout holds only this view.
 */
public class ScrollLayout extends FrameLayout {

    private PullListView mListView;
    private NoticeView mNoticeView;

    public ScrollLayout(Context context) {
        super(context);
        init(context);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mListView = new PullListView(context);
        // Transparent cache colour hint and no divider between rows.
        mListView.setCacheColorHint(0);
        mListView.setDivider(null);
        addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mNoticeView = new NoticeView(context);
        mNoticeView.setVisibility(View.GONE);
        // Added after the list so it is drawn over it and covers it while visible.
        addView(mNoticeView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public PullListView getListView() {
        return mListView;
    }

    public void setListViewRefresh(boolean enable) {
        mListView.setPullRefreshEnable(enable);
    }

    public void setListViewLoadMore(boolean enable) {
        mListView.setPullLoadEnable(enable);
    }

    public void showEmptyDataView(String text) {
        // Made visible before the content is set, since it starts as GONE.
        mNoticeView.setVisibility(View.VISIBLE);
        mNoticeView.showEmptyDataView(text);
    }

    public void showNetworkErrorView(View.OnClickListener listener) {
        mNoticeView.setVisibility(View.VISIBLE);
        mNoticeView.showNetworkErrorView(listener);
    }

    public void hideNoticeView() {
        // hide runs before GONE, so the notice's own content is reset before it disappears.
        mNoticeView.hide();
        mNoticeView.setVisibility(View.GONE);
    }
}
