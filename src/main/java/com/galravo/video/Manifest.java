/*
 * Declares the app's custom permission name as a string constant.
 */
package com.galravo.video;

public final class Manifest {
  public static final class permission {
    /** 推送权限 */
    public static final String MIPUSH_RECEIVE = "com.galravo.video.permission.MIPUSH_RECEIVE";
  }
}
