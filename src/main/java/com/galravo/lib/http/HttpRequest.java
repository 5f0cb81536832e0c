/*
 * Static helpers send JSON POST or GET requests through OkHttpUtils and deliver the outcome to an
 * HttpCallback. Each request is tagged with the caller's class name, or with the running
 * activity's name when that is empty, so cancle can drop a screen's requests by that tag. Every
 * response goes through callbackHandler, which parses the body into a ResponseModel, checks its
 * status, decrypts the data when it is flagged as encrypted, and then converts it to T. Each
 * failure reaches the caller as an HttpException with a status code. loadFile is a separate
 * download path that forwards file progress and the result to an HttpFileCallback.
 */
package com.galravo.lib.http;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.galravo.lib.http.response.ResponseModel;
import com.galravo.lib.utils.DesBase64Tool;
import com.galravo.video.utils.AppInfoUtils;
import com.galravo.video.utils.LogUtils;
import com.galravo.video.utils.StringUtils;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.AbsCallback;
import com.lzy.okhttputils.callback.FileCallback;
import com.lzy.okhttputils.request.GetRequest;
import com.lzy.okhttputils.request.PostRequest;

import java.io.File;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

public class HttpRequest {

    private static final String TAG = "HttpRequest";

    private static final MediaType TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Posts json as the request body. Exceptions thrown while building or enqueuing the request
     * are only printed, so the callback is never told about them.
     */
    public static <T> void httpRun(String url, String json, Class<T> classType, HttpCallback<T> callback, Context context) {
        LogUtils.i(TAG, "[post] request url = " + url);
        LogUtils.i(TAG, "[post] post params = " + json);
        String currenctActiviyName=null; //当前界面activity
        if(context!=null && context.getClass()!=null)
            currenctActiviyName=context.getClass().getName();

        //如果当前界面activity为空，则取顶层的Activity名称

        if(StringUtils.isEmpty(currenctActiviyName))
        {
           // Fallback so the request still gets a tag when no context is given.
           currenctActiviyName=  AppInfoUtils.getRunningActivityName();
        }
        LogUtils.e(TAG,"==httpRun context.getClass().getName()=="+currenctActiviyName);

        try {
            PostRequest postRequest = OkHttpUtils.post(url);
            // This tag is the key that cancle later passes to cancelTag, so it must be set before
            // execute.
            postRequest.tag(currenctActiviyName); //TAG-标识对象
            postRequest.upJson(json).execute(callbackHandler(url, classType, callback, context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 默认GET 请求
     * @param url
     * @param classType
     * @param callback
     * @param context
     * @param <T>
     */
    public static <T> void getHttpRun(String url, Class<T> classType, HttpCallback<T> callback, Context context) {
        // Same tagging and result handling as httpRun, but sends a GET with a JSON Content-Type
        // header and no body.
        LogUtils.i(TAG, "[get] request url = " + url);
        String currenctActiviyName=null; //当前界面activity
        if(context!=null && context.getClass()!=null)
            currenctActiviyName=context.getClass().getName();

        //如果当前界面activity为空，则取顶层的Activity名称

        if(StringUtils.isEmpty(currenctActiviyName))
        {
            currenctActiviyName=  AppInfoUtils.getRunningActivityName();
        }
        LogUtils.e(TAG,"==getHttpRun context.getClass().getName()=="+currenctActiviyName);

        try{

            GetRequest getRequest=OkHttpUtils.get(url).headers("Content-Type","application/json; charset=utf-8");
            getRequest.tag(currenctActiviyName);
            getRequest.execute(callbackHandler(url, classType, callback, context));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Downloads url into the file fileName under directory path, forwarding each library event
     * only when callback is non-null.
     */
    public static void loadFile(String url, String path, String fileName, final HttpFileCallback callback) {
        OkHttpUtils.get(url) //
                .execute(new FileCallback(path, fileName) {
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }

                    @Override
                    public void onSuccess(File response, Call call, Response response2) {
                        if (callback != null) {
                            callback.onResponse(response);
                        }
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                        if (callback != null) {
                            // Only the library's progress value and totalSize are passed on;
                            // currentSize and networkSpeed are dropped.
                            callback.inProgress(progress, totalSize);
                        }
                    }
                });
    }

    /**
     * Returns an empty string for every status, so onSuccess always falls back to the server's
     * message.
     */
    private static String getFailMsgForStatus(int status) {
        return "";
    }

    /**
     * A null context cancels nothing; otherwise this matches requests whose tag is this context's
     * class name.
     */
    public static void cancle(Context context) {
        if (context != null && context.getClass() != null) {
            OkHttpUtils.getInstance().cancelTag(context.getClass().getName());
        }

    }

    /**
     * Builds the adapter between OkHttpUtils and HttpCallback. parseNetworkResponse turns the body
     * into a ResponseModel or null, onSuccess maps that model to onResponse or onError, and
     * onError reports status -1.
     */
    private static <T> AbsCallback<ResponseModel> callbackHandler(final String url, final Class<T> type,
                                                                  final HttpCallback<T> callback, final Context context) {
        AbsCallback<ResponseModel> mCallback = new AbsCallback<ResponseModel>() {


            @Override
            public ResponseModel parseNetworkResponse(Response response) {

                String result = null;
                try {
                    // If reading the body fails, result stays null, the model becomes null, and
                    // onSuccess reports status -1.
                    result = response.body().string();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                LogUtils.d(TAG, "url = " + url + "\n response = " + result);

                ResponseModel model = null;
                // An empty body, or one fastjson cannot parse, yields a null model.
                if (!TextUtils.isEmpty(result)) {
                    try {
                        model = JSON.parseObject(result, ResponseModel.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return model;

            }

            @Override
            public void onSuccess(ResponseModel responseModel, Call call, Response response) {
                if (callback != null) {
                    if (responseModel == null) {
                        exception(-1, callback);
                        return;
                    }
                    int status = responseModel.status;
                    // A non-200 status is passed on with its code. For example, status 500 with
                    // message "busy" reaches onError as an HttpException with status 500 and
                    // message "busy".
                    if (status != 200) {
                        String message = getFailMsgForStatus(status);
                        if (TextUtils.isEmpty(message)) {
                            message = responseModel.message;
                        }

                        HttpException ExceptioN=new HttpException(message);
                        ExceptioN.setStatus(status);
                        callback.onError(ExceptioN);

                    } else {
                        String data = responseModel.data;
                        // Empty data is delivered as onResponse(null) instead of being parsed.
                        if (!TextUtils.isEmpty(data)) {
                            boolean isEncrypt = responseModel.isEncrypt;
                            // Decryption runs before type conversion. If it fails, the error
                            // carries status 200, since only this branch handles status 200.
                            if (isEncrypt) {
                                try {
                                    data = DesBase64Tool.desDecrypt(data, 1);
                                    LogUtils.d(TAG, "url = " + url + "\n data = " + data);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    exception(status, callback);
                                    return;
                                }
                            }
                            try {
                                // This check is true when type is String or a supertype such as
                                // Object, and then the raw text is passed unchanged. Otherwise
                                // fastjson maps the text onto type.
                                if (type.isAssignableFrom(String.class)) {
                                    callback.onResponse((T) data);
                                } else {
                                    callback.onResponse(JSON.parseObject(data, type));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                exception(status, callback);
                            }
                        } else {
                            try {
                                callback.onResponse(null);
                            } catch (Exception e) {
                                e.printStackTrace();
                                exception(status, callback);
                            }
                        }
                    }
                }


            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                LogUtils.e("HttpRequest request url = " + url + "\n error is", e);
                // Cancelled calls are not reported, so cancle produces no onError. A null call is
                // still reported.
                if (callback != null&&(call==null || call.isCanceled()==false)) {
                    exception(-1, callback);
                }

            }
        };
        return mCallback;
    }


    /**
     * Wraps a fixed generic message and the given status. Callers check callback for null before
     * calling this.
     */
    private  static void  exception(int status, HttpCallback  callback) {
        HttpException ExceptioN=new HttpException("数据请求异常");
        ExceptioN.setStatus(status);
        callback.onError(ExceptioN);
    }
}
