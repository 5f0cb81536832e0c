/*
 * Watches activity lifecycle callbacks to notice when the app has left the foreground, and fetches
 * offline messages when it comes back. onActivityPaused schedules a pool task that waits 500 ms
 * and then sets isBackgroundToFront if this process no longer has foreground importance. The next
 * onActivityResumed clears the flag and calls MessageHelper.getOfflineMessage. onActivityStopped
 * only logs.
 */
package com.galravo.video.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.galravo.video.activity.message.MessageHelper;
import com.galravo.video.threadpool.ThreadPool;

import java.util.List;

/**
 * 获取app的信息
 */

public class AppInfoHelper implements Application.ActivityLifecycleCallbacks {

    /**
     * Volatile because the pool task writes it while onActivityResumed reads it on the thread that
     * delivers lifecycle callbacks.
     */
    private volatile boolean isBackgroundToFront = false;

    public AppInfoHelper() {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        LogUtils.e("onActivityStarted");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        LogUtils.e("onActivityResumed");
        if (isBackgroundToFront) {
            // Clearing the flag first means one return from the background triggers one fetch. A
            // resume with the flag unset skips the fetch.
            isBackgroundToFront = false;
            // 后台回到前台
            MessageHelper.getOfflineMessage(activity,null);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // The ActivityManager is looked up on the calling thread and captured for use by the pool
        // task.
        final ActivityManager mActivityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                LogUtils.e("onActivityPaused");
                try {
                    // The importance is read 500 ms after the pause, not during the pause callback
                    // itself.
                    Thread.sleep(500);
                    List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = mActivityManager.getRunningAppProcesses();
                    for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {
                        // Only the entry with this process's pid is examined, and the loop stops
                        // there.
                        if (runningAppProcessInfo.pid == android.os.Process.myPid()) {
                            // Any importance other than IMPORTANCE_FOREGROUND counts as having
                            // left the foreground.
                            if (runningAppProcessInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                                LogUtils.e("-----------------------app 不在前台-----------------------");
                                isBackgroundToFront = true;
                            }
                            break;
                        }
                    }
                } catch (Exception e) {
                    // Any failure, including one from the process query, is printed and leaves the
                    // flag unchanged.
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onActivityStopped(Activity activity) {
        LogUtils.e("onActivityStopped");
        try {
            ActivityManager mActivityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = mActivityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {
                if (runningAppProcessInfo.pid == android.os.Process.myPid()) {
                    // This branch only logs, and only at IMPORTANCE_BACKGROUND. It never touches
                    // isBackgroundToFront.
                    if (runningAppProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                        LogUtils.e("-----------onActivityStopped------------app 进入后台-----------------------");
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
