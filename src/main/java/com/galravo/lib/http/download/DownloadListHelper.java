/*
 * Reads a download cache where the key named after the directory holds a JSON array of file names,
 * and each file name is a key to its own stored string. The list method walks that index and keeps
 * each stored string that DownloadHelp reports as loaded. The lookup method returns the stored
 * string for one listed name. Both give an empty result when the index is missing, empty or cannot
 * be parsed.
 */
package com.galravo.lib.http.download;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.galravo.video.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 简介：  辅助工具，获取下载状态的列表
 */

public class DownloadListHelper {

    /**
     * 获取下载的课程列表
     * @param dirFileName 课程下载列表的名称
     */
    public static List<String> getAllTaskByDirFileName(DownloadHelp mDownloadHelp, String dirFileName) {
        DownloadCacheManger mDownloadCacheManger = DownloadCacheManger.getInstance(dirFileName);
        String s = mDownloadCacheManger.getString(dirFileName);

        List<String> downloadedList = new ArrayList<>();
        if (!TextUtils.isEmpty(s)) {
            try {
                // Any failure while parsing or looping is caught below, so the list returned holds
                // only the entries added before the failure, or none.
                List<String> mlist = JSON.parseArray(s, String.class);
                for (String fileName : mlist) {
                    String str = mDownloadCacheManger.getString(fileName);
                    if (mDownloadHelp.isLoad(str)) {
                        downloadedList.add(str);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return downloadedList;
    }

    /**
     * 获取已下载课程的Url
     * @param dirFileName 课程下载列表的名称
     * @param fileName 文件名称
     * @return 已下载课程的Url
     */
    public static String getUrlFromFileName(String dirFileName, String fileName) {

        DownloadCacheManger mDownloadCacheManger = DownloadCacheManger.getInstance(dirFileName);
        String s = mDownloadCacheManger.getString(dirFileName);
        if (!TextUtils.isEmpty(s)) {
            try {
                List<String> mlist = JSON.parseArray(s, String.class);
                for (String filename : mlist) {
                    // A null or empty fileName never matches and yields null, as does a name that
                    // is cached but not listed in the index.
                    if (!StringUtils.isEmpty(fileName) && fileName.equals(filename)) {
                        return mDownloadCacheManger.getString(filename);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }


}
