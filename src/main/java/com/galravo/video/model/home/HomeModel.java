/*
 * Serializable home payload: a list of VideoInfo products and a timestamp.
 */
package com.galravo.video.model.home;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeModel implements Serializable {
    public ArrayList<VideoInfo> productList;
    public long timestamp;
}
