/*
 * Shows a paged list of live system-class courses filtered by grade and subject. A grade saved in
 * preferences holds back list requests through isGotoRequest. The hold lasts until the
 * grade-and-subject request confirms that the grade still exists, and a failure of that request
 * also releases it. The grade/subject selector, when visible, feeds new ids into reload. A
 * payment-success receiver, registered in initUI and unregistered in onDestroy, marks the bought
 * course as ordered, and a guide dialog for each coin task is shown once, tracked by a preference
 * flag.
 */
package com.galravo.video.activity.teacher;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.galravo.lib.http.HttpCallback;
import com.galravo.lib.http.HttpException;
import com.galravo.video.BaseListActivity;
import com.galravo.video.R;
import com.galravo.video.activity.home.PaySuccReceiver;
import com.galravo.video.activity.home.v150.SubjectDataHelper;
import com.galravo.video.adapter.BaseListAdapter;
import com.galravo.video.adapter.teacher.ClassCourseTeacherListAdapter;
import com.galravo.video.model.GradeBlockVO;
import com.galravo.video.model.GradeVO;
import com.galravo.video.model.teacher.ClassCourseTeacherListVO;
import com.galravo.video.model.teacher.ListVO;
import com.galravo.video.request.RequestAction;
import com.galravo.video.request.RequestHelper;
import com.galravo.video.utils.DialogUtils;
import com.galravo.video.utils.PopupWindowUtils;
import com.galravo.video.utils.SharePreferencesUtils;
import com.galravo.video.utils.StringUtils;
import com.galravo.video.widget.SelectGradeAndSubjectView;

import java.util.ArrayList;

/**
 * 系统课列表
 */
public class ClassCourseTeacherListActivity extends BaseListActivity<ClassCourseTeacherListVO> {

    /**
     * "0" is sent when no grade or subject filter applies.
     */
    private String gradeId;
    private String subjectId;
    private PaySuccReceiver mPaySuccReceiver;
    private GradeVO mSelectGradeVO;
    /**
     * While false, getList calls hide() and sends no request; getGradeAndSubjectInfo sets it back
     * to true and refreshes the list.
     */
    private boolean isGotoRequest = true;
    private SelectGradeAndSubjectView selectGradeAndSubjectView;

    public ClassCourseTeacherListActivity() {
        this.gradeId = "0";
        this.subjectId = "0";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_classcourseteacherlist;
    }

    @Override
    public String getHeadTitle() {
        return "直播系统班";
    }

    @Override
    public void initUI() {
        super.initUI();
        isMore = false;
        String ishome = getIntent().getStringExtra("KEYISHOME");
        // A missing KEYISHOME extra is treated as "0".
        if (StringUtils.isEmpty(ishome))
            ishome = "0";

        selectGradeAndSubjectView = (SelectGradeAndSubjectView) findViewById(R.id.selectGradeAndSubjectView);
        // With "0" the selector is hidden and the subject comes from the intent, defaulting to
        // "0", and the title is prefixed with the subject name. Any other value keeps the selector
        // visible and leaves the subject at "0".
        if ("0".equals(ishome)) {
            selectGradeAndSubjectView.setVisibility(View.GONE);
            subjectId = getIntent().getStringExtra("subjectId");
            String subjectName = getIntent().getStringExtra("subjectName");
            if (StringUtils.isEmpty(subjectId))
                subjectId = "0";
            if (!StringUtils.isEmpty(subjectName))
                setNaviHeadTitle(subjectName + "直播系统班");
        }
        // A stored grade that parses to non-null sets gradeId and holds back list requests until
        // the grade is checked against the server.
        mSelectGradeVO = JSON.parseObject(SharePreferencesUtils.getString("KEY_GRADE"), GradeVO.class);
        if (mSelectGradeVO != null) {
            isGotoRequest = false;
            gradeId = PopupWindowUtils.getGradeId(mSelectGradeVO);
        }

        // This request settles the stored grade and releases the hold on list loading.
        getGradeAndSubjectInfo();

        mPaySuccReceiver = new PaySuccReceiver(new PaySuccReceiver.PaySuccReceiverCallback() {
            @Override
            public void handler(String orderId, long goodId) {
                // Only the first course whose dataId equals goodId is updated: its status becomes
                // 1 and its count goes up by one, for example 5 to 6.
                if (mDatas == null || mDatas.size() <= 0)
                    return;
                for (int i = 0; i < mDatas.size(); i++) {
                    if (goodId == mDatas.get(i).dataId) {
                        mDatas.get(i).orderStatus = 1;
                        mDatas.get(i).orderCount = mDatas.get(i).orderCount + 1;
                        break;
                    }
                }
                if (mAdapter != null)
                    mAdapter.notifyDataSetChanged();
            }
        });
        // Paired with the unregister call in onDestroy.
        registerReceiver(mPaySuccReceiver, mPaySuccReceiver.getFilter());

        showGuideForCoin();

    }

