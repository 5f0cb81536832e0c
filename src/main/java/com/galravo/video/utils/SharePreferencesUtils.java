/*
 * Static key-value helpers over two private SharedPreferences files taken from the application
 * instance: SP_NAME holds general settings, login data and service info, while SP_DOWNLOAD_NAME
 * holds download records. Each single-key getter returns a fixed default for a missing key (empty
 * string, false, 0, or a caller-given int). Each writer saves with commit, so the value is on disk
 * when the call returns. exitLogin ties the main file to the in-memory session fields on the
 * application and to the chat client logout.
 */
package com.galravo.video.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.galravo.video.BaseApplication;
import com.galravo.video.threadpool.ThreadPool;
import com.hyphenate.chat.EMClient;

import java.util.Map;

public class SharePreferencesUtils {
	/**
	 * Two separate files, so the same key can exist in both without colliding.
	 */
	public static final String SP_NAME = "crazyteachervideo_sp";
	public static final String SP_DOWNLOAD_NAME = "video_download_info_sp";
	public static final String USERNO = "USERNO";
	public static final String TOKEN = "TOKEN";
	public static final String ISFIRSTLOGIN = "ISFIRSTLOGIN";
	public static final String ISLOGIN = "ISLOGIN";
	public static final String LOGINUSERINFO = "LOGINUSERINFO";
	public static final String PHONE = "PHONE";
	public static final String ISTEACHERDTEAILPLAYING = "ISTEACHERDTEAILPLAYING";
	public static final String ISCLASSCOURSEINFOPLAYING = "ISCLASSCOURSEINFOPLAYING";
	public static final String SEPARATE_DOWnLOAD = ",";
	// 课程下载数的key后缀
	public static final String KEY_SUFF_DOWNLOAD_ACOUNT = "_DOWNLOAD_ACOUNT";
	public static final String KEY_HASNEWCOURSE_QUERYTIME = "KEY_HASNEWCOURSE_QUERYTIME"; // 查询最新课程的时间
	public static final String KEY_V150HOMETRANSTATUSBARCOUNT = "KEY_V150HOMETRANSTATUSBARCOUNT";
	public static final String KEY_IS_SHOW_GUIDE = "KEY_IS_SHOW_GUIDE";//是否显示分享引导
    public static final String KEY_HOMEPOPUPAD_ShOWTIME = "KEY_HOMEPOPUPAD_ShOWTIME";//首页开机广告显示次数
	public static final String KEY_HOMEPOPUPAD_HASVISITED = "KEY_HOMEPOPUPAD_HASVISITED";//一天之内是不是显示过广告
	public static final String KEY_HOMEPOPUPAD_ShOWTYPE = "KEY_HOMEPOPUPAD_ShOWTYPE";//首页开机广告显示类型
	public static final String KEY_HOMEPOPUPAD_PICURL = "KEY_HOMEPOPUPAD_PICURL";//首页广告图片
	public static final String KEY_LOG_FILE_PATH = "KEY_LOG_FILE_PATH";//记录日志路径
	public static final String KEY_ALLOW_CATCH_MOBILE = "KEY_ALLOW_CATCH_MOBILE";
	public static final String KEY_EMAIL_LECTURE_ADD = "KEY_EMAIL_LECTURE_ADD";//奖励老师的广告标识
	public static final String KEY_COIN_TYPE_GUIDE = "KEY_COIN_SHARE_GUIDE";//学习币分享引导

	//进度
	public static final String PLAYINGPOSITION = "PLAYINGPOSITION";
	/**
	 * Written by ServicePhoneHelper after each base-data response; an empty value there hides the
	 * service phone block.
	 */
	public static final String KEY_SERVICEPHONE = "KEY_SERVICEPHONE";
	public static final String KEY_SERVICETIME = "KEY_SERVICETIME";
	public static final String KEY_XIAOMI_PUSH_REGID = "KEY_XIAOMI_PUSH_REGID";
	public static final String KEY_XIAOMI_PUSH_LAST_REQUEST = "KEY_XIAOMI_PUSH_LAST_REQUEST";
	// 解码方式
    public static final String KEY_MEDIACODEC = "KEY_MEDIACODEC";
	// 清晰度设置
    public static final String KEY_CLARITY = "KEY_CLARITY";

	public static final String KEY_GRADE = "KEY_GRADE";//设备运行年级
    public static final String KEY_VIDEOPLAYACTIVITY_ONRESUME = "KEY_VIDEOPLAYACTIVITY_ONRESUME";

	//Log 日志的课程id信息
	public static final String KEY_COURSE_ID = "KEY_COURSE_ID";
	public static final String KEY_COURSE_TYPE = "KEY_COURSE_TYPE";
	public static final String KEY_PRODUCT_ID = "KEY_PRODUCT_ID";
	public static final String KEY_SESSION_ID = "KEY_SESSION_ID";


	/**
	 * Returns "" when the key is absent, so callers test with TextUtils.isEmpty rather than for
	 * null.
	 */
	public static String getString(String key) {
		SharedPreferences sp = BaseApplication.getInstance().getSharedPreferences(
			SP_NAME, Context.MODE_PRIVATE);
		return sp.getString(key, "");
	}

	/**
	 * commit blocks the calling thread until the write finishes, and its result is discarded here,
	 * unlike insertBoolean and insertLong. Per the SharedPreferences contract a null value removes
	 * the key, so a later getString returns "".
	 */
	public static void insertString(String key, String value) {
		SharedPreferences sp = BaseApplication.getInstance().getSharedPreferences(
			SP_NAME, Context.MODE_PRIVATE);
		sp.edit().putString(key, value).commit();
	}

