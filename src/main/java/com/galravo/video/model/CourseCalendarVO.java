/*
 * Calendar payload made of a platform-course flag and the list of courses to show in the calendar.
 */
package com.galravo.video.model;

import com.galravo.video.model.teacher.ClassCourseTeacherListVO;

import java.io.Serializable;
import java.util.ArrayList;

public class CourseCalendarVO implements Serializable {
    /**
     * 是否有平台课 -1代表没有平台课 大于0的数为拥有平台课
     */
    public int hasPlatCourse = 0;
    public ArrayList<ClassCourseTeacherListVO> courseList; // 日历课程列表
}
