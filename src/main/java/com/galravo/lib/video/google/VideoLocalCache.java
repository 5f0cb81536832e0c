/*
 * Checks whether a video has already been downloaded and plays it from disk, through a lazily
 * created shared instance. checkLocalVideoInfo must run first: it builds the download helper for
 * the current user and registers the caller's download callback, and getVideoPath and
 * localDeteleTip use that helper. release unregisters the callback and drops the shared instance,
 * so the next getInstance call starts fresh.
 */
package com.galravo.lib.video.google;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.view.View;

import com.galravo.lib.http.download.DownloadCallback;
import com.galravo.lib.http.download.DownloadHelp;
import com.galravo.lib.http.download.DownloadList;
import com.galravo.video.BaseApplication;
import com.galravo.video.model.play.OndemandPlayData;
import com.galravo.video.utils.StringUtils;
import com.galravo.video.widget.dialog.AlertDialog;

/**
 * 验证本地是否已经下载完成的视频文件
 */
public class VideoLocalCache  {
    private static VideoLocalCache mInstance;
    private DownloadCallback downloadCallback;
    private DownloadHelp downloadHelp;
    private VideoLocalCache() {
        
    }

    public static VideoLocalCache getInstance() {
        if(mInstance == null) {
            mInstance = new VideoLocalCache();
        }
        return mInstance;
    }

    /**
     * 验证本地是否已经下载完成的视频文件
     */
    public OndemandPlayData checkLocalVideoInfo(String videoUniqueId, DownloadCallback downloadCallback) {
        this.downloadCallback = downloadCallback;
        // The download list is tied to the current user number, so lookups only see that user's
        // downloads.
        DownloadList<OndemandPlayData> downloadList = new DownloadList(BaseApplication.getInstance().userNo);
        downloadHelp = downloadList.getDownloadHelper();
        downloadHelp.addDownloadCallback(downloadCallback);
        Object object = downloadHelp.getObjectForLoadFinish((videoUniqueId));
        // A finished-download record that is not an OndemandPlayData, or no record at all, gives
        // null.
        OndemandPlayData ondemandPlayData = object instanceof OndemandPlayData ? (OndemandPlayData) object : null;
        return ondemandPlayData;
    }

    /**
     * 本地视频播放,前提是已经下载完成的视频文件，且已经存在磁盘上
     * @param activity 当前播放Activity
     * @param ondemandPlayData 播放实体
     * @param currentClarity 当前播放清晰度
     * @param videoUniqueId 播放文件
     * @return 回调 true为可以播放 false为播放失败
     */
    public boolean playLocalVideo(final PlayerActivity activity, OndemandPlayData ondemandPlayData, int currentClarity, String videoUniqueId) {
        boolean isVideoExistsDisk = false;
        // Plays locally only when the stored download has the clarity currently selected;
        // otherwise it returns false and leaves playback to the caller.
        if (ondemandPlayData != null && ondemandPlayData.clarity == currentClarity) {
            String path = VideoLocalCache.getInstance().getVideoPath(videoUniqueId);
            MediaExtractor mediaExtractor = null;
            try {
                // Returning here still runs the finally block, which skips release because no
                // extractor exists yet.
                if (StringUtils.isEmpty(path)) return false;
                mediaExtractor = new MediaExtractor();
                // Opening the file with MediaExtractor checks that it reads as media; a missing or
                // damaged file throws and makes the method return false without playing.
                mediaExtractor.setDataSource(path);
                for (int i = 0; i < mediaExtractor.getTrackCount(); i++) {
                    MediaFormat hSessionFormat = mediaExtractor.getTrackFormat(i);
                    if (hSessionFormat.getString(MediaFormat.KEY_MIME).startsWith("video/")) {
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return isVideoExistsDisk;
            } finally {
                // Released on every path, including the early return and the exception.
                if (mediaExtractor != null) mediaExtractor.release();
            }
            activity.play("file://" + path,"mp4");
            isVideoExistsDisk = true;
        }
        return isVideoExistsDisk;
    }

    private String getVideoPath(String videoUniqueId) {
        // Empty when checkLocalVideoInfo has not run yet.
        return downloadHelp != null ? downloadHelp.getFilePath(videoUniqueId) : "";
    }

    /**
     * 本地缓存视频被删除更改位置，重新下载
     */
    public void localDeteleTip(final Activity context, final String videoUniqueId) {
        // Calls downloadHelp directly, so checkLocalVideoInfo must have run first; when the file
        // still exists no dialog is shown.
        boolean isExists = downloadHelp.checkFileIsExists(videoUniqueId);
        if(!isExists) {
            new AlertDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage("文件已被删除（变更位置），是否重新下载？")
                    .setLeftBtn("确认")
                    .setLeftClickListener(new AlertDialog.OnLeftClickListener() {
                        @Override
                        public void onLeftClick(Dialog builder, View v) {
                            // Confirm queues the download again for the same id; cancel closes the
                            // activity.
                            downloadHelp.addTask(videoUniqueId, null, null, null);
                        }
                    })
                    .setRightBtn("取消")
                    .setRightClickListener(new AlertDialog.OnRightClickListener() {
                        @Override
                        public void onRightClick(Dialog builder, View v) {
                           context.finish();
                        }
                    })
                    .build()
                    .show();
        }
    }

    public void release() {
        if(downloadHelp != null) {
            downloadHelp.removeDownloadCallback(downloadCallback);
            downloadCallback = null;
        }
        if(mInstance != null) {
            // Only the static reference is cleared; the download helper stays on the dropped
            // instance.
            mInstance = null;
        }
    }
}
