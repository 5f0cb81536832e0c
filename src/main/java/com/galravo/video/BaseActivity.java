/*
 * Base screen for the app's activities. It wraps each subclass layout in a shared content frame,
 * then sets up the status bar placeholder, the toolbar, the empty view, the loading overlay and a
 * single reused toast. In onCreate it registers one broadcast receiver, which dispatches app,
 * login, network, Home-key and push broadcasts to empty hook methods that subclasses override.
 * onResume and the receiver share state: the receiver records a Home press in exitWithHome and the
 * application's stopTime, and onResume reads these to decide whether to start a new session id.
 * Subclasses should call setContentView after super.onCreate, because initBaseUI reads the tint
 * manager that onCreate creates.
 */
package com.galravo.video;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galravo.lib.http.HttpRequest;
import com.galravo.video.request.RequestHelper;
import com.galravo.video.utils.AppInfoUtils;
import com.galravo.video.utils.IntentUtils;
import com.galravo.video.utils.LogUtils;
import com.galravo.video.utils.MenuUtils;
import com.galravo.video.utils.SharePreferencesUtils;
import com.galravo.video.utils.StringUtils;
import com.galravo.video.utils.SystemBarTintManager;
import com.galravo.video.utils.UserTrack;

public class BaseActivity extends FragmentActivity {
	// 接收的广播action
	public static final String EXIT_APP = "exit_app";
	public static final String LOGIN_APP = "login_app";
	public static final String LOGIN_IM = "login_im";
	public static final String RECEIVER_MESSAGE = "receiver_message";
	public static final String EXIT_LOGIN = "EXIT_LOGIN";
	public static final String CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
	public static final String ANOTHERDEVICELOGINHANDLER = "ACTION_ANOTHERDEVICELOGINHANDLER";
	public static final int HOMEACTIVITYTOLOGIN = 1;

	/**
	 * Set to this in onCreate and used by the receiver and by redirectToLogin as the context for
	 * navigation; it is null before onCreate runs.
	 */
	public BaseActivity mContext;

	// 注册推送状态接收广播
	public static final String PUSH_PASSTHROUGH = "PUSH_PASSTHROUGH";
	public static final String PUSH_CLICKNOTIFY = "PUSH_CLICKNOTIFY";
	public static final String PUSH_NOTIFYARRIVED = "PUSH_NOTIFYARRIVED";

	private static final String TAG = "BaseActivity";
	/**
	 * Assigned only in setContentView, so the progress-bar methods do nothing until a layout has
	 * been set, and isSlideFinish acts only when the inflated frame is a SlideFinishLayout.
	 */
	public FrameLayout mBaseContentLayout = null;
	/**
	 * A single toast per activity, so rapid calls replace the shown text instead of queueing
	 * several toasts.
	 */
	private Toast mToast;
	public View mSystemBar;
	private SystemReceiver mSystemReceiver;
	protected View mEmptyView;

	private SystemBarTintManager mTintManager;

