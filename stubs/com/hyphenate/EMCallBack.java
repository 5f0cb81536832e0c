// Stand-in for the Hyphenate (Easemob) IM SDK's EMCallBack: result of login and message sends.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
