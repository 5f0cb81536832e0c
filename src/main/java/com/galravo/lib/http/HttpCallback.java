/*
 * Receives either a parsed response of type T or an HttpException.
 */
package com.galravo.lib.http;

public interface HttpCallback<T> {
    void onResponse(T response);

    void onError(HttpException exception);
}
