/*
 * Serializable holder for server time values, a service phone number, start-up ad and home pop-up
 * ad settings, and a video decode type.
 */
package com.galravo.video.request.model;

import java.io.Serializable;

public class BaseDataModel implements Serializable {
    public long currentTime;
    public String serviceTime;
    public String servicePhone;
    public StartUpAd startupAd;
    public HomePopupAd homePopupAd;

    //video解码类型
    public int videoDecodeType;

    /**
     * Non-static inner class, so each instance keeps a reference to its enclosing BaseDataModel,
     * and Java serialization writes that enclosing object along with it.
     */
    public class StartUpAd implements Serializable {
        //是否显示启动页(0：否，1：是)
        public int isShow;
        //是否可跳过(0：不可跳过，1：可跳过)
        public int allowClose;
        //启动页显示时间（秒）
        public int showSecond;
        //跳过后最短播放时间（秒)
        public int lastTime;
        //链接地址
        public String link;
        //图片地址
        public String picUrl;
    }

    public class HomePopupAd implements Serializable {
        //弹出境类型 1：每次登陆弹窗，2：每日启动客户端弹窗
        public int showType;
        //图片地址
        public String picUrl;
        //链接地址
        public String link;
    }
}
