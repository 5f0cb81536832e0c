package com.galravo.video.utils;

import android.content.Context;

import java.util.HashMap;

/**
 * 埋点工具类
 * 
 */
public class UserTrackHelper {
	/**
	 * 视频模块--进入-视频
	 * @param context
	 * @param data_id
	 * @param data_type
	 */
	public static void userTrace4Video_nfs_in(Context context,int data_id, int data_type) {
		HashMap<String, String> paramsMap = getUserTraceParams(data_id, data_type);
		// A null context records nothing, because UserTrack.onEvent checks it first. This holds
		// for every method in this class.
		UserTrack.onEvent(context, "video_nfs","in", paramsMap);
	}
	
	/**
	 * 视频模块--离开-视频
	 * @param context
	 * @param data_id
	 * @param data_type
	 */
	public static void userTrace4Video_nfs_leave(Context context,int data_id, int data_type) {
		HashMap<String, String> paramsMap = getUserTraceParams(data_id, data_type);
		UserTrack.onEvent(context, "video_nfs","leave", paramsMap);
	}
	
	/**
	 * 视频模块--loading--视频
	 * @param context
	 * @param data_id
	 * @param data_type
	 */
	public static void userTrace4Video_nfs_load(Context context,int data_id, int data_type) {
		HashMap<String, String> paramsMap = getUserTraceParams(data_id, data_type);
		// This logs "loading", not "load". The log holds these string literals, not method names,
		// so keep them unchanged when renaming methods.
		UserTrack.onEvent(context, "video_nfs","loading", paramsMap);
	}
	
	/**
	 * 视频模块--出去-全屏
	 * @param context
	 * @param data_id
	 * @param data_type
	 */
	public static void userTrace4Video_fs_out(Context context,int data_id, int data_type) {
		HashMap<String, String> paramsMap = getUserTraceParams(data_id, data_type);
		// The event is "out", while the matching non-fullscreen method logs "leave".
		UserTrack.onEvent(context, "video_fs","out", paramsMap);
	}
	
	/**
	 * 视频模块--loading--全屏
	 * @param context
	 * @param data_id
	 * @param data_type
	 */
	public static void userTrace4Video_fs_load(Context context,int data_id, int data_type) {
		HashMap<String, String> paramsMap = getUserTraceParams(data_id, data_type);
		UserTrack.onEvent(context, "video_fs","loading", paramsMap);
	}
	
	/**
	 * 读频模块--暂停--读频
	 * @param context
	 * @param data_id
	 * @param data_type
	 * @param is_cache
	 */
	public static void userTrace4ReVideo_stop(Context context, int data_id, int data_type,int is_cache ) {
		HashMap<String, String> paramsMap = getUserTraceParams(data_id, data_type);
		// is_cache goes in as its decimal text, so 1 becomes "1". It sits in the same param JSON
		// as data_id and data_type.
		paramsMap.put("is_cache", String.valueOf(is_cache));
		UserTrack.onEvent(context, "re_video","stop", paramsMap);
	}
	
	/**
	 * 读频模块--点击开始--读频
	 * @param context
	 * @param data_id
	 * @param data_type
	 * @param is_cache
	 */
	public static void userTrace4ReVideo_start(Context context, int data_id, int data_type,int is_cache ) {
		HashMap<String, String> paramsMap = getUserTraceParams(data_id, data_type);
		paramsMap.put("is_cache", String.valueOf(is_cache));
		UserTrack.onEvent(context, "re_video","start", paramsMap);
	}
	
	/**
	 * 读频模块--滑动拉近--读频
	 * @param context
	 * @param data_id
	 * @param data_type
	 * @param is_cache
	 */
	public static void userTrace4ReVideo_pull(Context context, int data_id, int data_type,int is_cache ) {
		HashMap<String, String> paramsMap = getUserTraceParams(data_id, data_type);
		paramsMap.put("is_cache", String.valueOf(is_cache));
		UserTrack.onEvent(context, "re_video","pull", paramsMap);
	}
	
	/**
	 * 读频模块--查看行为--读频
	 * @param context
	 * @param data_id
	 * @param data_type
	 * @param is_cache
	 */
	public static void userTrace4ReVideo_touch(Context context,  int data_id, int data_type,int is_cache ) {
		HashMap<String, String> paramsMap = getUserTraceParams(data_id, data_type);
		paramsMap.put("is_cache", String.valueOf(is_cache));
		UserTrack.onEvent(context, "re_video","touch", paramsMap);
	}
	
    /**
     * 读频模块--画质选择--读频
     * @param context
     * @param data_id
     * @param data_type
     * @param is_cache
     */
	public static void userTrace4ReVideo_select(Context context,  int data_id, int data_type,int is_cache ) {
		HashMap<String, String> paramsMap = getUserTraceParams(data_id, data_type);
		paramsMap.put("is_cache", String.valueOf(is_cache));
		UserTrack.onEvent(context, "re_video","select", paramsMap);
	}
	
