/*
 * Top strip of a course list item showing the title, a label row and, for live courses, the live
 * schedule. setData tags the record's labels with a course-kind label chosen by dataType and
 * passes them to the label row. Only when dataType is 2 does it fill and show LiveView. setLable
 * hides LiveView when dataType is 4 and otherwise leaves its visibility unchanged.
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
import com.galravo.video.utils.StringUtils;

/**
 * @描述:  首页，选课中心列表item的view(包含：上课时间，课程名，标签list)
 */

public class HomeItemTop extends LinearLayout {

    private TextView tvTitle;
    private LiveView liveView;
    private AutoBreakLinearLayout lablesLayout;

    public HomeItemTop(Context context) {
        super(context);
        init(context);
    }

    public HomeItemTop(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeItemTop(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HomeItemTop(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(final Context context){
        LayoutInflater.from(context).inflate(R.layout.layout_homeitemtop,this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        liveView = (LiveView) findViewById(R.id.liveView);
        lablesLayout=(AutoBreakLinearLayout)findViewById(R.id.lablesLayout);
    }

    public void setData(ClassCourseTeacherListVO vo){
        if(vo!=null){
            //设置课程名
            tvTitle.setText(vo.title);

            //设置标签
            setLable(vo);

            //设置开课时间
            if (vo.dataType == 2L) //直播
                setTime(vo);
        }
    }

    private void setLable(ClassCourseTeacherListVO courseInfo){
        lablesLayout.setVisibility(VISIBLE);
        // Type 4 gets a leading recorded label and type 2 a leading live label, so labels "数学" on
        // type 4 become "录播,数学". The check uses contains, so an existing tag anywhere in the
        // string is not added again. The record's labels field is rewritten in place, so binding
        // the same record again adds nothing.
        if (courseInfo.dataType== 4L) {
            liveView.setVisibility(View.GONE);
            if(StringUtils.isEmpty(courseInfo.labels))
                courseInfo.labels="录播";
            else if(!courseInfo.labels.contains("录播"))
                courseInfo.labels="录播,"+courseInfo.labels;

        }else if(courseInfo.dataType==2L){
            if(StringUtils.isEmpty(courseInfo.labels))
                courseInfo.labels="直播";
            else if(!courseInfo.labels.contains("直播"))
                courseInfo.labels="直播,"+courseInfo.labels;
        }
        lablesLayout.setData(courseInfo.labels, AutoBreakLinearLayout.TYPE_HOME);
    }

    /**
     * Called only for dataType 2; the live strip becomes visible after it is filled.
     */
    private void setTime(ClassCourseTeacherListVO courseInfo){
        liveView.setData(courseInfo);
        liveView.setVisibility(View.VISIBLE);
    }
}
