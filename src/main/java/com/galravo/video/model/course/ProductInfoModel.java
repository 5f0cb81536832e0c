/*
 * Serves as the base for product detail models: it holds the teacher info and server time shared
 * by the class, one-to-one and studio variants.
 */
package com.galravo.video.model.course;

import com.galravo.video.model.TeacherInfo;

import java.io.Serializable;

/**
 * 一对一，开班课二级场景产品Model
 */

public class ProductInfoModel implements Serializable {
    public TeacherInfo teacherInfo;
    public long currentTime;//long 服务器当前时间
}
