/*
 * Shows a day's course list through BaseListActivity, using the date from the Intent and grade ids
 * restored from preferences. getList requests a page by mPageIndex and hands results to
 * onBaseResponse or onBaseError. addList appends each page's courses to mDatas, which
 * ClassCourseTeacherListAdapter displays. A PaySuccReceiver registered in initUI marks the paid
 * course as ordered and increments its count, and onDestroy unregisters it.
 */
package com.galravo.video.activity.course;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.galravo.lib.http.HttpCallback;
import com.galravo.lib.http.HttpException;
import com.galravo.video.BaseListActivity;
import com.galravo.video.activity.home.PaySuccReceiver;
import com.galravo.video.adapter.BaseListAdapter;
import com.galravo.video.adapter.teacher.ClassCourseTeacherListAdapter;
import com.galravo.video.model.GradeVO;
import com.galravo.video.model.teacher.ClassCourseTeacherListVO;
import com.galravo.video.model.teacher.ListVO;
import com.galravo.video.request.RequestAction;
import com.galravo.video.request.RequestHelper;
import com.galravo.video.utils.PopupWindowUtils;
import com.galravo.video.utils.SharePreferencesUtils;

import java.util.ArrayList;

/**
 * 今日课程列表
 */
public class TodayCourseListActivity extends BaseListActivity<ClassCourseTeacherListVO> {
    /**
     * 所选年级id，默认 "0"
     */
    private String gradeIds = "0";
    /**
     * Day sent with every course request, taken from the "date" extra.
     */
    private String date;

    @Override
    public void initUI() {
        // The grade saved under KEY_GRADE narrows the request; if parsing yields null the default
        // "0" stays.
        GradeVO selectGradeVO = JSON.parseObject(SharePreferencesUtils.getString("KEY_GRADE"), GradeVO.class);
        if (selectGradeVO != null) {
            gradeIds = PopupWindowUtils.getGradeId(selectGradeVO);
        }
        // Both filters are set before super.initUI runs.
        date = getIntent().getStringExtra("date");
        super.initUI();

        //报名成功后处理逻辑
        mPaySuccReceiver = new PaySuccReceiver(new PaySuccReceiver.PaySuccReceiverCallback() {
            @Override
            public void handler(String actionType, long dataId) {
                // Nothing to update when the list is null or empty.
                if (mDatas == null || mDatas.size() <= 0) {
                    return;
                }
                // Only the first item whose dataId matches is changed; e.g. a payment for id 42 on
                // a row with count 3 leaves that row at status 1 and count 4.
                for (int i = 0; i < mDatas.size(); i++) {
                    if (dataId == mDatas.get(i).dataId) {
                        mDatas.get(i).orderStatus = 1;
                        mDatas.get(i).orderCount++;
                        break;
                    }
                }
                // Redraws the list so the new status and count appear.
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        // Registered here and unregistered in onDestroy, so the receiver is active for the
        // activity's lifetime.
        registerReceiver(mPaySuccReceiver, mPaySuccReceiver.getFilter());
    }

    @Override
    public String getHeadTitle() {
        return "今日课程";
    }

    @Override
    public BaseListAdapter<ClassCourseTeacherListVO, ?> getListAdapter(Context mContext, ArrayList<ClassCourseTeacherListVO> mDatas) {
        return new ClassCourseTeacherListAdapter(mContext, mDatas);
    }

    @Override
    public void onListItemClick(ClassCourseTeacherListVO item) {
    }

    @Override
    public String getHttpAction() {
        return RequestAction.ACTION_PLATDAYCOURSES;
    }

    /**
     * Appends only non-empty course lists; a null or empty page leaves mDatas unchanged.
     */
    @Override
    public void addList(ListVO listVO) {
        if (listVO.courseList != null && listVO.courseList.size() > 0) {
            mDatas.addAll(listVO.courseList);
        }
    }

    @Override
    public String getEmptyMessage() {
        return "暂无班课";
    }

    @Override
    public void reload() {
        // Runs the base reload, then the refresh handler.
        super.reload();
        onListViewRefresh();
    }

    @Override
    public void getList() {
        // Requests the current page for the stored date and grade ids; errors and responses go
        // straight to the base handlers.
        RequestHelper.getPlatDayCourses(date, gradeIds, mPageIndex, new HttpCallback<ListVO>() {

            @Override
            public void onError(HttpException e) {
                onBaseError(e);
            }

            @Override
            public void onResponse(ListVO ret) {
                onBaseResponse(ret);
            }

        }, this);
    }
    private PaySuccReceiver mPaySuccReceiver;

    @Override
    protected void onDestroy() {
        // Unregisters the receiver that initUI registered, before the base teardown.
        unregisterReceiver(mPaySuccReceiver);
        super.onDestroy();
    }
}
