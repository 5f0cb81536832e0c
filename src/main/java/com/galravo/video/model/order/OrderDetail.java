/*
 * Serializable order detail holding one order's pricing, timing and status fields, its
 * cancellation info, its teachers and its child courses.
 */
package com.galravo.video.model.order;

import com.galravo.video.model.teacher.TeacherVO;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderDetail implements Serializable {

    public long currentTime;
    /**
     * Null unless set; Cancel carries the cancellation message and time.
     */
    public Cancel cancel;
    public String title;
    public int totalHour;
    public String teacherName;
    public int status;
    public int orderStatus;
    public long courseId;
    public int hasDiscnt;
    public int buyType;
    public long nextCourseTime;
    public long createTime;
    public long payTime;
    public long expireTime;
    public int payType;
    public int payCoin;              //非云测为作废，云测为优惠币个数
    public String[] subjectNames;
    public int[] subjects;
    public long startTime;
    public long endTime;
    public long refundTime;
    public int cashPrice;
    public int coinPrice;
    public int originalAmount;
    public int dataType;
    public long teacherId;
    public int cardBalance;
    public int payCash;
    public int dataId;
    /**
     * Both lists hold TeacherVO and ChildCourse entries and may be null when unset.
     */
    public ArrayList<TeacherVO> teacherList;
    public ArrayList<ChildCourse> childCourses;
    public int orderId;
    public String servicePhone;
    public String serviceTime;
    public int courseStatus;
}
