/*
 * Carries one section's display fields: image, title, subtitle, intro, link, order count and
 * course type.
 */
package com.galravo.video.activity.home.v150;

import java.io.Serializable;

public class ModuleVO implements Serializable {

    public String imageUrl;
    public String title;
    public String subTitle;
    public String intro;
    public String link;
    public int orderCount;
    public int type; //该专区对应着显示不同类型的课程

}
