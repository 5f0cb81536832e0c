/*
 * Shows courses recently published by followed teachers, fetched in one request from the time
 * stored under KEY_HASNEWCOURSE_QUERYTIME. The first non-empty response overwrites that stored
 * time with the server's currentTime. As a result, later new-course checks, such as the banner
 * query in MyConcernTeacherActivity, count only courses after this visit. A payment-success
 * receiver marks a listed course as ordered; it is registered in initUI and unregistered in
 * onDestroy.
 */
package com.galravo.video.activity.concernteacher;

import android.content.Context;

import com.galravo.lib.http.HttpCallback;
import com.galravo.lib.http.HttpException;
import com.galravo.video.BaseListActivity;
import com.galravo.video.activity.home.PaySuccReceiver;
import com.galravo.video.adapter.BaseListAdapter;
import com.galravo.video.adapter.teacher.ClassCourseTeacherListAdapter;
import com.galravo.video.model.teacher.ClassCourseTeacherListVO;
import com.galravo.video.model.teacher.ListVO;
import com.galravo.video.request.RequestAction;
import com.galravo.video.request.RequestHelper;
import com.galravo.video.utils.SharePreferencesUtils;

import java.util.ArrayList;

/**
 * 老师新课
 */
public class NewCourseActivity extends BaseListActivity<ClassCourseTeacherListVO> {
    @Override
    public String getHeadTitle() {
        return "老师新课";
    }

    @Override
    public void initUI() {
        super.initUI();
        // isMore is false and pull-to-refresh is disabled, so the list is a single page.
        isMore = false;
        this.mListView.setPullRefreshEnable(false);
        mPaySuccReceiver = new PaySuccReceiver(new PaySuccReceiver.PaySuccReceiverCallback() {
            @Override
            public void handler(String orderNo, long courseId) {
                // Marks the first entry whose dataId equals the paid courseId as ordered and adds
                // one to its orderCount, then redraws.
                if (mDatas != null && mDatas.size() > 0) {
                    for (int i = 0; i < mDatas.size(); i++) {
                        if (courseId == mDatas.get(i).dataId) {
                            mDatas.get(i).orderStatus = 1;
                            mDatas.get(i).orderCount++;
                            break;
                        }
                    }
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        registerReceiver(mPaySuccReceiver, mPaySuccReceiver.getFilter());
    }

    private PaySuccReceiver mPaySuccReceiver;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mPaySuccReceiver);
    }

    @Override
    public BaseListAdapter<ClassCourseTeacherListVO, ?> getListAdapter(Context context, ArrayList<ClassCourseTeacherListVO> baseVOs) {
        return new ClassCourseTeacherListAdapter(context, baseVOs);
    }

    @Override
    public void onListItemClick(ClassCourseTeacherListVO classCourseTeacherListVO) {

    }

    @Override
    public String getHttpAction() {
        return RequestAction.ACTION_NEWCOURSE;
    }

    @Override
    public void getList() {
        // Only the stored time and the action are sent; no page index is passed.
        RequestHelper.getNewCourses(SharePreferencesUtils.getLong("KEY_HASNEWCOURSE_QUERYTIME"), getHttpAction(), new HttpCallback<ListVO>() {
            @Override
            public void onError(HttpException e) {
                onBaseError(e);
            }

            @Override
            public void onResponse(ListVO response) {
                onBaseResponse(response);
            }
        }, this);
    }

    /**
     * Ensures the stored query time is written at most once per activity instance.
     */
    boolean isFirstTime = true;

    @Override
    public void addList(ListVO response) {
        if (response.courseList != null && response.courseList.size() > 0) {
            if (isFirstTime) {
                isFirstTime = false;
                // Any later getList call in this activity reads this new value instead of the time
                // the screen was opened with.
                SharePreferencesUtils.insertLong("KEY_HASNEWCOURSE_QUERYTIME", response.currentTime);
            }
            mDatas.addAll(response.courseList);
        }
    }

    @Override
    public String getEmptyMessage() {
        // An empty string is returned as the message for an empty list.
        return "";
    }
}
