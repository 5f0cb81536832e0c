/*
 * A titled section with a sequence number whose body is a list of content items.
 */
package com.galravo.video.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 选课中心 --进入课程详情主页中 讲师介绍信息
 */
public class IntroListVO implements Serializable{

    public String title;
    public int seq;
    public ArrayList<ContentVO> contentItems;

}
