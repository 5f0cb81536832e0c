/*
 * Serializable holder for one boolean flag, hasbegining, defaulting to false.
 */
package com.galravo.video.model.dotaskmodel;

import java.io.Serializable;

public class HasLiveCourseModel implements Serializable {
    public boolean hasbegining; //是否有直播课
}
