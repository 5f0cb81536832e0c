/*
 * Downloads a URL into the app's cache directory through OkHttpUtils and passes progress, the
 * finished File or the error on to a caller's Callback. getCacheDir chooses the external cache
 * when storage is mounted and otherwise the internal one. loadFile does nothing when the URL is
 * empty or no directory is usable. The tag given to loadFile is what cancleByTag uses to cancel
 * that request.
 */
package com.galravo.video.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.galravo.video.BaseApplication;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.FileCallback;
import com.lzy.okhttputils.request.GetRequest;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

public class LoadTempFileHelper {

	private Context mContext;

	public LoadTempFileHelper() {
		mContext = BaseApplication.getContext();
	}
	
	/**
	 * The request runs asynchronously and the file is saved under name; a null callback is allowed
	 * and just gets no events.
	 */
	public void loadFile(String url, final String name, String tag, final Callback callback) {
		if (!TextUtils.isEmpty(url)) {
			File cacheDir = getCacheDir();
			if (cacheDir != null) {
				String destDir = cacheDir.getAbsolutePath();
				((GetRequest) OkHttpUtils.get(url).tag(tag))
						.execute(new FileCallback(destDir, name) {
							@Override
							public void downloadProgress(long currentSize, long totalSize,
								float progress, long networkSpeed) {
								if (callback != null) {
									callback.downloadProgress(currentSize, totalSize,
										progress, networkSpeed);
								}
							}

							@Override
							public void onSuccess(File file, Call call, Response response) {
								if (callback != null) {
									callback.onResponse(file);
								}
							}

							@Override
							public void onError(Call call, Response response, Exception e) {
								// The base error handling runs first, and only then is the
								// exception handed to the caller.
								super.onError(call, response, e);
								if (callback != null) {
									callback.onError(e);
								}
							}
						});
			}
		}
	}

	public void cancleByTag(String tag) {
		OkHttpUtils.getInstance().cancelTag(tag);
	}

	public File getCacheDir() {
		File cacheDir = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			cacheDir = mContext.getExternalCacheDir();
		}
		if (cacheDir == null) {
			cacheDir = mContext.getCacheDir();
		}
		// When the directory is missing and cannot be created, null is returned, and loadFile then
		// skips the download.
		if (!cacheDir.exists()) {
			if (!cacheDir.mkdirs()) {
				cacheDir = null;
			}
		}
		return cacheDir;
	}

    public interface Callback {
        void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed);

        void onResponse(File file);

        void onError(Exception e);
    }
}
