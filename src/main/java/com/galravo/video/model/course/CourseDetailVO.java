package com.galravo.video.model.course;

import java.io.Serializable;

/**
 * 直播课程详情
 */

public class CourseDetailVO implements Serializable {
}
