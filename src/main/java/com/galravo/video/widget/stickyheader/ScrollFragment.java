package com.galravo.video.widget.stickyheader;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.galravo.video.widget.ScrollLayout;

/**
 * A page of StickHeaderViewPager. Its scrolling view (a ListView, a ScrollView or a ScrollLayout)
 * gets a top space as tall as the pager's header, scrolls under the header and reports its scroll
 * to mScrollTabHolder with mPosition.
 */
public abstract class ScrollFragment<T extends View> extends Fragment {

    protected ScrollHolder mScrollTabHolder;
    protected int mPosition;
    private T mScrollView;
    private String mTitle;
    private int mTopSpace;

    public abstract T createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * Runs once the view and the activity exist.
     */
    public abstract void bindData();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mScrollView = createView(inflater, container, savedInstanceState);
        setTopSpace(mScrollView, mTopSpace);
        return mScrollView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindData();
        // A page rebuilt from saved state shows its saved data again.
        if (savedInstanceState != null) {
            goToRefresh();
        }
    }

    public T getScrollView() {
        return mScrollView;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    void setScrollHolder(ScrollHolder holder, int position) {
        mScrollTabHolder = holder;
        mPosition = position;
    }

    /**
     * Height of the space above the content, in px (the pager's header and sticky view).
     */
    void setTopSpaceHeight(int height) {
        mTopSpace = height;
        setTopSpace(mScrollView, height);
    }

    private static void setTopSpace(View v, int height) {
        if (v == null) {
            return;
        }
        if (v instanceof ScrollLayout) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                setTopSpace(g.getChildAt(i), height);
            }
            return;
        }
        v.setPadding(v.getPaddingLeft(), height, v.getPaddingRight(), v.getPaddingBottom());
        if (v instanceof ViewGroup) {
            ((ViewGroup) v).setClipToPadding(false);
        }
    }

    View getScrollingView() {
        return mScrollView instanceof ScrollLayout ? ((ScrollLayout) mScrollView).getListView() : mScrollView;
    }

    /**
     * Scroll distance of the content, in px; a list scrolled past its first row counts as
     * Integer.MAX_VALUE / 2.
     */
    static int getScrollY(View v) {
        if (v instanceof AbsListView) {
            AbsListView list = (AbsListView) v;
            View first = list.getChildAt(0);
            if (first == null) {
                return 0;
            }
            return list.getFirstVisiblePosition() == 0 ? list.getPaddingTop() - first.getTop() : Integer.MAX_VALUE / 2;
        }
        return v.getScrollY();
    }

    /**
     * Called by the pager so this page lines up with the header: the content scrolls to
     * scrollHeight, unless the header is fully collapsed (scrollHeight == headerHeight) and the
     * content is already scrolled further.
     */
    public void adjustScroll(int scrollHeight, int headerHeight) {
        View v = getScrollingView();
        if (v == null) {
            return;
        }
        int current = getScrollY(v);
        if (scrollHeight < headerHeight ? current == scrollHeight : current >= scrollHeight) {
            return;
        }
        if (v instanceof ListView) {
            ((ListView) v).setSelectionFromTop(0, -scrollHeight);
        } else if (v instanceof ScrollView) {
            v.scrollTo(0, scrollHeight);
        }
    }

    /**
     * Re-shows the page's data after it was rebuilt.
     */
    public void goToRefresh() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            visible();
        } else if (!isVisibleToUser && isResumed()) {
            unvisible();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            visible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            unvisible();
        }
    }

    /**
     * 页面对用户可见
     */
    public void visible() {
    }

    /**
     * 页面对用户不可见
     */
    public void unvisible() {
    }
}
