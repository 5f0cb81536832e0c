package com.galravo.lib.qiniu;

import java.util.ArrayList;

/**
 * Listener for QiniuClient uploads. onUploadFinished is called only after every file has
 * succeeded.
 */
public interface QiniuCallBack {
    /** 上传开始 */
    void onUploadStart();

    /**
     * 上传进度实时回调
     * @param index 下标
     * @param key 七牛上的key
     * @param percent 进度百分比
     */
    void onUploadProgress(int index, String key, double percent);

    /** 单张上传完成 */
    void onItemFinished();

    /**
     * 单张上传失败
     * @param fileKey 上传文件的路径
     * @param urlList error
     */
    void onItemFailed(String fileKey, String urlList);

    /**
     * 全部上传完成
     * @param urlList urlList
     */
    void onUploadFinished(ArrayList<String> urlList);
}
