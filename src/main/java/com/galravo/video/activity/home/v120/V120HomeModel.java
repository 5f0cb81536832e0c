/*
 * Home-screen response: banner entries for the banner view and content nodes for the operation
 * rows.
 */
package com.galravo.video.activity.home.v120;

import com.galravo.video.model.BannerItemVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class V120HomeModel implements Serializable {

    public ArrayList<BannerItemVO> banner;

    public List<Node> content;

    public long timestamp;

    /**
     * One operation row: pic is the background, icon the small image, title and intro the two text
     * lines, link the click target.
     */
    public static class Node implements Serializable {

        public String pic;

        public String icon;

        public String title;

        public String link;

        public String intro;
    }
}
