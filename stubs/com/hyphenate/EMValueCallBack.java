// Stand-in for the Hyphenate (Easemob) IM SDK's EMValueCallBack: result with a value, e.g. of joinChatRoom.
package com.hyphenate;

public interface EMValueCallBack<T> {
    void onSuccess(T value);

    void onError(int error, String errorMsg);
}
