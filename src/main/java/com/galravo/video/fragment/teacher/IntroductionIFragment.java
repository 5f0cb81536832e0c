/*
 * Shows a class introduction built from dynamic modules in a sticky-header scroll view. A spacer
 * below the modules makes the content reach at least a target height. bindData finds the views,
 * starts the service-phone helper and computes that target. refresh loads the modules and sizes
 * the spacer after a posted delay. The height listener resizes the spacer again as images change
 * the content height. Once the content reaches the target it sets isChange, after which refresh's
 * posted step no longer resizes. The info is saved in the instance state so that goToRefresh can
 * reload it.
 */
package com.galravo.video.fragment.teacher;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galravo.video.R;
import com.galravo.video.model.teacher.ClassCourseInfoVO;
import com.galravo.video.utils.DisplayUtils;
import com.galravo.video.utils.LogUtils;
import com.galravo.video.utils.ServicePhoneHelper;
import com.galravo.video.widget.DynamicView;
import com.galravo.video.widget.stickyheader.StickHeaderScrollViewFragment;

public class IntroductionIFragment extends StickHeaderScrollViewFragment {
    
    private static final String KEY_CLASSCOURSEINFO= "KEY_CLASSCOURSEINFO";
    
    private ClassCourseInfoVO mClassCourseInfoVO;
    
    private DynamicView mDynamicView;
    private TextView mSpaceTxt;
    private TextView mBottomTxt;
    

    private ServicePhoneHelper mPhoneHelper;
  //有列表的View的高度
    private int height;
    //图片加载后累计的高度变化
    private int mImageHeight;
    
    /**
     * Set once the content has reached the target height and never cleared in this class. From
     * then on, refresh's posted step leaves the spacer to the listener.
     */
    private boolean isChange = false;
    
    public IntroductionIFragment() { }
    
    @Override
    public ScrollView createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        if (savedInstanceState != null) {
            mClassCourseInfoVO = (ClassCourseInfoVO) savedInstanceState
                    .getSerializable(KEY_CLASSCOURSEINFO);
        }
        return (ScrollView) inflater.inflate(R.layout.fragment_introduction,
                container, false);
    }

    @Override
    public void bindData() {
        ScrollView scrollView = getScrollView();
        mDynamicView = (DynamicView) scrollView.findViewById(R.id.dynamicView);
        mSpaceTxt = (TextView) scrollView.findViewById(R.id.tvSpace);
        mBottomTxt = (TextView) scrollView.findViewById(R.id.tvBottom);
        mPhoneHelper = new ServicePhoneHelper(getActivity());
        mPhoneHelper.init(scrollView, true);
        mPhoneHelper.showLayout();
        if(getActivity() != null){
            // Example: with a 1920 px screen at density 3, 148 dp is 444 px, so the target is 1476
            // px. Without an activity it stays 0, and any content then gives a spacer of 0.
            height =  DisplayUtils .getScreenHeight(getActivity() )- DisplayUtils.dip2px(148);
        }
        mDynamicView.setOnHeightChangeListener(new DynamicView.OnHeightChangeListener() {
            @Override
            public void onHeightChange(int hh) {
                // hh deltas add up across callbacks until a later refresh resets them.
                mImageHeight = mImageHeight + hh;
                int h = mDynamicView.getMeasuredHeight();
                h += mImageHeight;
                // Example: target 1476 px, measured 1000 px, accumulated deltas 300 px gives h =
                // 1300, so the spacer becomes 176 px. If images add another 200 px, h = 1500 and
                // the spacer drops to 0.
                if (h >= height) {
                  //如果高度大，考虑滚动，所以把高度初始化回来
                    isChange = true;
                    resetHeight(0);
                } else {
                    resetHeight(height - h);
                }
            }
        });
    }
    
    public void refresh(ClassCourseInfoVO classCourseInfoVO) {
        if (classCourseInfoVO == null
                || mDynamicView == null
                || getActivity() == null) {
            return;
        }
        mClassCourseInfoVO = classCourseInfoVO;
        // Clears the image deltas left over from the previous modules, so that only changes from
        // the new modules are counted.
        mImageHeight = 0;
        mDynamicView.setData(classCourseInfoVO.introModuleList, false);
        // Posted to the view's queue so that the measuring runs after this call returns and the
        // newly set modules have been measured.
        mDynamicView.post(new Runnable() {
            @Override
            public void run() {
                if (!isChange) {
                  //如果没有进入监听端，说明图片是第一加载，应该此时的高度是图片的初始高度
                    int h = mDynamicView.getMeasuredHeight();
                    h += mImageHeight;
                    if (h >= height) {
                        resetHeight(0);
                    } else {
                        resetHeight(height - h);
                    }
                }
                // The bottom text is shown only when the helper reports that there is no service
                // phone.
                if (!mPhoneHelper.isServicePhoneNotNull()) {
                    mBottomTxt.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    
    /**
     * The argument is in pixels and hides the target field of the same name. The spacer's parent
     * is expected to be a LinearLayout, because the layout params are cast to that type.
     */
    public void resetHeight(int height) {
        if (getActivity() == null || mSpaceTxt == null) {
            return;
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mSpaceTxt.getLayoutParams();
        layoutParams.height = height;
        mSpaceTxt.setLayoutParams(layoutParams);
    }
    
    public  void onDestroy() {
        super.onDestroy();
        if (mDynamicView != null) {
            mDynamicView.onDestroy();
        }
        if (mPhoneHelper != null) {
            mPhoneHelper.onDestroy();
        }
    };
    
    public void visible() {
        super.visible();
        LogUtils.e("IntroductionIFragment", " visible onResume");
        if (mDynamicView != null) {
            mDynamicView.onResume();
        }
    }
    
    public void unvisible() {
        super.unvisible();
        LogUtils.e("IntroductionIFragment", " unvisible onResume");
        if (mDynamicView != null) {
            mDynamicView.onPause();
        }
    }
    
    public void exitFullScreen() {
        if (mDynamicView != null) {
            mDynamicView.exitFullScreen();
        }
    }
    
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(KEY_CLASSCOURSEINFO, mClassCourseInfoVO);
        super.onSaveInstanceState(outState);
    }
    
    public void goToRefresh() {
        LogUtils.e("IntroductionIFragment", " goToRefresh  mClassCourseInfoVO" + mClassCourseInfoVO);
        refresh(mClassCourseInfoVO);
    }
}
