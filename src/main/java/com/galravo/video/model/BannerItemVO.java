/*
 * One banner entry with a link, an image URL and a default drawable resource that is preset to a
 * fixed icon.
 */
package com.galravo.video.model;

import com.galravo.video.R;

import java.io.Serializable;

public class BannerItemVO implements Serializable {

    public String link;
    public String imageUrl;
    public int defaultRes = R.drawable.icon_home_morentu;

}
