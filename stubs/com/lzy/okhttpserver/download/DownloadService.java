// Stands in for com.lzy.okhttpserver.download.DownloadService (not served): hands out the application's DownloadManager.
package com.lzy.okhttpserver.download;

import android.content.Context;

import com.lzy.okhttputils.OkHttpUtils;

public class DownloadService {
    private static DownloadManager sManager;

    /** One manager per application (the one given to OkHttpUtils.init). */
    public static synchronized DownloadManager getDownloadManager() {
        Context context = OkHttpUtils.getContext();
        if (sManager == null || sManager.context != context) {
            sManager = new DownloadManager(context);
        }
        return sManager;
    }
}
