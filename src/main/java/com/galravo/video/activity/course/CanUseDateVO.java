/*
 * Holds the calendar-times response, with the unit price, selectable dates, bookable slots and the
 * date to open on.
 */
package com.galravo.video.activity.course;

import com.galravo.video.model.course.TimeItemVO;

import java.io.Serializable;
import java.util.ArrayList;

public class CanUseDateVO implements Serializable{
    public long teacherId;
    public int price;
    public int startTime;
    public int endTime;
    public int latestDate;
    public int[] dates;
    public ArrayList<TimeItemVO> times;
}
