/*
 * Reads, writes and clears string values in one private SharedPreferences file reached through the
 * application instance, so every caller in the app shares the same store.
 */
package com.galravo.video.utils;

import android.content.Context;

import com.galravo.video.BaseApplication;

public class HomeLocalDataUtils {
	
	private static final String HOMEDATA_NAME = "crazyteachervideo_homedata";
	
	// 获取数据
	public static String getString(String key) {
		// A missing key returns an empty string rather than null, so an absent key looks the same
		// as a stored empty value.
		return BaseApplication.getInstance()
				.getSharedPreferences(HOMEDATA_NAME,
						Context.MODE_PRIVATE)
				.getString(key, "");
	}

	// 插入数据
	public static void insertString(String key, String value) {
		// commit() writes to disk on the calling thread and returns only once the write is done.
		BaseApplication.getInstance().getSharedPreferences(HOMEDATA_NAME,
				Context.MODE_PRIVATE).edit().putString(key, value)
				.commit();
	}

	public static void clear() {
		BaseApplication.getInstance().getSharedPreferences(HOMEDATA_NAME,
				Context.MODE_PRIVATE).edit().clear().commit();
	}
}
