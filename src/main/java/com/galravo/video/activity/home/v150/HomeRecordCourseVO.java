package com.galravo.video.activity.home.v150;

import java.io.Serializable;

/**
 * One recorded-course card from the server. labels is a comma-separated string that the adapter
 * may change in place.
 */
public class HomeRecordCourseVO implements Serializable {

    public long dataId; // 数据id
    /**
     * 数据类型
     */
    public int dataType;
    public String title; // 标题
    public long liveStartTime; // 开播时间
    public long liveEndTime; // 停播时间
    public int liveStatus; // 直播状态
    public int amount; // 实际价格
    public int orderStatus;
    public int originalAmount; // 原价
    /**
     * Starts at 0 unless the response sets it.
     */
    public int buyType = 0; // 购买状态
    public int orderCount; // 销量
    public int payCoin; // 优币
    public String labels; // 标签
    public int hasDiscnt; // 是否有折扣
    public long teacherId;
    public String headPic; // 老师头像
    public String teacherName; // 老师名称
    public int seniority; // 教龄

}
