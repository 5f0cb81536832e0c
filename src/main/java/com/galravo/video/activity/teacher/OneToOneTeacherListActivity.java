/*
 * Shows the one-to-one teacher list by filling in the hooks of BaseListActivity: the request
 * action, the adapter, how each response page is appended, the empty-state text and image, and
 * which teacher page a tap opens.
 */
package com.galravo.video.activity.teacher;

import android.content.Context;

import com.galravo.video.BaseListActivity;
import com.galravo.video.R;
import com.galravo.video.adapter.BaseListAdapter;
import com.galravo.video.adapter.teacher.OneToOneTeacherListAdapter;
import com.galravo.video.model.teacher.ListVO;
import com.galravo.video.model.teacher.TeacherVO;
import com.galravo.video.request.RequestAction;
import com.galravo.video.utils.IntentUtils;

import java.util.ArrayList;

public class OneToOneTeacherListActivity extends BaseListActivity<TeacherVO> {
    @Override
    public String getHeadTitle() {
        return "一对一";
    }

    @Override
    public BaseListAdapter<TeacherVO, ?> getListAdapter(Context context, ArrayList<TeacherVO> baseVOs) {
        return new OneToOneTeacherListAdapter(context, baseVOs);
    }

    @Override
    public void onListItemClick(TeacherVO teacherVO) {
        if (teacherVO != null) {
            IntentUtils.entryTeacherDetailActivity(mContext, teacherVO.id + "");
        }
    }

    @Override
    public String getHttpAction() {
        return RequestAction.ACTION_GETTEACHERLIST;
    }

    @Override
    public void addList(ListVO response) {
        // Only the teachers field of the shared ListVO is read; a null or empty list appends
        // nothing, so the rows already in mDatas stay as they are.
        if (response.teachers != null && response.teachers.size() > 0) {
            mDatas.addAll(response.teachers);
        }
    }

    @Override
    public String getEmptyMessage() {
        return "名师正在孵化中，敬请等待";
    }

    @Override
    public int getEmptyResId() {
        return R.drawable.yiduiyi;
    }
}
