/*
 * Serializable message record with display text, link fields and a time.
 */
package com.galravo.video.model.message;

import java.io.Serializable;

public class MessageModel implements Serializable {
    /**
     * Known linkType values; linkType is a plain String, so other values are not rejected.
     */
    public static final String LINK_TYPE_H5 = "h5";
    public static final String LINK_TYPE_APP = "app";
    public String title;
    public String description;
    public String linkType;
    public String picUrl;
    public String headerUrl;
    public String moreLink;
    public boolean hasMore;
    public long time;
    public int type;

    @Override
    public String toString() {
        // Only title and description appear, e.g. {title:Hi description: Welcome}; null fields
        // print as null.
        return "{" +
                "title:" + title + " description: " + description + '}';
    }
}
