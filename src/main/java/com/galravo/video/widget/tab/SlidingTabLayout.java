/*
 * Builds one equal-width TextView tab per adapter page in a horizontal LinearLayout and keeps the
 * tabs in step with a ViewPager through a page-change listener. Paging reports a position and an
 * offset, which scroll the strip toward the moving tab and drive dispatchDraw, where the indicator
 * slides between two tabs above a one-pixel base line. Selection recolors the titles, and a tap
 * sets the pager's current item. The tabs are built once from the adapter the pager has when
 * setViewPager runs.
 */
package com.galravo.video.widget.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galravo.video.utils.DisplayUtils;

/**
 * Tab strip for a ViewPager: one tab per page titled with the adapter's page title, an indicator
 * under the selected tab that follows the paging, a tap selects the page.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * The selected tab's text color, also used for the indicator; the other tabs get COLOR_NORMAL.
     */
    private static final int COLOR_SELECTED = 0xffff9d00;
    private static final int COLOR_NORMAL = 0xff8a939e;

    private final LinearLayout mTabStrip;
    private final Paint mIndicatorPaint = new Paint();
    private final Paint mLinePaint = new Paint();
    private ViewPager mViewPager;
    private int mSelectedPosition;
    /**
     * Fraction from 0 to 1 that the pager has moved from mSelectedPosition toward the next page;
     * read in dispatchDraw.
     */
    private float mSelectionOffset;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to at least the view's width, so the weight-1 tabs share that width
        // equally.
        setFillViewport(true);
        setWillNotDraw(false);
        mTabStrip = new LinearLayout(context);
        addView(mTabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicatorPaint.setColor(COLOR_SELECTED);
        mLinePaint.setColor(0xffe5e5e5);
    }

    public void setViewPager(ViewPager viewPager) {
        // Old tabs are removed first, so a new pager, or null, never leaves stale tabs behind.
        mTabStrip.removeAllViews();
        mViewPager = viewPager;
        if (viewPager == null) {
            return;
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mSelectedPosition = position;
                mSelectionOffset = positionOffset;
                scrollToTab(position, positionOffset);
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                // Selection only recolors the titles; the indicator position comes from
                // onPageScrolled.
                updateTabColors(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        populateTabStrip();
    }

    private void populateTabStrip() {
        PagerAdapter adapter = mViewPager.getAdapter();
        // Without an adapter the strip stays empty until setViewPager is called again.
        if (adapter == null) {
            return;
        }
        int padding = DisplayUtils.dip2px(12);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(15);
            tab.setPadding(padding, 0, padding, 0);
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            mTabStrip.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        // The indicator starts at the pager's current page with no offset, before any scroll
        // callback arrives.
        mSelectedPosition = mViewPager.getCurrentItem();
        mSelectionOffset = 0;
        updateTabColors(mSelectedPosition);
    }

    private void updateTabColors(int selected) {
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            ((TextView) mTabStrip.getChildAt(i)).setTextColor(i == selected ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    private void scrollToTab(int position, float offset) {
        View tab = mTabStrip.getChildAt(position);
        if (tab == null) {
            return;
        }
        // Example: a tab with left 200 and width 100 at offset 0.5 gives x 250; a 400-wide view
        // then scrolls to 250 - 150 = 100, which centres the moving point. HorizontalScrollView
        // clamps the value, so a negative result near the first tab stays at 0.
        int x = tab.getLeft() + (int) (offset * tab.getWidth());
        // Keeps the selected tab near the middle when the tabs are wider than the view.
        scrollTo(x - (getWidth() - tab.getWidth()) / 2, 0);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int h = getHeight();
        // One-pixel base line; adding getScrollX keeps it under the visible part while the strip
        // scrolls.
        canvas.drawRect(getScrollX(), h - 1, getScrollX() + getWidth(), h, mLinePaint);
        View tab = mTabStrip.getChildAt(mSelectedPosition);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = mTabStrip.getChildAt(mSelectedPosition + 1);
        // Both edges move toward the next tab. For example, left 0 and right 100 with the next tab
        // at 100 to 220 and offset 0.25 gives 25 to 130. On the last tab next is null, so the
        // indicator stays put.
        if (mSelectionOffset > 0 && next != null) {
            left += (next.getLeft() - left) * mSelectionOffset;
            right += (next.getRight() - right) * mSelectionOffset;
        }
        // The 2 dp indicator is drawn after the base line, so it covers the line.
        canvas.drawRect(left, h - DisplayUtils.dip2px(2), right, h, mIndicatorPaint);
    }
}
