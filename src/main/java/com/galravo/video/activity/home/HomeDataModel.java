/*
 * Serializable holder of plain text fields plus a purchase count, with no behaviour of its own.
 */
package com.galravo.video.activity.home;

import java.io.Serializable;

public class HomeDataModel implements Serializable {
    public String name;
    public String day;
    public String title;
    public String discription;
    public String time;
    public String money;
    public int buyCount;
}
