/*
 * Carries a request failure message and a status code; the status stays 0 until setStatus is
 * called.
 */
package com.galravo.lib.http;

/**
 * 请求失败：服务器返回的status(非200)或-1(网络/解析异常)，以及提示信息
 */
public class HttpException extends Exception {

    private int status;

    public HttpException(String message) {
        super(message);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
