/*
 * Shows a pull-to-refresh, paged list of courses for one grade and subject, with an optional
 * module header above the list. Pages are fetched through RequestHelper.getSubjectHome starting at
 * page 1: page 1 replaces the list and header, and later pages append to it. Both the success and
 * error paths end in notifyUpdateListView, which settles the list's indicators. The course list is
 * one ArrayList shared with the adapter, so each change is followed by notifyDataSetChanged.
 * Grade, subject and group values come from setBundle or saved state and form a cache key; a
 * changed key makes the next jump() reload, and login, logout and payment broadcasts refresh or
 * patch the list.
 */
package com.galravo.video.activity.home.v150;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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
import com.galravo.video.utils.HomeLocalDataUtils;
import com.galravo.video.widget.CourseContainLinearLayout;
import com.galravo.video.widget.pulllistview.IPullListViewListener;
import com.galravo.video.widget.pulllistview.PullListView;

import java.util.ArrayList;

public class SubjectFragment extends BaseFragment implements IPullListViewListener {

    /**
     * The same list object is handed to the adapter in initView, so it must be mutated in place
     * (clear/addAll), never reassigned.
     */
    private ArrayList<ClassCourseTeacherListVO> recordCourseVOs = new ArrayList<>();
    /**
     * Whether the server reported another page; read by the load-more footer through
     * notifyUpdateListView.
     */
    private boolean isMore = true;
    /**
     * One-based page number sent with each request; reset to 1 by refresh, getD and login or
     * logout broadcasts.
     */
    private int mPageIndex = 1;
    /**
     * Any of these may become null when setBundle or restored state lacks the key, and then appear
     * as "null" in the request and cache key.
     */
    private String gradeId, subjectId, subjectName, isGroup = "0";

    private CourseContainLinearLayout mCourseContainLL;

