package com.galravo.video.model.course;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 独立录制课Model
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class StudioCourseVO implements Serializable{
    public long id;
    public long productId;
    public String title;//标题
    public long startTime;
    public long endTime;
    public String chatroom;//房间号
    public String coverPic;//封面图片
    public int type;//直播状态
    public int price;//点券
    public int replayStatus; //视频回看状态 0不可以回看，1可回看，2回看中
    public String info;//课程简介
    // Here 1 means bought, while in ProductModel and ClassInfoVO 2 means bought.
    public int status; //购买状态，-1未购买，1已经购买
    // An int flag, 0 or 1, not a boolean.
    public int hasStatistics;//是否有统计数据 0没有 1有
    public ArrayList<ReplayVideoModel> replayVideos;// 回看视频列表
}
