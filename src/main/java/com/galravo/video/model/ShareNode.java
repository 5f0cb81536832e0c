/*
 * Describes what to share: a source type, a title, a description, an image URL, a link and a share
 * type, plus optional long-press option ids. The FROM_TYPE constants hold the string values used
 * for fromType. getShareNode fills only the title, desc, imgUrl and link fields and leaves
 * fromType and shareType null.
 */
package com.galravo.video.model;

import java.io.Serializable;

public class ShareNode implements Serializable {

    /**
     * 如果是讲堂直播课的分享
     */
    public static final String FROM_TYPE_STUDIO = "course";
    /**
     * 老师风采
     */
    public static final String FROM_TYPE_TEACHERHOMEPAGE = "teacher_homepage";

    public static final String FROM_TYPE_CLASSCOURSE = "class_course";

    public static final String FROM_TYPE_WEBVIEW = "webview";

    public static final String FROM_TYPE_ONETOONE = "one_to_one";

    public String fromType;      // course  讲堂直播课    /teacher_homepage  老师风采

    public String desc;

    public String shareType;

    public String imgUrl;

    public String link;

    public String title;

    /**
     * 长按图片的选项
     */
    public int[] titleIds = null;

    /**
     * 长按图片的选项
     */
    public int[] resIds = null;

    /**
     * Stores the four arguments unchanged, including any that are null.
     */
    public static ShareNode getShareNode(String title, String desc, String imgUrl, String link) {
        ShareNode shareNode = new ShareNode();
        shareNode.title = title;
        shareNode.desc = desc;
        shareNode.imgUrl = imgUrl;
        shareNode.link = link;
        return shareNode;
    }
}
