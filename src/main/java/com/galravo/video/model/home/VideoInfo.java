package com.galravo.video.model.home;

import com.galravo.video.model.ShareNode;

import java.io.Serializable;
import java.util.List;

public class VideoInfo implements Serializable {
    public int productId;
    public int type; //1 班级课程  2 录播课程
    public int status; //班级课程中的状态    0未开课  1已开班 2已结课
    public int orderStatus; //1 未购买  2 购买
    public int replayStatus; //0 无回访权  1有回访权
    public String title;
    public String coverImageUrl;
    /**
     * price holds a code, not an amount; see the values listed beside it.
     */
    public int price; //1 有价格 2 价格为0
    public int orderCount;//购买人数
    /**
     * info is a String even though its listed values are numeric codes.
     */
    public String info; //1 和老师1v1 2 暑期班 3回看课程数

    public int totalCount;
    public int canOrder; //1 可以购买 2 不可购买
    public String buyButtonText;//可以购买是什么字样,如果不可购买是什么字样

    public List<CourseInfo> courseList; //有单独购买权限的班级课程结构
    public ShareNode shareNode;
    public long localtime;
}
