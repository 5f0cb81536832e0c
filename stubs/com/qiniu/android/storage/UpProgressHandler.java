// Stand-in for the Qiniu Android SDK's UpProgressHandler: upload progress, percent from 0 to 1.
package com.qiniu.android.storage;

public interface UpProgressHandler {
    void progress(String key, double percent);
}
