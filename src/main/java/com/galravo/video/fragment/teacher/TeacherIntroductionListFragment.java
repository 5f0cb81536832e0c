/*
 * Shows the teachers of one class course in a sticky-header list and keeps the last course info so
 * it survives recreation. bindData must run first: it creates the teacher list and the adapter,
 * and refresh ignores any call made while the adapter is still null. refresh copies the course's
 * teacher list into the list the adapter was built with, then notifies the adapter. goToRefresh
 * replays the cached course info and jumps back to the top. The cached info is written to the
 * saved state and read back in createView, but it only reaches the rows when refresh or
 * goToRefresh runs.
 */
package com.galravo.video.fragment.teacher;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galravo.video.R;
import com.galravo.video.model.teacher.ClassCourseInfoVO;
import com.galravo.video.model.teacher.TeacherVO;
import com.galravo.video.utils.LogUtils;
import com.galravo.video.widget.stickyheader.StickHeaderListFragment;

import java.util.ArrayList;

/**
 * 讲师介绍
 */
public class TeacherIntroductionListFragment extends StickHeaderListFragment {

    private TeacherIntroductionListAdapter mAdapter;
    private ArrayList<TeacherVO> mTeachers;
    private ClassCourseInfoVO mClassCourseInfo;
    /**
     * Bundle key under which the cached course info is saved and restored.
     */
    private static final String KEY_TEACHERDETAILVO = "KEY_TEACHERDETAILVO";

    @Override
    public int getLayoutId() {
        return R.layout.layout_listview;
    }

    @Override
    public void bindData() {
        if (getActivity() != null) {
            mTeachers = new ArrayList<>();
            mAdapter = new TeacherIntroductionListAdapter(getActivity(), mTeachers);
            getScrollView().setAdapter(mAdapter);
        }
    }

    /**
     * A null response leaves both the old rows and the cache untouched, while a response whose
     * teacherList is null or empty clears every row.
     */
    public void refresh(ClassCourseInfoVO response) {
        if (null != response && null != mAdapter) {
            mClassCourseInfo = response;
            mTeachers.clear();
            if (null != response.teacherList && response.teacherList.size() > 0) {
                mTeachers.addAll(response.teacherList);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public ListView createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null != savedInstanceState) {
            mClassCourseInfo = (ClassCourseInfoVO) savedInstanceState.getSerializable(KEY_TEACHERDETAILVO);
        }
        return super.createView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(KEY_TEACHERDETAILVO, mClassCourseInfo);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void goToRefresh() {
        LogUtils.e("TeacherIntroductionListFragment", " goToRefresh  mClassCourseInfo" + mClassCourseInfo);
        refresh(mClassCourseInfo);
        if (null != getScrollView()) {
            getScrollView().setSelection(0);
        }
    }

}
