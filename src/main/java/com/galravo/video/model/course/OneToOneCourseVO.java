/*
 * Describes one scheduled one-to-one session with its id, time span, class status and replay
 * status.
 */
package com.galravo.video.model.course;

import java.io.Serializable;

@SuppressWarnings({"unused"})
public class OneToOneCourseVO implements Serializable{
    public long id;
    public long startTime;
    public long endTime;

    public int status;   //上课状态,1直播中,4可回看
    public int replayStatus; //回看状态，0不可以回看，1可回看，2回看中
}
