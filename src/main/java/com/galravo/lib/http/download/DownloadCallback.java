package com.galravo.lib.http.download;

import com.lzy.okhttpserver.listener.DownloadListener;

/**
 * 下载回调：注册为任务的监听（DownloadHelp.addTask），也可作为全局完成回调（DownloadHelp.addDownloadCallback）。
 */
public abstract class DownloadCallback extends DownloadListener {
}
