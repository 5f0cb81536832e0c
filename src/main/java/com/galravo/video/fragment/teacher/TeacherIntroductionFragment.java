/*
 * Shows a teacher's introduction modules in a sticky-header scroll view, padded by a spacer so the
 * content fills the screen below a 142 dp band. refresh hands the modules to the dynamic view,
 * then a posted step measures the container and sizes the spacer. The teacher detail is saved in
 * the instance state and read back in createView, so that goToRefresh can run refresh again.
 * Resume, pause, full-screen exit and destroy are forwarded to the dynamic view. getTextView
 * builds a standalone label-styled TextView.
 */
package com.galravo.video.fragment.teacher;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galravo.video.R;
import com.galravo.video.model.teacher.TeacherDetailVO;
import com.galravo.video.utils.DisplayUtils;
import com.galravo.video.utils.LogUtils;
import com.galravo.video.widget.DynamicView;
import com.galravo.video.widget.stickyheader.StickHeaderScrollViewFragment;

public class TeacherIntroductionFragment extends StickHeaderScrollViewFragment {
    
    /**
     * Bundle key under which the teacher detail is saved and restored.
     */
    private static final String KEY_TEACHERDETAILVO = "KEY_TEACHERDETAILVO";
    
    private static final String TAG = "TeacherIntroductionFragment";
    
    private DynamicView mDynamicView;
    private TextView mSpaceTxt;
    private LinearLayout ll;
    
    private TeacherDetailVO mTeacherDetailVO;
    
    public TeacherIntroductionFragment() {}
    
    @Override
    public ScrollView createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        if (savedInstanceState != null) {
            mTeacherDetailVO = (TeacherDetailVO) savedInstanceState
                    .getSerializable(KEY_TEACHERDETAILVO);
        }
        return (ScrollView) inflater.inflate(R.layout.fragment_teacherintroduction,
                container, false);
    }
    
    @Override
    public void bindData() {
        ScrollView scrollView = getScrollView();
        mSpaceTxt = (TextView) scrollView.findViewById(R.id.tvSpace);
        ll = (LinearLayout) scrollView.findViewById(R.id.ll);
        mDynamicView = (DynamicView) scrollView.findViewById(R.id.dynamicView);
    }
    
    public void refresh(TeacherDetailVO response) {
        // Returns before bindData has found the views, so in that case nothing is stored either.
        if (response == null
                || mDynamicView == null) {
            return;
        }
        mTeacherDetailVO = response;
        mDynamicView.setData(response.introModuleList, false);
        mDynamicView.post(new Runnable() {
            @Override
            public void run() {
                // The posted step can run after the fragment has left its activity, so it checks
                // again for views and context before measuring.
                if (ll == null || mSpaceTxt == null || getActivity() == null) {
                    return;
                }
                int height = DisplayUtils.getScreenHeight(getActivity()) - DisplayUtils.dip2px(142);
                // ll holds the spacer, so its current height is left out. When the content is
                // already tall enough, the spacer goes back to the layout's 0.
                int dis = height - (ll.getHeight() - mSpaceTxt.getHeight());
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mSpaceTxt.getLayoutParams();
                // Example: on a 1920 px screen at density 3, the target is 1920 - 426 = 1494 px.
                // With ll at 1300 px and the spacer at 100 px, the content is 1200, dis = 294 and
                // the spacer becomes 30 + 294 = 324 px.
                layoutParams.height = dis > 0 ? DisplayUtils.dip2px(10) + dis : 0;
                mSpaceTxt.setLayoutParams(layoutParams);
            }
        });
    }
    
    /**
     * Returns null when the fragment has no activity, so callers must check for it. Otherwise it
     * returns a 25 dp tall label with 10 dp side padding, centered size-12 text, the label
     * background and the accent color.
     */
    public TextView getTextView() {
        if (getActivity() != null) {
            TextView view = new TextView(getActivity());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, DisplayUtils.dip2px(25));
            view.setPadding(DisplayUtils.dip2px(10), 0, DisplayUtils.dip2px(10), 0);
            view.setTextSize(12);
            view.setTextColor(getResources().getColor(R.color.color_c67a02));
            view.setBackgroundResource(R.drawable.bg_lable);
            view.setLayoutParams(lp);
            view.setGravity(Gravity.CENTER);
            return view;
        } else {
            return null;
        }
    }

    public  void onDestroy() {
        super.onDestroy();
        if (mDynamicView != null) {
            mDynamicView.onDestroy();
        }
    };
    
    public void visible() {
        super.visible();
        LogUtils.e(TAG, " visible visible");
        if (mDynamicView != null) {
            mDynamicView.onResume();
        }
    }
    
    public void unvisible() {
        super.unvisible();
        LogUtils.e(TAG, " unvisible unvisible");
        if (mDynamicView != null) {
            mDynamicView.onPause();
        }
    }
    
    /**
     * Passes the request on to the dynamic view; it does nothing before bindData has run.
     */
    public void exitFullScreen() {
        if (mDynamicView != null) {
            mDynamicView.exitFullScreen();
        }
    }
    
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(KEY_TEACHERDETAILVO, mTeacherDetailVO);
        super.onSaveInstanceState(outState);
    }
    
    public void goToRefresh() {
        LogUtils.e(TAG, " goToRefresh  mTeacherDetailVO" + mTeacherDetailVO);
        refresh(mTeacherDetailVO);
    }
}
