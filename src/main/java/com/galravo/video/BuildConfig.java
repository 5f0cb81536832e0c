package com.galravo.video;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.galravo.video";
  public static final String BUILD_TYPE = "jenkinsRelease";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 22;
  public static final String VERSION_NAME = "1.8.0";
  // Fields from build type: jenkinsRelease
  public static final boolean isApi = true;
  public static final boolean isDebug = false;
}
