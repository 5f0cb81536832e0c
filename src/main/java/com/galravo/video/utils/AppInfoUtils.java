/*
 * Static helpers that gather app and device details and wrap a few system services. Most calls
 * stand alone. getRunningActivityName falls back to the class name recorded by the lifecycle
 * callbacks that watchActivities registers, so that fallback holds a name only after
 * watchActivities has run and an activity has been created or resumed. getIMEI keeps a generated
 * id in shared preferences, so later calls return the same value when no system id is available.
 */
package com.galravo.video.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import com.galravo.video.BaseActivity;
import com.galravo.video.BaseApplication;
import com.galravo.video.BuildConfig;
import com.galravo.video.request.RequestAction;

import java.lang.reflect.Field;
import java.util.List;
import java.util.UUID;

/**
 * 设备与应用信息（公共请求参数、日志、界面判断用）
 */
public class AppInfoUtils {

    /**
     * Preference key under which getIMEI stores its generated id.
     */
    private static final String KEY_DEVICE_ID = "KEY_DEVICE_ID";

    /** 最近创建或 onResume 的 activity（任务栈顶）；系统不给任务栈时（getRunningTasks 为空）用它 */
    private static volatile String sResumedActivityName;

    /** Called by BaseApplication.onCreate, so each app instance (a test's too) is watched. */
    public static void watchActivities(Application app) {
        if (app != null) {
            // Only the created and resumed events update the recorded name; the other callbacks
            // are empty.
            app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                public void onActivityResumed(Activity activity) {
                    sResumedActivityName = activity.getClass().getName();
                }

                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    // a new activity is at the top of the task from its onCreate
                    sResumedActivityName = activity.getClass().getName();
                }

                public void onActivityStarted(Activity activity) {
                }

                public void onActivityPaused(Activity activity) {
                }

                public void onActivityStopped(Activity activity) {
                }

                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
    }

