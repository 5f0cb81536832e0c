/*
 * Extends the shared product fields with one-to-one course info and its list of ordered sessions.
 */
package com.galravo.video.model.course;

import java.util.ArrayList;

/**
 * 一对一产品
 */

public class OneToOneProductInfoModel extends ProductInfoModel {
    public ArrayList<OneToOneCourseVO> orderCourses;
    public OneToOneInfo orderInfo;
}
