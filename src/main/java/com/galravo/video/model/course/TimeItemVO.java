/*
 * Describes a single course time slot as int date, start, end and sequence values.
 */
package com.galravo.video.model.course;

import java.io.Serializable;

/**
 * 课程时间段Model
 */

public class TimeItemVO implements Serializable {
    public int date;
    public int startTime;
    public int endTime;
    public int seq;
}
