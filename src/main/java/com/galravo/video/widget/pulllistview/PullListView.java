/*
 * Turns a ListView into a list with a pull-down refresh header and a load-more footer. Vertical
 * drags at the top of the list grow the header; on release the header is either animated to its
 * full measured height, after which computeScroll calls onListViewRefresh once, or collapsed back
 * to zero. One Scroller drives both the header and footer animations, and mScrollBack tells
 * computeScroll which of the two it is moving. The view is its own scroll listener: it forwards
 * each callback to up to three outside listeners and starts next-page or previous-page loading
 * when scrolling stops at either end. mPullRefreshing and mPullLoading block new triggers until
 * the caller calls stopRefresh or stopLoadMore.
 */
package com.galravo.video.widget.pulllistview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.galravo.video.R;
import com.galravo.video.utils.AppInfoUtils;
import com.galravo.video.utils.DisplayUtils;
import com.galravo.video.utils.LogUtils;

public class PullListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Compared on release with the footer's bottom margin, in pixels; the margin must be greater
     * than this to start loading the next page.
     */
    private static final int PULL_LOAD_MORE_DELTA = 50; // 上推50自动加载更多
    /**
     * Direction values passed to startLoadMore and then to onListViewLoadMore; only MORE_NEXT_PAGE
     * changes the footer's state.
     */
    public static final int MORE_NEXT_PAGE = 0;
    public static final int MORE_PREVIOUS_PAGE = 1;
    public static final int count_per_page = 10;

    private static final int SCROLL_DURATION = 400; // scroll back duration
    private static final int SCROLL_DURATION_TO_UNVISIBLE = 600; // scroll back duration
    /**
     * A drag is divided by this before it is added to the header, so 130 px of finger travel adds
     * 100 px of header height.
     */
    private static final float OFFSET_RADIO = 1.3f; // support iOS like pull
                                                    // feature.
    private static final int SCROLLBACK_HEADER = 0;
    private static final int SCROLLBACK_FOOTER = 1;
    /**
     * -1 means no drag position is held; it is set again on the next event and reset when a
     * gesture ends.
     */
    private float mLastY = -1; // 上次触点的y
    /**
     * Set by onScroll and compared with getLastVisiblePosition(), which counts the header and
     * footer rows in the same way.
     */
    private int mTotalItemCount; // total list items, used to detect is at the bottom of PullListView.
    // used for scroll back
    private Scroller mScroller;

    private Context mContext;
    // the listener for invoking onScrolling
    protected AbsListView.OnScrollListener mScrollListener;
    /**
     * Receives the same scroll callbacks as mScrollListener, after it.
     */
    protected AbsListView.OnScrollListener mInterceptorScrollListener;
    /**
     * Also set by setOnCustomScrollListener; in onScroll it is called before the other two
     * listeners.
     */
    public OnCustomScrollListener mOnScrollStateChangedListener;
    /**
     * Only notified from ListViewGestureDetector.onFling.
     */
    protected IPullListViewScrollingListener mScrollingListener;
    // -- header view
    // header view content, use it to calculate the Header's height.
    private RelativeLayout mHeaderViewContent;
    public PullListViewHeader mHeaderView;
    public PullListViewFooter mFooterView;
    private boolean mEnablePullRefresh = true;
    /**
     * True from a refresh trigger until stopRefresh. While true, updateHeaderHeight leaves the
     * header state alone, and a release does not start a second refresh.
     */
    public boolean mPullRefreshing = false; // is refreashing.
    /**
     * Stays 0 until the first global layout measures the header content; it is the pull distance
     * needed to refresh.
     */
    private int mHeaderViewHeight; // 顶部高度高度
    /**
     * Looked up lazily by setHeadViewTextColor.
     */
    private TextView xlistview_header_hint_textview;
    private View vSearchDivide;

    private boolean mEnablePullLoad = true; // 是否支持上拉加载更多，默认启用
    /**
     * Guards startLoadMore against repeat triggers; it is cleared by stopLoadMore or by
     * setPullLoadEnable(true).
     */
    public boolean mPullLoading;
    /**
     * Tracks whether mFooterView is attached, so notifyLoadMore never adds or removes it twice.
     */
    private boolean mIsFooterReady = false; // 底部视图是否已添加
    /**
     * Both indexes come from the latest onScroll; visibleLastIndex is the position of the last
     * visible row.
     */
    private int visibleFirstIndex; // 第一个可见项的索引
    private int visibleLastIndex;
    private int mScrollBack; // the way that PullListView go back. including go
                             // back header or footer.
    private boolean supportAutoLoad = false;
    private boolean supportAutoLoadPre = false; // 支持向后翻页
    /**
     * When true, stopRefresh leaves the header open instead of collapsing it.
     */
    private boolean showHeadRefersh = false; // 显示顶部下拉刷新
    /**
     * When true and there is no more data, notifyLoadMore keeps the footer attached in state 3
     * instead of removing it.
     */
    private boolean supportFootHitRefersh = false;
    /**
     * When true, onInterceptTouchEvent also requires the gesture detector to accept the event.
     */
    private boolean enableInterceptTouch = false;
    protected IPullListViewListener mListViewListener;

    /**
     * True while a move event is resizing the header; any other action clears it.
     */
    public boolean isMoveToRefreshing = false;// 下拉过程中是否触发下拉重新刷新

    /**
     * Target height of the current header animation, or -1 when none applies; computeScroll
     * compares it with mHeaderViewHeight and 0 to choose what to do once the animation ends.
     */
    private int finalHeight = -1;


    public PullListView(Context context) {
        super(context);
        initWithContext(context);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // If restoring saved state throws, the error is logged and the restored state is dropped
        // instead of crashing.
        try {
            super.onRestoreInstanceState(state);
        } catch (Exception e) {
            LogUtils.e("###", "PullListViewBak Error=" + e.fillInStackTrace().toString() + ",state=" + state);
        }

    }

    public PullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public PullListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    @SuppressLint("NewApi")
    void initWithContext(Context context) {
        mContext = context;

        mScroller = new Scroller(context, new AccelerateDecelerateInterpolator());
        // XListView need the scroll event(滚动事件), and it will dispatch the event to
        // user's listener (as a proxy)
        super.setOnScrollListener(this);

        // init header view
        mHeaderView = new PullListViewHeader(context);
        // This content view is the part that gets measured and that setPullRefreshEnable hides or
        // shows.
        mHeaderViewContent = (RelativeLayout) mHeaderView.findViewById(R.id.xlistview_header_content);
        addHeaderView(mHeaderView);

        // init footer(底部) view
        mFooterView = new PullListViewFooter(context);
        // Measures the header's full height once, at the first layout, then removes the listener
        // so later layouts cannot change the refresh threshold.
        mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mHeaderViewHeight = mHeaderViewContent.getHeight();
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        // Fed from onTouchEvent and, when interception is enabled, from onInterceptTouchEvent.
        ListViewGestureDetector gestureListener = new ListViewGestureDetector();
        mGestureDetector = new GestureDetector(context, gestureListener);

        isInEditMode();

        setHeaderDividersEnabled(false);// 隐藏顶部分隔线

        // Over-scroll is turned off on API 9 and up, so the pulled header gives the only stretch
        // effect.
        if (AppInfoUtils.getAndroidSDKVersion() >= 9) {
            setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }

    /**
     * Only a listener that implements OnXScrollListener is called; this runs on every header drag
     * step and on every animation frame.
     */
    protected void invokeOnScrolling() {
        if (mScrollListener instanceof OnXScrollListener) {
            OnXScrollListener l = (OnXScrollListener) mScrollListener;
            l.onXScrolling(this);
        }
    }

    public void enableInterceptTouch(boolean b) {
        enableInterceptTouch = b;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }

    public void supportAutoLoad(boolean b) {
        supportAutoLoad = b;
    }

    /**
     * 支持向后翻页
     */
    public void supportAutoLoadPrePage(boolean b) {
        supportAutoLoadPre = b;
    }

    /**
     * 支持触底自动刷新
     * @param b
     */
    public void supportFootHitRefersh(boolean b) {
        supportFootHitRefersh = b;
    }

    public void showHeadRefersh() {
        // Also marks refreshing so that the next stopRefresh takes effect.
        showHeadRefersh = true;
        mPullRefreshing = true;
        LogUtils.e("", "showHeadRefersh showHeadRefersh=" + showHeadRefersh);
    }

    /**
     * Leaves mPullRefreshing as it is; only the stopRefresh behaviour changes.
     */
    public void hideHeadRefersh() {
        showHeadRefersh = false;
        LogUtils.e("", "hideHeadRefersh showHeadRefersh=" + showHeadRefersh);
    }

    /**
     * enable or disable pull down refresh feature.
     * @param enable
     */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!mEnablePullRefresh) { // disable, hide the content
            // INVISIBLE keeps the header's space. With refresh disabled, onTouchEvent passes every
            // event straight to ListView.
            mHeaderViewContent.setVisibility(View.INVISIBLE);
        } else {
            mHeaderViewContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * enable or disable pull up load more feature.
     * @param enable
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!mEnablePullLoad) {
            mFooterView.hide();
            mFooterView.setOnClickListener(null);
        } else {
            // Re-enabling clears a pending load so it can be triggered again; both a footer click
            // and a pull past the threshold call startLoadMore.
            mPullLoading = false;
            mFooterView.show();
            mFooterView.setState(0);
            // both "pull up" and "click" will invoke load more.
            mFooterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore(MORE_NEXT_PAGE);
                }
            });
        }
    }

    /**
     * stop refresh, reset header view.
     */
    public void stopRefresh() {
        // Does nothing unless a refresh is active. mPullRefreshing is cleared first, so
        // resetHeaderHeightToUnVsible animates the header to 0 instead of returning early.
        if (mPullRefreshing == true) {
            mPullRefreshing = false;
            if (showHeadRefersh == false) {
                resetHeaderHeightToUnVsible();
            } else {
                // The open header stays as it is; -1 stops computeScroll from acting on the
                // finished animation.
                finalHeight = -1;
            }
            mHeaderView.setState(3);
        }
    }

    /**
     * stop load more, reset footer view.
     */
    public void stopLoadMore() {
        if (mPullLoading == true) {
            mPullLoading = false;
            mFooterView.setState(0);
        }
    }

    /**
     * stop load more, reset footer view.
     */
    public void stopLoadMore(int moreLoadState) {
        // Only value 4 also removes the click listener and disables the footer; any value is then
        // passed on as the footer state.
        if (mPullLoading == true) {
            mPullLoading = false;
            if (moreLoadState == 4) {
                mFooterView.setOnClickListener(null);
                mFooterView.setEnabled(false);
            }

            mFooterView.setState(moreLoadState);
        }
    }

    /**
     * set last refresh time
     * @param time
     */
    public void setRefreshTime(String time) {
    }

    /**
     * Opens the header to 60 dp at once for a refresh started from code. finalHeight -1 keeps
     * computeScroll from firing onListViewRefresh, and header state 2 turns off pull handling in
     * onTouchEvent.
     */
    public void initLoading() {
        finalHeight = -1;
        mHeaderView.setVisiableHeight(DisplayUtils.dip2px(60));
        mPullRefreshing = true;
        mHeaderView.setState(2);
    }

    public void notifyLoadMore(boolean hasMore) {
        // Without an adapter nothing changes. More data with loading enabled attaches the footer;
        // otherwise the footer is removed, or kept in state 3 when supportFootHitRefersh is set.
        Adapter adapter = getAdapter();
        if (adapter != null) {
            if (mEnablePullLoad && hasMore) {
                if (mIsFooterReady == false) {
                    mIsFooterReady = true;
                    addFooterView(mFooterView);
                }
            } else {
                if (supportFootHitRefersh == false) {
                    if (mIsFooterReady == true) {
                        mIsFooterReady = false;
                        removeFooterView(mFooterView);
                    }
                } else {
                    if (mIsFooterReady == false) {
                        mIsFooterReady = true;
                        addFooterView(mFooterView);
                    }
                    mFooterView.setState(3);
                }
            }
        }
    }

    protected void updateHeaderHeight(float delta) {
        // delta may be negative, so pushing up shrinks the header. Example: with a threshold of
        // 100, a header at 40 plus a 130 px drag (100 after OFFSET_RADIO) reaches 140 and takes
        // state 1.
        mHeaderView.setVisiableHeight((int) delta + mHeaderView.getVisiableHeight());

        if (mScrollListener != null && mScrollListener instanceof OnXScrollListener) {
            OnXScrollListener l = (OnXScrollListener) mScrollListener;
            l.onHeadHeightUpdate(mHeaderView.getVisiableHeight());
        }

        // 非刷新状态下可刷新
        if (mEnablePullRefresh && !mPullRefreshing) {
            finalHeight = mHeaderViewHeight;
            // mHeaderViewHeight 是初始headView的高度，在layout监听中取到的
            if (mHeaderView.getVisiableHeight() >= mHeaderViewHeight) {
                mHeaderView.setState(1);
            } else {
                mHeaderView.setState(0);

            }
        }
        // Keeps the list pinned to its first row while the header height changes.
        setSelection(0); // 滚到顶部 scroll to top(第一项) each time
    }

    /**
     * reset header view's height.
     */
    protected void resetHeaderHeight() {
        // Animates the header to its full height; when that ends, computeScroll starts the
        // refresh. Example: height 180 and threshold 100 gives startScroll(0, 180, 0, -80, 400).
        int height = mHeaderView.getVisiableHeight();
        if (height == 0) // not visible.
            return;
        // refreshing and header isn't shown fully. do nothing.
        if (mPullRefreshing && height <= mHeaderViewHeight) {

            return;
        }
        finalHeight = mHeaderViewHeight;
        if (mPullRefreshing && height > mHeaderViewHeight) {
            finalHeight = mHeaderViewHeight;
        }
        // scroll back to the header's full height.
        mScrollBack = SCROLLBACK_HEADER;
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        // trigger computeScroll
        invalidate();
    }

    protected void resetHeaderHeightToUnVsible() {
        // Collapses the header to 0, except when a refresh is active and the header is taller than
        // full height, in which case it stops at full height. Example: height 60, not refreshing,
        // scrolls by -60 over 600 ms, and computeScroll then sets state 0.
        int height = mHeaderView.getVisiableHeight();
        if (height == 0) // not visible.
            return;
        // refreshing and header isn't shown fully. do nothing.
        if (mPullRefreshing && height <= mHeaderViewHeight) {
            return;
        }
        finalHeight = 0;
        if (mPullRefreshing && height > mHeaderViewHeight) {
            finalHeight = mHeaderViewHeight;
        }
        // default: scroll back to dismiss header.
        mScrollBack = SCROLLBACK_HEADER;
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION_TO_UNVISIBLE);
        // trigger computeScroll
        invalidate();
    }

    /**
     * reset footer view's height.
     */
    protected void resetFooterHeight() {
        // Animates the footer's bottom margin back to 0; a margin of 0 or less starts nothing.
        int bottomMargin = mFooterView.getBottomMargin();
        if (bottomMargin > 0) {
            mScrollBack = SCROLLBACK_FOOTER;
            mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
            invalidate();
        }
    }

    /**
     * load more.
     */
    public void startLoadMore(int dir) { // 避免连续多次触发
        // Sets mPullLoading even when no listener is set, so later triggers stay blocked until
        // stopLoadMore.
        if (mPullLoading == false) {
            mPullLoading = true;
            if (dir == MORE_NEXT_PAGE) {
                mFooterView.setState(2);
            }
            if (mListViewListener != null) {
                mListViewListener.onListViewLoadMore(dir);
            }
        }
    }

    private GestureDetector mGestureDetector;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Stays false when the ListView handler throws, because exceptions from it are swallowed
        // below.
        boolean result = false;
        if (mEnablePullRefresh == false) {// disable pull refresh
            result = super.onTouchEvent(ev);
        } else {
            // Each event reaches the gesture detector first, so fling callbacks fire even when
            // pull handling is skipped.
            mGestureDetector.onTouchEvent(ev);
            // Covers a gesture whose DOWN event this method never saw.
            if (mLastY == -1) {
                mLastY = ev.getRawY();
            }
            // Pull handling is skipped while the header is in state 2, or while loading is enabled
            // and the footer is in state 2, which are the states initLoading, computeScroll and
            // startLoadMore set.
            if (mHeaderView.getState() != 2 && (!mEnablePullLoad || mFooterView.getState() != 2)) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mLastY = ev.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Positive when the finger moves down the screen.
                        final float deltaY = ev.getRawY() - mLastY;
                        mLastY = ev.getRawY();
                        View child = getChildAt(0);
                        int top = 0;
                        if (child != null) {
                            top = child.getTop(); // 第一项的顶部
                        }
                        // Resizes the header only when the list is at its very top (position 0
                        // visible and its first child not scrolled above the edge), and either the
                        // header is already open or the finger moves down.
                        if (getFirstVisiblePosition() == 0 && (mHeaderView.getVisiableHeight() > 0 || deltaY > 0) && top >= 0) {
                            isMoveToRefreshing = true;
                            // first item is showing, header has shown or pull
                            // down.
                            updateHeaderHeight(deltaY / OFFSET_RADIO);
                            invokeOnScrolling();
                        } else if (getLastVisiblePosition() == mTotalItemCount - 1 && (mFooterView.getBottomMargin() > 0 || deltaY < 0) && mFooterView.getState() != 3) {
                        }
                        break;
                    // Any action other than DOWN or MOVE, such as UP or CANCEL, ends the pull.
                    default:
                        isMoveToRefreshing = false;

                        mLastY = -1; // reset
                        if (getFirstVisiblePosition() == 0) {
                            // invoke refresh
                            if ((mEnablePullRefresh && mHeaderView.getVisiableHeight() > mHeaderViewHeight)) {
                                if (mPullRefreshing) {
                                    // Only leaves the switch; the event still reaches ListView
                                    // below.
                                    break;
                                }
                                mPullRefreshing = true;

                                resetHeaderHeight();
                            } else {// 下拉距离不足，收起顶部
                                // A header at height 0 makes this return at once, so a plain tap
                                // at the top changes nothing.
                                resetHeaderHeightToUnVsible();
                            }
                        } else if (getLastVisiblePosition() == mTotalItemCount - 1) {
                            // invoke load more.
                            if (mEnablePullLoad && mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
                                startLoadMore(MORE_NEXT_PAGE);
                            }
                            resetFooterHeight();
                        }
                        break;
                }
                try {
                    result = super.onTouchEvent(ev);
                } catch (Exception e) {
                }
            } else {
                try {
                    result = super.onTouchEvent(ev);
                } catch (Exception e) {
                }

            }
        }
        return result;
    }

    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return (Math.abs(distanceY) >= Math.abs(distanceX));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When interception is enabled, the detector is consulted only if ListView wants to
        // intercept. Its onScroll returns true only when vertical distance is at least horizontal,
        // so drags that are mostly sideways are not intercepted.
        return enableInterceptTouch == false ? super.onInterceptTouchEvent(ev) : (super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev));
    }

    @Override
    public void computeScroll() {
        // While the animation runs, each frame applies the current Y to the header height or to
        // the footer margin and posts another frame.
        if (mScroller.computeScrollOffset()) {
            if (mScrollBack == SCROLLBACK_HEADER) {
                mHeaderView.setVisiableHeight(mScroller.getCurrY());
                if (mScrollListener != null && mScrollListener instanceof OnXScrollListener) {
                    OnXScrollListener l = (OnXScrollListener) mScrollListener;
                    l.onHeadHeightUpdate(mScroller.getCurrY());
                }
            } else {
                mFooterView.setBottomMargin(mScroller.getCurrY());
            }
            postInvalidate();
            invokeOnScrolling();
        } else {
            // This branch runs on every later draw as well; the state 2 check limits
            // onListViewRefresh to one call per animation that reaches full height.
            if (mScrollBack == SCROLLBACK_HEADER) {
                if (finalHeight == mHeaderViewHeight) {
                    if (mScroller.getCurrY() == finalHeight && mListViewListener != null && mHeaderView.getState() != 2) {
                        mListViewListener.onListViewRefresh();
                        mHeaderView.setState(2);
                    }
                } else if (finalHeight == 0 && mScroller.getCurrY() == finalHeight) {

                    // 顶部已收起，重置状态以便再次下拉刷新
                    mHeaderView.setState(0);

                }

            }
        }
        super.computeScroll();
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        mScrollListener = l;
    }

    public void setOnInterceptorScrollListener(AbsListView.OnScrollListener l) {
        mInterceptorScrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
        if (mInterceptorScrollListener != null) {
            mInterceptorScrollListener.onScrollStateChanged(view, scrollState);
        }
        if (mOnScrollStateChangedListener != null) {

            mOnScrollStateChangedListener.onScrollStateChanged(view, scrollState);
        }
        // 触顶，向后翻页
        if (visibleFirstIndex == 0 && getAdapter() != null && getAdapter().getCount() > 0 && !mPullLoading && scrollState == SCROLL_STATE_IDLE) {
            if (supportAutoLoadPre) {//支持向后翻页
                startLoadMore(MORE_PREVIOUS_PAGE);
            }
        } else if (visibleLastIndex != 0 && getAdapter() != null && visibleLastIndex == getAdapter().getCount() - 1 && !mPullRefreshing && !mPullLoading && scrollState == SCROLL_STATE_IDLE && supportAutoLoad) {
            startLoadMore(MORE_NEXT_PAGE);
        }

        // Image loading is marked allowed only while idle. On idle, the wrapped adapter is
        // notified so its rows rebind with the new flag, which getIsCanLoadImage exposes.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            isCanLoadImage = true;
            if (getAdapter() != null) {
                ListAdapter adapter = getAdapter() instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) getAdapter()).getWrappedAdapter() : getAdapter();
                if (adapter instanceof BaseAdapter) {
                    ((BaseAdapter) adapter).notifyDataSetChanged();
                }
            }
        } else {
            isCanLoadImage = false;
        }

    }

    private boolean isCanLoadImage = true;

    public boolean getIsCanLoadImage() {
        return isCanLoadImage;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // send to user's listener
        visibleFirstIndex = firstVisibleItem;
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
        mTotalItemCount = totalItemCount;

        if (mOnScrollStateChangedListener != null) {
            mOnScrollStateChangedListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        if (mInterceptorScrollListener != null) {
            mInterceptorScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    public void setPullListViewListener(IPullListViewListener l) {
        mListViewListener = l;
    }

    @Override
    public void addHeaderView(View v) {
        super.addHeaderView(v);
    }

    public void setHeadViewTextColor(int color) {
        // Looked up once and cached; later calls reuse the view.
        if (xlistview_header_hint_textview == null) {
            xlistview_header_hint_textview = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
        }
        xlistview_header_hint_textview.setTextColor(color);
    }

    public void setOnCustomScrollListener(OnCustomScrollListener l) {
        mOnScrollStateChangedListener = l;
    }

    public void setPullListViewScrollingListener(IPullListViewScrollingListener l) {
        mScrollingListener = l;
    }

    public int getVisibleLastIndex() {
        return visibleLastIndex;
    }

    public void setFooterViewBackgroundColor(int color) {
        mFooterView.setBackgroundColor(color);
    }

    /**
     * Compares the start and end Y of a fling: a finger that moved down more than 10 px reports
     * onIdle, one that moved up more than 10 px reports onScrolling, and smaller moves report
     * neither. A null event returns false. onScroll accepts only scrolls that are mostly vertical.
     */
    public class ListViewGestureDetector extends GestureDetector.SimpleOnGestureListener // 继承SimpleOnGestureListener监听大类
    {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result;
            if (e1 == null || e2 == null) {
                result = false;
            } else {
                if (e2.getY() - e1.getY() > 10) {

                    if (mScrollingListener != null) {
                        mScrollingListener.onIdle();
                    }
                } else if (e1.getY() - e2.getY() > 10) {
                    if (mScrollingListener != null) {
                        mScrollingListener.onScrolling();
                    }
                }
                result = super.onFling(e1, e2, velocityX, velocityY);
            }
            return result;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return (Math.abs(distanceY) >= Math.abs(distanceX));
        }
    }

}
