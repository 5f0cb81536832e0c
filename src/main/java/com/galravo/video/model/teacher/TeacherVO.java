/*
 * Serializable teacher summary used in OrderDetail, ClassCourseInfoVO and ListVO lists.
 */
package com.galravo.video.model.teacher;

import java.io.Serializable;

public class TeacherVO implements Serializable {
    public long id;
    public int gender;
    public String headPic;
    public String[] gradeNames;
    public String[] subjectNames;
    public int age;
    public String teacherName;
    public String teacherNo;
    public String teacherSmark;
    /**
     * subjects is a String here, while subjectNames and grades are arrays.
     */
    public String subjects;
    public int[] grades;
    public int price;
    public int seniority;
    public long followTime;
}
