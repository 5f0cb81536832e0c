/*
 * The states a download task can be in, from none to finished.
 */
package com.galravo.lib.http.download;

/**
 * 介绍：下载的状态 <br/>
 */
public enum DownloadState {
    NONE, PAUSE, LOADING, WAITING, FINISH, ERROR
}