	/**
	 * Inflates the subclass layout into base_content_view with attachToRoot false and then adds it
	 * by hand. initBaseUI still runs after a caught OutOfMemoryError, so it has to cope with views
	 * it cannot find.
	 */
	@Override
	public void setContentView(@LayoutRes int resLayoutId) {
		try {
			super.setContentView(R.layout.base_content_view);
			mBaseContentLayout = (FrameLayout) findViewById(R.id.base_content_view);
			mBaseContentLayout.addView(getLayoutInflater().inflate(resLayoutId, mBaseContentLayout, false));
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		initBaseUI();
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;

		// 注册 广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(EXIT_APP);
		intentFilter.addAction(LOGIN_APP);
		intentFilter.addAction(LOGIN_IM);
		intentFilter.addAction(RECEIVER_MESSAGE);
		intentFilter.addAction(EXIT_LOGIN);
		intentFilter.addAction(CONNECTIVITY_CHANGE);
		intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		intentFilter.addAction(ANOTHERDEVICELOGINHANDLER);
		// Push actions are filtered only when a subclass overrides isRegistPushCallBack to return
		// true; otherwise the push hooks are never called.
		if (isRegistPushCallBack()) {
			intentFilter.addAction(PUSH_PASSTHROUGH);
			intentFilter.addAction(PUSH_CLICKNOTIFY);
			intentFilter.addAction(PUSH_NOTIFYARRIVED);
		}
		mSystemReceiver = new SystemReceiver();
		// Only senders holding the app's signature permission (and the system) reach it.
		this.registerReceiver(mSystemReceiver, intentFilter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);

		// 添加页面过渡效果
		setEnterAnim();

		// The tint manager exists only for subclasses that return true from getTransStatusBar, and
		// initBaseUI later reads its status bar height.
		if (getTransStatusBar()) {
			mTintManager = new SystemBarTintManager(this);
			mTintManager.setStatusBarTintEnabled(true);
			mTintManager.setNavigationBarTintEnabled(true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && getTransStatusBar()) {
				setTranslucentStatus(true);
			}
		}
	}

	/**
	 * 让Activity是否具有左滑关闭效果
	 * 
	 * @param isSlideFinish
	 */
	public void isSlideFinish(boolean isSlideFinish) {
		if (mBaseContentLayout instanceof SlideFinishLayout) {
			((SlideFinishLayout) mBaseContentLayout).isSlideFinish(isSlideFinish);
		}
	}

	// 设置页面过渡动画
	public void setEnterAnim() {
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_nomove);
	}

	/**
	 * Set by the receiver when the Home key is pressed and cleared at the end of each onResume, so
	 * it describes only the most recent trip away from the app.
	 */
	protected boolean exitWithHome = false;

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on the first non-player activity resumed after the video player set the flag, which
		// reports that playback was left.
		if (this != null && !"com.galravo.video.play.VideoPlayActivity".equals(getClass().getName())
				&& SharePreferencesUtils.getBoolean("KEY_VIDEOPLAYACTIVITY_ONRESUME")) {
			// The flag is cleared before the requests are sent, so the report goes out only once
			// even if several activities resume.
			SharePreferencesUtils.insertBoolean("KEY_VIDEOPLAYACTIVITY_ONRESUME", false);
			int courseId = SharePreferencesUtils.getInt("KEY_COURSE_ID");
			int courseType = SharePreferencesUtils.getInt("KEY_COURSE_TYPE");
			int productId = SharePreferencesUtils.getInt("KEY_PRODUCT_ID");
			RequestHelper.outLiveVideo(courseId, courseType, productId, this);

			RequestHelper.lickCourse(courseId, courseType, BaseApplication.getInstance().mClickTimeStamps, this);
			// The shared timestamp list is emptied after it is handed to the request, so the next
			// viewing starts with no timestamps.
			BaseApplication.getInstance().mClickTimeStamps.clear();
		}

		if (exitWithHome) {
			// stopTime is written by the receiver on a Home press. For example, coming back 20000
			// ms later gives spendTime 20000, which exceeds 300 * 60 = 18000, so a new session id
			// is stored from the current time.
			long spendTime = System.currentTimeMillis() - BaseApplication.getInstance().stopTime;
			if (spendTime > 300 * 60) {
				// 离开超过18000毫秒，生成新的会话id
				SharePreferencesUtils.insertString("KEY_SESSION_ID", System.currentTimeMillis() + "");
			}
		}

