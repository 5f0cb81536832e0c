package com.galravo.video;

/**
 * A utility class which provides constant values of all binding variables.
 */
public class BR {

  public static final int _all = 0;
  
  public static final int banner = 1;

}
