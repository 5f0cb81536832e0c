package com.galravo.video.widget.stickyheader;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.galravo.video.R;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager of ScrollFragments under a header that scrolls away with the page content while the
 * view under it (the tabs) sticks at the top.
 * Children in the layout: the first is the header, the second (optional) the sticky view. The
 * ViewPager is made here and fills the whole view behind them.
 */
public class StickHeaderViewPager extends StickHeaderLayout implements ScrollHolder, ViewPager.OnPageChangeListener {

    public interface OnMyScrollListener {
        /**
         * @param top header offset, 0 or negative
         */
        void scroll(int top);
    }

    private final ViewPager mViewPager;
    private View mHeaderView;
    private View mStickView;
    private int mStickHeaderHeight;
    private int mStickViewHeight;
    /** How far the header may scroll up; below 0 means the whole header height. */
    private int mMinHeight = -1;
    private boolean mMeasured;
    private int mScroll;
    private FragmentManager mFragmentManager;
    private List<ScrollFragment<?>> mFragments = new ArrayList<ScrollFragment<?>>();
    private OnMyScrollListener mOnMyScrollListener;

    public StickHeaderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        // A fixed id, so the pager's fragments find their container again after a restore.
        mViewPager.setId(R.id.stick_header_view_pager);
        mViewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mHeaderView = getChildAt(0);
        mStickView = getChildAt(1);
        addView(mViewPager, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l;
        mViewPager.layout(0, 0, w, b - t);
        int headerHeight = 0;
        if (mHeaderView != null) {
            headerHeight = mHeaderView.getMeasuredHeight();
            mHeaderView.layout(0, 0, w, headerHeight);
        }
        if (mStickView != null) {
            mStickViewHeight = mStickView.getMeasuredHeight();
            mStickView.layout(0, headerHeight, w, headerHeight + mStickViewHeight);
        }
        // The header height is taken from the first layout; later changes come through
        // setStickHeaderHeight.
        if (!mMeasured && headerHeight > 0) {
            mMeasured = true;
            mStickHeaderHeight = headerHeight;
            post(new Runnable() {
                @Override
                public void run() {
                    updateChildViewHight();
                }
            });
        }
        applyScroll();
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public void setOnMyScrollListener(OnMyScrollListener listener) {
        mOnMyScrollListener = listener;
    }

    public int getStickHeaderHeight() {
        return mStickHeaderHeight;
    }

    public void setStickHeaderHeight(int height) {
        mStickHeaderHeight = height;
    }

    public int getStickViewHeight() {
        return mStickViewHeight;
    }

    public void setMinHeight(int minHeight) {
        mMinHeight = minHeight;
        setHeaderScroll(mScroll);
    }

    /**
     * For a rebuilt page: the values measured before.
     */
    public void setMinHeight(int minHeight, int stickViewHeight) {
        mStickViewHeight = stickViewHeight;
        setMinHeight(minHeight);
    }

    private int getMaxScroll() {
        return mMinHeight >= 0 ? mMinHeight : mStickHeaderHeight;
    }

    /**
     * Gives every page a top space of header plus sticky view height.
     */
    public void updateChildViewHight() {
        int space = mStickHeaderHeight + mStickViewHeight;
        for (int i = 0; i < mFragments.size(); i++) {
            Fragment f = getItem(i);
            if (f instanceof ScrollFragment) {
                ((ScrollFragment<?>) f).setTopSpaceHeight(space);
            }
        }
    }

    /**
     * The fragment shown at position: the one the FragmentManager holds (after a restore it is not
     * the one that was added), else the added one.
     */
    public Fragment getItem(int position) {
        if (mFragmentManager != null) {
            Fragment f = mFragmentManager.findFragmentByTag("android:switcher:" + mViewPager.getId() + ":" + position);
            if (f != null) {
                return f;
            }
        }
        return position >= 0 && position < mFragments.size() ? mFragments.get(position) : null;
    }

    void setFragments(FragmentManager fragmentManager, List<ScrollFragment<?>> fragments) {
        mFragmentManager = fragmentManager;
        mFragments = fragments;
        mViewPager.setAdapter(new FragmentPagerAdapter(fragmentManager) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mFragments.get(position).getTitle();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Object o = super.instantiateItem(container, position);
                if (o instanceof ScrollFragment) {
                    ((ScrollFragment<?>) o).setScrollHolder(StickHeaderViewPager.this, position);
                    ((ScrollFragment<?>) o).setTopSpaceHeight(mStickHeaderHeight + mStickViewHeight);
                }
                return o;
            }
        });
        // The pages are built now, not at the pager's first layout, so that an answer handled
        // before that layout already finds their views.
        PagerAdapter adapter = mViewPager.getAdapter();
        adapter.startUpdate(mViewPager);
        for (int i = 0; i < adapter.getCount(); i++) {
            adapter.instantiateItem(mViewPager, i);
        }
        adapter.finishUpdate(mViewPager);
    }

    private void setHeaderScroll(int scroll) {
        mScroll = Math.max(0, Math.min(scroll, getMaxScroll()));
        applyScroll();
        if (mOnMyScrollListener != null) {
            mOnMyScrollListener.scroll(-mScroll);
        }
    }

    private void applyScroll() {
        if (mHeaderView != null) {
            mHeaderView.setTranslationY(-mScroll);
        }
        if (mStickView != null) {
            mStickView.setTranslationY(-mScroll);
        }
    }

    @Override
    public void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {
        if (pagePosition == mViewPager.getCurrentItem()) {
            setHeaderScroll(ScrollFragment.getScrollY(view));
        }
    }

    @Override
    public void onScrollViewScroll(ScrollView view, int l, int t, int oldl, int oldt, int pagePosition) {
        if (pagePosition == mViewPager.getCurrentItem()) {
            setHeaderScroll(t);
        }
    }

    @Override
    public void adjustScroll(int scrollHeight, int headerHeight) {
    }

    private void adjustPage(int position) {
        Fragment f = getItem(position);
        if (f instanceof ScrollFragment) {
            ((ScrollFragment<?>) f).adjustScroll(mScroll, getMaxScroll());
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The pages coming into view line up with the header before they show.
        int current = mViewPager.getCurrentItem();
        if (positionOffsetPixels > 0) {
            if (position != current) {
                adjustPage(position);
            }
            if (position + 1 != current) {
                adjustPage(position + 1);
            }
        }
    }

    @Override
    public void onPageSelected(final int position) {
        adjustPage(position);
        // Then the header follows what the page really shows (a short page cannot scroll as far).
        post(new Runnable() {
            @Override
            public void run() {
                Fragment f = getItem(position);
                if (position == mViewPager.getCurrentItem() && f instanceof ScrollFragment) {
                    View v = ((ScrollFragment<?>) f).getScrollingView();
                    if (v != null) {
                        setHeaderScroll(ScrollFragment.getScrollY(v));
                    }
                }
            }
        });
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public static class StickHeaderViewPagerBuilder {

        private final StickHeaderViewPager mPager;
        private FragmentManager mFragmentManager;
        private final List<ScrollFragment<?>> mFragments = new ArrayList<ScrollFragment<?>>();

        private StickHeaderViewPagerBuilder(StickHeaderViewPager pager) {
            mPager = pager;
        }

        public static StickHeaderViewPagerBuilder stickTo(StickHeaderViewPager pager) {
            return new StickHeaderViewPagerBuilder(pager);
        }

        public StickHeaderViewPagerBuilder setFragmentManager(FragmentManager fragmentManager) {
            mFragmentManager = fragmentManager;
            return this;
        }

        public StickHeaderViewPagerBuilder addScrollFragments(ScrollFragment<?>... fragments) {
            for (ScrollFragment<?> f : fragments) {
                mFragments.add(f);
            }
            return this;
        }

        public void notifyData() {
            mPager.setFragments(mFragmentManager, mFragments);
        }
    }
}
