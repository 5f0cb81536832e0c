/*
 * Static helpers for app exit, window status-bar and full-screen flags, the soft keyboard, and
 * login to the EMClient IM service. Methods taking a Context cast it to Activity; only fullScreen
 * and unFullScreen check the type first, and only hideSoftKeyboard returns early on null.
 */
package com.galravo.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.galravo.video.utils.LogUtils;
import com.galravo.video.utils.Md5Utils;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.umeng.analytics.MobclickAgent;

public class SystemUtil {

	private static final String TAG = "SystemUtil";

	public static void exitApp() {
		BaseApplication appContext = BaseApplication.getInstance();

		// Analytics shutdown and database close are each wrapped, so a failure in either still
		// lets cache cleanup and the exit broadcast run.
		try {
			MobclickAgent.onKillProcess(appContext);
		} catch (Exception e) {

		}

		try {
			appContext.closeDB();
		} catch (Exception e) {

		}
		appContext.cleanCache();

		// Closing the screens is left to receivers registered for the exit_app action.
		Intent intent = new Intent("exit_app");
		appContext.sendBroadcast(intent);
	}

	public static void showStatusBar(Context context) {
		android.view.WindowManager.LayoutParams attrs = ((Activity) context).getWindow().getAttributes();
		// Drops the full-screen flag yet lets content lay out under a translucent status bar,
		// because the layout-in-screen, no-limits and translucent flags are added.
		attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		((Activity) context).getWindow().setAttributes(attrs);
		((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	}

	public static void hideStatusBar(Context context) {
		android.view.WindowManager.LayoutParams attrs = ((Activity) context).getWindow().getAttributes();
		// Sets full-screen and clears only the two layout flags; the translucent status flag is
		// left as it is.
		attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		((Activity) context).getWindow().setAttributes(attrs);
		((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	public static void fullScreen(Context context) {
		if (context instanceof Activity) {
			Window window = ((Activity) context).getWindow();
			android.view.WindowManager.LayoutParams param = window.getAttributes();
			// Unlike showStatusBar and hideStatusBar, these two also leave a non-Activity context
			// untouched.
			param.flags = param.flags | WindowManager.LayoutParams.FLAG_FULLSCREEN;
			window.setAttributes(param);
			window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	public static void unFullScreen(Context context) {
		if (context instanceof Activity) {
			Window window = ((Activity) context).getWindow();
			android.view.WindowManager.LayoutParams lp = window.getAttributes();
			lp.flags = lp.flags & ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			window.setAttributes(lp);
			window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	// 隐藏软键盘
	public static void hideSoftKeyboard(Context context) {
		if (null == context) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding uses the focused view's window token; with nothing focused, nothing is done.
		if (((Activity) context).getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), 0);
		}
	}

	// 显示软键盘
	public static void showSoftKeyboard(Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (((Activity) context).getCurrentFocus() != null) {
			imm.showSoftInput(((Activity) context).getCurrentFocus(), 0);
		}
	}

	/**
	 * 初始化环信 并登陆
	 */
	public static void initIM() {
		BaseApplication appContext = BaseApplication.getInstance();
		String userId = appContext.userNo;
		// The IM password is the MD5 of the user number with a fixed suffix, so it is derived from
		// userNo alone on every login.
		String psw = userId + "YOUR_IM_PASSWORD_SALT";
		EMClient.getInstance().login(userId, Md5Utils.getMD5(psw), new EMCallBack() {

			@Override
			public void onSuccess() {
				LogUtils.d(TAG, " login Success");

				try {
					// Groups and conversations are loaded into memory after login; a failure here
					// is only printed and the login_im broadcast still goes out.
					EMClient.getInstance().groupManager().loadAllGroups();
					EMClient.getInstance().chatManager().loadAllConversations();
				} catch (Exception e) {
					e.printStackTrace();
				}

				BaseApplication appContext = BaseApplication.getInstance();
				Intent intent = new Intent("login_im");
				appContext.sendBroadcast(intent);
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String message) {
				// A failed login is only logged; no broadcast is sent and no retry made.
				LogUtils.e(TAG, "login error ... ...");
			}
		});
	}

}
