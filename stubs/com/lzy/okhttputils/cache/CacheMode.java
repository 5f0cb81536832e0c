// Stands in for com.lzy.okhttputils.cache.CacheMode (not served): only the mode the app sets.
package com.lzy.okhttputils.cache;

public enum CacheMode {
    NO_CACHE
}
