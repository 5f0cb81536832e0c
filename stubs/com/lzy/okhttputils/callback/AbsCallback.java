// Stands in for com.lzy.okhttputils.callback.AbsCallback (not served).
package com.lzy.okhttputils.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class AbsCallback<T> {
    /** Runs on the okhttp worker thread. */
    public abstract T parseNetworkResponse(Response response) throws Exception;

    /** Main thread; not called for a cancelled call. */
    public abstract void onSuccess(T t, Call call, Response response);

    /** Main thread; response is null when no answer came. */
    public void onError(Call call, Response response, Exception e) {
    }
}
