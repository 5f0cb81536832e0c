/*
 * Receives the Bitmap decoded by an asynchronous image load in ImageLoader.
 */
package com.galravo.lib.image;

import android.graphics.Bitmap;

/**
 * 介绍： 图片异步加载回调
 */
public interface ImageLoadCallback {

    void handler(Bitmap mBitmap);
}