		UserTrack.onResume(this);
		// 清除
		exitWithHome = false;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		UserTrack.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Removes any loading overlay on stop, so it is gone when the user comes back.
		hideProgressBar();
	}

	@Override
	protected void onDestroy() {
		hideSoftInput();
		hideProgressBar();

		// Pairs with the registerReceiver call in onCreate; it has to run before the activity is
		// torn down.
		this.unregisterReceiver(mSystemReceiver);

		AppInfoUtils.fixInputMethodManagerLeak(this);

		LogUtils.e(TAG, "==onDestroy() this.getClass().getName()==" + this.getClass().getName());
		// 注销请求
		HttpRequest.cancle(this);
		super.onDestroy();

	}

	/**
	 * 
	 * 初始化系统状态栏，标题栏
	 */
	public void initBaseUI() {

		mSystemBar = findViewById(R.id.view_system_bar);
		if (mSystemBar != null) {
			// The placeholder view takes the status bar's height only when the translucent status
			// bar is in effect. Otherwise it is hidden, so content starts below the system bar.
			if (getTransStatusBar() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				mSystemBar.setVisibility(View.VISIBLE);
				// Stays 0 when no tint manager exists, for example if setContentView ran before
				// super.onCreate.
				int statusBarHeight = 0;
				if (mTintManager != null) {
					SystemBarTintManager.SystemBarConfig config = mTintManager.getConfig();
					statusBarHeight = config.getStatusBarHeight();
				}
				// The cast needs the placeholder's parent to be a LinearLayout, or it throws
				// ClassCastException.
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mSystemBar.getLayoutParams();
				lp.height = statusBarHeight;
				mSystemBar.setLayoutParams(lp);
			} else {
				mSystemBar.setVisibility(View.GONE);
			}
		}

		mEmptyView = findViewById(R.id.emptyView);

		mToolbar = (Toolbar) findViewById(R.id.myToolBar);
		if (mToolbar != null) {
			mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onLeftNaviBtnClick(view);
				}
			});
			mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					// Sends the two fixed menu ids to their overridable handlers, passing the
					// item's action view looked up by the same id.
					switch (item.getItemId()) {
					case R.id.base_menu_first:
						onRightNaviBtnClick(findViewById(R.id.base_menu_first));
						break;
					case R.id.base_menu_second:
						onRightNaviBtnSecondClick(findViewById(R.id.base_menu_second));
						break;
					default:
						break;
					}
					// Returns false, so the item is not reported as consumed.
					return false;
				}
			});
		}
		// Every screen starts with the back icon; subclasses call setNaviLeftButtonGone after
		// setContentView to hide it.
		setNaviLeftButton(R.mipmap.back);
	}

	/** 顶部工具栏 */
	public Toolbar mToolbar;

	/**
	 * 设置主标题
	 * 
	 */
	public void setNaviHeadTitle(String title) {
		if (mToolbar != null) {
			mToolbar.setTitle(title);
		}
	}

	public void setNaviHeadTitle(@StringRes int resId) {
		if (mToolbar != null) {
			mToolbar.setTitle(resId);
		}
	}

	/**
	 * 设置副标题
	 * 
	 */
	public void setNaviSubHeadTitle(String subTitle) {
		if (mToolbar != null) {
			mToolbar.setSubtitle(subTitle);
		}
	}

	public void setNaviSubHeadTitle(@StringRes int resId) {
		if (mToolbar != null) {
			mToolbar.setSubtitle(resId);
		}
	}

	/**
	 * 设置操作按钮图标
	 * 
	 * @param redId
	 *            图标id，如果 id <=0则隐藏按钮，否则显示图标按钮
	 */
	public void setNaviLeftButton(@DrawableRes int redId) {
		if (mToolbar != null) {
			// Zero or a negative id clears the icon; setNaviLeftButtonGone passes -1 for this.
			if (redId > 0) {
				mToolbar.setNavigationIcon(redId);
			} else {
				mToolbar.setNavigationIcon(null);
			}
		}
	}

	/**
	 * 设置操作按钮图标隐藏
	 * 
	 */
	public void setNaviLeftButtonGone() {
		setNaviLeftButton(-1);
	}

	/**
	 * 左侧导航按钮点击，默认隐藏软键盘并关闭页面
	 * 
	 * @param v
	 */
	public void onLeftNaviBtnClick(View v) {
		hideSoftInput();
		finish();
	}

	/**
	 * 设置操作按钮图标
	 * 
	 * @param resId
	 *            图标id
	 * @param title
	 *            菜单标题
	 */
	public void setNaviRightButton(@DrawableRes int resId, String title) {
		try {
			if (mToolbar != null) {
				// The primary right button always uses base_menu_first with SHOW_AS_ACTION_ALWAYS.
				// The setNaviSecRightButton variants use base_menu_second with
				// SHOW_AS_ACTION_IF_ROOM, which matches the ids dispatched in initBaseUI.
				MenuUtils.addMenuItem(mToolbar.getMenu(), R.id.base_menu_first, MenuItem.SHOW_AS_ACTION_ALWAYS, resId, title);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setNaviRightButton(@DrawableRes int resId, @StringRes int titleId) {
		try {
			if (mToolbar != null) {
				MenuUtils.addMenuItem(mToolbar.getMenu(), R.id.base_menu_first, MenuItem.SHOW_AS_ACTION_ALWAYS, resId, titleId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setNaviRightButton(String title) {
		try {
			if (mToolbar != null) {
				MenuUtils.addMenuItem(mToolbar.getMenu(), R.id.base_menu_first, MenuItem.SHOW_AS_ACTION_ALWAYS, title);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setNaviRightButton(@StringRes int titleId) {
		try {
			if (mToolbar != null) {
				MenuUtils.addMenuItem(mToolbar.getMenu(), R.id.base_menu_first, MenuItem.SHOW_AS_ACTION_ALWAYS, titleId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onRightNaviBtnClick(View v) {

	}
	
	
	
	public void setNaviSecRightButton(@DrawableRes int resId, String title) {
		try {
			if (mToolbar != null) {
				MenuUtils.addMenuItem(mToolbar.getMenu(), R.id.base_menu_second, MenuItem.SHOW_AS_ACTION_IF_ROOM, resId, title);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setNaviSecRightButton(@DrawableRes int resId, @StringRes int titleId) {
		try {
			if (mToolbar != null) {
				MenuUtils.addMenuItem(mToolbar.getMenu(), R.id.base_menu_second, MenuItem.SHOW_AS_ACTION_IF_ROOM, resId, titleId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setNaviSecRightButton(String title) {
		try {
			if (mToolbar != null) {
				MenuUtils.addMenuItem(mToolbar.getMenu(), R.id.base_menu_second, MenuItem.SHOW_AS_ACTION_IF_ROOM, title);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setNaviSecRightButton(@StringRes int titleId) {
		try {
			if (mToolbar != null) {
				MenuUtils.addMenuItem(mToolbar.getMenu(), R.id.base_menu_second, MenuItem.SHOW_AS_ACTION_IF_ROOM, titleId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onRightNaviBtnSecondClick(View v) {

	}

	/**
	 * 显示系统默认Toast
	 * 
	 * @param message
	 */
	public void showToast(String message) {
		// The toast is created on the first call and reused afterwards, so only its text changes.
		if (mToast == null) {
			mToast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(message);
		}
		mToast.show();
	}

	/**
	 * 显示系统默认Toast
	 * 
	 * @param mesId
	 */
	public void showToast(@StringRes int mesId) {
		if (mToast == null) {
			mToast = Toast.makeText(this, mesId, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(mesId);
		}
		mToast.show();
	}

	public void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Does nothing when no view has focus, because no window token is available then.
		if (getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}

	public void showSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (getCurrentFocus() != null) {
			imm.showSoftInput(getCurrentFocus(), 0);
		}
	}

	public void showProgressBar() {
		showProgressBar(true);
	}

	public void showProgressBar(final boolean isWhiteBackground) {
		// Returns early when a layout is not yet set or an overlay is already present, so repeated
		// calls never stack several loading views.
		if (mBaseContentLayout == null || mBaseContentLayout.findViewById(R.id.loadingLL) != null) {
			return;
		}
		try {
			View v = getLayoutInflater().inflate(R.layout.layout_loading, mBaseContentLayout, false);
			mBaseContentLayout.addView(v);

			final View loadingView = v.findViewById(R.id.loadingLL);
			ImageView iv = (ImageView) v.findViewById(R.id.prsImageView);
			iv.setImageResource(R.drawable.loading_animation);
			AnimationDrawable ad = (AnimationDrawable) iv.getDrawable();
			// Starts the frame animation only if it is not already running; hideProgressBar stops
			// it before removing the view.
			if (ad != null && !ad.isRunning()) {
				ad.start();
			}

			// Setting a click listener makes the overlay clickable, so taps do not reach the
			// content below. Only with isWhiteBackground true does a tap also dismiss it.
			loadingView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isWhiteBackground) {
						hideProgressBar();
					}
				}
			});
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void hideProgressBar() {
		if (mBaseContentLayout == null) {
			return;
		}
		View v = mBaseContentLayout.findViewById(R.id.loadingLL);
		if (v == null) {
			return;
		}
		try {
			ImageView iv = (ImageView) v.findViewById(R.id.prsImageView);
			// Stops the animation before the overlay is detached; hideProgressBar can be called
			// any number of times because it returns when no overlay is found.
			AnimationDrawable ad = (AnimationDrawable) iv.getDrawable();
			if (ad != null && ad.isRunning()) {
				ad.stop();
			}
			mBaseContentLayout.removeView(v);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @param reason
	 *            显示原因
	 * @param retryBtnText
	 *            显示按钮原因，如果为空则不不显示
	 */
	public void showEmptyView(String reason, String retryBtnText, @DrawableRes int icon) {
		if (mEmptyView != null) {
			ImageView ivIcon = (ImageView) mEmptyView.findViewById(R.id.ivIcon);
			// An icon id of 0 or less hides the image instead of setting it.
			if (icon <= 0) {
				ivIcon.setVisibility(View.GONE);
			} else {
				ivIcon.setImageResource(icon);
				ivIcon.setVisibility(View.VISIBLE);
			}
			TextView tvReason = (TextView) mEmptyView.findViewById(R.id.tvReason);
			tvReason.setText(reason);
			TextView tvRetry = (TextView) mEmptyView.findViewById(R.id.tvRetry);
			// The retry button is shown only for non-empty text. The click listener is attached
			// either way, but it fires only when the button is visible.
			if (!StringUtils.isEmpty(retryBtnText)) {
				tvRetry.setText(retryBtnText);
				tvRetry.setVisibility(View.VISIBLE);
			} else {
				tvRetry.setVisibility(View.GONE);
			}
			tvRetry.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					retry();
				}
			});
			// Has no effect on screens whose layout lacks an emptyView, because mEmptyView is then
			// null.
			mEmptyView.setVisibility(View.VISIBLE);
		}
	}

	public void retry() {

	}

	public void hideEmptyView() {
		if (mEmptyView != null) {
			mEmptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * 继承页面可重写此方法 当退出登录时做视图更新
	 */
	public void exitLoginUpdatePage() {

	}

	/**
	 * 点击Home键回调
	 */
	public void clickHome() {

	}

	/**
	 * 长按Home键回调
	 */
	public void longClickHome() {

	}

	/**
	 * 继承页面可重写此方法 当登录IM成功后做视图更新
	 */
	public void loginIMsucc() {

	}

	/**
	 * 收到消息通知的页面（除首页）可重写此方法进行后续操作
	 */

	public void operationMessage() {

	}

	/**
	 * 网络改变时回调方法
	 */

	public void connectivityChanged() {

	}

	/**
	 * 
	 * 可重写此方法在登入成功后，更新相应页面
	 */
	public void updatePage() {

	}

	/**
	 * Static, so the value is shared by all activities; it is reset to 0 when the login flow
	 * starts and when another device logs in.
	 */
	public static int mClickLoginType = 0;

	/**
	 * 进入登录跳转
	 */
	public void redirectToLogin() {
		mClickLoginType = 0;
		// 第一次登录
		if (!SharePreferencesUtils.getBoolean("ISFIRSTLOGIN")) {
			// Until ISFIRSTLOGIN is stored as true, the first-login screen opens instead of the
			// normal login screen.
			IntentUtils.entryFirstLoginActivity(mContext);
		} else {
			IntentUtils.entryLoginActivity(mContext);
		}

	}

	public void anotherDeviceLoginHandler() {

	}

	/**
	 * An inner class, so each registered instance calls the hooks of the activity that created it;
	 * every open activity receives its own copy of each broadcast.
	 */
	public class SystemReceiver extends BroadcastReceiver {

		/**
		 * The extra key and the reason values that the system puts on ACTION_CLOSE_SYSTEM_DIALOGS
		 * to tell a Home press from the recent-apps key.
		 */
		String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";
        String SYSTEM_HOME_KEY_LONG = "recentapps";
		
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (EXIT_APP.equals(action)) {
				finish();
			} else if (LOGIN_APP.equals(action)) {
				updatePage();
			} else if (CONNECTIVITY_CHANGE.equals(action)) {
				connectivityChanged();
			} else if (EXIT_LOGIN.equals(action)) {
				exitLoginUpdatePage();
			} else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
				String reason = intent.getStringExtra(SYSTEM_REASON);
				// android.intent.action.CLOSE_SYSTEM_DIALOGS就是按Home键时发出的隐式广播
				if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
					// Records the time and the flag that onResume later uses to decide whether the
					// absence was long enough for a new session.
					exitWithHome = true;
					BaseApplication.getInstance().stopTime = System.currentTimeMillis();
					clickHome();
				} else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
					longClickHome();
				}
			} else if (LOGIN_IM.equals(action)) {
				loginIMsucc();
			} else if (RECEIVER_MESSAGE.equals(action)) {
				operationMessage();
			} else if (ANOTHERDEVICELOGINHANDLER.equals(action)) {
				// Each open activity clears the login state, and every one of them runs its own
				// anotherDeviceLoginHandler hook.
				mClickLoginType = 0;
				SharePreferencesUtils.exitLogin();// 退出登录
				String activityName = AppInfoUtils.getRunningActivityName();
				// Only the activity whose class matches the running activity name runs the shared
				// handler, so it runs once and not once per open screen.
				if (mContext.getClass().getName().equals(activityName)) {
					AppInfoUtils.anotherDeviceLoginHandler(mContext);
				}
				anotherDeviceLoginHandler();
			} else if (PUSH_PASSTHROUGH.equals(action)) {
				pushPassThrough();
			} else if (PUSH_CLICKNOTIFY.equals(action)) {
				pushClickNotify();
			} else if (PUSH_NOTIFYARRIVED.equals(action)) {
				pushNotifyArrived();
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
		// The exit animation mirrors setEnterAnim, sliding the closing screen out to the right.
		overridePendingTransition(R.anim.slide_nomove, R.anim.slide_right_out);
	}

	public void setEnable() {

	}

	protected OnMyKeyDownListener listener;

	public void setOnMyKeyDownListener(OnMyKeyDownListener listener) {
		this.listener = listener;
	}

	public interface OnMyKeyDownListener {
		public boolean onMyKeyUp(int keyCode, KeyEvent event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// A registered listener gets the first chance, and returning true stops the default key
		// handling.
		if (listener != null) {
			boolean ret = listener.onMyKeyUp(keyCode, event);
			if (ret) {
				return ret;
			}
		}
		boolean ret = false;
		// Exceptions from the default handling are caught and the key is reported as not handled.
		try {
			ret = super.onKeyUp(keyCode, event);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 是否需要透明状态栏 默认不需要
	 * 
	 * @return
	 */
	public boolean getTransStatusBar() {
		// Subclasses return true to get the translucent status bar, the tint manager and a sized
		// placeholder view.
		return false;
	}

	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			// Sets or clears only the translucent-status flag, leaving the other window flags as
			// they are.
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	/**
	 * 是否需要注册推送收到消息回调
	 */
	public boolean isRegistPushCallBack() {
		// Subclasses return true to have the three push actions added to the receiver's filter in
		// onCreate.
		return false;
	}

	/***
	 * 推送的消息回调 透传
	 */
	public void pushPassThrough() {
		LogUtils.e(TAG, "======== dev  push  pushPassThrough==========");
	}

	/***
	 * 推送的消息回调 点击了推送消息
	 */
	public void pushClickNotify() {
		LogUtils.e(TAG, "======== dev  push  pushClickNotify==========");
	}

	/***
	 * 推送的消息回调 收到推送消息
	 */
	public void pushNotifyArrived() {
		LogUtils.e(TAG, "======== dev  push  pushNotifyArrived==========");
	}

}
