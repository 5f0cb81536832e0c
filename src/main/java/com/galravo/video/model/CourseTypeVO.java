/*
 * One course-type filter option, made of its numeric type and its display name.
 */
package com.galravo.video.model;

/**
 * 选课界面筛选列表-- 课程类型
 */
public class CourseTypeVO extends BaseSelectionModel {
    public int courseType;
    public String typeName;
}
