/*
 * Serializable data for one video course: ids, type, play status, title, teacher, cover, intro,
 * play URLs at three qualities, begin and current time values, and a chat room id.
 */
package com.galravo.video.request.model;

import java.io.Serializable;

public class VideoCourseModel implements Serializable {
    public int orderCourseId;
    public int courseId;
    public int type;
    public int playStatus;//播放状态 1视频课程未开始，2视频课程可播放
    public String title;
    public String teacherName;
    public String coverImageUrl;
    public String intro;
    public String playUrlLow;
    public String playUrlMedium;
    public String playUrlHight;
    public long beginTimeNum;
    public long currentTimeNum;
    public String chatRoomId; // 视频中的聊天室id
}
