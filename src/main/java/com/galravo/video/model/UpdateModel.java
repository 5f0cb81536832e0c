/*
 * Result of an update check: a flag saying whether to update, plus the version name, update log,
 * download URL, size and download mode.
 */
package com.galravo.video.model;

import java.io.Serializable;

public class UpdateModel implements Serializable {

    /**
     * 是否需要更新(0.否 1.是)
     */
    public int update;

    /**
     * 程序版本号
     */
    public String versionName;

    /**
     * 更新日志
     */
    public String updateLog;

    /**
     * 下载地址
     */
    public String updateUrl;

    /**
     * APP大小
     */
    public String size;

    /**
     * 下载模式
     */
    public int mode;
}
