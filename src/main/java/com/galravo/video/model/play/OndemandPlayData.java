/*
 * Serializable playback entry used by DownloadModel.Child, holding course, timing, current-video
 * and download fields plus replay videos.
 */
package com.galravo.video.model.play;

import com.galravo.video.model.course.ReplayVideoModel;
import com.galravo.video.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

public class OndemandPlayData implements Serializable {
    public long head;
    public long startTime; // 点播直播 有效
    public long endTime;   // 点播直播 有效

    // 来源于 课表列表
    public String title;
    public long id; //用于修改下载时候的状态
    public String teacherName; //老师的名字
    public String courseTitle;
    public int type; //0 点播 1 直播   2 预留课 用于判断是否是下线的课
    public int during; //课时长      从课表中来
    public long courseId;
    public String currentVideoNo;
    public String currentVideoTitle;
    public int currentSeq;


    //以下两个字段为下载时候的字段
    public long dataId;
    public int dataType;


    public List<ReplayVideoModel> replayVideoModels;
    public int isLecture;
    public int clarity;

    /**
     * Key from courseId and type: courseId 7 with type 1 passes "7" and "_1" to StringUtils.join,
     * the same inputs DownloadModel.Group.identity uses.
     */
    public String identity() {
        return StringUtils.join(String.valueOf(courseId), "_" + String.valueOf(type));
    }


}
