/*
 * Crop request settings: the source and output file paths, an aspect ratio and a target width and
 * height.
 */
package com.galravo.video.model;

import java.io.Serializable;

public class CropModel implements Serializable {
    public String pathChoosedFile;
    public String pathOutputFile;
    public float ratio;
    public int width;
    public int height;
}
