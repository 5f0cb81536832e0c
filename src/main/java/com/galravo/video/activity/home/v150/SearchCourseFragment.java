/*
 * Shows a pull-to-refresh list of courses below a header with a banner and a module strip, all
 * loaded for the current gradeId and isGroup pair. initView registers the broadcast receiver,
 * builds the list and header, wires the listeners and makes the first request. Server results from
 * getData and cached results from getLocalData both pass through onMyResponse, which ends the
 * refresh indicators and hands the data to refreshUI. setBundle compares the cache key before and
 * after the grade changes, and jump uses that result to decide whether to reload. Login and logout
 * broadcasts trigger a reload, while a payment-success broadcast updates the matching course in
 * place.
 */
package com.galravo.video.activity.home.v150;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.galravo.lib.http.HttpCallback;
import com.galravo.lib.http.HttpException;
import com.galravo.video.BaseFragment;
import com.galravo.video.R;
import com.galravo.video.adapter.teacher.ClassCourseTeacherListAdapter;
import com.galravo.video.model.teacher.ClassCourseTeacherListVO;
import com.galravo.video.request.RequestHelper;
import com.galravo.video.utils.AppInfoUtils;
import com.galravo.video.utils.HomeLocalDataUtils;
import com.galravo.video.utils.LogUtils;
import com.galravo.video.widget.CourseContainLinearLayout;
import com.galravo.video.widget.ExceptionWarnView;
import com.galravo.video.widget.banner.HomeBannerView;
import com.galravo.video.widget.pulllistview.IPullListViewListener;
import com.galravo.video.widget.pulllistview.PullListView;

import java.util.ArrayList;

public class SearchCourseFragment extends BaseFragment implements IPullListViewListener {
    /**
     * Set in initHeadView to half the screen width.
     */
    private int mBannerHeight;
    private PullListView mRecordingLv;
    private ClassCourseTeacherListAdapter mAdapter;
    /**
     * The adapter holds this same list, so refreshUI and the receiver change it in place and then
     * call notifyDataSetChanged instead of replacing it.
     */
    private ArrayList<ClassCourseTeacherListVO> recordCourseVOs = new ArrayList<ClassCourseTeacherListVO>();

    private HomeBannerView mBannerView;
    private CourseContainLinearLayout mCourseContainLL;

    /**
     * gradeId and isGroup are sent with each request and form part of getKey; setBundle and
     * mySavedInstanceState replace them.
     */
    private String gradeId = "";
    private String isGroup = "0";

    @Override
    public int getLayoutId() {
        return R.layout.fragment_searchcourse;
    }

    @Override
    public void initView(View view) {
        LogUtils.e("SearchCourseFragment", " initView");

        regist();
        mRecordingLv = (PullListView) view.findViewById(R.id.listView);
        mRecordingLv.setPullRefreshEnable(true);
        // Load-more is disabled and onListViewLoadMore is empty, so pull-to-refresh is the only
        // way to reload from the list.
        mRecordingLv.setPullLoadEnable(false);
        mRecordingLv.supportAutoLoad(false);
        mRecordingLv.setPullListViewListener(this);
        // The header is added before setAdapter, which older ListView versions require.
        initHeadView();
        mAdapter = new ClassCourseTeacherListAdapter(ba, recordCourseVOs);
        mRecordingLv.setAdapter(mAdapter);

        setListener();
        // getD clears needLoad, so the first jump does not repeat this request unless setBundle
        // later changes the key.
        getD();
    }

    public void initHeadView() {
        View headView = LayoutInflater.from(ba).inflate(R.layout.layout_v150home_header, null);
        mBannerView = (HomeBannerView) headView.findViewById(R.id.homeBanner);
        int screenWidth = AppInfoUtils.getScreenWidth(ba);
        // For example, a 1080 px wide screen gives a 540 px high banner.
        mBannerHeight = screenWidth / 2;// 设置高度为宽度的一半
        // The cast assumes the banner's parent in the header layout is a LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mBannerView.getLayoutParams();
        lp.width = screenWidth;
        lp.height = mBannerHeight;
        mBannerView.setLayoutParams(lp);

        mCourseContainLL = (CourseContainLinearLayout) headView.findViewById(R.id.llCourse);
        mCourseContainLL.setIsHome(true);
        mRecordingLv.addHeaderView(headView);
    }

