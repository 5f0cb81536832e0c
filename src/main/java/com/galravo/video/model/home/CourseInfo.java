/*
 * Serializable course record listed in VideoInfo.courseList, carrying ids, display text and two
 * long time values.
 */
package com.galravo.video.model.home;

import java.io.Serializable;

public class CourseInfo implements Serializable{
    public long orderCourseId;
    public int courseId;
    public String title;
    public String coverImageUrl;
    public String teacherName;
    public long beginTimeNum;
    public long currentTimeNum;
    public String intro;
}
