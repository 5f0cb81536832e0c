// Stands in for com.lzy.okhttputils.request.BaseRequest (not served): url, headers, tag; execute() enqueues on okhttp3.
package com.lzy.okhttputils.request;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.AbsCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseRequest<R extends BaseRequest> {
    protected final String url;
    protected Object tag;
    protected final Headers.Builder headers = new Headers.Builder();

    protected BaseRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R headers(String key, String value) {
        headers.set(key, value);
        return (R) this;
    }

    protected abstract Request build(Request.Builder builder);

    /** The okhttp3 request (tagged with tag, so cancelTag finds it). */
    public Request generateRequest() {
        return build(new Request.Builder().url(url).headers(headers.build()).tag(tag));
    }

    /** Asynchronous: parseNetworkResponse on the okhttp thread, onSuccess/onError on the main thread. */
    public <T> void execute(final AbsCallback<T> callback) {
        // No onBefore hook runs and no cache is looked up before the call, whereas the library's
        // execute does both before sending the request.
        OkHttpUtils.getInstance().getOkHttpClient().newCall(generateRequest()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendError(callback, call, null, e);
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                try {
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    final T data = callback.parseNetworkResponse(response);
                    OkHttpUtils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            if (call.isCanceled()) {
                                callback.onError(call, response, new IOException("Canceled"));
                            } else {
                                callback.onSuccess(data, call, response);
                            }
                        }
                    });
                } catch (Exception e) {
                    sendError(callback, call, response, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void sendError(final AbsCallback<?> callback, final Call call, final Response response, final Exception e) {
        OkHttpUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, response, e);
            }
        });
    }
}