    public void setListener() {
        mBannerView.setOnReTryListener(new ExceptionWarnView.OnReTryListener() {
            @Override
            public void reTryAgain() {
                showProgressBar();
                getData();
            }
        });

        mRecordingLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int previousFirstVisibleItem = 0;
            private long previousEventTime = 0;
            private double speed = 0;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // When scrolling stops, image loading is switched back on and the rows are
                // redrawn, so rows skipped during a fast fling get their images.
                if (scrollState == SCROLL_STATE_IDLE) {
                    mAdapter.isCanLoadingImg = true;
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // Speed is measured in items per second, and only when the first visible item
                // changes. A 40 ms gap gives 1000/40 = 25, which is above 18, so images pause; a
                // 100 ms gap gives 10, so they load. The first change measures from time 0, so the
                // speed is near 0. A 0 ms gap divides by zero as a double, giving Infinity, so
                // images pause.
                if (previousFirstVisibleItem != firstVisibleItem) {
                    long currTime = System.currentTimeMillis();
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

    /**
     * Both outcomes end the refresh state. On error, the banner shows its exception view, whose
     * retry listener calls this method again.
     */
    public void getData() {
        RequestHelper.getGradeHome(new HttpCallback<V150HomeVO>() {
            @Override
            public void onError(HttpException e) {
                hideProgressBar();
                notifyUpdateListView();
                showToast(e.getMessage());
                if (mBannerView != null) {
                    mBannerView.showExceptionView("数据请求异常", true);
                }
            }

            @Override
            public void onResponse(V150HomeVO response) {
                onMyResponse(response);
            }
        }, ba, gradeId, isGroup);
    }

    /**
     * Reads JSON cached under getKey and parses it. If parsing yields null, refreshUI leaves the
     * views as they are.
     */
    public void getLocalData() {
        V150HomeVO response = JSON.parseObject(HomeLocalDataUtils.getString(getKey()), V150HomeVO.class);
        onMyResponse(response);
    }

    /**
     * Example key:
     * "name=com.galravo.video.activity.home.v150.SearchCourseFragment&gradeId=5&isGroup=0". A null
     * gradeId is written as the text "null".
     */
    private String getKey() {
        if (this != null && getClass() != null) {
            return "name=" + getClass().getName() + "&gradeId=" + gradeId + "&isGroup=" + isGroup;
        } else {
            return "";
        }
    }

    /**
     * The shared success path for server and cached data. It clears any banner error before
     * applying the data.
     */
    private void onMyResponse(V150HomeVO response) {
        hideProgressBar();
        notifyUpdateListView();
        if (mBannerView != null) {
            mBannerView.dismissExceptionView();
        }
        refreshUI(response);
    }

    private void notifyUpdateListView() {
        // Posted so that the refresh and load-more stop calls run on the list's message queue
        // after the current callback finishes.
        mRecordingLv.post(new Runnable() {
            @Override
            public void run() {
                mRecordingLv.stopRefresh();
                mRecordingLv.stopLoadMore();
                mRecordingLv.setRefreshTime("刚刚");
                mRecordingLv.notifyLoadMore(false);
            }
        });
    }

    /**
     * A null response changes nothing. A response with null or empty courses empties the list,
     * while the banners and modules are still applied.
     */
    public void refreshUI(V150HomeVO response) {
        if (response != null) {
            mBannerView.setDatas(response.banners);
            mCourseContainLL.setData(ba, response.modules);
            recordCourseVOs.clear();
            if (response.courses != null && response.courses.size() > 0) {
                recordCourseVOs.addAll(response.courses);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void visible() {
        super.visible();
        if (mBannerView != null) {
            mBannerView.onResume();
        }
    }

    /**
     * Collapses the pull header to zero height, but only when its state is 3 and part of it is
     * still showing.
     */
    public void resetHeaderViewHeight() {
        LogUtils.e("SearchCourseFragment", "resetHeaderViewHeight");
        if (mRecordingLv != null && mRecordingLv.mHeaderView != null && mRecordingLv.mHeaderView.getState() == 3
                && mRecordingLv.mHeaderView.getVisiableHeight() > 0) {
            mRecordingLv.mHeaderView.setVisiableHeight(0);
            LogUtils.e("SearchCourseFragment", "resetHeaderViewHeight2");
        }
    }

    @Override
    public void unvisible() {
        super.unvisible();
        if (mBannerView != null) {
            mBannerView.onPause();
        }
    }

    /**
     * Does nothing without a host activity. Registration errors are printed rather than thrown.
     */
    private void regist() {
        if (ba == null) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("login_app");
        intentFilter.addAction("EXIT_LOGIN");
        intentFilter.addAction("CoursePayResultActivityPAYSUCCESS");
        try {
            ba.registerReceiver(mRecevier, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // unregisterReceiver throws when the receiver is not registered, for example if regist
        // returned early; the empty catch absorbs this.
        if (ba != null && mRecevier != null) {
            try {
                ba.unregisterReceiver(mRecevier);
            } catch (Exception e) {
            }
        }
        super.onDestroy();
    }

    /**
     * On payment success, the first course whose dataId equals the "courseId" extra (default 0)
     * gets orderStatus 1 and one more orderCount, then the list is redrawn without a reload. If
     * the list is empty, nothing happens. Every other action in the filter reloads the data and
     * scrolls back to the top.
     */
    private BroadcastReceiver mRecevier = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "CoursePayResultActivityPAYSUCCESS".equals(intent.getAction())) {
                long dataId = intent.getLongExtra("courseId", 0);
                if (recordCourseVOs != null && recordCourseVOs.size() > 0) {
                    for (int i = 0; i < recordCourseVOs.size(); i++) {
                        if (dataId == recordCourseVOs.get(i).dataId) {
                            recordCourseVOs.get(i).orderStatus = 1;
                            recordCourseVOs.get(i).orderCount++;
                            break;
                        }
                    }
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    return;
                }
            } else {
                getData();// 刷新列表;
                if (mRecordingLv != null) {
                    mRecordingLv.setSelection(0);
                }
            }
        }
    };

    @Override
    public void onListViewRefresh() {
        getData();
    }

    @Override
    public void onListViewLoadMore(int type) {
    }

    /**
     * Set by setBundle and cleared by getD; jump reloads only while this is true.
     */
    private boolean needLoad = true;

    /**
     * Missing bundle keys make getString return null, which then goes into both the key and the
     * request. For example, gradeId changing from "5" to "7" changes the key and sets needLoad to
     * true; the same values set it to false.
     */
    public void setBundle(Bundle bundle) {
        LogUtils.e("SearchCourseFragment", " setBundle");
        if (bundle == null) {
            return;
        } else {
            String keyOld = getKey();
            gradeId = bundle.getString("gradeId");
            isGroup = bundle.getString("isGroup");
            String keyNew = getKey();
            if (!keyOld.equals(keyNew)) {
                needLoad = true;
            } else {
                needLoad = false;
            }
        }
    }

    private void getD() {
        needLoad = false;
        getData();
    }

    @Override
    public boolean isSupportLazyLoad() {
        return true;
    }

    /**
     * Reloads only when setBundle has seen a different grade since the last load.
     */
    @Override
    public void jump() {
        super.jump();
        if (needLoad) {
            getD();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the grade pair so that mySavedInstanceState can restore it after the fragment is
        // recreated.
        if (outState != null) {
            outState.putString("gradeId", gradeId);
            outState.putString("isGroup", isGroup);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void mySavedInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            gradeId = savedInstanceState.getString("gradeId");
            isGroup = savedInstanceState.getString("isGroup");
        }
        super.mySavedInstanceState(savedInstanceState);

    }

}
