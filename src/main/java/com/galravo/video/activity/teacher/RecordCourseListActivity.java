/*
 * Lists topic courses through BaseListActivity and keeps the list current after a purchase. initUI
 * registers a PaySuccReceiver whose callback calls reload, which requests the list again from the
 * first page, and onDestroy unregisters the same receiver, so the two calls must stay paired.
 * Responses supply rows from ListVO.packageList, and a tap opens the course page by the row's
 * dataId and dataType.
 */
package com.galravo.video.activity.teacher;

import android.content.Context;

import com.galravo.video.BaseListActivity;
import com.galravo.video.R;
import com.galravo.video.activity.home.PaySuccReceiver;
import com.galravo.video.activity.home.v150.HomeRecordCourseAdapter;
import com.galravo.video.activity.home.v150.HomeRecordCourseVO;
import com.galravo.video.adapter.BaseListAdapter;
import com.galravo.video.model.teacher.ListVO;
import com.galravo.video.request.RequestAction;
import com.galravo.video.utils.DialogUtils;
import com.galravo.video.utils.IntentUtils;
import com.galravo.video.utils.SharePreferencesUtils;

import java.util.ArrayList;

public class RecordCourseListActivity extends BaseListActivity<HomeRecordCourseVO> {
    private PaySuccReceiver mPaySuccReceiver;

    @Override
    public String getHeadTitle() {
        return "专题课";
    }

    @Override
    public void initUI() {
        super.initUI();
        // The order number and course id given to the callback are ignored; any payment success
        // triggers a full reload rather than an update of one row.
        mPaySuccReceiver = new PaySuccReceiver(new PaySuccReceiver.PaySuccReceiverCallback() {
            @Override
            public void handler(String orderNo, long courseId) {
                RecordCourseListActivity.this.reload();
            }
        });
        registerReceiver(mPaySuccReceiver, mPaySuccReceiver.getFilter());
    }

    @Override
    public BaseListAdapter<HomeRecordCourseVO, ?> getListAdapter(Context context, ArrayList<HomeRecordCourseVO> baseVOs) {
        return new HomeRecordCourseAdapter(context, baseVOs);
    }

    @Override
    public void onListItemClick(HomeRecordCourseVO classCourseTeacherListVO) {
        if (classCourseTeacherListVO != null) {
            IntentUtils.entryClassCourseInfoActivity(mContext, classCourseTeacherListVO.dataId + "", classCourseTeacherListVO.dataType + "");
        }
    }

    @Override
    public String getHttpAction() {
        return RequestAction.ACTION_GETRECORDCOURSELIST;
    }

    @Override
    public void addList(ListVO response) {
        if (response.packageList != null && response.packageList.size() > 0) {
            mDatas.addAll(response.packageList);
        }
    }

    @Override
    public String getEmptyMessage() {
        return "暂无课程";
    }

    @Override
    public void reload() {
        super.reload();
        // onListViewRefresh runs after the base reload, so the new request starts from whatever
        // state that reload leaves.
        onListViewRefresh();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops the payment callback from reloading a list on
        // a screen that is being torn down.
        unregisterReceiver(mPaySuccReceiver);
        super.onDestroy();
    }

    /**
     * 分享任务 购买课程任务 新手引导
     */
    private void showGuideForCoin() {
        // The KEY_IS_SHOW_GUIDE value records which guides were seen: 0 neither, 1 the purchase
        // guide, 2 the share guide, 3 both, after which nothing is shown again.
        int isShow = SharePreferencesUtils.getInt("KEY_IS_SHOW_GUIDE");
        if (isShow == 3) return; //该用户看过了
        int taskType = SharePreferencesUtils.getInt("KEY_COIN_SHARE_GUIDE");
        if (taskType == 1) { //购买课程任务
            if (isShow == 1) return; // 购买课程看过了
            if (isShow == 0) {
                SharePreferencesUtils.insertInt("KEY_IS_SHOW_GUIDE", 1);
            } else {
                SharePreferencesUtils.insertInt("KEY_IS_SHOW_GUIDE", 3);
            }
            DialogUtils.show(this, "购买课程任务", false, "购买课程金额累计到任务目标值，即可获得奖励",
                    R.drawable.pic_guide_for_purchase_course,
                    null, null, "我知道了", null);
        } else if (taskType == 2) { //分享课程任务
            if (isShow == 2) return; //分享课程看过了
            if (isShow == 0) {
                SharePreferencesUtils.insertInt("KEY_IS_SHOW_GUIDE", 2);
            } else {
                SharePreferencesUtils.insertInt("KEY_IS_SHOW_GUIDE", 3);
            }
            DialogUtils.show(this, "好课分享任务", false, "把好课分享给朋友，次数累计达到任务目标值，即可获得奖励。每天最多分享3次",
                    R.drawable.pic_guide_for_share_course,
                    null, null, "我知道了", null);
        }
    }
}
