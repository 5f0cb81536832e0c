/*
 * Describes one recorded replay video, identified by dataId and dataType, with its video number,
 * title, sequence and duration.
 */
package com.galravo.video.model.course;

import java.io.Serializable;

/**
 * 录制回看视频model
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class ReplayVideoModel implements Serializable{

    public long dataId;
    public int dataType;//直播类型 1-开班课，2-开班课直播，3-一对一课
    public String videoNo;
    public String title;
    public int seq;
    public int duration  ;

}
