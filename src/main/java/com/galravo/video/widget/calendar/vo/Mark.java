/*
 * Serializable holder of an id, a text and an int resource field.
 */
package com.galravo.video.widget.calendar.vo;

import java.io.Serializable;

public class Mark implements Serializable{
    public String id;
    public String text;
    public int bgResId;
}
