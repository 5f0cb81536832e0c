/*
 * Compile-time constants for the environment switches, log upload, push registration, live
 * countdowns and list scrolling.
 */
package com.galravo.video;

/**
 * 描述：参数配置类
 */

public class Settings {

	/**
	 * 正式打包环境
	 * */
	public static final boolean IS_API = BuildConfig.isApi;
	/**
	 * IS_API and IS_DEBUG are copied from the build type's BuildConfig fields.
	 */
	public static final boolean IS_DEBUG = BuildConfig.isDebug;
	/**日志上传地址*/
	public static final String UPLOADDIR = "live/logs/student/";
	/**
	 * Fully qualified activity class names, kept as strings.
	 */
	public static final String HOMEACTIVITYNAME = "com.galravo.video.activity.home.v150.V150HomeActivity";
	public static final String VIDEOPLAYACTIVITYNAME = "com.galravo.video.play.VideoPlayActivity";
	/**
	 * Push registration values, read as compile-time constants.
	 */
	public static final String MIPUSH_APPID = "YOUR_MIPUSH_APP_ID";
	public static final String MIPUSH_APPKEY = "YOUR_MIPUSH_APP_KEY";
	public static final String MIPUSH_APPSECRET = "YOUR_MIPUSH_APP_SECRET";

	/** 最大上传次数 */
	public static final int MAX = 1;

	/** 最大上传次数 */
	public static final int UPLOAD_LOG_MAX_COUNT = 30;

	/** 直播，第一次出现2个点的等到时间 */
	public static final long COUNTDOWN = 60 * 1000 * 15;
	/** 直播， 倒计时2个点的等到时间(默认18秒) */
	public static final long TIME = 18 * 1000;



	/** ListView 图片滑动优化参数 */
	public static final int SPEED_FOR_LISTVIEW = 18;



}
