// Stand-in for the Qiniu Android SDK's Recorder: store of resume records for chunked uploads (the local store
// finishes every put in one go, so it keeps no records).
package com.qiniu.android.storage;

public interface Recorder {
}
