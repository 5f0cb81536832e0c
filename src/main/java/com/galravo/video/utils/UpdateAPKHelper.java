/*
 * Checks for a newer app version, offers it in a popup, downloads the APK with progress shown in a
 * notification, and then opens the system installer. The check either reuses the response cached
 * in preferences or requests a new one. isHasUpdate then decides from the mode and the last
 * prompted version and time whether to prompt, and checkUpdate builds the popup. The download
 * callbacks post messages to mHandler, which updates the notification and, in mode 4, the popup.
 * It then installs the file or reports the error and resets the state through downloadOver.
 */
package com.galravo.video.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.galravo.lib.http.HttpCallback;
import com.galravo.lib.http.HttpException;
import com.galravo.lib.http.HttpFileCallback;
import com.galravo.video.BaseActivity;
import com.galravo.video.BaseApplication;
import com.galravo.video.R;
import com.galravo.video.model.UpdateModel;
import com.galravo.video.request.RequestHelper;
import com.galravo.video.widget.PopupWindowWrap;

import java.io.File;

public class UpdateAPKHelper {
    private static final String TAG = "UpdateAPKHelper";
    private static final String KEY_UPDATE_APK = "app_update_apk";  //软件更新
    /**
     * Both the last prompted version and the last prompt time are written together in isHasUpdate,
     * just before a popup is shown.
     */
    private static final String KEY_LAST_UPDATE_VERSION = "last_update_version"; //最后一次提示的版本号
    private static final String KEY_LAST_UPDATE_TIME = "last_update_time"; //最后一次提示的时间
    private UpdateModel mUpdateModel;
    /**
     * Blocks a second download while one is running; downloadOver clears it on success or error.
     */
    private boolean mIsLoad = false;
    private PopupWindowWrap mPopup;
    private static UpdateAPKHelper mUpdateApk;
    private NotificationCompat.Builder mBuilder;
    private NotificationManager mNotificationManager;
    /**
     * Highest whole percent already posted; inProgress posts only a strictly larger value, so each
     * percent reaches the handler at most once.
     */
    private int mLastProgress;

