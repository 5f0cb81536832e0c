/*
 * Builds its layout in code: a centred row holding a progress bar and a hint text inside
 * mContentView. setState maps a state code to its hint, shows the spinner only for the loading
 * state, and stores the code for getState. The bottom margin of mContentView adds space below the
 * row, and hide and show collapse and restore that row without touching state or margin.
 */
package com.galravo.video.widget.pulllistview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galravo.video.utils.DisplayUtils;

/**
 * Load-more footer of PullListView. States: 0 normal, 1 release to load, 2 loading, 3 reached the
 * end, 4 no more data. Its bottom margin grows while the list is pulled up.
 */
public class PullListViewFooter extends LinearLayout {

    private LinearLayout mContentView;
    private ProgressBar mProgressBar;
    private TextView mHintView;
    /**
     * Is -1 only until the constructor's setState(0).
     */
    private int mState = -1;

    public PullListViewFooter(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        mContentView = new LinearLayout(context);
        mContentView.setGravity(Gravity.CENTER);
        // 12 dp above and below the row.
        int padding = DisplayUtils.dip2px(12);
        mContentView.setPadding(0, padding, 0, padding);
        addView(mContentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mProgressBar = new ProgressBar(context);
        int size = DisplayUtils.dip2px(20);
        LayoutParams plp = new LayoutParams(size, size);
        plp.rightMargin = DisplayUtils.dip2px(8);
        mContentView.addView(mProgressBar, plp);

        mHintView = new TextView(context);
        mHintView.setTextSize(13);
        mHintView.setTextColor(0xff999fa7);
        mContentView.addView(mHintView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        setState(0);
    }

    public void setState(int state) {
        // Any code other than 1 to 4 gets the default hint.
        mProgressBar.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
        switch (state) {
            case 1:
                mHintView.setText("松开载入更多");
                break;
            case 2:
                mHintView.setText("正在加载...");
                break;
            case 3:
                mHintView.setText("已经到底啦");
                break;
            case 4:
                mHintView.setText("没有更多了");
                break;
            default:
                mHintView.setText("查看更多");
                break;
        }
        // Unlike the header, the same state is applied again each time it is set.
        mState = state;
    }

    public int getState() {
        return mState;
    }

    /**
     * A negative height is ignored and the old margin stays; the margin is on the inner row, so
     * the space shows below it.
     */
    public void setBottomMargin(int height) {
        if (height < 0) {
            return;
        }
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        lp.bottomMargin = height;
        mContentView.setLayoutParams(lp);
    }

    public int getBottomMargin() {
        // The cast holds because the row was added with LinearLayout.LayoutParams.
        return ((LayoutParams) mContentView.getLayoutParams()).bottomMargin;
    }

    /**
     * Collapses the footer to nothing.
     */
    public void hide() {
        // Height 0 and GONE take the row out of the layout; show() sets WRAP_CONTENT and VISIBLE
        // back.
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        lp.height = 0;
        mContentView.setLayoutParams(lp);
        mContentView.setVisibility(View.GONE);
    }

    public void show() {
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        mContentView.setLayoutParams(lp);
        mContentView.setVisibility(View.VISIBLE);
    }
}
