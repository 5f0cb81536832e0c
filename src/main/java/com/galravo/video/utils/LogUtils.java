/*
 * Offers static logging methods for several levels. Every method body is empty, so each call
 * returns at once and nothing is written.
 */
package com.galravo.video.utils;

public class LogUtils {

	private static String TAG = "LogUtils";
	
	public static void e(String msg) {
	}

	public static void w(String tag,Throwable e) {
	}
	
	public static void w(String tag, String msg) {

	}
	
	
	public static void i(String tag, String str) {
	}
	
	public static void d(String tag, String str) {
	}

	public static void e(String tag, String str) {
	}
	
	public static void e(String tag, Throwable e) {
	}

}
