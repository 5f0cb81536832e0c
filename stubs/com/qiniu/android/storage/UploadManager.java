// Stand-in for the Qiniu Android SDK's UploadManager: the storage is a folder on this machine, named by the
// system property qiniu.stub.dir (default <java.io.tmpdir>/qiniu-stub); a put copies the file there under its
// key. The work runs on a worker thread; progress and completion are called on the main thread, as the real
// SDK does. The completion gets the key, a ResponseInfo and the reply {"key": key}.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class UploadManager {
    private static final ExecutorService sWorker = Executors.newCachedThreadPool();
    private final Configuration config;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public UploadManager() {
        this(new Configuration.Builder().build());
    }

    public UploadManager(Configuration config) {
        this.config = config;
    }

    /**
     * The token is never read, so any token, even null, stores the file, unlike the Qiniu SDK,
     * which checks the token before it uploads anything.
     */
    public void put(final String filePath, final String key, String token, final UpCompletionHandler handler,
                    final UploadOptions options) {
        sWorker.execute(new Runnable() {
            @Override
            public void run() {
                String reqId = UUID.randomUUID().toString();
                ResponseInfo info;
                JSONObject reply = null;
                try {
                    info = copy(new File(filePath), key, options) ? new ResponseInfo(200, reqId, null)
                            : new ResponseInfo(ResponseInfo.Cancelled, reqId, "cancelled by user");
                    if (info.isOK()) {
                        reply = new JSONObject().put("key", key);
                    }
                } catch (IOException e) {
                    info = new ResponseInfo(ResponseInfo.FileError, reqId, e.getMessage());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                final ResponseInfo fInfo = info;
                final JSONObject fReply = reply;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.complete(key, fInfo, fReply);
                    }
                });
            }
        });
    }

    /** Copies the file to the store in chunks; false when cancelled. */
    private boolean copy(File src, final String key, UploadOptions options) throws IOException {
        String root = System.getProperty("qiniu.stub.dir", new File(System.getProperty("java.io.tmpdir"), "qiniu-stub").getPath());
        File dst = new File(root, key);
        File tmp = new File(dst.getPath() + ".part");
        dst.getParentFile().mkdirs();
        final long total = src.length();
        long done = 0;
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buf = new byte[Math.max(1, config.chunkSize)];
                int n;
                while ((n = in.read(buf)) > 0) {
                    if (options != null && options.cancellationSignal != null && options.cancellationSignal.isCancelled()) {
                        out.close();
                        tmp.delete();
                        return false;
                    }
                    out.write(buf, 0, n);
                    done += n;
                    if (options != null && options.progressHandler != null) {
                        final double percent = total == 0 ? 1.0 : (double) done / total;
                        final UpProgressHandler progress = options.progressHandler;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                progress.progress(key, percent);
                            }
                        });
                    }
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        if (!tmp.renameTo(dst)) {
            dst.delete();
            if (!tmp.renameTo(dst)) {
                throw new IOException("cannot store " + dst);
            }
        }
        return true;
    }
}
