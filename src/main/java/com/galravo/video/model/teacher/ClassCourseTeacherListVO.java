/*
 * Serializable class course list entry with pricing, schedule, teacher and live-status fields;
 * ListVO holds lists of these under classes, courseList and searchList.
 */
package com.galravo.video.model.teacher;

import java.io.Serializable;
import java.util.ArrayList;

public class ClassCourseTeacherListVO implements Serializable {
    public int originalAmount;
    public int amount;//支付金额
    /**
     * dataType is a long here, while ClassCourseInfoVO declares it as an int.
     */
    public long dataType;
    public long dataId;
    public int teacherId;
    public long courseTimeId;
    public String title;
    public String courseTimeTitle;
    public int price;//班级售价
    public long startDateTime;
    public long endDateTime;
    public int hasDiscnt;
    public int seq;
    public int replayStatus;
    public int buyType;
    public int seniority;
    public int orderStatus;
    public String headPic;
    public String teacherName;
    public String teacherNo;
    public int status;
    public int sellStatus;
    public int totalHour;
    public int totalCount;
    public int courseTimeCount;
    public String validLength;
    public long expireTime;
    public int payCoin;
    public int gender;
    public String labels;
    public int orderCount;
    public ArrayList<TeacherVO> teacherList;
    /**
     * hasSelect stays false until something sets it.
     */
    public boolean hasSelect;
    public long liveStartTime;
    public long liveEndTime;
    public int liveStatus;
}
