/*
 * Holds one album's name and the image strings in it; the constructor starts the image list empty
 * rather than null.
 */
package com.galravo.video.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 相册列表的model
 */

public class AlbumModel implements Serializable {
    public String albumName;
    public ArrayList<String> albumIamges;

    public AlbumModel(String albumName){
        this.albumName = albumName;
        this.albumIamges = new ArrayList<>();
    }

}
