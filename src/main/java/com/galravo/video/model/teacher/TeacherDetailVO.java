/*
 * Serializable teacher profile: identity, subjects and grades, media, pricing, follow counts and
 * intro modules.
 */
package com.galravo.video.model.teacher;

import com.galravo.video.model.IntroListVO;

import java.io.Serializable;
import java.util.ArrayList;

public class TeacherDetailVO implements Serializable {
    public String teacherName;
    public String nickName;
    public int gender;
    public int age;
    public int seniority;
    public String phone;
    /**
     * subjects and subjectNames, and grades and gradeNames, are separate arrays; nothing here
     * keeps each pair the same length.
     */
    public int[] subjects;
    public String[] subjectNames;
    public int[] grades;
    public String[] gradeNames;
    public String labels;
    public String headPic;
    public String videoPic;
    public int price;
    public int status;
    public String history;
    public String url;
    public String educationContent;
    public String introduction;
    public String teacherNo;
    public int isConcern;
    public int isSingle;
    public int isClass;
    public int followed;
    public int fansCount;
    public int isContact;
    public long teacherId;
    public long currentTime;
    public ArrayList<IntroListVO> introModuleList;
}
