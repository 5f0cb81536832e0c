package com.galravo.video.model.course;

import java.io.Serializable;

/**
 * 开班课/一对一
 */
@SuppressWarnings("unused")
public class ClassCourseTimeVO implements Serializable{

    public long dataId;
    /**
     * Uses the same codes as ReplayVideoModel.dataType; ProductModel.type adds codes 4 and 5.
     */
    public int dataType;//直播类型 1-开班课，2-开班课直播，3-一对一课
    public String chatroom;//房间号
    public String coverPic;//封面地址
    public String videoNo;//视频编号
    public long classCourseId;//课时课程id
    public long startTime;//longdate 开始时间
    public long endTime;//longdate 结束时间
    public long courseDate;
    public String title;//课时名称
    public int seq;//当前课次
    public String info;//课程简介
    public int status;//直播状态
    public String teacherName;//老师昵称 for 1V1
    public boolean canDownload;
    public int duration; //时长
    /**
     * The codes are not listed here; elsewhere replayStatus uses 0 not replayable, 1 replayable, 2
     * replaying.
     */
    public int replayStatus;  //回看状态
}
