/*
 * Runs the home screen's bottom tabs and the subject pager on the home tab. The home tab is a page
 * already in the layout and is only shown or hidden. The course and mine tabs are fragments
 * created on first use, kept under tags and shown or hidden in one shared container. The chosen
 * grade comes from preferences and goes into each page's arguments. A grade change saves it and
 * reloads grades and subjects, after which the pager gets a fresh adapter over mSubjects. Pressing
 * back twice within two seconds exits the app.
 */
package com.galravo.video.activity.home.v150;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.galravo.lib.http.HttpCallback;
import com.galravo.lib.http.HttpException;
import com.galravo.video.BaseActivity;
import com.galravo.video.BaseFragment;
import com.galravo.video.R;
import com.galravo.video.SystemUtil;
import com.galravo.video.model.GradeBlockVO;
import com.galravo.video.model.GradeVO;
import com.galravo.video.model.SubjectVO;
import com.galravo.video.request.RequestHelper;
import com.galravo.video.utils.IntentUtils;
import com.galravo.video.utils.PopupWindowUtils;
import com.galravo.video.utils.SharePreferencesUtils;
import com.galravo.video.widget.HomeHeadBar;
import com.galravo.video.widget.tab.SlidingTabLayout;

import java.util.ArrayList;

/**
 * 首页: a bottom tab bar over the home page (grade bar, subject tabs: 首页 SearchCourseFragment, then a
 * SubjectFragment per subject), my courses (CourseListFragment) and mine (UserCenterFragment).
 * The tab is chosen by IntentUtils.KEY_HOME_INDEX.
 */
public class V150HomeActivity extends BaseActivity implements View.OnClickListener {

    public static final String ACTION_DOWNLOAD_DELETE = CourseListFragment.ACTION_DOWNLOAD_DELETE;
    /**
     * Positions in mTabIds; selectTab ignores any other value.
     */
    public static final int INDEX_HOME = 0, INDEX_COURSE = 1, INDEX_MINE = 2;

