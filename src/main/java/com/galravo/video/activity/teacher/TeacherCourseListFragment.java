/*
 * Shows one teacher's courses as a paged, pull-to-refresh list inside a scroll layout. bindData
 * wires the list to this fragment's refresh and load-more callbacks, attaches the adapter over
 * listVOs and requests page 1. Each page then goes through getList, and every response or error
 * path ends by calling hide to stop the list's loading indicators. isMore, mPageIndex and
 * mTimestamp are shared paging state: refresh resets the first two, load-more advances the page
 * and a failed later page rolls it back.
 */
package com.galravo.video.activity.teacher;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.galravo.lib.http.HttpCallback;
import com.galravo.lib.http.HttpException;
import com.galravo.lib.utils.NetWorkUtils;
import com.galravo.video.R;
import com.galravo.video.adapter.teacher.TeacherCourseListAdapter;
import com.galravo.video.model.TeacherCourseListVO;
import com.galravo.video.model.teacher.ClassCourseTeacherListVO;
import com.galravo.video.request.RequestHelper;
import com.galravo.video.utils.LogUtils;
import com.galravo.video.widget.ScrollLayout;
import com.galravo.video.widget.pulllistview.IPullListViewListener;
import com.galravo.video.widget.stickyheader.ScrollFragment;

import java.util.ArrayList;

public class TeacherCourseListFragment extends ScrollFragment<ScrollLayout> implements IPullListViewListener {
    private ScrollLayout scrollView;
    private TeacherCourseListAdapter mAdapter;
    /**
     * The adapter holds this same list object, so rows are changed here and then announced with
     * notifyDataSetChanged; the list is cleared only when page 1 arrives.
     */
    private ArrayList<ClassCourseTeacherListVO> listVOs = new ArrayList<ClassCourseTeacherListVO>();
    private String teacherNo;
    private boolean isMore = true;
    /**
     * Page numbers start at 1; while it is 1, the next response replaces the rows instead of
     * appending to them.
     */
    private int mPageIndex = 1;
    /**
     * Query time taken from the first page's response and sent with every later request, including
     * the next page-1 request, since refresh does not reset it.
     */
    private long mTimestamp = 0;

