/*
 * Application subclass that sets up the global OkHttpUtils client at startup and keeps a static
 * reference to itself, so code without a Context can still reach one. It also holds a lazily
 * created map for passing objects between screens: callers fill it with putCache, read it with
 * getCache, and must empty it with cleanCache when done.
 */
package com.galravo.lib;

import android.app.Application;
import android.content.Context;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class BaseLibApplication extends Application {
    private static BaseLibApplication mApp;

    public UUID uuid = UUID.randomUUID();
    public double longitude;
    public double latitude;

    private Map<String, Object> mCacheMap;

    @Override
    public void onCreate() {
        super.onCreate();
        initHttp();
        // mApp is assigned only after initHttp returns, so getContext returns null until this
        // point.
        mApp = this;
    }

    /** @param  没有Context的地方获取Context*/
    public static Context getContext() {
        return mApp;
    }

    /** @param  缓存一些对象，在不同的Activity中相互传值时使用，使用完成一定要clean掉*/
    public void putCache(String id, Object object) {
        if (mCacheMap == null) {
            mCacheMap = new HashMap<>();
        }
        mCacheMap.put(id, object);
    }

    /** @param 获取缓存的对象*/
    public Object getCache(String id) {
        // Returns null for unknown ids, before the first putCache, and after cleanCache.
        return mCacheMap == null ? null : mCacheMap.get(id);
    }

    /** @param 清空缓存的对象*/
    public void cleanCache() {
        if(mCacheMap != null) {
            mCacheMap.clear();
            // Dropping the map here lets the next putCache start a fresh one.
            mCacheMap = null;
        }
    }

    private void initHttp() {
        OkHttpUtils.init(this);
        // Configuration errors are only printed, so app startup goes on with whatever settings
        // were applied.
        try {
            //以下设置的所有参数是全局参数
            OkHttpUtils.getInstance()
                    .setConnectTimeout(60000)               //全局的连接超时时间
                    .setReadTimeOut(60000)                  //全局的读取超时时间
                    .setWriteTimeOut(60000)                 //全局的写入超时时间
                    .setCacheMode(CacheMode.NO_CACHE)//全局不使用缓存
                    .setCacheTime(0);    //全局的缓存时间
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
