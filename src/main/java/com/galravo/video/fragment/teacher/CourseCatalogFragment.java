/*
 * Shows a class's course-time entries in a sticky-header list. bindData creates an empty backing
 * list and an adapter over it. refresh replaces that list's contents in place and copies the buy
 * flag to the adapter, so new data appears without a new adapter. The last info object goes into
 * the instance state and is read back in createView, so that goToRefresh can repopulate the list
 * after recreation.
 */
package com.galravo.video.fragment.teacher;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galravo.video.R;
import com.galravo.video.adapter.teacher.CourseCatalogAdapter;
import com.galravo.video.model.course.ClassCourseTimeVO;
import com.galravo.video.model.teacher.ClassCourseInfoVO;
import com.galravo.video.utils.LogUtils;
import com.galravo.video.widget.stickyheader.StickHeaderListFragment;

import java.util.ArrayList;

public class CourseCatalogFragment extends StickHeaderListFragment {
    
    private static final String KEY_CLASSCOURSEINFO = "KEY_CLASSCOURSEINFO";
    
    private CourseCatalogAdapter mAdapter;
    
    private ClassCourseInfoVO mClassCourseInfoVO;
    /**
     * Shared with the adapter; refresh fills this same list instead of assigning a new one, which
     * the adapter would not see.
     */
    private ArrayList<ClassCourseTimeVO> mClassCourseTimeVOs;
    
    @Override
    public int getLayoutId() {
        return R.layout.layout_listview;
    }
    
    @Override
    public ListView createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mClassCourseInfoVO = (ClassCourseInfoVO) savedInstanceState
                    .getSerializable(KEY_CLASSCOURSEINFO);
        }
        return super.createView(inflater, container, savedInstanceState);
    }
    
    @Override
    public void bindData() {
        if (getActivity() != null) {
            mClassCourseTimeVOs = new ArrayList<ClassCourseTimeVO>();
            mAdapter = new CourseCatalogAdapter(getActivity(), mClassCourseTimeVOs);
            getScrollView().setAdapter(mAdapter);
        }
    }
    
    public void refresh(ClassCourseInfoVO classCourseInfoVO) {
        // Nothing changes before bindData has built the adapter, or when the info has no course
        // list; the previous rows then stay.
        if (classCourseInfoVO == null
                || classCourseInfoVO.courses == null
                || mAdapter == null) {
            return;
        }
        mClassCourseInfoVO = classCourseInfoVO;
        mClassCourseTimeVOs.clear();
        mClassCourseTimeVOs.addAll(classCourseInfoVO.courses);
        // The buy flag is set before notifyDataSetChanged so that the redrawn rows already use it.
        mAdapter.isCanBuy = classCourseInfoVO.isCanBuy;
        mAdapter.notifyDataSetChanged();
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(KEY_CLASSCOURSEINFO, mClassCourseInfoVO);
        super.onSaveInstanceState(outState);
    }
    
    @Override
    public void goToRefresh() {
        LogUtils.e("CourseCatalogFragment", " goToRefresh  mClassCourseInfoVO" + mClassCourseInfoVO);
        refresh(mClassCourseInfoVO);
        if (getScrollView() != null) {
            // After reloading, the list also scrolls back to its first row.
            getScrollView().setSelection(0);
        }
    }
}
