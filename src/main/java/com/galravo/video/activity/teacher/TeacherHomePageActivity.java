/*
 * Shows a teacher's home page: a header over a sticky view pager with an introduction tab and a
 * course-list tab, a bottom follow button and a share button. onCreate builds the UI, restores
 * saved header heights if the activity was recreated, wires the listeners, then fetches the
 * teacher details. The detail response sets the pager's minimum height, fills the header view and
 * the introduction fragment, and records the teacher name, fan count and follow state. Follow and
 * unfollow change these fields locally once the server succeeds. Pay-success broadcasts and
 * updatePage both go through reloadCourse to refresh the course list.
 */
package com.galravo.video.activity.teacher;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.galravo.lib.http.HttpCallback;
import com.galravo.lib.http.HttpException;
import com.galravo.video.BaseActivity;
import com.galravo.video.R;
import com.galravo.video.activity.home.PaySuccReceiver;
import com.galravo.video.fragment.teacher.TeacherIntroductionFragment;
import com.galravo.video.model.teacher.TeacherDetailVO;
import com.galravo.video.request.RequestHelper;
import com.galravo.video.utils.DisplayUtils;
import com.galravo.video.utils.LogUtils;
import com.galravo.video.utils.ShareUtils;
import com.galravo.video.widget.TeacherHomePageTopView;
import com.galravo.video.widget.stickyheader.StickHeaderViewPager;
import com.galravo.video.widget.tab.SlidingTabLayout;

/**
 * 老师主页
 */
