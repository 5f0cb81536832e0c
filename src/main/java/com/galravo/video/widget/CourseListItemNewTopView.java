/*
 * Shows the top block of a course detail entry: a title with a type icon, and then the start time,
 * a live indicator, a replay label or a download count, chosen from the course's dataType and
 * status fields. setData hides every optional child first and then shows only those that the
 * current type and status call for. setDownLoadData reads download progress for the course from
 * SharePreferencesUtils, so the count it shows reflects whatever was last stored under that
 * course's key.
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
import com.galravo.video.utils.SharePreferencesUtils;
import com.galravo.video.utils.StringUtils;

/**
 * 新课程首页详情最上面的View 含课程名称，时间，（可回看，下载）等信息
 */

public class CourseListItemNewTopView extends LinearLayout {
    private TextView tvTitle;
    private TextView tvTime;
    private TextView tvIsCanLook;
    private TextView tvDownLoad;
    private LinearLayout llMiddle;
    private LiveView liveView;

    public CourseListItemNewTopView(Context context) {
        super(context);
        init(context);
    }

    public CourseListItemNewTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CourseListItemNewTopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CourseListItemNewTopView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this as the root makes the layout's children into children of this
        // LinearLayout, so the findViewById lookups that follow only work after this call. tvTime
        // is bound to the tvTimeForStudioCourse id.
        LayoutInflater.from(context).inflate(R.layout.layout_courselistitemnewtopview, this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        llMiddle = (LinearLayout) findViewById(R.id.llMiddle);
        liveView = (LiveView) findViewById(R.id.liveView);
        tvIsCanLook = (TextView) findViewById(R.id.tvIsCanLook);
        tvDownLoad = (TextView) findViewById(R.id.tvDownLoad);
        tvTime = (TextView) findViewById(R.id.tvTimeForStudioCourse);
    }

    /**
     * 设置上半部分数据
     * @param data
     */
    public void setData(ClassCourseTeacherListVO data) {
        // A null argument leaves every child as the previous call set it.
        if (null != data) {
            //设置课程名称 带logo
            if (data.dataType == 4L) {
                //视频 date type == 4
                tvTitle.setText(StringUtils.appendImageWithString(getContext(), R.drawable.lubo, data.title + " 0"));
            } else if (data.dataType == 2L) {
                //直播
                tvTitle.setText(StringUtils.appendImageWithString(getContext(), R.drawable.zhibo, data.title + " 0"));
            } else {
                //未知的type 直接显示title
                tvTitle.setText(data.title);
            }

            // Every optional child is reset to GONE before the branches run, so when the same view
            // is bound again, views shown for the last item do not stay visible. Each branch below
            // only turns views on.
            liveView.setVisibility(View.GONE);
            liveView.setIsShowCourseTimeCount(false);
            tvTime.setVisibility(View.GONE);
            tvIsCanLook.setVisibility(View.GONE);
            tvDownLoad.setVisibility(View.GONE);
            // For dataType 1 the status decides what shows: 1 shows the time and the download
            // count, 2 shows only the live view, and 3 shows the time, the download count and the
            // replay label if replayStatus is 1. Any other status leaves everything hidden.
            if (data.dataType == 1L) {
                if (data.status == 1) {
                    //未上课
                    tvTime.setText("开讲时间: " + DateUtils.getOptimizedTime(data.courseTimeCount, data.startDateTime, data.endDateTime));
                    tvTime.setVisibility(View.VISIBLE);
                    setDownLoadData(data);
                } else if (data.status == 2) {
                    //正在上课
                    liveView.setData(data);
                    liveView.setVisibility(View.VISIBLE);
                } else if (data.status == 3) {
                    //上完了
                    tvTime.setText("开讲时间: " + DateUtils.getOptimizedTime(data.courseTimeCount, data.startDateTime, data.endDateTime));
                    tvTime.setVisibility(View.VISIBLE);
                    if (data.replayStatus == 1) {
                        tvIsCanLook.setVisibility(View.VISIBLE);
                    }
                    setDownLoadData(data);
                }
            } else if (data.dataType == 4L) {
                //回放
                setDownLoadData(data);
            } else if (data.dataType == 2L) {
                // For dataType 2 the live view is shown whatever liveStatus is. When dataType is 4
                // only the download count can appear, and any other dataType shows nothing beyond
                // the title.
                liveView.setData(data);
                liveView.setVisibility(View.VISIBLE);

                // When liveStatus is anything other than 1, the replay label and download count
                // are added beside the live view.
                if (data.liveStatus != 1) {
                    if (data.replayStatus == 1) {
                        tvIsCanLook.setVisibility(View.VISIBLE);
                    }
                    setDownLoadData(data);
                }
            }
        }
    }

    /**
     * Shows "已下载count/total" when at least one download is recorded for this course, and hides the
     * label otherwise.
     */
    private void setDownLoadData(ClassCourseTeacherListVO data) {
        if (null != data) {
            // The key is built from dataId, "_" and dataType. For example, dataId 15 with dataType
            // 4 gives the key "15_4", and the total is then read from "15_4_DOWNLOAD_ACOUNT".
            String key = StringUtils.join(String.valueOf(data.dataId), "_", String.valueOf(data.dataType));
            // The count is the number of comma-separated pieces minus one. A stored value that
            // splits into three pieces gives 2. Because String.split drops trailing empty pieces,
            // a value such as "a,b," splits into two pieces and gives 1.
            int count = SharePreferencesUtils.getDownloadInfo(key).split(",").length - 1;
            int downloadAcount = SharePreferencesUtils.getDownloadInfoInt(key + "_DOWNLOAD_ACOUNT");
            // A count of zero or less hides the label, so the total stored for the course is only
            // shown next to a positive count.
            if (count > 0) {
                tvDownLoad.setText(StringUtils.join("已下载", String.valueOf(count), "/", String.valueOf(downloadAcount)));
                tvDownLoad.setVisibility(View.VISIBLE);
            }else{
                tvDownLoad.setVisibility(View.GONE);
            }
        }
    }
}
