/*
 * Sorts on-demand play records into course groups on a background thread, keeping lectures and
 * videos in separate lists, and tallies finished and in-progress counts and sizes. It then returns
 * both lists to DownloadActivity on the UI thread. A download callback, registered by
 * addDownloadFinishCallback and removed in onDestroy, tells the activity about each newly finished
 * file once. For videos, it also appends the file's number to a per-course comma-separated record
 * in shared preferences. The public counters are only ever increased here, so a second dealData
 * call adds to the earlier totals.
 */
package com.galravo.video.activity.download;

import android.text.TextUtils;

import com.galravo.lib.http.download.DownloadCallback;
import com.galravo.lib.http.download.DownloadHelp;
import com.galravo.lib.http.download.DownloadList;
import com.galravo.lib.http.download.DownloadState;
import com.galravo.video.model.download.DownloadModel;
import com.galravo.video.model.play.OndemandPlayData;
import com.galravo.video.threadpool.ThreadPool;
import com.galravo.video.utils.SharePreferencesUtils;
import com.galravo.video.utils.StringUtils;
import com.lzy.okhttpserver.download.DownloadInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DownloadHelper {

    private DownloadActivity mActivity;
    private DownloadList<OndemandPlayData> downloadList;

    public int downloadedNumLecture;//下载已完成的讲义个数
    public long downloadLectureSize;//下载已完成的讲义总大小
    public int downloadedNumVideo;//下载已完成的视频个数
    public long downloadVideoSize;//下载已完成的视频总大小
    public int downloadingNumVideo;//下载中视频个数
    public int downloadingNumLecture;//下载中的讲义个数
    /**
     * Created lazily by onFinish and emptied in onDestroy; holds the file names already reported,
     * so repeated finish events for the same file are ignored.
     */
    private List<String> downloadFileNames;


    public DownloadHelper(DownloadActivity activity, DownloadList<OndemandPlayData> downloadList) {
        this.mActivity = activity;
        this.downloadList = downloadList;
    }

    /**
     * Shows the progress bar, builds both lists on a pool thread, and only after the whole loop
     * finishes hides the bar and passes the lists to dealDataCallback.
     */
    public void dealData(final List<OndemandPlayData> models) {
        final List<DownloadModel> videoSource = new ArrayList<DownloadModel>();
        final List<DownloadModel> lectureSource = new ArrayList<DownloadModel>();
        mActivity.showProgressBar();
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                for (OndemandPlayData model : models) {
                    // Grouping is a linear search that matches group identity to model identity
                    // within the model's own kind. For example, video A, video A, lecture A gives
                    // one video group with two children and one lecture group with one child.
                    boolean has = false;
                    if (model.isLecture == 1) {
                        //某个讲义
                        for (DownloadModel dmodel : lectureSource) {
                            if (TextUtils.equals(dmodel.group.identity(), model.identity())) {
                                DownloadModel.Child child = new DownloadModel.Child();
                                child.model = model;
                                has = true;
                                dmodel.children.add(child);
                                break;
                            }
                        }
                    } else {
                        //回放
                        for (DownloadModel dmodel : videoSource) {
                            if (TextUtils.equals(dmodel.group.identity(), model.identity())) {
                                DownloadModel.Child child = new DownloadModel.Child();
                                child.model = model;
                                has = true;
                                dmodel.children.add(child);
                                break;
                            }
                        }
                    }
                    // A new group copies its course fields from the first model seen with that
                    // identity; later children leave them unchanged.
                    if (!has) {
                        DownloadModel dmodel = new DownloadModel();
                        DownloadModel.Group g = new DownloadModel.Group();
                        g.type = model.type;
                        g.courseId = model.courseId;
                        g.title = model.courseTitle;
                        g.startTime = model.startTime;
                        g.endTime = model.endTime;
                        g.teacherName = model.teacherName;
                        g.during = model.during;
                        dmodel.group = g;
                        DownloadModel.Child child = new DownloadModel.Child();
                        child.model = model;
                        dmodel.children = new ArrayList<DownloadModel.Child>();
                        dmodel.children.add(child);
                        if (child.model.isLecture == 1) {
                            lectureSource.add(dmodel);
                        } else {
                            videoSource.add(dmodel);
                        }
                    }
                    // The record's currentVideoNo is used as the download file name. Any state
                    // other than FINISH is counted as downloading, and a finished file adds the
                    // length reported for its URL.
                    DownloadState downloadState = downloadList.getDownloadHelper().getStateFromFileName(model.currentVideoNo);
                    DownloadHelp help = downloadList.getDownloadHelper();
                    if (downloadState == DownloadState.FINISH) {
                        if (model.isLecture == 1) {
                            downloadedNumLecture += 1;
                            downloadLectureSize += help.getDownloadLengthLong(help.getUrl(model.currentVideoNo));
                        } else {
                            downloadedNumVideo += 1;
                            downloadVideoSize += help.getDownloadLengthLong(help.getUrl(model.currentVideoNo));
                        }
                    } else {
                        if (model.isLecture == 1) {
                            downloadingNumLecture += 1;
                        } else {
                            downloadingNumVideo += 1;
                        }
                    }
                }
                // The activity's progress bar and callback are touched only on the main thread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.hideProgressBar();
                        mActivity.dealDataCallback(videoSource, lectureSource);
                    }
                });
            }
        });
    }


    /**
     * Only onFinish acts; progress and error events are ignored.
     */
    private DownloadCallback mCallback = new DownloadCallback() {
        @Override
        public void onProgress(DownloadInfo downloadInfo) {

        }

        @Override
        public void onError(DownloadInfo downloadInfo, String errorMsg, Exception e) {

        }

        @Override
        public void onFinish(DownloadInfo downloadInfo) {
            if (downloadFileNames == null) {
                downloadFileNames = new ArrayList<String>(10);
            }
            // The name is remembered before the lookup, so a file whose object is not an
            // OndemandPlayData is still skipped on later events.
            if (!downloadFileNames.contains(downloadInfo.getFileName())) {
                downloadFileNames.add(downloadInfo.getFileName());
                String videoNo = downloadInfo.getFileName();
                Object obj = downloadList.getDownloadHelper().getObjectForLoadFinish(downloadInfo.getFileName());
                if (obj instanceof OndemandPlayData) {
                    mActivity.onTaskFinish(((OndemandPlayData) obj).isLecture == 1, downloadInfo.getTotalLength());
                    // Only isLecture 0 is persisted, while dealData counts every value other than
                    // 1 as a video.
                    if (((OndemandPlayData) obj).isLecture == 0) {
                        //回放下载完成，需要保存下载已完成状态
                        String key = ((OndemandPlayData) obj).courseId+"_"+((OndemandPlayData) obj).type;
                        String videoNos = SharePreferencesUtils.getDownloadInfo(key);
                        // The write is skipped when the video number is already one of the
                        // comma-separated entries in the stored string.
                        if (!Arrays.asList(videoNos.split(",")).contains(videoNo)) {
                            // The existing string and the new number are joined with a comma, so
                            // "a,b" plus "c" becomes "a,b,c".
                            String[] infos = {videoNos, videoNo};
                            SharePreferencesUtils.insertDownloadInfo(key, StringUtils.join(infos, ","));
                        }
                    }
                }
            }
        }
    };

    /**
     * Unregisters the callback so finished downloads stop reaching the activity, then forgets the
     * reported names.
     */
    public void onDestroy() {
        downloadList.getDownloadHelper().removeDownloadCallback(mCallback);
        if (downloadFileNames != null && downloadFileNames.size() > 0) {
            downloadFileNames.clear();
        }
    }

    /**
     * onFinish only fires after this is called; pair it with onDestroy so the callback does not
     * outlive the activity.
     */
    public void addDownloadFinishCallback() {
        downloadList.getDownloadHelper().addDownloadCallback(mCallback);
    }

}