    @Override
    public ScrollLayout createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restores the key that onSaveInstanceState writes, so a recreated fragment requests the
        // same teacher's courses.
        if (savedInstanceState != null) {
            teacherNo = savedInstanceState.getString("teacherNo");
        }
        ScrollLayout view = (ScrollLayout) inflater.inflate(R.layout.layout_scrolllayout, container, false);
        return view;
    }

    @Override
    public void bindData() {
        // Without an attached activity there is no context for the adapter or the request, so
        // nothing is bound and no list is requested.
        if (getActivity() != null) {
            scrollView = getScrollView();
            scrollView.getListView().supportAutoLoad(true);
            scrollView.getListView().setPullListViewListener(this);
            scrollView.setListViewRefresh(true);
            scrollView.setListViewLoadMore(true);
            mAdapter = new TeacherCourseListAdapter(getActivity(), listVOs);
            scrollView.getListView().setAdapter(mAdapter);
            setListener();
            getList();
        }
    }

    public void setListener() {

        scrollView.getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            private int previousFirstVisibleItem = 0;
            private long previousEventTime = 0;
            private double speed = 0;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Once scrolling stops, images are re-enabled and the adapter redrawn, so rows
                // that passed during a fast fling get their images.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    mAdapter.isCanLoadingImg = true;
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mScrollTabHolder != null) {
                    mScrollTabHolder.onListViewScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount, mPosition);
                }

                // Speed is rows per second, taken from the time between changes of the first
                // visible row: 40 ms per row gives 1/40*1000 = 25, which is above 18, so image
                // loading pauses until the rate drops or scrolling goes idle.
                if (previousFirstVisibleItem != firstVisibleItem) {
                    long currTime = System.currentTimeMillis();
                    // On the first row change previousEventTime is still 0, so the interval is the
                    // whole clock value and the speed comes out near zero, which leaves images
                    // enabled.
                    long timeToScrollOneElement = currTime - previousEventTime;
                    speed = ((double) 1 / timeToScrollOneElement) * 1000;

                    previousFirstVisibleItem = firstVisibleItem;

                    previousEventTime = currTime;
                    if (speed > 18) {
                        mAdapter.isCanLoadingImg = false;
                    } else {
                        mAdapter.isCanLoadingImg = true;
                    }
                }
            }
        });
    }

    @Override
    public void onListViewRefresh() {
        isMore = true;
        mPageIndex = 1;
        getList();
    }

    @Override
    public void onListViewLoadMore(int type) {
        if (!isMore) {//没有更多，通知listview更新。
            notifyUpdateListView();
        } else if (listVOs != null && listVOs.size() > 0) {
            // When offline, the page number stays the same and getList shows the no-network view
            // instead, so a later retry asks for the same page.
            if (NetWorkUtils.isNetworkConnected()) {
                mPageIndex++;
            }
            getList();
        }
    }

    private void notifyUpdateListView() {
        if (scrollView != null && scrollView.getListView() != null) {
            // Queued on the list view's message queue, so isMore is read when the runnable runs,
            // not when it is posted.
            scrollView.getListView().post(new Runnable() {
                @Override
                public void run() {
                    scrollView.getListView().stopRefresh();
                    scrollView.getListView().stopLoadMore();
                    scrollView.getListView().setRefreshTime("刚刚");
                    scrollView.getListView().notifyLoadMore(isMore);
                }
            });

        }
    }

    public void setTeacherNo(String teacherNo) {

        this.teacherNo = teacherNo;
    }

    private void getList() {

        if (getActivity() == null) {
            return;
        }

        if (scrollView == null) {
            return;
        }

        if (!NetWorkUtils.isNetworkConnected()) {
            hide();
            scrollView.showEmptyDataView("无网络，请检查设置");
            return;
        }

        scrollView.hideNoticeView();

        RequestHelper.getTeacherCourses(teacherNo, mPageIndex, mTimestamp, new HttpCallback<TeacherCourseListVO>() {
            @Override
            public void onError(HttpException e) {
                // A failed later page is rolled back and keeps the rows shown; after a failed first
                // page no more pages load until a refresh sets isMore back to true.
                if (mPageIndex > 1) {
                    mPageIndex--;
                    hide();
                    return;
                }
                isMore = false;
                hide();
                // The error view's retry resets the list's loading state and refreshes from page
                // 1, which turns isMore back on.
                scrollView.showNetworkErrorView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        scrollView.getListView().initLoading();
                        onListViewRefresh();
                    }
                });
            }

            @Override
            public void onResponse(TeacherCourseListVO response) {
                if (response != null) {
                    // hasMore from each page decides whether load-more keeps fetching; hide then
                    // passes it on to notifyLoadMore.
                    isMore = response.hasMore;

                    hide();
                    if (mPageIndex == 1) {
                        listVOs.clear();
                        mTimestamp = response.queryTime;
                    }

                    if (response.records != null && response.records.size() > 0) {
                        listVOs.addAll(response.records);
                    }


                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }

                    // An empty list after the update, for example page 1 returning no records,
                    // shows the empty-course message in place of the list.
                    if (listVOs != null && listVOs.size() > 0) {
                        scrollView.hideNoticeView();
                    } else {
                        scrollView.showEmptyDataView("暂无课程");
                    }

                } else {
                    hide();
                }
            }
        }, getActivity());
    }

    private void hide() {
        notifyUpdateListView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("teacherNo", teacherNo);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void goToRefresh() {
        // After the base handling, this tab's list reloads from page 1.
        super.goToRefresh();
        onListViewRefresh();
        LogUtils.e("TeacherCourseListFragment", " goToRefresh() === teacherNo" + teacherNo);
    }

    /**
     * 付款成功刷新页面
     *
     * @param id 已付款课程的 dataId
     */
    public void paySuccessRefresh(long id) {
        // Only the first row with a matching dataId is marked as bought and has its buyer count
        // raised; when nothing matches, the rows stay unchanged but the adapter is still notified.
        if (listVOs != null && listVOs.size() > 0) {
            for (int i = 0; i < listVOs.size(); i++) {
                if (id == listVOs.get(i).dataId) {
                    listVOs.get(i).orderStatus = 1; //标记该课程已经付款
                    listVOs.get(i).orderCount++;  //总人数加1
                    break;
                }
            }
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
