/*
 * Teacher profile: name, gender code, head picture, number, seniority, and the grades and subjects
 * taught as string arrays.
 */
package com.galravo.video.model;

import java.io.Serializable;

/**
 * 老师实体
 */

public class TeacherInfo implements Serializable {

    public String teacherName;
    public int gender;
    public String headPic;
    public String teacherNo;
    public int seniority;
    public String[] grades;
    public String[] subjects;

}
