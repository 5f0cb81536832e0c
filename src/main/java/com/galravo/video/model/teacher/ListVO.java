/*
 * Serializable paged list response: paging counters, times and several typed lists, each of which
 * is null unless filled.
 */
package com.galravo.video.model.teacher;

import com.galravo.video.activity.home.v150.HomeRecordCourseVO;
import com.galravo.video.model.course.ProductModel;
import com.galravo.video.model.order.Order;

import java.io.Serializable;
import java.util.ArrayList;

public class ListVO implements Serializable {
    /**
     * page, totalPage, pageSize and hasMore are independent values; nothing here computes one from
     * another.
     */
    public int page;
    public int totalPage;
    public int totalCount;
    public int pageSize;
    public int size;
    public long queryTime;
    public long currentTime;
    public boolean hasMore;
    public ArrayList<TeacherVO> teachers;
    public ArrayList<ProductModel> courses;
    public ArrayList<ClassCourseTeacherListVO> classes;
    public ArrayList<Order> orders;
    public ArrayList<TeacherVO> records;
    public ArrayList<ClassCourseTeacherListVO> courseList;
    public ArrayList<ClassCourseTeacherListVO> searchList;
    public ArrayList<HomeRecordCourseVO> packageList;
    public long timestamp;
}