    private PullListView mRecordingLv;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_subject;
    }

    @Override
    public void initView(View v) {
        // 监听登录或者退出登录
        regist();
        mRecordingLv = (PullListView) v.findViewById(R.id.listView);
        mRecordingLv.setPullRefreshEnable(true);
        mRecordingLv.setPullLoadEnable(true);
        mRecordingLv.supportAutoLoad(true);
        mRecordingLv.setPullListViewListener(this);
        // The adapter holds recordCourseVOs itself, so later changes to that list show up after
        // notifyDataSetChanged.
        mAdapter = new ClassCourseTeacherListAdapter(ba, recordCourseVOs);
        mRecordingLv.setAdapter(mAdapter);
        setListener();
        // getD must run after the adapter and listener are set, since the response touches both.
        mRecordingLv.initLoading();
        getD();
    }

    private ClassCourseTeacherListAdapter mAdapter;

    public void setListener() {
        // Pauses image loading while the list flings fast and resumes it once scrolling stops.
        mRecordingLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int previousFirstVisibleItem = 0;
            private long previousEventTime = 0;
            private double speed = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Re-enabling and refreshing here lets rows skipped during a fast fling load
                    // their images once the list is idle.
                    mAdapter.isCanLoadingImg = true;
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Speed is measured only when the first visible row changes, so it is rows per
                // second based on the time since the previous change.
                if (previousFirstVisibleItem != firstVisibleItem) {
                    long currTime = System.currentTimeMillis();
                    long timeToScrollOneElement = currTime - previousEventTime;
                    // For example, 40 ms between row changes gives 1/40*1000 = 25 rows per second,
                    // above 18, so images pause; 100 ms gives 10, so they load. The first change,
                    // measured from time 0, gives a speed near zero.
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
     * Cache key, for example
     * "name=com.galravo.video.activity.home.v150.SubjectFragment&gradeId=3&subjectId=5&isGroup=0".
     * A null field appears as "null".
     */
    private String getKey() {
        StringBuffer stringBuffer = new StringBuffer();
        if (this != null && this.getClass() != null) {
            stringBuffer.append("name=").append(this.getClass().getName()).append("&gradeId=").append(gradeId)
                    .append("&subjectId=").append(subjectId).append("&isGroup=").append(isGroup);
        }
        return stringBuffer.toString();
    }

    public void getLocalData() {
        hideProgressBar();
        // Restores a page set saved under the same getKey(); nothing changes in the list when no
        // cached value parses.
        HomeSubjectVO response = JSON.parseObject(HomeLocalDataUtils.getString(getKey()), HomeSubjectVO.class);
        if (response != null) {
            // The cached pageIndex is restored so a later load-more continues after the last
            // cached page.
            isMore = (response.hasMore == 1) ? true : false;
            mPageIndex = response.pageIndex;
            if (response.hasModule == 1) {
                removeHeadView();
                addHeadView(response.module);
            } else {
                removeHeadView();
            }
            recordCourseVOs.clear();
            recordCourseVOs.addAll(response.courses);
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
        // Runs even without cached data so the refresh and load-more indicators stop.
        notifyUpdateListView();
    }

    public void getData() {
        RequestHelper.getSubjectHome(new HttpCallback<HomeSubjectVO>() {
            @Override
            public void onError(HttpException e) {
                isMore = false;
                hideProgressBar();
                notifyUpdateListView();
                showToast(e.getMessage());
            }

            @Override
            public void onResponse(HomeSubjectVO response) {
                hideProgressBar();
                if (response != null) {
                    isMore = (response.hasMore == 1) ? true : false;
                    // Only page 1 clears the list and rebuilds the header; later pages append to
                    // what is already shown.
                    if (mPageIndex == 1) {
                        recordCourseVOs.clear();
                        if (response.hasModule == 1) {
                            addHeadView(response.module);
                        } else {
                            removeHeadView();
                        }
                    }
                    // An empty or missing course list adds nothing but still updates isMore and
                    // the indicators.
                    if (response.courses != null && response.courses.size() > 0) {
                        recordCourseVOs.addAll(response.courses);
                    }
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
                notifyUpdateListView();
            }
        }, ba, gradeId, subjectId, mPageIndex, isGroup);
    }

    /**
     * Replaces the response's courses with every row loaded so far and stamps the current page,
     * then stores it as JSON under getKey(), the form getLocalData reads back. It mutates the
     * passed response.
     */
    private void insertData(HomeSubjectVO response) {
        if (response != null) {
            if (response.courses == null) {
                response.courses = new ArrayList<ClassCourseTeacherListVO>();
            } else {
                response.courses.clear();
            }
            response.courses.addAll(recordCourseVOs);
            response.pageIndex = mPageIndex;
            HomeLocalDataUtils.insertString(getKey(), JSON.toJSONString(response));
        }
    }

    /**
     * A null module leaves any existing header in place. Otherwise the old header is removed first
     * so the list never holds two.
     */
    public void addHeadView(ModuleVO moduleVO) {
        if (moduleVO != null) {
            removeHeadView();
            mCourseContainLL = new CourseContainLinearLayout(ba);
            mCourseContainLL.setOrientation(LinearLayout.VERTICAL);
            mCourseContainLL.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
            ArrayList<ModuleVO> moduleVOs = new ArrayList<ModuleVO>();
            // The single module is wrapped in a list because setData takes a list.
            moduleVOs.add(moduleVO);
            mCourseContainLL.setSubjectId(subjectId);
            mCourseContainLL.setSubjectName(subjectName);
            mCourseContainLL.setData(ba, moduleVOs);
            mRecordingLv.addHeaderView(mCourseContainLL);
        }
    }

    public void removeHeadView() {
        if (mCourseContainLL != null) {
            mRecordingLv.removeHeaderView(mCourseContainLL);
            mCourseContainLL = null;
        }

    }

    @Override
    public void onListViewRefresh() {
        // Pull-down refresh restarts from page 1; the response's page-1 branch clears the old
        // rows.
        isMore = true;
        mPageIndex = 1;
        getData();
    }

    @Override
    public void onListViewLoadMore(int currentIndex) {
        // With no more pages the footer is just stopped. With more pages the next page is
        // requested only when rows already exist; an empty list requests nothing here.
        if (!isMore) {
            notifyUpdateListView();
        } else if (recordCourseVOs != null && recordCourseVOs.size() > 0) {
            mPageIndex++;
            getData();
        }
    }

    private void notifyUpdateListView() {
        // Posting runs the updates on the list's UI queue after the current callback finishes,
        // stopping both the refresh header and the load-more footer.
        mRecordingLv.post(new Runnable() {

            @Override
            public void run() {
                mRecordingLv.stopRefresh();
                mRecordingLv.stopLoadMore();
                mRecordingLv.setRefreshTime("刚刚");
                mRecordingLv.notifyLoadMore(isMore);
            }
        });
    }

    private BroadcastReceiver mRecevier = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            // A payment-success broadcast marks the first course whose dataId equals courseId (0
            // if absent) as ordered and increments its order count in place; no reload is made.
            if (intent != null && "CoursePayResultActivityPAYSUCCESS".equals(intent.getAction())) {
                long datadId = intent.getLongExtra("courseId", 0);
                if (recordCourseVOs != null && recordCourseVOs.size() > 0) {
                    for (int i = 0; i < recordCourseVOs.size(); i++) {
                        if (datadId == recordCourseVOs.get(i).dataId) {
                            recordCourseVOs.get(i).orderStatus = 1;
                            recordCourseVOs.get(i).orderCount++;
                            break;
                        }
                    }
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                // Any other registered action (login or logout) reloads page 1 and scrolls back to
                // the top.
                onListViewRefresh();
                if (mRecordingLv != null) {
                    mRecordingLv.setSelection(0);
                }
            }
        }
    };

    private void regist() {
        if (ba != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("login_app");
            intentFilter.addAction("EXIT_LOGIN");
            intentFilter.addAction("CoursePayResultActivityPAYSUCCESS");
            try {
                // Registered against ba, the same object unregistered in onDestroy; failures are
                // only logged.
                ba.registerReceiver(mRecevier, intentFilter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        if (ba != null && mRecevier != null) {
            try {
                ba.unregisterReceiver(mRecevier);
            } catch (Exception e) {
            }
        }
        super.onDestroy();
    }

    /**
     * Compares the cache key before and after copying the new values, so the next jump() reloads
     * only when grade, subject or group changed. A change to subjectName alone does not trigger a
     * reload.
     */
    public void setBundle(Bundle bundle) {
        if (bundle != null) {
            String keyOld = getKey();
            gradeId = bundle.getString("gradeId");
            subjectId = bundle.getString("subjectId");
            subjectName = bundle.getString("subjectName");
            isGroup = bundle.getString("isGroup");
            String keyNew = getKey();

            if (!keyOld.equals(keyNew)) {
                needLoad = true;
            } else {
                needLoad = false;
            }
        }
    }

    @Override
    public void visible() {
        super.visible();
        // When the pull header reports state 3 and still has visible height, it is collapsed to 0
        // when the fragment becomes visible.
        if (mRecordingLv != null && mRecordingLv.mHeaderView != null && mRecordingLv.mHeaderView.getState() == 3
                && mRecordingLv.mHeaderView.getVisiableHeight() > 0) {
            mRecordingLv.mHeaderView.setVisiableHeight(0);
        }
    }

    /**
     * Starts true so the first jump() loads; getD clears it and setBundle sets it again when the
     * key changes.
     */
    private boolean needLoad = true;

    @Override
    public boolean isSupportLazyLoad() {
        return true;
    }

    @Override
    public void jump() {
        super.jump();
        if (needLoad) {
            getD();
        }
    }

    /**
     * Resets paging and the more-flag before fetching page 1, and clears needLoad so a repeated
     * jump() does not refetch.
     */
    private void getD() {
        needLoad = false;
        isMore = true;
        mPageIndex = 1;
        getData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under the same keys setBundle reads, so mySavedInstanceState restores the same
        // query.
        if (outState != null) {
            outState.putString("gradeId", gradeId);
            outState.putString("isGroup", isGroup);
            outState.putString("subjectId", subjectId);
            outState.putString("subjectName", subjectName);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void mySavedInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            gradeId = savedInstanceState.getString("gradeId");
            isGroup = savedInstanceState.getString("isGroup");
            subjectId = savedInstanceState.getString("subjectId");
            subjectName = savedInstanceState.getString("subjectName");
        }
        super.mySavedInstanceState(savedInstanceState);
    }

}
