/*
 * Course home page for a class product. onCreate reads the ProductModel from the intent and
 * creates a DownloadList keyed by the stored user number. initView builds a sticky-header layout
 * holding a catalogue fragment and a handout fragment, then binds the header views, but only when
 * the model exists. refreshUI fills the header from a ClassCourseProductInfoModel. After layout it
 * adjusts the sticky header height by however much the title grew or shrank. getProductInfoModel
 * exposes the model read from the intent.
 */
package com.galravo.video.fragment.course;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galravo.lib.http.download.DownloadList;
import com.galravo.video.BaseFragment;
import com.galravo.video.R;
import com.galravo.video.fragment.course.cousedetail.CourseDetailListFragment;
import com.galravo.video.fragment.course.cousedetail.LectureFragment;
import com.galravo.video.model.course.ClassCourseProductInfoModel;
import com.galravo.video.model.course.ProductModel;
import com.galravo.video.utils.DateUtils;
import com.galravo.video.utils.DialogUtils;
import com.galravo.video.utils.SharePreferencesUtils;
import com.galravo.video.utils.StringUtils;
import com.galravo.video.widget.FifeHeadLayoutView;
import com.galravo.video.widget.StickHeaderLayout;

public class ClassCourseDetailFragment extends BaseFragment {

    private CourseDetailListFragment courseFragment;
    private LectureFragment lectureFragment;
    private StickHeaderLayout stickHeaderLayout;
    private TextView mOrderCount;
    private TextView mCourseTitleTxt;
    private TextView mDateTxt;
    private FifeHeadLayoutView fifeHeadLayoutView;
    private RelativeLayout mGuildRl;

    private DownloadList downloadList;

    private ProductModel productInfoModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        downloadList = new DownloadList<>(SharePreferencesUtils.getString("USERNO"), true);
        // Read in onCreate, before initView runs, so initView can test it.
        productInfoModel = (ProductModel) ba.getIntent().getSerializableExtra("productModel");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_classcoursedetail;
    }

    @Override
    public void initView(View v) {
        // Without the extra no view is bound. refreshUI dereferences these fields, so it must only
        // run after initView has bound them.
        if (productInfoModel != null) {
            setNaviHeadTitle("课程主页");
            stickHeaderLayout = (StickHeaderLayout) v.findViewById(R.id.stickHeaderLayout);
            courseFragment = new CourseDetailListFragment();
            courseFragment.setTitle("课程目录");
            lectureFragment = new LectureFragment();
            lectureFragment.setTitle("查看讲义");
            // The child fragments go through the child fragment manager, so they belong to this
            // fragment rather than to the activity.
            stickHeaderLayout.setFragmentForViewPager(getChildFragmentManager(), courseFragment, lectureFragment);
            View headerView = stickHeaderLayout.getHeaderView();
            mCourseTitleTxt = (TextView) headerView.findViewById(R.id.tvCourseTitle);
            mDateTxt = (TextView) headerView.findViewById(R.id.tvCourseDate);
            // The date row starts visible; refreshUI decides per product type whether it or the
            // order count is shown.
            mDateTxt.setVisibility(View.VISIBLE);
            fifeHeadLayoutView = (FifeHeadLayoutView) headerView.findViewById(R.id.fifeHeadLayoutView);
            // The head row is limited to the count given here, 3, and its items are made
            // clickable.
            fifeHeadLayoutView.setMaxCount(3);
            fifeHeadLayoutView.setMyClickable(true);
            mOrderCount = (TextView) headerView.findViewById(R.id.tvOrderCount);
            mGuildRl = (RelativeLayout) headerView.findViewById(R.id.rlToPc);
            mGuildRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtils.showToPCGuildDialog(ba);
                }
            });
        }
    }

    public void refreshUI(ClassCourseProductInfoModel response) {
        if (response.classInfo != null) {
            // The title's height is taken before its text changes, so the post below can apply the
            // difference once the new text is laid out.
            final int oldHeight = mCourseTitleTxt.getMeasuredHeight();
            // Type 2 shows a date range built from the number of class courses and the start and
            // end dates, and hides the sales count. Every other type shows the count and hides the
            // date.
            if (productInfoModel.type == 2) {
                mDateTxt.setText(DateUtils.getOptimizedTime(response.classCourses.size(), response.classInfo.startDate, response.classInfo.endDate));
                mDateTxt.setVisibility(View.VISIBLE);
                mOrderCount.setVisibility(View.GONE);
                mCourseTitleTxt.setText(response.classInfo.title);
            } else {
                // For orderCount 12 the pieces join into 已售12人. The free-course branch below
                // replaces this with the count followed by 人在学.
                String text = StringUtils.join("已售", response.classInfo.orderCount + "", "人");
                if (response.classInfo.buyType == 0 && response.classInfo.amount == 0) {//价格为0时显示多少人在学
                    text = StringUtils.join(response.classInfo.orderCount + "", "人在学");
                }
                mOrderCount.setText(text);
                mDateTxt.setVisibility(View.GONE);
                mOrderCount.setVisibility(View.VISIBLE);
                // The title plus a trailing " 0" is passed with the lubo drawable to
                // appendImageWithString, which builds the text shown.
                mCourseTitleTxt.setText(StringUtils.appendImageWithString(getContext(), R.drawable.lubo, response.classInfo.title + " 0"));
            }
            // Posting runs the measurement after the next layout pass, when the measured height
            // reflects the new text. Example: old height 40, new height 80 and sticky height 300
            // give 80 - 40 + 300 = 340.
            mCourseTitleTxt.post(new Runnable() {
                @Override
                public void run() {
                    int height = mCourseTitleTxt.getMeasuredHeight();
                    int stickeHeaderHeight = stickHeaderLayout.getViewPagerHeader().getStickHeaderHeight();
                    stickHeaderLayout.getViewPagerHeader().setStickHeaderHeight(height - oldHeight + stickeHeaderHeight);
                    stickHeaderLayout.getViewPagerHeader().updateChildViewHight();
                }
            });
        }
        // The teacher heads are set even when classInfo is null, as long as the response itself
        // exists.
        if (response != null) {
            fifeHeadLayoutView.setData(true, response.teacherList);
        }
    }

    public ProductModel getProductInfoModel() {
        return productInfoModel;
    }

}
