/*
 * Extends the shared product fields with a studio recorded course and its teacher list.
 */
package com.galravo.video.model.course;

import com.galravo.video.model.teacher.TeacherVO;

import java.util.ArrayList;

/**
 * 独立录播课产品详情Model
 */

public class StudioProductInfoModel extends ProductInfoModel {
    public StudioCourseVO course;
    public ArrayList<TeacherVO> teacherList;//老师列表
}
