/*
 * One course-status filter option, made of its numeric status and its display name.
 */
package com.galravo.video.model;

/**
 * 选课界面筛选列表-- 课程状态
 */
public class CourseStatusVO extends BaseSelectionModel {
    public int courseStatus;
    public String statusName;
}
