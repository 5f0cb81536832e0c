/*
 * Bundles a list of new courses and a list of teachers with their counts and a current time. It
 * uses the same course type as FollowCoursesVO.
 */
package com.galravo.video.model.concernteacher;

import com.galravo.video.model.teacher.ClassCourseTeacherListVO;
import com.galravo.video.model.teacher.TeacherVO;

import java.io.Serializable;
import java.util.ArrayList;

public class HasNewCourseModel implements Serializable {
    public int totalCount;
    public long currentTime;
    public int teacherCount;
    public ArrayList<ClassCourseTeacherListVO> courses;
    public ArrayList<TeacherVO> teachers;
}
