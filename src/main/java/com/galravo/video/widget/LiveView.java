/*
 * Shows the live-class timing for a course in one of two modes. setData and
 * setDataByCalendarCourse both begin by hiding all four child views, then reveal only what the
 * record's state calls for. They show either a scheduled-time line or an animated live icon with a
 * "now in class" HH:mm range. setData reads liveStatus and can also show a session count, gated by
 * isShowCourseTimeCount. setDataByCalendarCourse reads status and ignores that flag.
 */
package com.galravo.video.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galravo.video.R;
import com.galravo.video.model.teacher.ClassCourseTeacherListVO;
import com.galravo.video.utils.DateUtils;

/**
 * @描述: 直播列表view
 */

public class LiveView extends LinearLayout {

    private TextView tvDate; //上课时间
    private TextView tvCourseCount;  //课次
    private LivingImageView ivLiveIcon;
    private TextView tvLiveTime;

    /**
     * Read by setData at bind time, so it must be set before setData to affect that bind.
     */
    private boolean isShowCourseTimeCount = true; //是否显示课次, true-显示（默认）, false-不显示

    public LiveView(Context context) {
        super(context);
        init(context);
    }

    public LiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LiveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LiveView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(final Context context){
        LayoutInflater.from(context).inflate(R.layout.layout_liveview,this);
        tvDate = (TextView) findViewById(R.id.tvDate);
        tvCourseCount = (TextView) findViewById(R.id.tvCourseCount);
        ivLiveIcon = (LivingImageView) findViewById(R.id.iv_live);
        tvLiveTime = (TextView) findViewById(R.id.tvLiveTime);
    }

    /**
     * 设置是否显示课次
     * @param isShowCourseTimeCount true-显示（默认）, false-不显示
     */
    public void setIsShowCourseTimeCount(boolean isShowCourseTimeCount){
        this.isShowCourseTimeCount=isShowCourseTimeCount;
    }

    /**
     * 直播
     *
     * @param info
     */
    public void setData(ClassCourseTeacherListVO info) {
        // Because all four views are reset first, a liveStatus other than 0 or 1 leaves the whole
        // strip blank.
        ivLiveIcon.setVisibility(View.GONE);//隐藏直播图标
        tvCourseCount.setVisibility(View.GONE);//隐藏课次
        tvDate.setVisibility(View.GONE);//隐藏直播时间
        tvLiveTime.setVisibility(View.GONE);//隐藏直播时间
        if (info.liveStatus == 0) {//待直播
            tvDate.setVisibility(View.VISIBLE);//显示直播时间
            // For example, courseTimeCount 12 shows "12次课", while zero or less hides the count.
            if (info.courseTimeCount > 0) { //课次
                tvCourseCount.setText(info.courseTimeCount + "次课");
                tvCourseCount.setVisibility(View.VISIBLE);
            }else {//隐藏课次
                tvCourseCount.setVisibility(View.GONE);
            }
            // The flag overrides the count check, so turning it off hides the count even when the
            // count is positive.
            if(!isShowCourseTimeCount)
                tvCourseCount.setVisibility(GONE);

            // The date text is built from the session count together with the start and end times,
            // not from the range alone.
            tvDate.setText(DateUtils.getOptimizedTime(info.courseTimeCount, info.startDateTime, info.endDateTime));//直播时间
        } else if (info.liveStatus == 1) { //正在直播
            tvLiveTime.setVisibility(View.VISIBLE);//显示直播时间
            ivLiveIcon.setVisibility(View.VISIBLE);//显示直播图标
            ivLiveIcon.playAnim(1f,1.2f,800,600); //图标动画
            // This range uses liveStartTime and liveEndTime, while the calendar variant uses the
            // scheduled start and end times.
            tvLiveTime.setText("正在上课: " + DateUtils.getStringByFormat(info.liveStartTime, "HH:mm") + "-" + DateUtils.getStringByFormat(info.liveEndTime, "HH:mm"));//直播时间
        }
    }


    public void setDataByCalendarCourse(ClassCourseTeacherListVO info) {
        ivLiveIcon.setVisibility(View.GONE);//隐藏直播图标
        tvCourseCount.setVisibility(View.GONE);//隐藏课次
        tvDate.setVisibility(View.GONE);//隐藏直播时间
        tvLiveTime.setVisibility(View.GONE);//隐藏直播时间
        // Here status 2 means live. Every other value falls through to the plain scheduled time
        // range, with no session count.
        if (info.status == 2) { //正在直播
            tvLiveTime.setVisibility(View.VISIBLE);//显示直播时间
            ivLiveIcon.setVisibility(View.VISIBLE);//显示直播图标
            ivLiveIcon.playAnim(1f,1.2f,800,600); //图标动画
            tvLiveTime.setText("正在上课: " + DateUtils.getStringByFormat(info.startDateTime, "HH:mm") + "-" + DateUtils.getStringByFormat(info.endDateTime, "HH:mm"));//直播时间
        }else {
            tvDate.setVisibility(View.VISIBLE);//显示直播时间
            tvDate.setText(DateUtils.getStringByFormat(info.startDateTime, "HH:mm") + "-" + DateUtils.getStringByFormat(info.endDateTime, "HH:mm"));//直播时间
        }
    }

}
