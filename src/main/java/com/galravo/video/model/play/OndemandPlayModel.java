/*
 * Serializable playable media description: url, media type, resume positions and clarity options.
 */
package com.galravo.video.model.play;

import java.io.Serializable;

public class OndemandPlayModel implements Serializable {
    /**
     * Candidate values for type; type is a plain String, so any other value is kept as is.
     */
    public static final String MEDIA_TYPE_FLV = "flv";
    public static final String MEDIA_TYPE_M3U8 = "m3u8";
    public static final String MEDIA_TYPE_MP4 = "mp4";
    public String type; //视频类型
    public String url;
    public long tail; //断点位置
    public long head;
    public int ratio;//选中清晰度,有的话 无多屏
    public int[] ratios;//清晰度列表

    @Override
    public String toString() {
        // Prints url then type, e.g. [url:]a.m3u8 [type:]m3u8.
        return "[url:]" + url + " [type:]" + type;
    }
}
