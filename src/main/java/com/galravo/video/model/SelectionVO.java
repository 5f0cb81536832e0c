/*
 * Filter options for course selection: lists of subjects, course statuses and course types, all
 * sharing BaseSelectionModel as their parent.
 */
package com.galravo.video.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SelectionVO implements Serializable {

    public ArrayList<SubjectVO> subjectList;                           // 科目列表
    public ArrayList<CourseStatusVO> courseStatusList;        // 科目状态列表
    public ArrayList<CourseTypeVO> courseTypeList;              // 课程类型

}
