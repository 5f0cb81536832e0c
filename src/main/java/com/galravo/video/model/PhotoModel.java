/*
 * One photo referenced three ways: by a local location, by a remote URL and by a scaled thumbnail
 * URL.
 */
package com.galravo.video.model;

import java.io.Serializable;

public class PhotoModel implements Serializable {
    public String localUrl;
    // 远程url
    public String remoteUrl;
    // 缩放后的url
    public String thumbnailUrl;
}
