/*
 * Holds the basic response the backend returns: a message, a status code, a data string and a flag
 * telling whether data is encrypted.
 */
package com.galravo.lib.http.response;

import java.io.Serializable;

/**
 * 后台返回的基本的数据结构
 */
public class ResponseModel implements Serializable {
    public String message;
    public int status;
    public String data;
    public boolean isEncrypt;

    @Override
    public String toString() {
        return "{" +
                "messge:" + message +
                ", status:" + status +
                ", data:" + data +
                ", isEncrypt:" + isEncrypt
                + "}";
    }
}