public class TeacherHomePageActivity extends BaseActivity {
    private StickHeaderViewPager mStickyHeaderViewPager;
    private SlidingTabLayout mSlidingTabLayout;
    private TeacherIntroductionFragment mTeacherIntroductionFragment;
    private TeacherCourseListFragment mTeacherCourseListFragment;
    private TeacherHomePageTopView mTeacherHomePageTopView;
    private String teacherNo;
    /**
     * Opaque white and fully transparent white; the toolbar and system bar blend between these two
     * as the page scrolls.
     */
    private int colorFF = 0xffffffff;
    private int color00 = 0x00ffffff;
    /**
     * Pager minimum heights measured on the first detail response; they are saved in
     * onSaveInstanceState so a recreated activity reuses them instead of measuring again.
     */
    private int mHeight;
    private int mHeight2;
    /**
     * True only when onCreate received a saved state; onResponse then applies the saved heights.
     */
    private boolean isResycle = false;
    private TextView mFollowBottomTxt;
    private int fansCount;
    /**
     * 0 means not followed and any other value means followed; it selects follow or unfollow on
     * click and sets the button text.
     */
    private int followed = 0;
    private PaySuccReceiver mPaySuccReceiver;
    private String teacherName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacherhomepage);
        initUI();
        // Runs after initUI, so the saved teacherNo replaces the intent value for the detail
        // request below.
        if (savedInstanceState != null) {
            isResycle = true;
            teacherNo = savedInstanceState.getString("teacherNo");
            mHeight = savedInstanceState.getInt("height");
            mHeight2 = savedInstanceState.getInt("height2");
        }

        setListener();
        getTeacherDetail(teacherNo);
    }

    private void initUI() {
        // Read before the course fragment is created, because the fragment is handed this value a
        // few lines below.
        teacherNo = getIntent().getStringExtra("teacherNo");
        setNaviLeftButton(R.drawable.white_left_back);
        setNaviHeadTitle("");
        // The bars start transparent so the header shows through; the scroll listener makes them
        // opaque.
        mToolbar.setBackgroundColor(color00);
        mSystemBar.setBackgroundColor(color00);
        setNaviRightButton(R.drawable.share_w, "分享");
        findViewById(R.id.line).setVisibility(View.GONE);

        // Registered here and unregistered in onDestroy. Each payment success reloads the course
        // list for the paid course id.
        mPaySuccReceiver = new PaySuccReceiver(new PaySuccReceiver.PaySuccReceiverCallback() {
            @Override
            public void handler(String orderNo, long courseId) {
                reloadCourse(courseId);
            }
        });
        registerReceiver(mPaySuccReceiver, mPaySuccReceiver.getFilter());

        mStickyHeaderViewPager = (StickHeaderViewPager) findViewById(R.id.stickyHeaderViewPager);
        mTeacherHomePageTopView= (TeacherHomePageTopView)findViewById(R.id.teacherHomePageTopView);
        mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        mFollowBottomTxt = (TextView) findViewById(R.id.tvFollowBottom);

        mTeacherIntroductionFragment = new TeacherIntroductionFragment();
        mTeacherIntroductionFragment.setTitle("老师介绍");

        mTeacherCourseListFragment = new TeacherCourseListFragment();
        mTeacherCourseListFragment.setTitle("Ta的课程");
        mTeacherCourseListFragment.setTeacherNo(teacherNo);

        //传入
        StickHeaderViewPager.StickHeaderViewPagerBuilder.stickTo(mStickyHeaderViewPager)
                .setFragmentManager(getSupportFragmentManager())
                .addScrollFragments(mTeacherIntroductionFragment,mTeacherCourseListFragment)
                .notifyData();
        // Bound only after notifyData, so the tabs see both fragments.
        mSlidingTabLayout.setViewPager(mStickyHeaderViewPager.getViewPager());
    }

    private void setListener() {
        mFollowBottomTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (followed == 0) {
                    followTeacher();
                } else {
                    unfollowTeacher();
                }
            }
        });

        mStickyHeaderViewPager.setOnMyScrollListener(new StickHeaderViewPager.OnMyScrollListener() {
            @Override
            public void scroll(int top) {
                // h is 48dp in pixels. For example, with h = 144px and top = -72, percent is 0.5:
                // the title appears and the color is the halfway blend. With top = -5, percent is
                // about 0.035 and is forced to 0.
                int h = DisplayUtils.dip2px(48);
                float percent = Math.abs(top) * 1.0f / h;
                percent = percent < 0.05 ? 0 : percent;
                String title = percent > 0.3 ? teacherName : "";
                setNaviHeadTitle(title);
                // Past 0.3 the bars switch straight to a 30% or higher blend, with dark icons.
                // Percent is capped at 1, and the divider line shows only when the bars are fully
                // opaque.
                if (percent > 0.3) {
                    percent = percent > 1 ? 1 : percent;
                    int colorStart = color00;
                    int colorEnd = colorFF;
                    int color = DisplayUtils.evaluate(percent, colorStart, colorEnd);
                    mToolbar.setBackgroundColor(color);
                    mSystemBar.setBackgroundColor(color);
                    setNaviLeftButton(R.mipmap.back);
                    setNaviRightButton(R.drawable.share_b, "分享");
                    if (percent >= 1) {
                        findViewById(R.id.line).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.line).setVisibility(View.GONE);
                    }
                } else {
                    // At 0.3 or below, the transparent bars and white icons are restored, which
                    // undoes any earlier scroll state.
                    mToolbar.setBackgroundColor(color00);
                    mSystemBar.setBackgroundColor(color00);
                    setNaviLeftButton(R.drawable.white_left_back);
                    setNaviRightButton(R.drawable.share_w, "分享");
                    findViewById(R.id.line).setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 获取老师详情
     *
     * @param teacherNo
     */
    private void getTeacherDetail(String teacherNo) {
        showProgressBar();
        RequestHelper.getTeacherHomePage(teacherNo, new HttpCallback<TeacherDetailVO>() {
            @Override
            public void onError(HttpException e) {
                hideProgressBar();
                showToast(e.getMessage());
            }

            @Override
            public void onResponse(TeacherDetailVO response) {
                hideProgressBar();
                if (!isResycle) {
                    // The minimum height is the header height minus the 48dp toolbar, minus the
                    // system bar because getTransStatusBar returns true. For example, 600 - 144 -
                    // 72 = 384px.
                    int height = mStickyHeaderViewPager.getStickHeaderHeight() - DisplayUtils.dip2px(48);
                    if (getTransStatusBar()) {
                        height = height - mSystemBar.getHeight();
                    }
                    mHeight = height;
                    mHeight2 = mStickyHeaderViewPager.getStickViewHeight();
                    mStickyHeaderViewPager.setMinHeight(height);
                    LogUtils.e("TeacherHomePageActivity", "===height====" + height + "===height2====" + mHeight2);
                } else {
                    // The two-value overload restores both saved heights.
                    mStickyHeaderViewPager.setMinHeight(mHeight, mHeight2);
                    LogUtils.e("TeacherHomePageActivity2", "===height====" + mHeight + "====height2===" + mHeight2);
                }
                if (response != null && mTeacherIntroductionFragment != null) {
                    mTeacherIntroductionFragment.refresh(response);
                }
                // A null response leaves the name, fan count and follow state unchanged.
                if (response != null) {
                    teacherName = response.teacherName;
                    fansCount = response.fansCount;
                    followed = response.followed;
                    mTeacherHomePageTopView.setData(response);
                    resetFollowBtnBg(followed);
                }
            }
        }, this);
    }

    /**
     * 关注老师
     */
    private void followTeacher() {
        if (RequestHelper.isLogin()) {
            // The button is disabled while the request runs, so repeated taps cannot send a second
            // request. Both callbacks enable it again.
            mFollowBottomTxt.setEnabled(false);
            RequestHelper.follow(new HttpCallback<String>() {
                @Override
                public void onError(HttpException e) {
                    hideProgressBar();
                    mFollowBottomTxt.setEnabled(true);
                    showToast(e.getMessage());
                }

                @Override
                public void onResponse(String response) {
                    hideProgressBar();
                    mFollowBottomTxt.setEnabled(true);
                    // The fan count is adjusted locally instead of being fetched again. Other
                    // listeners are told through the broadcast.
                    fansCount++;
                    mTeacherHomePageTopView.resetFans(fansCount);
                    followed = 1;
                    resetFollowBtnBg(followed);
                    sendBroadcast();
                }
            }, teacherNo, this);
        } else {
            // A user who is not logged in goes to login, and no request is sent.
            redirectToLogin();
        }
    }

    /**
     * 取消关注老师
     */
    private void unfollowTeacher() {
        if (RequestHelper.isLogin()) {
            mFollowBottomTxt.setEnabled(false);
            RequestHelper.unfollow(new HttpCallback<String>() {
                @Override
                public void onError(HttpException e) {
                    hideProgressBar();
                    mFollowBottomTxt.setEnabled(true);
                    showToast(e.getMessage());
                }

                @Override
                public void onResponse(String response) {
                    hideProgressBar();
                    mFollowBottomTxt.setEnabled(true);
                    // This mirrors followTeacher: the count goes down by one and the state is set
                    // back to 0.
                    fansCount--;
                    mTeacherHomePageTopView.resetFans(fansCount);
                    followed = 0;
                    resetFollowBtnBg(followed);
                    sendBroadcast();
                }
            }, teacherNo, this);
        } else {
            redirectToLogin();
        }
    }

    /**
     * 发送关注老师有改动的广播
     */
    private void sendBroadcast() {
        // The intent carries only the action string and no extras, so receivers must reload to
        // learn the new state.
        sendBroadcast(new Intent("CONCERNTEACHERCHANGED"));
    }

    /**
     *  根据关注老师的状态，改变底部关注状态
     * @param followed
     */
    private void resetFollowBtnBg(int followed) {
        // Only 0 shows the orange "follow" text. Any other value shows the grey "followed" text.
        if (followed == 0) {
            mFollowBottomTxt.setText("关注");
            mFollowBottomTxt.setTextColor(getResources().getColor(R.color.color_ff9d00));
        } else {
            mFollowBottomTxt.setText("已关注");
            mFollowBottomTxt.setTextColor(getResources().getColor(R.color.color_8A939E));
        }
    }

    @Override
    public void updatePage() {
        super.updatePage();
        getTeacherDetail(teacherNo);
        // -1 is not positive, so reloadCourse does a full list refresh instead of refreshing a
        // single course.
        reloadCourse(-1);
    }

    /**
     * A positive courseId refreshes that single paid course; anything else refreshes the whole
     * list. If the held fragment has no scroll view, the call goes to the fragment the pager holds
     * at index 1 (the course tab), if that is a TeacherCourseListFragment.
     */
    private void reloadCourse(long courseId) {
        if (mTeacherCourseListFragment != null) {
            if (mTeacherCourseListFragment.getScrollView() != null) {
                if (courseId > 0) {
                    mTeacherCourseListFragment.paySuccessRefresh(courseId);
                } else {
                    mTeacherCourseListFragment.onListViewRefresh();
                }
            } else {
                if (mStickyHeaderViewPager != null) {
                    Fragment f = mStickyHeaderViewPager.getItem(1);
                    if (f != null && f instanceof TeacherCourseListFragment) {
                        if (courseId > 0) {
                            ((TeacherCourseListFragment)f).paySuccessRefresh(courseId);
                        } else {
                            ((TeacherCourseListFragment)f).onListViewRefresh();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onRightNaviBtnClick(View view) {
        super.onRightNaviBtnClick(view);
        // Shares this teacher's page, keyed by teacherNo.
        ShareUtils.getShareNode(mContext,4,"teacher_homepage",teacherNo);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean isExist = false;
        // In landscape, Back leaves the introduction fragment's full screen when that tab is
        // current. The key is consumed on either tab, so the activity does not close.
        if(keyCode == KeyEvent.KEYCODE_BACK && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            if(mStickyHeaderViewPager != null && mStickyHeaderViewPager.getViewPager() != null &&
                    mStickyHeaderViewPager.getViewPager().getCurrentItem() ==0 &&
                    mTeacherIntroductionFragment != null){
                mTeacherIntroductionFragment.exitFullScreen();
            }
            isExist = true;
        }else{
            // Any exception from the base handler is swallowed, and the method then returns false.
            try{
                isExist = super.onKeyUp(keyCode, event);
            }catch(Exception e){}
        }
        return isExist;
    };

    @Override
    protected void onDestroy() {
        // This pairs with registerReceiver in initUI.
        unregisterReceiver(mPaySuccReceiver);
        super.onDestroy();
    }

    @Override
    public boolean getTransStatusBar() {
        // Returning true makes onResponse subtract the system bar height from the pager's minimum
        // height.
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys match the ones onCreate reads when restoring.
        if (outState != null) {
            outState.putString("teacherNo", teacherNo);
            outState.putInt("height", mHeight);
            outState.putInt("height2", mHeight2);
        }
        super.onSaveInstanceState(outState);
    }
}
