/*
 * Builds its layout in code: mContainer, whose height is the visible part of the header, holds a
 * 60 dp content area aligned to its bottom, with a centred progress bar and hint text.
 * setVisiableHeight sets that height from the pull, and setState maps a state code to its hint and
 * shows the spinner only while refreshing. Because of the bottom gravity a partly pulled header
 * shows the lower part of the content first.
 */
package com.galravo.video.widget.pulllistview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galravo.video.R;
import com.galravo.video.utils.DisplayUtils;

/**
 * Pull-to-refresh header of PullListView. Its visible height follows the pull; the 60dp content
 * sits at the bottom of it. States: 0 pull, 1 release to refresh, 2 refreshing, 3 refreshed.
 */
public class PullListViewHeader extends LinearLayout {

    private LinearLayout mContainer;
    private ProgressBar mProgressBar;
    private TextView mHintTextView;
    /**
     * Starts at -1 so the first setState(0) gets past the guard.
     */
    private int mState = -1;

    public PullListViewHeader(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        mContainer = new LinearLayout(context);
        mContainer.setGravity(Gravity.BOTTOM);
        // The container starts at height 0, so the header shows nothing until setVisiableHeight is
        // called.
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

        RelativeLayout content = new RelativeLayout(context);
        content.setId(R.id.xlistview_header_content);
        // With the container 30 dp high, the bottom gravity leaves the lower half of this 60 dp
        // area in view.
        mContainer.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(60)));

        LinearLayout center = new LinearLayout(context);
        center.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams clp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        clp.addRule(RelativeLayout.CENTER_IN_PARENT);
        content.addView(center, clp);

        mProgressBar = new ProgressBar(context);
        int size = DisplayUtils.dip2px(20);
        LayoutParams plp = new LayoutParams(size, size);
        plp.rightMargin = DisplayUtils.dip2px(8);
        center.addView(mProgressBar, plp);

        mHintTextView = new TextView(context);
        mHintTextView.setId(R.id.xlistview_header_hint_textview);
        mHintTextView.setTextSize(13);
        mHintTextView.setTextColor(0xff999fa7);
        center.addView(mHintTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        setState(0);
    }

    public void setState(int state) {
        // Setting the same state again does nothing, so repeated calls during a pull leave the
        // text as it is.
        if (state == mState) {
            return;
        }
        // The spinner shows only while refreshing; other codes, unknown ones included, hide it.
        mProgressBar.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
        switch (state) {
            case 1:
                mHintTextView.setText("松开刷新数据");
                break;
            case 2:
                mHintTextView.setText("正在加载...");
                break;
            case 3:
                mHintTextView.setText("刷新完成");
                break;
            default:
                mHintTextView.setText("下拉刷新");
                break;
        }
        mState = state;
    }

    public int getState() {
        return mState;
    }

    public void setVisiableHeight(int height) {
        // A negative height is clamped to 0, so the header collapses rather than keeping its old
        // height.
        if (height < 0) {
            height = 0;
        }
        LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
        lp.height = height;
        mContainer.setLayoutParams(lp);
    }

    public int getVisiableHeight() {
        // Returns the height last set in px, which is 0 before any pull.
        return mContainer.getLayoutParams().height;
    }
}
