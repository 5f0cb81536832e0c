/*
 * Serializable child course entry listed in OrderDetail.childCourses.
 */
package com.galravo.video.model.order;

import java.io.Serializable;

public class ChildCourse implements Serializable {
    public long classCourseId;
    public long orderCourseId;
    public String title;
    public long startTime;
    public long endTime;
    public int seq;
    public int status;
    /**
     * Stays false until something sets it.
     */
    public boolean isConflict = false;
}
