/*
 * Adds class-course details to the shared product fields: the class info, its scheduled sessions
 * and the teacher list.
 */
package com.galravo.video.model.course;

import com.galravo.video.model.teacher.TeacherVO;

import java.util.ArrayList;

/**
 * 开班课产品
 */

public class ClassCourseProductInfoModel extends ProductInfoModel {
    public ArrayList<ClassCourseTimeVO> classCourses;
    public ClassInfoVO classInfo;
    public ArrayList<TeacherVO> teacherList;
}
