/*
 * Serializable class course detail: title, teacher contact, schedule, pricing and discount fields,
 * the lesson time list, intro modules and the teacher list.
 */
package com.galravo.video.model.teacher;

import com.galravo.video.model.IntroListVO;
import com.galravo.video.model.course.ClassCourseTimeVO;

import java.io.Serializable;
import java.util.ArrayList;

public class ClassCourseInfoVO implements Serializable {
    public String title;
    public String teacherName;
    public String teacherNo;
    public String phone;
    public int isContact;
    public int isFollow;
    public int totalHour;
    public int status;
    public long startDate;
    public long endDate;
    public int price;//班级售价
    public int times;//班级课时
    public int isSellOut;
    public String validLength;
    public int totalCount;
    public int buyType;
    public long expireTime; //过期日期
    public int isCanBuy;
    public long localTime;
    /**
     * courses, introModuleList and teacherList are ArrayLists and stay null unless filled.
     */
    public ArrayList<ClassCourseTimeVO> courses;
    public ArrayList<IntroListVO> introModuleList; //介绍
    public int payCoin;
    public long currentTime;

    public ArrayList<TeacherVO> teacherList;
    public int gender;
    public int seniority;
    public long teacherId;
    public int dataType;
    public long dataId;
    public String introduction;
    public int originalAmount;
    /**
     * amount, originalAmount and orderAmount are separate int values; nothing here derives one
     * from another.
     */
    public int amount;//支付金额
    public int orderAmount;
    public int orderCount;
    public String headPic;
    public int hasDiscnt; //是否有优惠价，0否，1是
    public long discntEndTime; //优惠有效截止时间
}
