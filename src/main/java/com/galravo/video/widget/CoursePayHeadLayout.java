/*
 * Fills the order header on the payment screen in one of two modes. For course type 3 it shows a
 * one-to-one title, then a list of child course time slots built from the order's own childCourses
 * plus an extra list, sorted by startTime, and then the hour count and price. For any other type
 * it shows the order title, the price and, when there is a discount, the amount saved. Prices are
 * divided by 100 for display and totalHour by 60. setData switches which of the two header
 * containers is visible.
 */
package com.galravo.video.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galravo.video.R;
import com.galravo.video.model.order.ChildCourse;
import com.galravo.video.model.order.OrderDetail;
import com.galravo.video.utils.DisplayUtils;
import com.galravo.video.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CoursePayHeadLayout extends LinearLayout {
    private TextView mCourseNameTxt;
    private TextView mAmountTxt;
    private LinearLayout mHeadLL;
    private LinearLayout mOneToOneHeadLL;
    private ScrollView mScrollView;
    private LinearLayout mChildCourseTimeLL;
    private TextView mHourCountAndTotalAmountTxt;
    private TextView mNeedPayTxt;
    private TextView mOneToOneCourseTitle;
    private TextView tvSave;
    /**
     * Loaded from the assets in init; only the amount text uses it.
     */
    private Typeface typeface;

    public CoursePayHeadLayout(Context context) {
       super(context);
       init(context);
    }

    public CoursePayHeadLayout(Context context, AttributeSet attrs) {
       super(context, attrs);
       init(context);
    }

    public CoursePayHeadLayout(Context context, AttributeSet attrs, int defStyle) {
       super(context, attrs, defStyle);
       init(context);
    }
    
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CoursePayHeadLayout(Context context, AttributeSet attrs, int defStyleAttr,
          int defStyleRes) {
       super(context, attrs, defStyleAttr, defStyleRes);
       init(context);
    }

    private void init(Context context) {
       typeface=Typeface.createFromAsset(getContext().getAssets(), "fonts/font_h.ttf");
       LayoutInflater.from(context).inflate(R.layout.layout_coursepayhead, this);
       mOneToOneHeadLL=(LinearLayout) findViewById(R.id.llOneToOneHead);
       mHeadLL=(LinearLayout) findViewById(R.id.llHead);
       mOneToOneCourseTitle=(TextView) findViewById(R.id.tvOneToOneCourseTitle);
       mScrollView=(ScrollView) findViewById(R.id.myScrollView);
       // On each touch the scroll view asks its parents not to intercept the gesture, so the slot
       // list can scroll inside an outer scrolling screen. Returning false leaves the ScrollView
       // to handle the event itself.
       mScrollView.setOnTouchListener(new OnTouchListener() {
        
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            mScrollView.requestDisallowInterceptTouchEvent(true);
            return false;
        }
    });
       mChildCourseTimeLL=(LinearLayout) findViewById(R.id.llChildCourseTime);
       mHourCountAndTotalAmountTxt=(TextView) findViewById(R.id.tvHourCountAndTotalPrice);
       mNeedPayTxt=(TextView) findViewById(R.id.tvNeedPay);
       
       mAmountTxt=(TextView) findViewById(R.id.tvAmount);
       mAmountTxt.setTypeface(typeface);
       mCourseNameTxt=(TextView) findViewById(R.id.tvCourseName);
       tvSave=(TextView) findViewById(R.id.tvSave);
    }
    
    /**
     * mOrderDetail must not be null. mCourseType 3 selects the one-to-one header and any other
     * value selects the plain header. mOtherChildlist may be null or empty, and is only used for
     * type 3.
     */
    public void setData(int mCourseType,OrderDetail mOrderDetail,ArrayList<ChildCourse> mOtherChildlist){
        String title="";
        // Hidden at the start of each call, so the saving line appears only on the non-type-3 path
        // when hasDiscnt is 1.
        tvSave.setVisibility(View.GONE);
        if (mCourseType == 3) {
            String strSubject = "";
            // Only the first subject name goes into the title; with no subjects the title ends up
            // with two spaces between the teacher name and the suffix.
            if (mOrderDetail.subjectNames != null && mOrderDetail.subjectNames.length > 0) {
                strSubject = mOrderDetail.subjectNames[0];
            }

            title = mOrderDetail.teacherName + " " + strSubject + " 一对一辅导";
            
            // mList is a copy, so addAll and sort leave the order's own childCourses as they are.
            ArrayList<ChildCourse> mList=mOrderDetail.childCourses==null ? null : new ArrayList<ChildCourse>(mOrderDetail.childCourses);
            // The extra slots are merged in and the whole list is sorted only when the extra list
            // has items. Otherwise the slots keep the order they have in childCourses.
            if (mOtherChildlist!=null && mOtherChildlist.size()>0) {
                if (mList==null) {
                    mList=new ArrayList<>();
                }
                mList.addAll(mOtherChildlist);
                // Orders the slots by ascending startTime and keeps equal start times in their
                // existing order, since Collections.sort is stable.
                Collections.sort(mList, new Comparator<ChildCourse>() {
                    
                    @Override
                    public int compare(ChildCourse lhs, ChildCourse rhs) {
                        if (lhs.startTime < rhs.startTime) {
                            return -1;
                        } else if (lhs.startTime > rhs.startTime) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                });
            }
            mOneToOneCourseTitle.setText(title);
            // Old rows are removed first so that calling setData again does not stack new slot
            // rows on top of the previous ones.
            mChildCourseTimeLL.removeAllViews();
            if (mList!=null && mList.size()>0) {
                int count=mList.size();
                RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                // More than 6 slots fixes the scroll view at 150dp and shows the gradient overlay.
                // Six or fewer lets it wrap its content, so 4 slots show in full with no gradient.
                if (count>6) {
                    params.height=DisplayUtils.dip2px(150);
                    findViewById(R.id.viewGradient).setVisibility(View.VISIBLE);
                }else {
                    findViewById(R.id.viewGradient).setVisibility(View.GONE);
                }
                mScrollView.setLayoutParams(params);
                for (int i = 0; i < count; i++) {
                    ChildCourse mChildCourse=mList.get(i);
                    TextView mChildCourseTxt=getTextView();
                    String text= StringUtils.getChildCourseText(mChildCourse);
                    // A conflicting slot is drawn in red and gets the occupied-time suffix; other
                    // slots keep the grey set by getTextView.
                    if (mChildCourse.isConflict) {
                        mChildCourseTxt.setTextColor(getResources().getColor(R.color.color_ff3131));
                        text=text+"  该时间已经被占用";
                        mChildCourseTxt.setText(text);
                    }else {
                        mChildCourseTxt.setText(text);
                    }
                    mChildCourseTimeLL.addView(mChildCourseTxt);
                }
            }
            
            // Both values are float divisions joined into the text. totalHour 90 and cashPrice
            // 12900 give "共1.5课时 总价￥129.0,需支付", and the need-pay line becomes "￥129.0".
            mHourCountAndTotalAmountTxt.setText("共"+mOrderDetail.totalHour*1.0f/60+"课时 总价￥"+mOrderDetail.cashPrice*1.0f/100+",需支付");
            mNeedPayTxt.setText("￥"+mOrderDetail.cashPrice*1.0f/100);
            mOneToOneHeadLL.setVisibility(View.VISIBLE);
            mHeadLL.setVisibility(View.GONE);
        }else {
           title=mOrderDetail.title;
           mAmountTxt.setText("￥"+mOrderDetail.cashPrice*1.0f/100);
           mCourseNameTxt.setText(title);
           mOneToOneHeadLL.setVisibility(View.GONE);
           mHeadLL.setVisibility(View.VISIBLE);

            // The saving is (originalAmount - cashPrice) / 100. For example, 15000 and 12900 give
            // "(已节省21.0元)".
            if (mOrderDetail.hasDiscnt == 1) {
                tvSave.setText("(已节省"+
                        (mOrderDetail.originalAmount - mOrderDetail.cashPrice)*1.0f/100
                        + "元"+")");
                tvSave.setVisibility(View.VISIBLE);
            }
        }
    }
    
    /**
     * Builds one slot row: a new grey 13sp TextView with a 7dp top margin, ready to add to the
     * slot container.
     */
    private TextView getTextView(){
        TextView mChildCourseTxt=new TextView(getContext());
        LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin=DisplayUtils.dip2px(7);
        mChildCourseTxt.setLayoutParams(lp);
        mChildCourseTxt.setTextColor(getResources().getColor(R.color.color_999999));
        mChildCourseTxt.setTextSize(13);
        return mChildCourseTxt;
    }
}
