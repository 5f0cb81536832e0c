/*
 * Manages one named download folder: the files under it and a SharedPreferences file of string,
 * int and JSON-encoded object entries for that folder. getInstance keeps one manager per folder
 * name. Each method works out the folder path and preferences again from the application context.
 */
package com.galravo.lib.http.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galravo.lib.BaseLibApplication;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 一个下载目录的缓存：目录下的文件，以及该目录的下载记录（SharedPreferences，对象以 fastjson 保存）。
 */
public class DownloadCacheManger {
    /**
     * Accessed only inside the synchronized getInstance; entries are never removed.
     */
    private static final Map<String, DownloadCacheManger> sInstances = new HashMap<String, DownloadCacheManger>();
    private final String mDirFileName;

    private DownloadCacheManger(String dirFileName) {
        mDirFileName = dirFileName;
    }

    public static synchronized DownloadCacheManger getInstance(String dirFileName) {
        // Null and empty names share the default folder's instance.
        if (TextUtils.isEmpty(dirFileName)) {
            dirFileName = DownloadHelp.DEFAULT_CACHE_NAME;
        }
        DownloadCacheManger manger = sInstances.get(dirFileName);
        if (manger == null) {
            manger = new DownloadCacheManger(dirFileName);
            sInstances.put(dirFileName, manger);
        }
        return manger;
    }

    private SharedPreferences sp() {
        // Each folder name gets its own preferences file.
        return BaseLibApplication.getContext().getSharedPreferences("download_cache_" + mDirFileName, Context.MODE_PRIVATE);
    }

    private File dir() {
        Context context = BaseLibApplication.getContext();
        // getExternalFilesDir can return null, for example when shared storage is unavailable, and
        // the internal files dir is used then.
        File root = context.getExternalFilesDir(null);
        return new File(root != null ? root : context.getFilesDir(), "download" + File.separator + mDirFileName);
    }

    /** 下载文件存放目录（不存在时创建） */
    public String getCacheDir() {
        File dir = dir();
        // Creates the folder and any missing parents before the path is returned.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public boolean isCacheDirEmpty() {
        String[] names = dir().list();
        // list returns null when the folder does not exist, which counts as empty.
        return names == null || names.length == 0;
    }

    public boolean containFile(String fileName) {
        return !TextUtils.isEmpty(fileName) && new File(dir(), fileName).isFile();
    }

    /** 没有时返回 "" */
    public String getString(String key) {
        return sp().getString(key, "");
    }

    public int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public void put(String key, String value) {
        // commit writes synchronously on the calling thread.
        sp().edit().putString(key, value).commit();
    }

    public void put(String key, int value) {
        sp().edit().putInt(key, value).commit();
    }

    /** 对象连同类名保存，getObject 还原成原来的类型；null 删除该项 */
    public void put(String key, Serializable object) {
        if (object == null) {
            delete(key);
            return;
        }
        JSONObject json = new JSONObject();
        // The runtime class name is stored beside the JSON data so getObject can rebuild the same
        // type.
        json.put("class", object.getClass().getName());
        json.put("data", JSON.toJSONString(object));
        put(key, json.toJSONString());
    }

    public Object getObject(String key) {
        String s = getString(key);
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        try {
            JSONObject json = JSON.parseObject(s);
            // Class.forName loads the saved type; a class that cannot be found or malformed JSON
            // is caught, and null is returned.
            return JSON.parseObject(json.getString("data"), Class.forName(json.getString("class")));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void delete(String key) {
        sp().edit().remove(key).commit();
    }
}
