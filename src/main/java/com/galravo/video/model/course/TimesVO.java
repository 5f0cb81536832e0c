/*
 * Wraps the list of time slots for a course.
 */
package com.galravo.video.model.course;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 课程时间段集合
 */
public class TimesVO implements Serializable {
    public ArrayList<TimeItemVO> times;//不要作为列表视图适配器的数据源，作为Adapter的item数据源
}
