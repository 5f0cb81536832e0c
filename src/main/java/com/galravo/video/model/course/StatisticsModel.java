/*
 * Holds a video's duration and, for both messages and likes, a maximum count plus an AdmireModel
 * series of counts by second.
 */
package com.galravo.video.model.course;

import java.io.Serializable;
import java.util.ArrayList;

public class StatisticsModel implements Serializable {
    public long currentTime;
    public int duration;//视频时长 秒
    public int discussMax;//发送数量
    public int admireMax;//赞数量
    public ArrayList<AdmireModel> discuss;
    public ArrayList<AdmireModel> admire;
}
