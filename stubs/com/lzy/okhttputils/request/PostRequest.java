// Stands in for com.lzy.okhttputils.request.PostRequest (not served): a POST with a JSON body.
package com.lzy.okhttputils.request;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequest extends BaseRequest<PostRequest> {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private RequestBody body;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest upJson(String json) {
        body = RequestBody.create(JSON, json == null ? "" : json);
        return this;
    }

    @Override
    protected Request build(Request.Builder builder) {
        return builder.post(body != null ? body : RequestBody.create(null, new byte[0])).build();
    }
}