    public static String getVersionName() {
        // Uses the application instance, so BaseApplication must already exist.
        Context context = BaseApplication.getInstance();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // Falls back to the build-time version name if the package lookup fails.
            return BuildConfig.VERSION_NAME;
        }
    }

    /**
     * 渠道号：manifest 里 UMENG_CHANNEL 的 meta-data，没有则为空
     */
    public static String getChannelCode() {
        Context context = BaseApplication.getInstance();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            // Meta-data values can be numbers or strings, so String.valueOf turns either into
            // text. With no entry, or on failure, the result is the empty string.
            if (meta != null && meta.get("UMENG_CHANNEL") != null) {
                return String.valueOf(meta.get("UMENG_CHANNEL"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 设备号：IMEI，取不到时用 ANDROID_ID，再取不到时生成一个并保存，保证同一设备不变
     */
    public static String getIMEI(Context context) {
        String id = null;
        try {
            // getDeviceId can throw without the phone-state permission, so Throwable is caught and
            // the next source is tried.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                id = tm.getDeviceId();
            }
        } catch (Throwable e) {
            // 没有权限
        }
        // The second choice is ANDROID_ID.
        if (StringUtils.isEmpty(id)) {
            try {
                id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (StringUtils.isEmpty(id)) {
            // The last choice reuses the id saved by an earlier call, or creates and saves one, so
            // the id stays the same while the app's preferences are kept.
            id = SharePreferencesUtils.getString(KEY_DEVICE_ID);
            if (StringUtils.isEmpty(id)) {
                id = createMUUID();
                SharePreferencesUtils.insertString(KEY_DEVICE_ID, id);
            }
        }
        return id;
    }

    public static String createMUUID() {
        // A random UUID with the hyphens removed: 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String getMobileMode(Context context) {
        // The context is not used; the model comes from Build.
        return Build.MODEL;
    }

    public static String getSimOperator(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Returns the SIM's operator code, or the empty string when there is none or the query
            // throws.
            if (tm != null && tm.getSimOperator() != null) {
                return tm.getSimOperator();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 先看请求的方向（全屏切换时设置），未指定时按当前配置
     */
    public static int getScreenOrientation(Activity activity) {
        // A requested orientation, such as the one set when switching to full screen, wins.
        // Otherwise the current configuration decides, and any configuration that is not landscape
        // reports portrait.
        int requested = activity.getRequestedOrientation();
        if (requested != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            return requested;
        }
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /**
     * 系统内部尺寸，如 status_bar_height，取不到时为 0
     */
    public static int getInternalDimensionSize(Resources res, String key) {
        // getIdentifier returns 0 for an unknown name, which gives 0 here.
        int id = res.getIdentifier(key, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getAndroidSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Same value as getAndroidSDKVersion.
     */
    public static int getCurrentOsVersionCode() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 应用包名，用于拼 /data/data/包名 路径
     */
    public static String getApplicationName(Context context) {
        return context.getPackageName();
    }

    public static boolean isSDCardAvailable() {
        // True only when external storage is mounted for reading and writing.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 当前最前面的 activity 的类名
     */
    public static String getRunningActivityName() {
        try {
            ActivityManager am = (ActivityManager) BaseApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
            // On newer systems getRunningTasks may return only the caller's own tasks or none. In
            // that case the recorded name is used, which stays null until watchActivities has seen
            // an activity.
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks != null && tasks.size() > 0 && tasks.get(0).topActivity != null) {
                return tasks.get(0).topActivity.getClassName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sResumedActivityName;
    }

    public static boolean isServiceRunning(Context context, String serviceName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Compares the full class name of each running service with serviceName.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                if (info.service != null && info.service.getClassName().equals(serviceName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static ComponentName getLauncherComponentName(Context context) {
        // Null when the package has no launcher entry, and getLauncherActivityName then returns
        // null too.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return intent == null ? null : intent.getComponent();
    }

    public static String getLauncherActivityName(Context context) {
        ComponentName name = getLauncherComponentName(context);
        return name == null ? null : name.getClassName();
    }

    /**
     * NameNotFoundException signals that the package is not installed.
     */
    private static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Only checks that the package named here is installed.
     */
    public static boolean isWeChatAvilible(Context context) {
        return isAppInstalled(context, "com.tencent.mm");
    }

    public static boolean isQQClientAvailable(Context context) {
        return isAppInstalled(context, "com.tencent.mobileqq");
    }

    /**
     * WebView 调试：只在请求的不是正式服务器时打开
     */
    public static void setWebViewDebug(boolean isDebug, String baseUrl) {
        if (Build.VERSION.SDK_INT >= 19) {
            // Debugging is turned on only when isDebug is set and baseUrl differs from the online
            // base URL. Below API 19 nothing changes.
            WebView.setWebContentsDebuggingEnabled(isDebug && !RequestAction.ACTION_BASEURL_ONLINE.equals(baseUrl));
        }
    }

    /**
     * 账号在其他设备登录（8003/8004）：退出登录，提示重新登录
     */
    public static void anotherDeviceLoginHandler(final Context context) {
        // The login is cleared first, so the user is logged out even when no dialog can be shown.
        SharePreferencesUtils.exitLogin();
        // The dialog needs an activity that is not finishing; otherwise the method stops after
        // logging out.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        DialogUtils.show(context, "提示", false, "您的账号已在其他设备登录，请重新登录", 0, "取消", null, "重新登录",
                new DialogUtils.OnClickDialogListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        // Only a BaseActivity can open the login screen; in any other activity the
                        // button just closes the dialog.
                        if (context instanceof BaseActivity) {
                            IntentUtils.entryLoginActivity((BaseActivity) context);
                        }
                    }
                });
    }

    /**
     * InputMethodManager 持有已销毁 activity 的 view 时断开引用
     */
    public static void fixInputMethodManagerLeak(Context destContext) {
        if (destContext == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) destContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // These InputMethodManager fields are read by reflection. Each field is cleared only when
        // it holds a view whose context is the activity passed in, so views of other activities
        // are left untouched.
        String[] fields = {"mCurRootView", "mServedView", "mNextServedView"};
        for (String name : fields) {
            try {
                Field f = imm.getClass().getDeclaredField(name);
                f.setAccessible(true);
                Object obj = f.get(imm);
                if (obj instanceof View && ((View) obj).getContext() == destContext) {
                    f.set(imm, null);
                }
            } catch (Throwable t) {
                // 该系统版本没有此字段
            }
        }
    }
}