    private final int[] mTabIds = {R.id.tabHome, R.id.tabCourse, R.id.tabMine};
    private View mHomePage;
    private HomeHeadBar mHeadBar;
    private SlidingTabLayout mSubjectTab;
    private ViewPager mViewPager;
    private SubjectPagerAdapter mAdapter;
    private final SubjectDataHelper mSubjectHelper = new SubjectDataHelper();
    private final ArrayList<SubjectVO> mSubjects = new ArrayList<SubjectVO>();
    private GradeVO mSelectGradeVO;
    private CourseListFragment mCourseFragment;
    private UserCenterFragment mUserFragment;
    /**
     * Starts at -1 so the first selectTab call, for any valid index, is not skipped as a repeat.
     */
    private int mIndex = -1;
    /**
     * Time of the last back press that showed the exit hint. It is 0 at start, so the first press
     * only shows the hint.
     */
    private long mFirstClickTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_v150home);
        mHomePage = findViewById(R.id.llHomePage);
        mHeadBar = (HomeHeadBar) findViewById(R.id.homeHeadBar);
        mSubjectTab = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        for (int id : mTabIds) {
            findViewById(id).setOnClickListener(this);
        }
        // A null result means no grade is chosen, and getBundle then sends "0" for isGroup.
        mSelectGradeVO = JSON.parseObject(SharePreferencesUtils.getString("KEY_GRADE"), GradeVO.class);
        mHeadBar.setGradeBlock(null, mSelectGradeVO);
        mHeadBar.setOnGradeChangeListener(new HomeHeadBar.OnGradeChangeListener() {
            @Override
            public void changeGrade(GradeVO gradeVO) {
                mSelectGradeVO = gradeVO;
                SharePreferencesUtils.insertString("KEY_GRADE", JSON.toJSONString(gradeVO));
                getGradeAndSubjectInfo();
            }
        });
        mAdapter = new SubjectPagerAdapter(getSupportFragmentManager());
        // The pager first shows what addHomeSubject puts in mSubjects; the subject pages arrive
        // with the server reply.
        mSubjectHelper.addHomeSubject(mSubjects);
        mViewPager.setAdapter(mAdapter);
        mSubjectTab.setViewPager(mViewPager);
        // After recreation the tab fragments are restored already; they are reused, not added again.
        mCourseFragment = (CourseListFragment) getSupportFragmentManager().findFragmentByTag("course");
        mUserFragment = (UserCenterFragment) getSupportFragmentManager().findFragmentByTag("mine");
        // The intent extra picks the starting tab, and the home tab is used when it is absent.
        selectTab(getIntent().getIntExtra(IntentUtils.KEY_HOME_INDEX, INDEX_HOME));
        getGradeAndSubjectInfo();
    }

    @Override
    protected void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
        // Only an intent carrying the index switches tabs; any other intent leaves the current tab
        // as it is.
        if (intent.hasExtra(IntentUtils.KEY_HOME_INDEX)) {
            selectTab(intent.getIntExtra(IntentUtils.KEY_HOME_INDEX, INDEX_HOME));
        }
    }

    /** Grades and subjects; the subject tabs follow the chosen grade. */
    private void getGradeAndSubjectInfo() {
        RequestHelper.getGradeAndSubject(new HttpCallback<GradeBlockVO>() {
            @Override
            public void onError(HttpException e) {
                showToast(e.getMessage());
            }

            @Override
            public void onResponse(GradeBlockVO response) {
                // A saved grade that is missing from the new reply is dropped, so the pages are
                // built with no grade instead of a stale one.
                if (mSelectGradeVO != null && !mSubjectHelper.isGradeExist(response, mSelectGradeVO)) {
                    mSelectGradeVO = null;
                }
                mHeadBar.setGradeBlock(response, mSelectGradeVO);
                // Subjects are rebuilt from the reply for the chosen grade, and addHomeSubject
                // runs again on the fresh list.
                mSubjects.clear();
                mSubjects.addAll(mSubjectHelper.getSubjectVOs(response, mSelectGradeVO));
                mSubjectHelper.addHomeSubject(mSubjects);
                // a new adapter: the old one would hand its pages' saved state (old grade) to the new pages
                mAdapter = new SubjectPagerAdapter(getSupportFragmentManager());
                mViewPager.setAdapter(mAdapter);
                mSubjectTab.setViewPager(mViewPager);
            }
        }, this, 1);
    }

    /**
     * Builds each page's arguments. Every page gets the grade id and its isGroup flag ("0" with no
     * grade). Only subject pages also get the subject id and name; the home entry is recognised by
     * a subjectId equal to R.id.fragment_home.
     */
    private Bundle getBundle(SubjectVO subjectVO) {
        Bundle bundle = new Bundle();
        bundle.putString("gradeId", PopupWindowUtils.getGradeId(mSelectGradeVO));
        bundle.putString("isGroup", mSelectGradeVO == null ? "0" : mSelectGradeVO.isGroup + "");
        if (subjectVO.subjectId != R.id.fragment_home) {
            bundle.putString("subjectId", subjectVO.subjectId + "");
            bundle.putString("subjectName", subjectVO.subjectName);
        }
        return bundle;
    }

    /**
     * Ignores out-of-range indexes and the tab already shown. It updates the buttons' selected
     * state and swaps the home page with the fragment container. Then, in one transaction, it
     * hides both tab fragments and shows the chosen one, creating it under its tag first if
     * needed; on the home tab neither is shown. Allowing state loss lets onNewIntent switch tabs
     * after state has been saved.
     */
    public void selectTab(int index) {
        if (index < INDEX_HOME || index > INDEX_MINE || index == mIndex) {
            return;
        }
        mIndex = index;
        for (int i = 0; i < mTabIds.length; i++) {
            findViewById(mTabIds[i]).setSelected(i == index);
        }
        mHomePage.setVisibility(index == INDEX_HOME ? View.VISIBLE : View.GONE);
        findViewById(R.id.homeContent).setVisibility(index == INDEX_HOME ? View.GONE : View.VISIBLE);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (mCourseFragment != null) ft.hide(mCourseFragment);
        if (mUserFragment != null) ft.hide(mUserFragment);
        if (index == INDEX_COURSE) {
            if (mCourseFragment == null) {
                mCourseFragment = new CourseListFragment();
                ft.add(R.id.homeContent, mCourseFragment, "course");
            }
            ft.show(mCourseFragment);
        } else if (index == INDEX_MINE) {
            if (mUserFragment == null) {
                mUserFragment = new UserCenterFragment();
                ft.add(R.id.homeContent, mUserFragment, "mine");
            }
            ft.show(mUserFragment);
        }
        ft.commitAllowingStateLoss();
    }

    /** A push that arrives while the home screen is open raises the badge on 我的. */
    @Override
    public boolean isRegistPushCallBack() {
        return true;
    }

    @Override
    public void pushPassThrough() {
        super.pushPassThrough();
        // Null until the mine tab has been created, so a push before that raises no badge.
        if (mUserFragment != null) mUserFragment.showMessageRedBadge();
    }

    @Override
    public void pushNotifyArrived() {
        super.pushNotifyArrived();
        if (mUserFragment != null) mUserFragment.showMessageRedBadge();
    }

    @Override
    public void onClick(View v) {
        // A button's position in mTabIds is its tab index.
        for (int i = 0; i < mTabIds.length; i++) {
            if (v.getId() == mTabIds[i]) {
                selectTab(i);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: presses at 10000 and 11500 ms exit, since 1500 is within 2000; presses 2500
            // ms apart only show the hint again and reset the time.
            if (System.currentTimeMillis() - mFirstClickTime > 2000) {
                showToast("再按一次后退键退出程序");
                mFirstClickTime = System.currentTimeMillis();
            } else {
                SystemUtil.exitApp();
            }
            // Back is consumed on both paths, so the default handling never finishes the activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** 首页 first, then one page per subject of the chosen grade. */
    private class SubjectPagerAdapter extends FragmentStatePagerAdapter {

        SubjectPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            SubjectVO subjectVO = mSubjects.get(position);
            BaseFragment fragment;
            if (subjectVO.subjectId == R.id.fragment_home) {
                SearchCourseFragment home = new SearchCourseFragment();
                home.setBundle(getBundle(subjectVO));
                fragment = home;
            } else {
                SubjectFragment subject = new SubjectFragment();
                subject.setBundle(getBundle(subjectVO));
                fragment = subject;
            }
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every existing page as gone on a data change and
            // call getItem again.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // Reads mSubjects live; getGradeAndSubjectInfo sets a new adapter right after changing
            // the list, so the pager never counts a list it has not been told about.
            return mSubjects.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mSubjects.get(position).subjectName;
        }
    }
}
