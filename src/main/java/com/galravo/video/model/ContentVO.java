/*
 * One content item with a type, a sequence number, text and a cover picture.
 */
package com.galravo.video.model;

import java.io.Serializable;

public class ContentVO implements Serializable{

    public int type;
    public int seq;
    public String content;
    public String coverPic;
    
}