	public static boolean getBoolean(String key) {
		SharedPreferences sp = BaseApplication.getInstance().getSharedPreferences(
			SP_NAME, Context.MODE_PRIVATE);
		return sp.getBoolean(key, false);
	}

	/**
	 * Returns commit's result: true only if the write reached storage.
	 */
	public static boolean insertBoolean(String key, boolean value) {
		SharedPreferences sp = BaseApplication.getInstance().getSharedPreferences(
			SP_NAME, Context.MODE_PRIVATE);
		return sp.edit().putBoolean(key, value).commit();
	}

	public static long getLong(String key) {
		SharedPreferences sp = BaseApplication.getInstance().getSharedPreferences(
			SP_NAME, Context.MODE_PRIVATE);
		return sp.getLong(key, 0);
	}

	public static boolean insertLong(String key, long value) {
		SharedPreferences sp = BaseApplication.getInstance().getSharedPreferences(
			SP_NAME, Context.MODE_PRIVATE);
		return sp.edit().putLong(key, value).commit();
	}

	/**
	 * Gives 0 for a missing key, so a stored 0 and an absent key look the same; use the
	 * two-argument overload to tell them apart.
	 */
	public static int getInt(String key) {
		SharedPreferences sp = BaseApplication.getInstance().getSharedPreferences(
			SP_NAME, Context.MODE_PRIVATE);
		return sp.getInt(key, 0);
	}

	/**
	 * A default outside the range of stored values, such as -1, lets the caller detect an absent
	 * key.
	 */
	public static int getInt(String key, int defaultValue) {
		SharedPreferences sp = BaseApplication.getInstance().getSharedPreferences(
				SP_NAME, Context.MODE_PRIVATE);
		return sp.getInt(key, defaultValue);
	}

	/**
	 * Used for KEY_MEDIACODEC, which ServicePhoneHelper writes from each base-data response.
	 */
	public static void insertInt(String key, int value) {
		SharedPreferences sp = BaseApplication.getInstance().getSharedPreferences(
				SP_NAME, Context.MODE_PRIVATE);
		sp.edit().putInt(key, value).commit();
	}

	/**
	 * 插入下载信息
	 *
	 * @param key
	 * @param value
	 */
	public static void insertDownloadInfo(String key, String value) {
		// Goes to SP_DOWNLOAD_NAME, so clear() on the main file leaves it intact; only
		// clearDownloadInfo removes it.
		SharedPreferences sp = BaseApplication.getInstance().getSharedPreferences(
			SP_DOWNLOAD_NAME, Context.MODE_PRIVATE);
		sp.edit().putString(key, value).commit();
	}

	/**
	 * 获取下载信息
	 *
	 * @param key
	 * @return
	 */
	public static String getDownloadInfo(String key) {
		SharedPreferences sp = BaseApplication.getInstance().getSharedPreferences(
			SP_DOWNLOAD_NAME, Context.MODE_PRIVATE);
		return sp.getString(key, "");
	}

	/**
	 * 插入下载信息Int
	 *
	 * @param key
	 * @param value
	 */
	public static void insertDownloadInfoInt(String key, int value) {
		// Same file as the string download entries, so getAllDownloadInfos returns these ints
		// mixed with those strings.
		BaseApplication.getInstance().getSharedPreferences(SP_DOWNLOAD_NAME,
			Context.MODE_PRIVATE).edit().putInt(key, value).commit();
	}

	/**
	 * 获取下载信息Int
	 *
	 * @param key
	 * @return
	 */
	public static int getDownloadInfoInt(String key) {
		return BaseApplication.getInstance().getSharedPreferences(SP_DOWNLOAD_NAME,
			Context.MODE_PRIVATE).getInt(key, 0);
	}

	/**
	 * 获取所有的下载信息
	 *
	 * @return
	 */
	public static Map<String, ?> getAllDownloadInfos() {
		SharedPreferences sp = BaseApplication.getInstance().getSharedPreferences(
			SP_DOWNLOAD_NAME, Context.MODE_PRIVATE);
		// The map holds both String and Integer values, hence the wildcard type; callers must
		// check each value's type before casting.
		return sp.getAll();
	}

	/**
	 * 清空所有的下载信息
	 */
	public static void clearDownloadInfo() {
		SharedPreferences sp = BaseApplication.getInstance().getSharedPreferences(
			SP_DOWNLOAD_NAME, Context.MODE_PRIVATE);
		sp.edit().clear().commit();
	}

	/**
	 * Wipes every key in SP_NAME, including login state, service phone and settings; download
	 * records in the other file survive.
	 */
	public static void clear() {
		SharedPreferences sp = BaseApplication.getInstance().getSharedPreferences(
			SP_NAME, Context.MODE_PRIVATE);
		sp.edit().clear().commit();
	}

	/**
	 * Signs out locally: in-memory user fields are nulled and the stored login flag, user number,
	 * token and user info are reset to false or "", which getters then report just like missing
	 * keys.
	 */
	public static void exitLogin() {
		BaseApplication.getInstance().userInfo = null;
		insertBoolean(SharePreferencesUtils.ISLOGIN, false);
		insertString(SharePreferencesUtils.USERNO, "");
		insertString(SharePreferencesUtils.TOKEN, "");
		insertString(SharePreferencesUtils.LOGINUSERINFO, "");
		BaseApplication.getInstance().userNo = null;
		BaseApplication.getInstance().token = null;
		// The chat client logout runs on the thread pool, so this method returns without waiting;
		// any exception there is only printed and the local sign-out stays in place.
		ThreadPool.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					EMClient.getInstance().logout(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
