/*
 * No-op implementation of every QiniuCallBack method, so callers can subclass it and override only
 * the upload events they need.
 */
package com.galravo.lib.qiniu;

import java.util.ArrayList;

public class QiniuCallBackImpl implements QiniuCallBack {
    @Override
    public void onUploadStart() {
    }

    @Override
    public void onUploadProgress(int pos, String key, double percent) {
            
    }

    @Override
    public void onItemFinished() {
        
    }

    @Override
    public void onItemFailed(String fileKey, String urlList) {
        
    }

    @Override
    public void onUploadFinished(ArrayList<String> urlList) {
        
    }
}
