// Stands in for com.lzy.okhttpserver.download.DownloadManager (not served): a download queue over okhttp3 that
// resumes with a Range header, keeps its task list in SharedPreferences and reports to listeners on the main thread.
package com.lzy.okhttpserver.download;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okhttpserver.listener.DownloadListener;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.request.BaseRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadManager {
    public static final int NONE = 0, WAITING = 1, DOWNLOADING = 2, PAUSE = 3, FINISH = 4, ERROR = 5;
    private static final int EV_ADD = 0, EV_PROGRESS = 1, EV_FINISH = 2, EV_ERROR = 3;
    private static final String SP_NAME = "okhttpserver_download";

    final Context context;
    private final List<DownloadInfo> mTasks = new CopyOnWriteArrayList<DownloadInfo>();
    private String mTargetFolder;
    private final ThreadPoolExecutor mThreadPool = new ThreadPoolExecutor(3, 3, 60, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "download");
            t.setDaemon(true);
            return t;
        }
    });

    /**
     * With no context, this stub has no default folder and neither restores nor saves tasks.
     */
    DownloadManager(Context context) {
        this.context = context;
        if (context != null) {
            File root = context.getExternalFilesDir(null);
            // The default folder is download under the app's external files directory, or under
            // its internal files directory when that is unavailable, whereas okhttpserver defaults
            // to a download folder at the root of shared external storage.
            mTargetFolder = new File(root != null ? root : context.getFilesDir(), "download").getAbsolutePath();
            restore();
        }
    }

    public ThreadPoolExecutor getThreadPool() {
        return mThreadPool;
    }

    /** Folder for tasks added from now on. */
    public void setTargetFolder(String targetFolder) {
        mTargetFolder = targetFolder;
    }

    public DownloadInfo getDownloadInfo(String url) {
        for (DownloadInfo info : mTasks) {
            if (info.url.equals(url)) return info;
        }
        return null;
    }

    public List<DownloadInfo> getAllTask() {
        return new ArrayList<DownloadInfo>(mTasks);
    }

    public void addTask(String url, BaseRequest request, DownloadListener listener) {
        addTask(null, url, request, listener);
    }

    /** A known url resumes its task (when not queued, running or finished); a new one is queued. */
    public void addTask(String fileName, String url, BaseRequest request, DownloadListener listener) {
        DownloadInfo info = getDownloadInfo(url);
        if (info == null) {
            info = new DownloadInfo();
            info.url = url;
            info.fileName = fileName != null ? fileName : url.substring(url.lastIndexOf('/') + 1);
            info.targetFolder = mTargetFolder;
            mTasks.add(info);
        }
        if (request != null) info.request = request;
        if (listener != null) info.listener = listener;
        post(info, EV_ADD, null);
        int state = info.state;
        if (state == NONE || state == PAUSE || state == ERROR) start(info, false);
        save();
    }

    public void pauseTask(String url) {
        DownloadInfo info = getDownloadInfo(url);
        if (info != null && info.task != null) info.task.stop();
    }

    public void pauseAllTask() {
        for (DownloadInfo info : mTasks) pauseTask(info.url);
    }

    public void stopAllTask() {
        pauseAllTask();
    }

    public void startAllTask() {
        for (DownloadInfo info : mTasks) {
            int state = info.state;
            if (state == NONE || state == PAUSE || state == ERROR) start(info, false);
        }
    }

    /** Starts the task again from byte 0. */
    public void restartTask(String url) {
        DownloadInfo info = getDownloadInfo(url);
        if (info == null) return;
        if (info.task != null) info.task.stop();
        start(info, true);
    }

    /** Removes the task and deletes its file (partial or finished). */
    public void removeTask(String url) {
        DownloadInfo info = getDownloadInfo(url);
        if (info == null) return;
        mTasks.remove(info);
        if (info.task != null) info.task.stop();
        new File(info.targetFolder, info.fileName).delete();
        save();
    }

    private void start(DownloadInfo info, boolean restart) {
        if (info.request == null) info.request = OkHttpUtils.get(info.url);
        synchronized (info) {
            info.task = new DownloadTask(info, restart);
            info.state = WAITING;
            info.networkSpeed = 0;
        }
        mThreadPool.execute(info.task);
        post(info, EV_PROGRESS, null);
    }

    /** Delivers an event on the main thread to the task's listener of that moment; removed tasks stay quiet. */
    private void post(final DownloadInfo info, final int event, final Exception e) {
        OkHttpUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                DownloadListener l = info.listener;
                if (l == null || !mTasks.contains(info)) return;
                if (event == EV_ADD) l.onAdd(info);
                else if (event == EV_PROGRESS) l.onProgress(info);
                else if (event == EV_FINISH) l.onFinish(info);
                else l.onError(info, e == null ? null : e.getMessage(), e);
            }
        });
    }

    /**
     * Tasks are kept as one JSON string in SharedPreferences, whereas okhttpserver stores them in
     * its own SQLite database.
     */
    private synchronized void save() {
        if (context == null) return;
        JSONArray array = new JSONArray();
        for (DownloadInfo info : mTasks) {
            JSONObject o = new JSONObject();
            o.put("url", info.url);
            o.put("fileName", info.fileName);
            o.put("folder", info.targetFolder);
            o.put("total", info.totalLength);
            o.put("state", info.state);
            array.add(o);
        }
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString("tasks", array.toJSONString()).apply();
    }

    /** Finished tasks come back finished, every other one as NONE with its partial length. */
    private void restore() {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        JSONArray array = JSON.parseArray(sp.getString("tasks", "[]"));
        for (int i = 0; i < array.size(); i++) {
            JSONObject o = array.getJSONObject(i);
            DownloadInfo info = new DownloadInfo();
            info.url = o.getString("url");
            info.fileName = o.getString("fileName");
            info.targetFolder = o.getString("folder");
            info.totalLength = o.getLongValue("total");
            info.downloadLength = new File(info.targetFolder, info.fileName).length();
            info.state = o.getIntValue("state") == FINISH ? FINISH : NONE;
            info.progress = info.totalLength > 0 ? info.downloadLength * 1f / info.totalLength : 0;
            info.request = OkHttpUtils.get(info.url);
            mTasks.add(info);
        }
    }

    class DownloadTask implements Runnable {
        private final DownloadInfo info;
        private final boolean restart;
        private volatile boolean stopped;
        private volatile Call call;

        DownloadTask(DownloadInfo info, boolean restart) {
            this.info = info;
            this.restart = restart;
        }

        /** Pause: a queued task stops at once, a running one when its transfer breaks off (the file stays). */
        void stop() {
            boolean changed = false;
            synchronized (info) {
                if (stopped || info.task != this) return;
                stopped = true;
                if (info.state == WAITING) {
                    mThreadPool.remove(this);
                    info.state = PAUSE;
                    changed = true;
                }
            }
            Call c = call;
            if (c != null) c.cancel();
            if (changed) {
                save();
                post(info, EV_PROGRESS, null);
            }
        }

        @Override
        public void run() {
            synchronized (info) {
                if (stopped || info.task != this) return;
                info.state = DOWNLOADING;
            }
            post(info, EV_PROGRESS, null);
            File file = new File(info.targetFolder, info.fileName);
            Exception error = null;
            try {
                if (restart) file.delete();
                download(file, file.exists() ? file.length() : 0);
            } catch (Exception e) {
                error = e;
            }
            int event;
            synchronized (info) {
                if (info.task != this) return; // restarted meanwhile
                info.networkSpeed = 0;
                if (stopped) {
                    info.state = PAUSE;
                    event = EV_PROGRESS;
                } else if (error != null) {
                    info.state = ERROR;
                    event = EV_ERROR;
                } else {
                    info.state = FINISH;
                    info.progress = 1;
                    event = EV_FINISH;
                }
            }
            if (!mTasks.contains(info)) {
                file.delete(); // removed while running
                return;
            }
            save();
            post(info, EV_PROGRESS, null);
            if (event != EV_PROGRESS) post(info, event, error);
        }

        private void download(File file, long start) throws IOException {
            Request.Builder builder = info.request.generateRequest().newBuilder();
            if (start > 0) builder.header("Range", "bytes=" + start + "-");
            call = OkHttpUtils.getInstance().getOkHttpClient().newCall(builder.build());
            if (stopped) call.cancel();
            Response response = call.execute();
            try {
                if (start > 0 && response.code() == 416 && start == info.totalLength) {
                    info.downloadLength = start; // already complete
                    return;
                }
                if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                if (response.code() != 206) start = 0; // Range ignored: start over
                long length = response.body().contentLength();
                info.totalLength = length >= 0 ? start + length : -1;
                info.downloadLength = start;
                file.getParentFile().mkdirs();
                InputStream is = response.body().byteStream();
                FileOutputStream fos = new FileOutputStream(file, start > 0);
                try {
                    byte[] buf = new byte[8192];
                    long lastTime = System.currentTimeMillis(), lastLength = start;
                    int len;
                    while (!stopped && (len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        info.downloadLength += len;
                        info.progress = info.totalLength > 0 ? info.downloadLength * 1f / info.totalLength : 0;
                        long now = System.currentTimeMillis();
                        if (now - lastTime >= 300) {
                            info.networkSpeed = (info.downloadLength - lastLength) * 1000 / (now - lastTime);
                            lastTime = now;
                            lastLength = info.downloadLength;
                            post(info, EV_PROGRESS, null);
                        }
                    }
                } finally {
                    fos.close();
                }
                if (info.totalLength < 0) info.totalLength = info.downloadLength;
            } finally {
                response.close();
            }
        }
    }
}