    @Override
    public void setListener() {
        super.setListener();
        selectGradeAndSubjectView.setOnChangeListener(new SelectGradeAndSubjectView.OnChangeListener() {
            @Override
            public void change(String gradeId, String subjectId) {
                // Qualified names are needed because the parameters shadow the fields.
                ClassCourseTeacherListActivity.this.gradeId = gradeId;
                ClassCourseTeacherListActivity.this.subjectId = subjectId;
                reload();
            }
        });
    }

    @Override
    public BaseListAdapter<ClassCourseTeacherListVO, ?> getListAdapter(Context context, ArrayList<ClassCourseTeacherListVO> datas) {
        return new ClassCourseTeacherListAdapter(context, datas);
    }

    @Override
    public void onListItemClick(ClassCourseTeacherListVO listViewItemVO) {

    }

    @Override
    public String getHttpAction() {
        return RequestAction.ACTION_GETCLASSCOURSETEACHERLIST;
    }

    @Override
    public void addList(ListVO listVO) {
        // A null or empty courseList adds nothing.
        if (listVO.courseList != null && listVO.courseList.size() > 0)
            mDatas.addAll(listVO.courseList);
    }

    @Override
    public String getEmptyMessage() {
        return "暂无班课";
    }

    @Override
    public void reload() {
        // After the base reload the list is refreshed, so it is fetched again with the current
        // ids.
        super.reload();
        onListViewRefresh();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mPaySuccReceiver);
        super.onDestroy();
    }

    @Override
    public void getList() {
        if (!isGotoRequest) {
            hide();
        } else {
            RequestHelper.getClassCourseTeacherList(mPageIndex, mTimestamp, getHttpAction(), gradeId, subjectId, new HttpCallback<ListVO>() {
                @Override
                public void onError(HttpException e) {
                    onBaseError(e);
                }

                @Override
                public void onResponse(ListVO listVO) {
                    onBaseResponse(listVO);
                }
            }, this);
        }
    }

    private void showGuideForCoin() {
        // KEY_IS_SHOW_GUIDE records which guides were shown: 1 for the purchase guide, 2 for the
        // share guide, 3 for both; 3 skips everything.
        int alertType = SharePreferencesUtils.getInt("KEY_IS_SHOW_GUIDE");
        if (alertType == 3)
            return;
        int taskType = SharePreferencesUtils.getInt("KEY_COIN_SHARE_GUIDE");
        // Task types other than 1 and 2 show nothing.
        if (taskType == 1) {
            if (alertType == 1)
                return;
            // The first guide shown writes its own value from 0, and a second, different guide
            // writes 3. For example, a purchase task with flag 0 writes 1; a later share task with
            // flag 1 writes 3 and shows the share guide.
            if (alertType == 0)
                SharePreferencesUtils.insertInt("KEY_IS_SHOW_GUIDE", 1);
            else
                SharePreferencesUtils.insertInt("KEY_IS_SHOW_GUIDE", 3);
            DialogUtils.show(this, "购买课程任务", false, "购买课程金额累计到任务目标值，即可获得奖励",
                    R.drawable.pic_guide_for_purchase_course, null, null, "我知道了", null);
        } else if (taskType == 2) {
            if (alertType == 2)
                return;
            if (alertType == 0)
                SharePreferencesUtils.insertInt("KEY_IS_SHOW_GUIDE", 2);
            else
                SharePreferencesUtils.insertInt("KEY_IS_SHOW_GUIDE", 3);
            DialogUtils.show(this, "好课分享任务", false, "把好课分享给朋友，次数累计达到任务目标值，即可获得奖励。每天最多分享3次",
                    R.drawable.pic_guide_for_share_course, null, null, "我知道了", null);
        }
    }

    public void getGradeAndSubjectInfo() {
        RequestHelper.getGradeAndSubject(new HttpCallback<GradeBlockVO>() {

            @Override
            public void onError(HttpException e) {
                hideProgressBar();
                showToast(e.getMessage());
                // On error the hold is released, so the list still loads with the stored grade id.
                if (!isGotoRequest) {
                    isGotoRequest = true;
                    onListViewRefresh();
                }
            }

            @Override
            public void onResponse(GradeBlockVO response) {
                hideProgressBar();
                if (mSelectGradeVO != null) {
                    SubjectDataHelper hepler = new SubjectDataHelper();
                    // If the stored grade is absent from the response, the filter falls back to
                    // "0" before the list loads.
                    boolean flag = hepler.isGradeExist(response, mSelectGradeVO);
                    if (!flag) {
                        mSelectGradeVO = null;
                        gradeId = "0";
                    }

                    isGotoRequest = true;
                    onListViewRefresh();
                }

                // The selector gets the block and the stored grade, which is null if it was
                // cleared above.
                selectGradeAndSubjectView.setGradeBlock(response, mSelectGradeVO);
            }
        }, this, 1);

    }
}
