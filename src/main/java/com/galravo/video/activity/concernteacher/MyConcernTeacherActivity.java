/*
 * Lists the teachers the user follows, paged by a query timestamp, with a header banner announcing
 * their new courses. hasNewCourse runs on each resume and refresh; it sends the time stored under
 * KEY_HASNEWCOURSE_QUERYTIME, keeps the response in mHasNewCourseModel and lets refreshHead pick
 * the banner text. Tapping the banner opens one course or the new-course list and sets hasVisited,
 * which makes onStop hide the banner. A receiver registered in onCreate and unregistered in
 * onDestroy reloads from page 1 when the followed teachers change.
 */
package com.galravo.video.activity.concernteacher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galravo.lib.http.HttpCallback;
import com.galravo.lib.http.HttpException;
import com.galravo.video.BaseListActivity;
import com.galravo.video.R;
import com.galravo.video.adapter.BaseListAdapter;
import com.galravo.video.adapter.concernteacher.ConcrenTeacherAdapter;
import com.galravo.video.model.concernteacher.HasNewCourseModel;
import com.galravo.video.model.teacher.ListVO;
import com.galravo.video.model.teacher.TeacherVO;
import com.galravo.video.request.RequestAction;
import com.galravo.video.request.RequestHelper;
import com.galravo.video.utils.IntentUtils;
import com.galravo.video.utils.SharePreferencesUtils;
import com.galravo.video.utils.StringUtils;

import java.util.ArrayList;

/**
 * 我关注的老师
 */
public class MyConcernTeacherActivity extends BaseListActivity<TeacherVO> {
    public static final String CONCERNTEACHERCHANGED = "CONCERNTEACHERCHANGED";
    private static final String TAG = "MyConcernTeacherActivit";
    private LinearLayout ll_head;
    private TextView tv_newcourse;
    private View mHeadView;
    /**
     * The query timestamp sent with each page request. Each response updates it, and
     * onListViewRefresh resets it to 0.
     */
    private long time;
    private HasNewCourseModel mHasNewCourseModel;

    @Override
    public String getHeadTitle() {
        return "我关注的老师";
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mChangeReceiver = new ConcernChangeReceiver();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(CONCERNTEACHERCHANGED);
        registerReceiver(mChangeReceiver,mFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mChangeReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        hasNewCourse();
    }

    @Override
    public void onListViewRefresh() {
        // It is zeroed before the base refresh, so any request made during that refresh carries 0
        // rather than the last page's queryTime.
        time = 0;
        super.onListViewRefresh();
        hasNewCourse();
    }
    private void hasNewCourse() {
        RequestHelper.hasNewCourse(SharePreferencesUtils.getLong("KEY_HASNEWCOURSE_QUERYTIME"), new HttpCallback<HasNewCourseModel>() {
            @Override
            public void onError(HttpException e) {
                // On error the banner is hidden, while any earlier model stays in
                // mHasNewCourseModel.
                hideHeadView();
            }

            @Override
            public void onResponse(HasNewCourseModel response) {
                MyConcernTeacherActivity.this.mHasNewCourseModel = response;
                refreshHead();
            }
        }, this);
    }

    private void refreshHead() {
        // The banner is shown first, and a count of 0 hides it again. A count of 1 names the first
        // teacher; a count of 3 gives "你关注的3位老师有新课了". Any other value leaves the banner visible
        // with empty text.
        showHeadView();
        String title = "";
        if (mHasNewCourseModel.teacherCount == 0) {
            hideHeadView();
        } else if (mHasNewCourseModel.teacherCount == 1) {
            title = StringUtils.join("你关注的", mHasNewCourseModel.teachers.get(0).teacherName, "老师有新课了");
        } else if (mHasNewCourseModel.teacherCount > 1) {
            title = StringUtils.join("你关注的", String.valueOf(mHasNewCourseModel.teacherCount), "位老师有新课了");
        }
        tv_newcourse.setText(title);
    }

    @Override
    public void addHeadView() {
        // ll_head is assigned only here, so hideHeadView and showHeadView depend on addHeadView
        // having run first.
        mHeadView = LayoutInflater.from(mContext).inflate(R.layout.item_concern_head, null);
        tv_newcourse = (TextView) mHeadView.findViewById(R.id.tv_newcourse);
        ll_head = (LinearLayout) mHeadView.findViewById(R.id.ll_head);
        hideHeadView();
        ll_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice depends on totalCount, not teacherCount. A value of 1 opens the first
                // course by its dataId and dataType, a value above 1 opens the new-course list,
                // and 0 opens nothing but still sets hasVisited.
                if (mHasNewCourseModel.totalCount == 1) {
                    IntentUtils.entryClassCourseInfoActivity(mContext, mHasNewCourseModel.courses.get(0).dataId + "", mHasNewCourseModel.courses.get(0).dataType + "", true);
                } else if (mHasNewCourseModel.totalCount > 1) {
                    IntentUtils.entryNewCourseActivity(mContext);
                }
                MyConcernTeacherActivity.this.hasVisited = true;
            }
        });
        mListView.addHeaderView(mHeadView);
    }

    /**
     * Set when the banner is tapped and consumed once in onStop.
     */
    boolean hasVisited ;

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the banner after the user has left through it. The next onResume queries again and
        // may show it.
        if (hasVisited) {
            hideHeadView();
            hasVisited = false;
        }
    }

    private void hideHeadView() {
        ll_head.setVisibility(View.GONE);
    }

    private void showHeadView() {
        ll_head.setVisibility(View.VISIBLE);
    }

    @Override
    public BaseListAdapter<TeacherVO, ?> getListAdapter(Context context, ArrayList<TeacherVO> baseVOs) {
        return new ConcrenTeacherAdapter(context, baseVOs);
    }

    @Override
    public void onListItemClick(TeacherVO teacherVO) {

    }

    @Override
    public String getHttpAction() {
        return RequestAction.ACTION_FOLLOWS;
    }

    @Override
    public void getList() {
        RequestHelper.getConcernTeacherList(mPageIndex, time, getHttpAction(), new HttpCallback<ListVO>() {
            @Override
            public void onError(HttpException e) {
                onBaseError(e);

            }

            @Override
            public void onResponse(ListVO response) {
                onBaseResponse(response);
            }
        }, mContext);
    }

    @Override
    public void addList(ListVO response) {
        // The timestamp advances even when the page has no records.
        time = response.queryTime;
        if (response.records != null && response.records.size() > 0) {
            mDatas.addAll(response.records);
        }
    }

    @Override
    public String getEmptyMessage() {
        return "还没有关注老师";
    }


    class ConcernChangeReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if (CONCERNTEACHERCHANGED.equals(intent.getAction())){
                // Reloads from page 1 with more pages allowed. Unlike onListViewRefresh, it keeps
                // the current time value.
                isMore = true;
                mPageIndex = 1;
                getDatas();
            }
        }
    }
    private ConcernChangeReceiver mChangeReceiver;
}
