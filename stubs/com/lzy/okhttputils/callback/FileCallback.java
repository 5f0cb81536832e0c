// Stands in for com.lzy.okhttputils.callback.FileCallback (not served): writes the body to destDir/fileName with progress.
package com.lzy.okhttputils.callback;

import com.lzy.okhttputils.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Response;

public abstract class FileCallback extends AbsCallback<File> {
    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    /** Main thread. progress is 0..1, networkSpeed bytes/s. By default hands on to upProgress (the app's HttpRequest listens there). */
    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
        // In the okhttputils library, upProgress reports upload progress and downloadProgress does
        // not call it; this stub routes download progress into upProgress.
        upProgress(currentSize, totalSize, progress, networkSpeed);
    }

    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }

    @Override
    public File parseNetworkResponse(Response response) throws Exception {
        File dir = new File(destFileDir);
        if (!dir.exists()) dir.mkdirs();
        File file = new File(dir, destFileName);
        long total = response.body().contentLength();
        long sum = 0, lastSum = 0, lastTime = System.currentTimeMillis();
        InputStream is = response.body().byteStream();
        FileOutputStream fos = new FileOutputStream(file);
        try {
            byte[] buf = new byte[8192];
            int len;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                long now = System.currentTimeMillis();
                if (now - lastTime >= 200 || sum == total) {
                    postProgress(sum, total, (sum - lastSum) * 1000 / Math.max(1, now - lastTime));
                    lastSum = sum;
                    lastTime = now;
                }
            }
            if (sum != total) postProgress(sum, total <= 0 ? sum : total, 0);
            fos.flush();
        } catch (Exception e) {
            fos.close();
            file.delete(); // no half file left behind (cancel or broken transfer)
            throw e;
        } finally {
            fos.close();
            is.close();
        }
        return file;
    }

    private void postProgress(final long current, final long total, final long speed) {
        OkHttpUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                downloadProgress(current, total, total > 0 ? current * 1f / total : 0, speed);
            }
        });
    }
}