    /**
     * One notification builder is reused for every progress update so only its text and bar
     * change; it is ongoing so it cannot be swiped away while downloading.
     */
    private UpdateAPKHelper() {
        Context context = BaseApplication.getInstance();
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setContentTitle(context.getString(R.string.app_name));
        mBuilder.setContentText("准备下载");
        mBuilder.setTicker("准备下载");
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        mBuilder.setOngoing(true);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 200,
                new Intent(), PendingIntent.FLAG_CANCEL_CURRENT);
        mBuilder.setContentIntent(contentIntent);
    }

    private static final int NOTIFY_ID = 1;
    /**
     * The handler is bound to the looper of the thread that builds the instance, and download
     * callbacks reach the UI through it: what 1 carries the percent in arg1, 2 the finished File
     * in obj, 3 an error.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                int progress = msg.arg1;
                // For example arg1 37 gives "正在下载：37%", and only 100 switches to the completed
                // text.
                String info = progress == 100 ? "下载完成：100%" : "正在下载：" + progress + "%";
                mBuilder.setContentText(info);
                mBuilder.setProgress(100, progress, false);
                mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
                // Only mode 4 keeps the popup open during the download, so progress is mirrored
                // there as well.
                if (mUpdateModel.mode == 4 && mPopup != null) {
                    mPopup.showProgress(100, progress);
                    mPopup.setSecondButton(info, null);
                }
            } else if (msg.what == 2) {
                final File file = (File) msg.obj;
                installAPK(file);
                if (mUpdateModel.mode == 4 && mPopup != null) {
                    // The installer is opened right away, and in mode 4 the button can open it
                    // again if the user leaves it.
                    mPopup.setSecondButton("下载完成，请点击安装", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            installAPK(file);
                        }
                    });
                }
                mNotificationManager.cancel(NOTIFY_ID);
                downloadOver();
            } else if (msg.what == 3) {
                mBuilder.setContentText("下载异常，请稍候再试");
                // Turning off ongoing lets the user dismiss the error notification.
                mBuilder.setOngoing(false);
                mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
                if (mUpdateModel.mode == 4 && mPopup != null) {
                    mPopup.setSecondButton("下载异常，请稍候再试", null);
                }
                downloadOver();
            }
        }
    };

    /**
     * Lazily created, and created again after onDestroy has cleared the static reference.
     */
    public static UpdateAPKHelper getInstance() {
        if (mUpdateApk == null) {
            mUpdateApk = new UpdateAPKHelper();
        }
        return mUpdateApk;
    }

    /**
     * 检查软件更新信息
     */
    public void checkAppUpdate(final BaseActivity activity) {
        checkAppUpdate(activity, false);
    }

    /**
     * 软件更新
     */
    public void checkAppUpdate(final BaseActivity activity, final boolean isActiveTrigger) {
        String name = activity.getClass().getName();
        String aciName = AppInfoUtils.getRunningActivityName();
        // Does nothing unless the given activity is the one AppInfoUtils reports as running.
        if (!name.equals(aciName)) return;
        String data = SharePreferencesUtils.getString(KEY_UPDATE_APK);
        if (!TextUtils.isEmpty(data)) {
            try {
                mUpdateModel = JSON.parseObject(data, UpdateModel.class);
                long lastTime = SharePreferencesUtils.getLong(KEY_LAST_UPDATE_TIME);
                // A passive check on a day that already had a prompt reuses the cached response
                // with no request; a parse failure or an older prompt falls through to the network
                // request.
                if (!isActiveTrigger && android.text.format.DateUtils.isToday(lastTime)) {
                    isHasUpdate(activity, mUpdateModel, isActiveTrigger);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //1 网络请求
        if (isActiveTrigger) {
            // Only user-triggered checks show the spinner, but both callbacks hide it.
            activity.showProgressBar();
        }
        RequestHelper.appUpdate(AppInfoUtils.getVersionName(), new HttpCallback<UpdateModel>() {
            @Override
            public void onError(HttpException e) {
                activity.hideProgressBar();
                activity.showToast(e.getMessage());
                activity.setEnable();
            }

            @Override
            public void onResponse(UpdateModel response) {
                activity.hideProgressBar();
                // Caching the response lets later passive checks on the same day skip the request.
                SharePreferencesUtils.insertString(KEY_UPDATE_APK, JSON.toJSONString(response));
                mUpdateModel = response;
                isHasUpdate(activity, response, isActiveTrigger);
            }
        }, activity);

    }

    private void isHasUpdate(BaseActivity activity, UpdateModel model, boolean isActiveTrigger) {
        // update 1 means a newer version exists. Mode 1 prompts once per version name, and mode 3
        // at most once a day for passive checks. Example: mode 3, prompted this morning, a passive
        // check returns silently while a user-triggered check shows the popup.
        if (model.update == 1) {
            String lastVersion = SharePreferencesUtils.getString(KEY_LAST_UPDATE_VERSION);
            if (model.mode == 1 && model.versionName.equals(lastVersion)) {
                //mode 为 1 且版本号与上次提示的一样
                if (isActiveTrigger) {
                    activity.showToast("您当前已是最新版本");
                    activity.setEnable();
                }
                return;
            }
            long lastTime = SharePreferencesUtils.getLong(KEY_LAST_UPDATE_TIME);
            if (!isActiveTrigger && model.mode == 3 && android.text.format.DateUtils.isToday(lastTime))
                return;
            // Saving the time and version before the popup opens makes the next checks be
            // throttled against this prompt.
            SharePreferencesUtils.insertLong(KEY_LAST_UPDATE_TIME, System.currentTimeMillis());
            SharePreferencesUtils.insertString(KEY_LAST_UPDATE_VERSION, model.versionName);
            checkUpdate(activity);
        } else if (isActiveTrigger) {
            activity.setEnable();
            activity.showToast("您当前已是最新版本");
        }
    }

    /**
     * Only one popup is shown at a time; if the existing one is still open the method returns
     * before calling setEnable.
     */
    private void checkUpdate(BaseActivity activity) {
        if (mUpdateModel != null) {
            final String apkUrl = mUpdateModel.updateUrl;
            String description = mUpdateModel.updateLog;
            final int mode = mUpdateModel.mode;
            if (mPopup == null) {
                mPopup = new PopupWindowWrap(activity);
            } else if (mPopup.isShowing()) {
                return;
            }
            mPopup.setTitle("有新版本啦");
            mPopup.setVersion(StringUtils.join("V", mUpdateModel.versionName));
            mPopup.setMessage(description);
            mPopup.setCancelOnBackEvent(false);
            // Outside mode 4 the popup can be cancelled by the button or the back key; mode 4 has
            // neither, so the update cannot be skipped.
            if (mode != 4) {
                mPopup.setCancelOnBackEvent(true);
                mPopup.setFirstButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPopupDismiss();
                    }
                });
            }
            mPopup.setSecondButton("立即更新", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In mode 4 the popup stays open and the handler turns its button into the
                    // progress display.
                    if (mode != 4) {
                        mPopupDismiss();
                    } else {
                        mPopup.setSecondButton("准备下载，请稍候", null);
                    }
                    download(apkUrl);
                }
            });
            mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Dismissing the popup clears both the popup and the singleton, so the next
                    // getInstance builds a fresh helper.
                    onDestroy();
                }
            });
            try {
                // The popup is shown only while the activity is alive and the popup is not already
                // visible; an exception from show is printed and ignored.
                if (activity != null && !activity.isFinishing() && mPopup != null && !mPopup.isShowing()) {
                    mPopup.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            activity.setEnable();
        }
    }

    public void mPopupDismiss() {
        if (mPopup != null && mPopup.isShowing()) {
            mPopup.dismiss();
        }
    }

    public void download(String apkUrl) {
        // A repeated call returns at once while a download is running.
        if (mIsLoad) return;
        mIsLoad = true;
        Context context = BaseApplication.getInstance();

        File file = null;
        // The APK goes to the external cache when storage is mounted, otherwise to the internal
        // cache. The file name is the package name plus the current millis, so each download gets
        // a new file.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            file = context.getExternalCacheDir();
        }
        if (file == null)
            file = context.getCacheDir();
        if (!file.exists())
            file.mkdirs();
        String apkDir = file.getAbsolutePath();
        LogUtils.i(TAG, " apkDir = " + apkDir);
        RequestHelper.downloadFile(apkUrl, apkDir, BaseApplication.getInstance().getPackageName()
                + System.currentTimeMillis() + ".apk", new HttpFileCallback() {
            @Override
            public void inProgress(float progress, long total) {
                // The callback gives a fraction, so 0.456 becomes 45 by truncation.
                int progressInt = (int) (progress * 100);
                if (progressInt > mLastProgress) {
                    LogUtils.i(TAG, " progressInt = " + progressInt);
                    mLastProgress = progressInt;
                    Message message = Message.obtain();
                    message.what = 1;
                    message.arg1 = progressInt;
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onError(Exception e) {
                mHandler.sendEmptyMessage(3);
            }

            @Override
            public void onResponse(File response) {
                Message message = Message.obtain();
                message.what = 2;
                message.obj = response;
                mHandler.sendMessage(message);
            }
        });
        // Ongoing is set again because the error branch turned it off; this posts the initial
        // "准备下载" notification.
        mBuilder.setOngoing(true);
        mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
    }

    private void downloadOver() {
        // Clearing the cached response makes the next check send a new request instead of showing
        // the same update again.
        SharePreferencesUtils.insertString(KEY_UPDATE_APK, "");
        mIsLoad = false;
    }

    /**
     * 安装APK
     */
    public static void installAPK(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        BaseApplication.getInstance().startActivity(intent);
    }

    /**
     * Dropping these references lets the next getInstance and checkUpdate build a new helper and
     * popup.
     */
    public void onDestroy() {
        mPopup = null;
        mUpdateApk = null;
    }

}
