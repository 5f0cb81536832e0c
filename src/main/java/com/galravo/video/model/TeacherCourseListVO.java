/*
 * One page of teacher courses, with paging fields inherited from the base list and the course
 * records for that page.
 */
package com.galravo.video.model;

import com.galravo.video.model.teacher.ClassCourseTeacherListVO;

import java.util.ArrayList;

public class TeacherCourseListVO extends V170BaseListVO {

    /**
     * 课程列表
     */
    public ArrayList<ClassCourseTeacherListVO> records;

}
