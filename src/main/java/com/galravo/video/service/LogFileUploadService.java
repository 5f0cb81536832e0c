/*
 * Zips the log at UserTrack.LOG_FILE_PATH and uploads the zip through UploadLogFile, using
 * temporary credentials fetched from the server. onStartCommand skips the work when that path is a
 * directory. Otherwise a pool thread compresses the log while holding the UserTrack.sync_file
 * lock, then posts either MSG_ZIP_OVER or MSG_STOP_SERVICE to mHandler. The handler requests the
 * token and, on success, sets it on UploadLogFile and starts an asynchronous put of the zip. Each
 * failure branch ends in stopSelf or a stop message.
 */
package com.galravo.video.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galravo.lib.ali_oss.UploadLogFile;
import com.galravo.lib.http.HttpCallback;
import com.galravo.lib.http.HttpException;
import com.galravo.lib.http.HttpRequest;
import com.galravo.video.request.RequestHelper;
import com.galravo.video.threadpool.ThreadPool;
import com.galravo.video.utils.LogUtils;
import com.galravo.video.utils.StringUtils;
import com.galravo.video.utils.UserTrack;
import com.galravo.video.utils.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * 日志上传服务
 */
public class LogFileUploadService extends Service {

    /**
     * Static, so it is shared by every instance. Only startService(Context) sets it, and the
     * handler's stop branch and stopService(Context) act only when it is non-null.
     */
    private static Intent mIntent = null;

    private static final String TAG = "LogFileUploadService";

    private static final int MSG_STOP_SERVICE = 0;

    private static final int MSG_ZIP_OVER = 11;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // No binding is offered, so the service runs only through startService.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A directory at the log path stops the service at once. Any other case, including a path
        // that does not exist, goes on to zip and upload.
        File file = new File(UserTrack.LOG_FILE_PATH);
        if (file != null && file.isDirectory()) {
            stopSelf();
        } else {
            startTask();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void startTask() {
        LogUtils.e(TAG, "startTask---");
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtils.e("upload", "UserTrack.sync_file---LOG_FILE_PATH：" + UserTrack.LOG_FILE_PATH);
                    LogUtils.e("upload", "UserTrack.sync_file---LOG_ZIP_FILE_PATH：" + UserTrack.LOG_ZIP_FILE_PATH);
                    Collection<String> file_list = new ArrayList<>();
                    file_list.add(UserTrack.LOG_FILE_PATH);
                    // 压缩日志文件
                    synchronized (UserTrack.sync_file) {
                        ZipUtils.zipFiles(file_list, UserTrack.LOG_ZIP_FILE_PATH);
                        long lenth = UserTrack.getZipFileLenth();
                        // An empty or missing zip sends a stop message instead of an upload.
                        if (lenth <= 0) {
                            mHandler.sendEmptyMessage(MSG_STOP_SERVICE);
                            return;
                        }
                    }
                    // 压缩文件,保存好以后发送消息通知上传
                    mHandler.sendEmptyMessage(MSG_ZIP_OVER);
                } catch (IOException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(MSG_STOP_SERVICE);
                }
            }
        });
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the service, so
     * messages from the pool thread are handled there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_STOP_SERVICE:
                    // Without a stored intent, for example when the service was started some other
                    // way, this branch leaves the service running.
                    if (mIntent != null) {
                        stopService(mIntent);
                    }
                    break;
                case MSG_ZIP_OVER:
                    // Only exceptions thrown while the token request is being started are caught
                    // here. Later failures arrive in the callback.
                    try {
                        uploadLogFileToServer();
                    } catch (Exception e) {
                        stopSelf();
                        e.printStackTrace();
                    }
                    break;
            }

        }
    };

    /**
     * The service stops on a request error, an empty response or JSON that fails to parse into an
     * object. The success path ends after the asynchronous put is started and does not stop the
     * service.
     */
    public void uploadLogFileToServer() {
        RequestHelper.getAliStsToken(new HttpCallback<String>() {
            @Override
            public void onError(HttpException e) {
                stopSelf();
            }

            @Override
            public void onResponse(String response) {
                if (!StringUtils.isEmpty(response)) {
                    JSONObject json = JSON.parseObject(response);
                    if (json != null) {
                        // The keys are read exactly as spelled here. A response without them
                        // passes null values to setToken.
                        String accessKeyID = json.getString("assessKeyID");
                        String assessKeyIDSecret = json.getString("assessKeyIDSecret");
                        String securityToken = json.getString("securityToken");
                        UploadLogFile.setToken(accessKeyID, assessKeyIDSecret, securityToken);
                        UploadLogFile.asyncPutObjectFromLocalFile(UserTrack.LOG_ZIP_FILE_PATH);
                    } else {
                        stopSelf();
                    }
                } else {
                    stopSelf();
                }
            }
        }, this);
    }

    public static void startService(Context context) {
        // The intent is stored before the start so that later stop calls can use it.
        mIntent = new Intent(context, LogFileUploadService.class);
        context.startService(mIntent);
    }

    public static void stopService(Context context) {
        if (mIntent != null) {
            context.stopService(mIntent);
        }
    }

    @Override
    public void onDestroy() {
        // The same service object that was handed to getAliStsToken is passed here before the
        // platform teardown.
        HttpRequest.cancle(LogFileUploadService.this);
        super.onDestroy();
    }
}