	    /**
	     * 读频模块--流畅--读频
	     * @param context
	     * @param data_id
	     * @param data_type
	     * @param is_cache
	     */
	public static void userTrace4ReVideo_fluent(Context context,  int data_id, int data_type,int is_cache ) {
		HashMap<String, String> paramsMap = getUserTraceParams(data_id, data_type);
		paramsMap.put("is_cache", String.valueOf(is_cache));
		UserTrack.onEvent(context, "re_video","fluent", paramsMap);
	}
	
	/**
	 * 读频模块--标清--读频
	 * @param context
	 * @param data_id
	 * @param data_type
	 * @param is_cache
	 */
	public static void userTrace4ReVideo_normal(Context context,  int data_id, int data_type,int is_cache ) {
		HashMap<String, String> paramsMap = getUserTraceParams(data_id, data_type);
		paramsMap.put("is_cache", String.valueOf(is_cache));
		UserTrack.onEvent(context, "re_video","normal", paramsMap);
	}
	
	/**
	 * 读频模块--高清--读频
	 * @param context
	 * @param data_id
	 * @param data_type
	 * @param is_cache
	 */
	public static void userTrace4ReVideo_quality(Context context,  int data_id, int data_type,int is_cache ) {
		HashMap<String, String> paramsMap = getUserTraceParams(data_id, data_type);
		paramsMap.put("is_cache", String.valueOf(is_cache));
		UserTrack.onEvent(context, "re_video","quality", paramsMap);
	}
	
	/**
	 * 读频模块--LEAVE--读频
	 * @param context
	 * @param data_id
	 * @param data_type
	 * @param is_cache
	 */
	public static void userTrace4ReVideo_out(Context context,  int data_id, int data_type,int is_cache ) {
		HashMap<String, String> paramsMap = getUserTraceParams(data_id, data_type);
		paramsMap.put("is_cache", String.valueOf(is_cache));
		UserTrack.onEvent(context, "re_video","out", paramsMap);
	}
	
	/**
	 * 读频模块--loading--读频
	 * @param context
	 * @param data_id
	 * @param data_type
	 * @param is_cache
	 */
	public static void userTrace4ReVideo_load(Context context,  int data_id, int data_type,int is_cache ) {
		HashMap<String, String> paramsMap = getUserTraceParams(data_id, data_type);
		paramsMap.put("is_cache", String.valueOf(is_cache));
		UserTrack.onEvent(context, "re_video","loading", paramsMap);
	}
	
	
	/**
	 * 播放详情模块--点击在线观看--播放详情
	 * @param context
	 * @param data_id
	 * @param data_type
	 * @param is_cache
	 */
	public static void userTrace4Detail_watch(Context context,  int data_id, int data_type,int is_cache ) {
		HashMap<String, String> paramsMap = getUserTraceParams(data_id, data_type);
		paramsMap.put("is_cache", String.valueOf(is_cache));
		UserTrack.onEvent(context, "detail","watch", paramsMap);
	}
	
	/**
	 * 播放详情模块 观看 ---我的课程
	 * @param context
	 * @param data_id
	 * @param data_type
	 * @param is_cache
	 */
	public static void userTrace4Detail_myclass_watch(Context context,  int data_id, int data_type,int is_cache ) {
		HashMap<String, String> paramsMap = getUserTraceParams(data_id, data_type);
		paramsMap.put("is_cache", String.valueOf(is_cache));
		UserTrack.onEvent(context, "detail_myclass","watch", paramsMap);
	}
	
	/**
	 * 已下载页面（我的课程内）--点观看--已下载页面
	 * @param context
	 * @param data_id
	 * @param data_type
	 */
	public static void userTrace4Myload_watch(Context context,  int data_id, int data_type ) {
		HashMap<String, String> paramsMap = getUserTraceParams(data_id, data_type);
		// The event here is "watch_load", unlike the "watch" used on the detail pages.
		UserTrack.onEvent(context, "myload","watch_load", paramsMap);
	}
	
	/**
	 * 下载--我的课程详情
	 * @param context
	 */
	public static void userTrace4Detail_download(Context context ) {
		// This uses the three-argument onEvent, so the line has no param field at all.
		UserTrack.onEvent(context, "detail_myclass","load");
	}
	
	
	/**
	 * data_id arrives as int and is widened to long here. Each call returns a new map, so callers
	 * can add is_cache without affecting other calls. For example, data_id 12 and data_type 3 give
	 * {"data_id":"12","data_type":"3"}, which UserTrack URL-encodes as a single param value.
	 */
	private static HashMap<String, String> getUserTraceParams(long data_id, int data_type){
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("data_id", String.valueOf(data_id));
		paramsMap.put("data_type", String.valueOf(data_type));
		return paramsMap;
	}

	/**
	 * 主界面广告弹框展示统计
	 */
	public static void userTrace4TanCeng(Context context) {
		// Like the download event, this carries only page and event with no param field.
		UserTrack.onEvent(context, "main","tanceng");
	}

	/**
	 * 主界面广告弹框关闭统计
	 */
	public static void userTrace4TanCeng_guanbi(Context context) {
		UserTrack.onEvent(context, "main","tanceng_guanbi");
	}

}
