// Stands in for com.lzy.okhttpserver.download.DownloadInfo (not served): one task of the DownloadManager, keyed by url.
package com.lzy.okhttpserver.download;

import com.lzy.okhttpserver.listener.DownloadListener;
import com.lzy.okhttputils.request.BaseRequest;

public class DownloadInfo {
    String url;
    String fileName;
    String targetFolder;
    BaseRequest request;
    volatile int state = DownloadManager.NONE;
    volatile long totalLength;
    volatile long downloadLength;
    volatile long networkSpeed;
    volatile float progress;
    volatile DownloadListener listener;
    DownloadManager.DownloadTask task;

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public String getTargetFolder() {
        return targetFolder;
    }

    public BaseRequest getRequest() {
        return request;
    }

    /** DownloadManager.NONE .. ERROR (0..5). */
    public int getState() {
        return state;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public long getDownloadLength() {
        return downloadLength;
    }

    /** bytes per second */
    public long getNetworkSpeed() {
        return networkSpeed;
    }

    /** 0..1 */
    public float getProgress() {
        return progress;
    }

    public DownloadListener getListener() {
        return listener;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }
}
