/*
 * List adapter for a course's class sessions: each row shows a padded sequence number with title,
 * a time or duration line, a status cell and, where allowed, a download progress control. getView
 * creates or reuses a CourseDetailHolder, which extends DownloadList.ViewHolder around the list's
 * shared DownloadHelp; setModelAndRefreshData binds a session and then calls refresh with its
 * videoNo. Tapping the progress control goes through toggle: a first download fetches a URL
 * through RequestHelper and passes it to loadFile via doDownload, while later taps act on the
 * existing task. setDownloadPrecentKey and setProductModel should be called before any download
 * starts, and release ends the adapter's use.
 */
package com.galravo.video.adapter.course;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galravo.lib.http.HttpCallback;
import com.galravo.lib.http.HttpException;
import com.galravo.lib.http.download.DownloadHelp;
import com.galravo.lib.http.download.DownloadList;
import com.galravo.lib.http.download.DownloadState;
import com.galravo.lib.utils.NetWorkUtils;
import com.galravo.video.BaseActivity;
import com.galravo.video.R;
import com.galravo.video.model.course.ClassCourseTimeVO;
import com.galravo.video.model.course.ProductModel;
import com.galravo.video.model.play.OndemandPlayData;
import com.galravo.video.model.play.OndemandPlayModel;
import com.galravo.video.request.RequestHelper;
import com.galravo.video.utils.AppInfoUtils;
import com.galravo.video.utils.DialogUtils;
import com.galravo.video.utils.SharePreferencesUtils;
import com.galravo.video.utils.StringUtils;
import com.galravo.video.utils.UserTrackHelper;
import com.galravo.video.widget.downloadprogress.DownLoadProgressView;
import com.lzy.okhttpserver.download.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

public class ClassCourseCourseDetailAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<ClassCourseTimeVO> mClassCourseTimeVOs;
    /**
     * Chooses the row layout: 2 and 4 have their own branches in setModelAndRefreshData, other
     * values get only title and date.
     */
    private int couserType;
    /**
     * Prefix for the preference key written by saveAllDownloads; if it was never set, string
     * concatenation makes the key "null_DOWNLOAD_ACOUNT".
     */
    private String downloadKey;
    /**
     * Each holder created in getView is kept here so release can release it; recycled views reuse
     * their holder, so the list grows only with the number of inflated rows.
     */
    private List<CourseDetailHolder> mHolderas = new ArrayList<>();
    /**
     * Course-level data copied into each download record by doDownload, which drops the download
     * when this is still null.
     */
    private ProductModel productModel;
    private DownloadList downloadList;

    public void setDownloadPrecentKey(String key) {
        downloadKey = key;
    }

    public void setProductModel(ProductModel productModel) {
        this.productModel = productModel;
    }

    public ClassCourseCourseDetailAdapter(Context context, ArrayList<ClassCourseTimeVO> classCourseTimeVOs, DownloadList downloadListView, int couserType) {
        mContext = context;
        this.mClassCourseTimeVOs = classCourseTimeVOs;
        this.downloadList = downloadListView;
        this.couserType = couserType;
    }

    @Override
    public int getCount() {
        return mClassCourseTimeVOs.size();
    }

    @Override
    public Object getItem(int i) {
        return mClassCourseTimeVOs.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CourseDetailHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_list_coursedetail, null);
            // All holders share the DownloadList's helper, so download state lives there, not in
            // the holder.
            holder = new CourseDetailHolder(view, downloadList.getDownloadHelper());
            view.setTag(holder);
            mHolderas.add(holder);
        } else {
            holder = (CourseDetailHolder) view.getTag();
        }

        holder.setModelAndRefreshData(mClassCourseTimeVOs.get(i), i);
        return view;
    }

    /**
     * One row's view references plus its download listener: it binds a ClassCourseTimeVO, shows
     * the download state of that row's videoNo and reacts to taps on the progress view through
     * toggle.
     */
    class CourseDetailHolder extends DownloadList.ViewHolder implements DownLoadProgressView.ToggleListener {
        TextView tvTitle;
        RelativeLayout rl;
        TextView tvDate;

        TextView tvStatus;
        View viewPlaceHolder;

        private ClassCourseTimeVO classVO;
        DownLoadProgressView downloadProgress;
        DownloadHelp downloadHelp;

        public CourseDetailHolder(View convertView, DownloadHelp downloadHelper) {
            super(convertView, downloadHelper);
            this.downloadHelp = downloadHelper;
            rl = (RelativeLayout) convertView.findViewById(R.id.rl);
            tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
            tvDate = (TextView) convertView.findViewById(R.id.tvDate);

            viewPlaceHolder = convertView.findViewById(R.id.view_placeHolder);
            downloadProgress = (DownLoadProgressView) convertView.findViewById(R.id.down_progress_layout);
        }


        /**
         * Resets backgrounds, date color and progress visibility first, since a recycled row still
         * carries the last row's values, then applies the course-type branch and finally hands
         * videoNo to the base holder through refresh.
         */
        public void setModelAndRefreshData(ClassCourseTimeVO vo, int i) {
            classVO = vo;
            String str = "";
            // Pads seq to two digits: seq 7 gives "07 title", seq 12 gives "12 title".
            if (vo.seq < 10) {
                str = "0" + vo.seq;
            } else {
                str = String.valueOf(vo.seq);
            }
            tvTitle.setText(StringUtils.join(str, " ", vo.title));
            tvDate.setText(StringUtils.getChildCourseText(vo.startTime, vo.endTime));
            tvDate.setTextColor(mContext.getResources().getColor(R.color.color_8A939E));

            rl.setBackgroundResource(R.drawable.state_list_item);

            //状态文字显示的位置
            downloadProgress.setVisibility(View.GONE);
            viewPlaceHolder.setVisibility(View.GONE);
            // Type 2 picks the status cell by vo.status: 1 and any unlisted status show 未开始 on a
            // white row, 2 shows the play icon with the orange in-class time, and 3 depends on
            // whether the replay is ready.
            if (couserType == 2) {
                if (vo.status == 1) {
                    rl.setBackgroundResource(R.color.white);
                    tvStatus.setBackgroundResource(R.drawable.bg_transparent);
                    tvStatus.setTextColor(Color.parseColor("#8a939e"));

                    tvStatus.setText("未开始");
                } else if (vo.status == 2) {
                    tvStatus.setBackgroundResource(R.drawable.icon_play);
                    tvStatus.setTextColor(Color.WHITE);
                    tvStatus.setText("");
                    tvDate.setText(StringUtils.join("正在上课：", StringUtils.getChildCourseText(vo.startTime, vo.endTime, true)));
                    tvDate.setTextColor(mContext.getResources().getColor(R.color.color_ff7400));
                } else if (vo.status == 3) {//已下课   回放生成状态
                    // replayStatus 1 means the replay exists: play icon, plus the download control
                    // only when canDownload is also set; any other replayStatus shows 转录中.
                    if (vo.replayStatus == 1) {//已生成
                        tvStatus.setBackgroundResource(R.drawable.icon_play);
                        tvStatus.setTextColor(Color.BLACK);
                        tvStatus.setText("");
                        //只有上课结束了，才可以
                        if (vo.canDownload) {
                            downloadProgress.setVisibility(View.VISIBLE);
                            // The placeholder turns INVISIBLE, keeping its space, only while the
                            // progress view is shown; the reset above makes both GONE for other
                            // rows.
                            viewPlaceHolder.setVisibility(View.INVISIBLE);
                        }

                    } else {//转录中
                        rl.setBackgroundResource(R.color.white);
                        tvStatus.setBackgroundResource(R.drawable.bg_transparent);
                        tvStatus.setTextColor(Color.parseColor("#8a939e"));
                        tvStatus.setText("转录中");
                    }
                } else {
                    rl.setBackgroundResource(R.color.white);
                    tvStatus.setBackgroundResource(R.drawable.bg_transparent);
                    tvStatus.setTextColor(Color.parseColor("#8a939e"));

                    tvStatus.setText("未开始");
                }

            }
            // Type 4 replaces the date with the formatted duration and always shows the play icon;
            // the download control again depends on canDownload.
            if (couserType == 4) {
                tvDate.setTextColor(mContext.getResources().getColor(R.color.color_8A939E));
                tvDate.setText(StringUtils.sFormatSecond(vo.duration));
                tvStatus.setBackgroundResource(R.drawable.icon_play);

                if (vo.canDownload) {
                    downloadProgress.setVisibility(View.VISIBLE);
                    viewPlaceHolder.setVisibility(View.INVISIBLE);
                }
            }

            refresh(vo.videoNo);
        }

        @Override
        public void refreshUI() {
            DownloadState state = downloadHelp.getStateFromFileName(classVO.videoNo);
            downloadProgress.setDownloadStatue(state, downloadHelp.getNetworkSpeedLong(downloadHelp.getUrl(classVO.videoNo)));
            downloadProgress.setToggleListener(this);

            if (state == DownloadState.LOADING || state == DownloadState.WAITING) {
                downloadProgress.setDownloadProgress(downloadHelp.percent(downloadHelp.getUrl(classVO.videoNo)));
            }
        }

        @Override
        public void onClick(View view) {
        }

        @Override
        public void onProgress(DownloadInfo downloadInfo) {
            // Unless the user allowed downloads over mobile data, every task in the helper is
            // paused as soon as progress arrives on a mobile connection, not just this row's task.
            boolean isAllow = SharePreferencesUtils.getBoolean("KEY_ALLOW_CATCH_MOBILE");
            if (!isAllow && NetWorkUtils.isMobile()) {
                downloadHelp.pauseAllTask();
            }
            // Files are named by videoNo, so this check keeps a row from showing another video's
            // progress.
            if (TextUtils.equals(classVO.videoNo, downloadInfo.getFileName())) {
                downloadProgress.setDownloadStatue(downloadInfo.getState(), downloadInfo.getNetworkSpeed());
                downloadProgress.setDownloadProgress(downloadHelp.percent(downloadHelp.getUrl(classVO.videoNo)));
            }
        }

        @Override
        public void onSDCardCapacityNotEnough(String mFileName, long fileSize) {
            // A dialog is shown only when the running activity is the one this adapter's context
            // belongs to; otherwise a long toast reports that the download was paused.
            String topActivityName = AppInfoUtils.getRunningActivityName();
            if (TextUtils.equals(topActivityName, mContext.getClass().getName())) {
                String dealySize = Formatter.formatFileSize(mContext, fileSize);
                DialogUtils.show(mContext, "提示", false, "课程下载需要" + dealySize + "剩余空间，手机空间不足，请清理后重新尝试", 0, null, null, "确认", null);
            } else {
                Toast.makeText(mContext, "存储空间不足，下载已暂停", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFinish(DownloadInfo downloadInfo) {

        }

        @Override
        public void onError(DownloadInfo downloadInfo, String errorMsg, Exception e) {

        }

        @Override
        public void onPreExecute(DownloadInfo downloadInfo) {

        }

        @Override
        public void toggle(DownloadState state, DownLoadProgressView downLoadProgressView) {
            if (state == DownloadState.NONE || state == DownloadState.LOADING || state == DownloadState.PAUSE
                    || state == DownloadState.WAITING || state == DownloadState.ERROR) {
                if (state == DownloadState.NONE) {//第一次 或者删除所有任务  保存下
                    // Before a video's first download the list size is saved, a download URL is
                    // requested and the action is tracked; the download itself starts later in the
                    // request callback.
                    saveAllDownloads();
                    requestDownloadUrl();
                    UserTrackHelper.userTrace4Detail_download(mContext);
                } else {//已有任务，直接切换下载状态
                    // With no URL, doDownload passes null data to loadFile for the task already
                    // kept under this videoNo.
                    doDownload(null, 0, 0);
                }
            }
        }

        private void saveAllDownloads() {
            // Stores the whole list size, not a count of downloaded items, under downloadKey +
            // "_DOWNLOAD_ACOUNT".
            SharePreferencesUtils.insertDownloadInfoInt(downloadKey + "_DOWNLOAD_ACOUNT", mClassCourseTimeVOs.size());
        }

        private void requestDownloadUrl() {
            final BaseActivity baseActivity = (BaseActivity) mContext;
            // Requires the context to be a BaseActivity; the progress bar shown here is hidden
            // again in both callbacks.
            baseActivity.showProgressBar();
            int pos = SharePreferencesUtils.getInt("KEY_CLARITY");
            // A stored clarity of 0 is replaced by 2 before it is sent as a string with the
            // request.
            if (SharePreferencesUtils.getInt("KEY_CLARITY") == 0) {
                pos = 2;
            }
            HttpCallback<OndemandPlayModel> httpCallback = new HttpCallback<OndemandPlayModel>() {
                @Override
                public void onError(HttpException error) {
                    baseActivity.hideProgressBar();
                    Toast.makeText(mContext, error.getMessage(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(OndemandPlayModel response) {
                    baseActivity.hideProgressBar();
                    // A response without a URL stops here with a toast; otherwise ratio becomes
                    // the clarity and head is passed through unchanged.
                    if (response.url == null) {
                        Toast.makeText(mContext, "获取下载地址出错", Toast.LENGTH_SHORT).show();
                    } else {
                        doDownload(response.url, response.ratio, response.head);
                    }
                }
            };
            RequestHelper.getDownloadVideoUrl(classVO.videoNo, String.valueOf(pos), httpCallback, mContext);
        }

        /**
         * With a URL, builds the record loadFile stores, taking session fields from classVO and
         * course fields from productModel. A null productModel throws inside the try, the trace is
         * printed and nothing is loaded.
         */
        private void doDownload(@Nullable String videoUrl, int clarity, long head) {
            OndemandPlayData ondemandPlayData = null;
            if (null != videoUrl) {
                try {
                    ondemandPlayData = new OndemandPlayData();
                    ondemandPlayData.currentVideoNo = classVO.videoNo;
                    ondemandPlayData.currentSeq = classVO.seq;
                    ondemandPlayData.currentVideoTitle = classVO.title;
                    ondemandPlayData.during = classVO.duration;
                    ondemandPlayData.dataId = classVO.dataId;
                    ondemandPlayData.dataType = classVO.dataType;
                    ondemandPlayData.courseId = productModel.courseId;
                    ondemandPlayData.courseTitle = productModel.title;
                    ondemandPlayData.type = productModel.type;
                    ondemandPlayData.startTime = productModel.startTime;
                    ondemandPlayData.endTime = productModel.endTime;
                    ondemandPlayData.teacherName = productModel.teacherName;
                    ondemandPlayData.clarity = clarity;
                    ondemandPlayData.head = head;
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    return;
                }
            }
            loadFile(classVO.videoNo, videoUrl, ondemandPlayData);
        }
    }

    /**
     * Releases every tracked holder, then clears and nulls the holder list, context and data list;
     * clear also empties the list the caller passed in. Afterwards getCount and getView throw, so
     * the adapter must not be shown again.
     */
    public void release() {
        for (CourseDetailHolder holder : mHolderas) {
            holder.release();
        }
        mHolderas.clear();
        mHolderas = null;

        mContext = null;
        mClassCourseTimeVOs.clear();
        mClassCourseTimeVOs = null;
    }


}
