/*
 * Uploads a zipped log file to an OSS bucket through one static client. init must run first,
 * because it builds the client and stores the context. setToken then swaps in STS credentials
 * before asyncPutObjectFromLocalFile sends a file. On success, clear stops the upload service and
 * clears the tracked log file. On failure, only the service is stopped and the error details are
 * logged.
 */
package com.galravo.lib.ali_oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.galravo.video.BaseApplication;
import com.galravo.video.service.LogFileUploadService;
import com.galravo.video.utils.AppInfoUtils;
import com.galravo.video.utils.DateUtils;
import com.galravo.video.utils.LogUtils;
import com.galravo.video.utils.Md5Utils;
import com.galravo.video.utils.UserTrack;

public class UploadLogFile {
    private static final String TAG = "UploadLogFile";

    private static Context mContext;
    private static String endpoint = "app.log.example";
    private static String bucketName = "example-app-log";
    private static String uploadDir = "live/logs/student/";
    private static final String END_OF_FILE = ".zip";


    /**
     * The shared client is null until init runs, and both setToken and asyncPutObjectFromLocalFile
     * dereference it, so init must come first.
     */
    public static OSSClient oss;

    public static void init(Context context) {
        mContext = context;
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时，15秒。
        conf.setSocketTimeout(15 * 1000); // socket超时，15秒。
        conf.setMaxConcurrentRequest(5); // 最大并发请求数，5个。
        conf.setMaxErrorRetry(2); // 失败后最大重试次数，2次。

        OSSLog.enableLog();
        // The client starts with an initial credential provider that setToken later replaces
        // through updateCredentialProvider.
        oss = new OSSClient(context, endpoint, new OSSStsTokenCredentialProvider("","",""), conf);
    }

    public static void setToken(String key,String secret,String token){
        oss.updateCredentialProvider(new OSSStsTokenCredentialProvider(key, secret, token));
    }

    public static void asyncPutObjectFromLocalFile(String localFile) {
        // 构造上传请求
        String fileName = "V" + AppInfoUtils.getVersionName() + "_" + Md5Utils.getMD5LowerCase(System.currentTimeMillis() + AppInfoUtils.getIMEI(BaseApplication.getInstance()) + AppInfoUtils.createMUUID());
        // The object key is built from the upload directory, a per-day folder named yyyy-MM-dd,
        // the versioned hashed file name and .zip. Uploads from the same day therefore share one
        // folder.
        String uploadObject = uploadDir + DateUtils.getStringByFormat(System.currentTimeMillis(),"yyyy-MM-dd") + "/" + fileName + END_OF_FILE;
        // The third argument is the path of the local file whose contents are sent.
        PutObjectRequest put = new PutObjectRequest(bucketName, uploadObject, localFile);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Progress is only logged and does not change any state.
                LogUtils.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });

        // The upload runs asynchronously: this method returns at once, and the result arrives
        // later in exactly one of the two callbacks below.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // clear() runs only on success; on failure the local log is kept.
                clear();
                LogUtils.d(TAG + " PutObject", "UploadSuccess");
                LogUtils.d(TAG + " ETag", result.getETag());
                LogUtils.d(TAG + " RequestId", result.getRequestId());
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                LogUtils.e(TAG, "onFailure");
                // mContext is set only by init, so without it the service cannot be stopped here.
                if (mContext != null) {
                    LogFileUploadService.stopService(mContext);
                }
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                // Client and service exceptions are checked separately because either one may be
                // null.
                if (serviceException != null) {
                    // 服务异常
                    LogUtils.e(TAG + " ErrorCode", serviceException.getErrorCode());
                    LogUtils.e(TAG + " RequestId", serviceException.getRequestId());
                    LogUtils.e(TAG + " HostId", serviceException.getHostId());
                    LogUtils.e(TAG + " RawMessage", serviceException.getRawMessage());
                }
            }
        });
    }

    public static void clear() {
        // This is the same guard as in onFailure: stopping the service needs the context stored by
        // init.
        if(mContext != null) {
            LogFileUploadService.stopService(mContext);
        }
        // This runs even when no context was stored, so the tracked log file is cleared in either
        // case.
        UserTrack.clearLogFile();
    }
}
