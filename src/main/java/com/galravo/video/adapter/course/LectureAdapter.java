/*
 * Lists a course's lecture handouts, where each row has a numbered title that expands into
 * preview, email and download actions, and a download button that follows live download progress.
 * getView binds one ViewHolder per recycled row view. The adapter handles title, preview and email
 * clicks using the row position stored in each view's tag. The holder handles the download button
 * using the DownloadState that progress stores in that button's tag. Download updates reach the
 * holder through its DownloadList.ViewHolder callbacks and are mapped to a DownloadState before
 * the button is redrawn. setProductModel must be called before a new download can be queued, and
 * release should be called when the list is torn down so every holder created by getView is
 * released.
 */
package com.galravo.video.adapter.course;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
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
import com.galravo.video.model.course.LectureModel;
import com.galravo.video.model.course.ProductModel;
import com.galravo.video.model.play.OndemandPlayData;
import com.galravo.video.request.RequestHelper;
import com.galravo.video.scheme.SchemeManager;
import com.galravo.video.utils.AppInfoUtils;
import com.galravo.video.utils.DialogUtils;
import com.galravo.video.utils.DisplayUtils;
import com.galravo.video.utils.FileUtils;
import com.galravo.video.utils.IntentUtils;
import com.galravo.video.utils.SharePreferencesUtils;
import com.galravo.video.utils.StringUtils;
import com.galravo.video.widget.dialog.AlertDialog;
import com.galravo.video.widget.dialog.Styles;
import com.lzy.okhttpserver.download.DownloadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 课件的适配器
 */
public class LectureAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Used for inflation, resources, toasts and dialogs; preview and navigation cast it to
     * BaseActivity, so those clicks need it to be that type.
     */
    private Context mContext;

    /**
     * Row data; each bean's isExpand flag is flipped on title clicks and read back in
     * bindData2View, so a row's expansion survives view recycling.
     */
    private List<LectureModel.CourseMaterialListBean> dataSources;

    /**
     * Supplies the DownloadHelp handed to every holder and used by the preview click for file path
     * and state lookups.
     */
    private DownloadList mDownloadList;

    /**
     * Every holder created in getView, kept so release can reach each one; a recycled view reuses
     * its holder and is not added again.
     */
    private List<ViewHolder> mHolders = new ArrayList<>();

    /**
     * Arrow icons at the title's right edge: downDrawable while the action row is shown,
     * upDrawable while it is hidden.
     */
    private Drawable upDrawable;
    private Drawable downDrawable;

    /**
     * Download button icons, one per DownloadState, chosen in progress.
     */
    private Drawable resDoDownload;
    private Drawable resDownloading;
    private Drawable resWatting;
    private Drawable resFinish;
    private Drawable resError;
    private Drawable resPause;

    /**
     * Course details copied into each new download record; while it is null, doDownload with a url
     * queues nothing.
     */
    private ProductModel productModel;

    /**
     * Told the row position once the expand animation ends.
     */
    private ExpandCallback expandCallback;

    /**
     * All drawables are loaded once here and shared by every row.
     */
    public LectureAdapter(Context context, List<LectureModel.CourseMaterialListBean> dataSource, DownloadList downloadList) {
        mContext = context;
        dataSources = dataSource;
        mDownloadList = downloadList;

        upDrawable = context.getResources().getDrawable(R.drawable.icon_group_up);
        downDrawable = context.getResources().getDrawable(R.drawable.icon_group_down);
        resDoDownload = context.getResources().getDrawable(R.drawable.icon_do_down);
        resDownloading = context.getResources().getDrawable(R.drawable.icon_down_ing);
        resWatting = context.getResources().getDrawable(R.drawable.icon_down_wait);
        resFinish = context.getResources().getDrawable(R.drawable.icon_down_small);
        resError = context.getResources().getDrawable(R.drawable.icon_doen_error);
        resPause = context.getResources().getDrawable(R.drawable.icon_down_pause);
    }

    @Override
    public int getCount() {
        return dataSources.size();
    }

    @Override
    public Object getItem(int position) {
        return dataSources.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A row is inflated only when no recycled view is given; otherwise its holder is read back
     * from the view's tag.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_course_lecture, parent, false);
            // The holder gets the same DownloadHelp that the adapter uses, so both look up states
            // and paths the same way.
            viewHolder = new ViewHolder(convertView, mDownloadList.getDownloadHelper());
            convertView.setTag(viewHolder);

            mHolders.add(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Both calls run on every bind because a recycled row may now show another position, and
        // the click tags must hold the current one.
        viewHolder.setOnClickListener(this, position);
        viewHolder.bindData2View(dataSources.get(position));
        return convertView;
    }

    /**
     * Releases every holder collected by getView and forgets them all; call this once the list is
     * no longer shown.
     */
    public void release() {
        for (ViewHolder holder : mHolders) {
            holder.release();
        }
        mHolders.clear();
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer set by ViewHolder.setOnClickListener, unboxed to the row
        // position.
        final int position = (int) v.getTag();
        if (v.getId() == R.id.lecture_title_layout) {
            expandActionLayout(v, position);
            // The flag is flipped after expandActionLayout because that method decides by the
            // action row's visibility, not by this flag; the flag only restores the state when the
            // row is rebound.
            dataSources.get(position).isExpand = !dataSources.get(position).isExpand;
        } else if (v.getId() == R.id.preview_lecture_layout) {
            String path = mDownloadList.getDownloadHelper().getFilePath(dataSources.get(position).getDownloadFileName());
            // The preview screen gets the remote url, the local path, whether this file's download
            // state is FINISH, and the lecture title.
            Boolean downloadComplete = (mDownloadList.getDownloadHelper().getStateFromFileName(dataSources.get(position).getDownloadFileName()) == DownloadState.FINISH);

            IntentUtils.enterPreviewPDFActivity((BaseActivity) mContext, dataSources.get(position).url, downloadComplete, path, dataSources.get(position).courseTitle);
        } else if (v.getId() == R.id.email_lecture_layout) {
            // Asks for an email address; the confirm button sends the lecture by email using the
            // row's course id and data type.
            Dialog dialog = DialogUtils.show(mContext, "输入邮箱", true, "", 0, true, new Styles.Email(),
                    "取消", null,
                    "确认发送",
                    new DialogUtils.OnClickDialogListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            if (dialog instanceof AlertDialog) {
                                email("" + dataSources.get(position).courseId, "" + dataSources.get(position).dataType, ((AlertDialog) dialog).getEditText());
                            }
                        }
                    }
            );

            // Prefills the field with the last address that email stored, if there is one.
            if (dialog instanceof AlertDialog) {
                String cacheEmail = SharePreferencesUtils.getString("KEY_EMAIL_LECTURE_ADD");
                if (!TextUtils.isEmpty(cacheEmail)) {
                    ((AlertDialog) dialog).setEditText(cacheEmail);
                }
            }
        }
    }

    /**
     * An empty address only shows a toast; otherwise the trimmed address is stored for the next
     * prefill and the request is sent, with a toast for success or failure.
     */
    private void email(String courseId, String type, String emailAdd) {
        if (TextUtils.isEmpty(emailAdd) || emailAdd.trim().isEmpty()) {
            Toast.makeText(mContext, "请输入邮箱地址", Toast.LENGTH_SHORT).show();
        } else {
            // The emptiness check also rejects text made only of whitespace.
            emailAdd = emailAdd.trim();

            // Stored before the request, so the address is remembered even if sending fails.
            SharePreferencesUtils.insertString("KEY_EMAIL_LECTURE_ADD", emailAdd);
            RequestHelper.emailLecture(courseId, type, emailAdd, new HttpCallback<String>() {
                @Override
                public void onError(HttpException exception) {
                    Toast.makeText(mContext, "发送邮件失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String result) {
                    Toast.makeText(mContext, "讲义已发送，请查收", Toast.LENGTH_SHORT).show();
                }
            }, mContext);
        }
    }


    /**
     * v is the title layout; its parent is expected to be a LinearLayout whose child 0 holds the
     * title and child 1 is the action row.
     */
    private void expandActionLayout(final View v, final int position) {
        try {
            // Target height of the action row when shown: 30dp converted to pixels.
            final int height = DisplayUtils.dip2px(30);
            LinearLayout convertView = (LinearLayout) v.getParent();
            final View view = convertView.getChildAt(1);

            TextView titleView = (TextView) convertView.getChildAt(0).findViewById(R.id.lecture_title);

            // Opening animates the row's height from 0 up; closing hides it at once with no
            // animation.
            if (view.getVisibility() == View.GONE) {// 显示菜单
                ValueAnimator animator = ValueAnimator.ofInt(0, height);
                view.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                // The height starts at 0 so the row does not show at full size before the first
                // animation frame.
                lp.height = 0;
                view.setLayoutParams(lp);

                titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, downDrawable, null);

                // The callback fires only after the row has reached full height, so the listener
                // sees the final layout.
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        if (expandCallback != null) {
                            expandCallback.expand(position);
                        }
                    }
                });
                animator.setDuration(100);
                animator.setInterpolator(new DecelerateInterpolator());
                // Each frame writes the animated height, rising from 0 to the 30dp value over 100
                // ms, into the row's layout params.
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        ViewGroup.LayoutParams lp = view.getLayoutParams();
                        lp.height = (Integer) animation.getAnimatedValue();
                        view.setLayoutParams(lp);
                    }
                });
                animator.start();
            } else {// 隐藏菜单
                view.setVisibility(View.GONE);
                titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, upDrawable, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must be set before downloads can be queued; see doDownload.
     */
    public void setProductModel(ProductModel model) {
        productModel = model;
    }

    public void setExpandCallback(ExpandCallback expandCallback) {
        this.expandCallback = expandCallback;
    }

    /**
     * Receives the position of a row whose action row has finished expanding.
     */
    public interface ExpandCallback {
        void expand(int position);
    }

    /**
     * Holds one row's views and the lecture it shows, and as a DownloadList.ViewHolder receives
     * download callbacks, acting only on that lecture's file.
     */
    class ViewHolder extends DownloadList.ViewHolder {

        private DownloadHelp downloadHelp;

        private RelativeLayout titleLayout;
        private FrameLayout previewLectureLayout;
        private FrameLayout emailLectureLayout;
        private FrameLayout downloadLectureLayout;
        private LinearLayout lectureActionLayout;
        private TextView lectureTitle;
        private TextView downloadLectureBtn;

        private LectureModel.CourseMaterialListBean lecture;

        /**
         * Views are looked up once here; later binds only change their content.
         */
        private ViewHolder(View convertView, DownloadHelp downloadHelp) {
            super(convertView, downloadHelp);

            this.downloadHelp = downloadHelp;

            initView(convertView);
        }

        private void initView(View rootView) {
            lectureTitle = (TextView) rootView.findViewById(R.id.lecture_title);
            downloadLectureBtn = (TextView) rootView.findViewById(R.id.download_lecture_btn);
            lectureActionLayout = (LinearLayout) rootView.findViewById(R.id.lecture_action_layout);
            titleLayout = (RelativeLayout) rootView.findViewById(R.id.lecture_title_layout);
            previewLectureLayout = (FrameLayout) rootView.findViewById(R.id.preview_lecture_layout);
            emailLectureLayout = (FrameLayout) rootView.findViewById(R.id.email_lecture_layout);
            downloadLectureLayout = (FrameLayout) rootView.findViewById(R.id.download_lecture_layout);
        }

        /**
         * Restores the expanded state and arrow from the bean, writes the numbered title and sets
         * up the download button for the new lecture.
         */
        private void bindData2View(LectureModel.CourseMaterialListBean bean) {
            lecture = bean;

            if (bean.isExpand) {
                lectureActionLayout.setVisibility(View.VISIBLE);
                lectureTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, downDrawable, null);
            } else {
                lectureActionLayout.setVisibility(View.GONE);
                lectureTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, upDrawable, null);
            }

            // Sequence numbers below 10 get a leading zero: seq 7 with title "A" gives "07 A",
            // while seq 12 stays "12".
            String s = (bean.seq < 10 ? "0" + bean.seq : "" + bean.seq);
            lectureTitle.setText(StringUtils.join(s, " ", bean.courseTitle));

            // A lecture without a url cannot be downloaded, so its button keeps the default look
            // and gets no click listener.
            if (lecture.url != null) {
                refresh(lecture.getDownloadFileName());

                downloadLectureLayout.setOnClickListener(this);
            } else {
                // A null state matches no branch in progress, so the defaults apply and the
                // button's tag becomes null.
                progress(null, 0);
                downloadLectureLayout.setOnClickListener(null);
            }
        }

        /**
         * The adapter handles these three views; the position tag tells it which row was clicked.
         * The download layout's listener is the holder itself, set in bindData2View.
         */
        public void setOnClickListener(View.OnClickListener l, int position) {
            titleLayout.setOnClickListener(l);
            titleLayout.setTag(position);
            previewLectureLayout.setOnClickListener(l);
            previewLectureLayout.setTag(position);
            emailLectureLayout.setOnClickListener(l);
            emailLectureLayout.setTag(position);
        }

        /**
         * Redraws the button from the state and network speed that DownloadHelp reports for this
         * lecture's file.
         */
        @Override
        public void refreshUI() {
            DownloadState state = downloadHelp.getStateFromFileName(lecture.getDownloadFileName());
            progress(state, downloadHelp.getNetworkSpeedLong(downloadHelp.getUrl(lecture.getDownloadFileName())));
        }

        /**
         * Acts on the state last drawn by progress, read from the button's tag.
         */
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.download_lecture_layout) {
                DownloadState state = (DownloadState) v.getTag();
                if (state == DownloadState.FINISH) {
                    String path = downloadHelp.getFilePath(lecture.getDownloadFileName());
                    File file = new File(path);
                    // A finished download opens the stored PDF only if the file is still there;
                    // otherwise a toast says it was deleted.
                    if (file.isFile() && file.exists()) {
                        IntentUtils.enterPreviewPDFActivity((BaseActivity) mContext, null, null, path, lecture.courseTitle);
                    } else {
                        Toast.makeText(mContext, "下载的PDF已被删除", Toast.LENGTH_SHORT).show();
                    }
                } else if (state == DownloadState.NONE) {
                    // NONE starts a new download with the lecture url after the network checks in
                    // preDownload.
                    preDownload(lecture.url);
                } else if (state == DownloadState.LOADING) {
                    // LOADING goes straight to doDownload(null), skipping the network checks, and
                    // acts on the existing task by file name.
                    doDownload(null);
                } else {
                    // WAITING, PAUSE, ERROR or a null tag run the network checks first and then
                    // also act on the existing task by file name.
                    preDownload(null);
                }
            }
        }

        @Override
        public void onProgress(DownloadInfo downloadInfo) {
            // Callbacks can concern other files, so only updates for this lecture's file name
            // redraw the row.
            if (TextUtils.equals(downloadInfo.getFileName(), lecture.getDownloadFileName())) {
                // 下载库的状态码转换为 DownloadState
                DownloadState state = DownloadState.NONE;
                // Any code other than the six checked here leaves the state at NONE.
                if (downloadInfo.getState() == 0) {
                    state = DownloadState.NONE;
                } else if (downloadInfo.getState() == 2) {
                    state = DownloadState.LOADING;
                } else if (downloadInfo.getState() == 1) {
                    state = DownloadState.WAITING;
                } else if (downloadInfo.getState() == 3) {
                    state = DownloadState.PAUSE;
                } else if (downloadInfo.getState() == 4) {
                    state = DownloadState.FINISH;
                } else if (downloadInfo.getState() == 5) {
                    state = DownloadState.ERROR;
                }

                progress(state, downloadInfo.getNetworkSpeed());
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

        /**
         * After the base handling, a dialog with the needed size is shown when this adapter's
         * activity is in front; otherwise a long toast says the download was paused.
         */
        @Override
        public void onSDCardCapacityNotEnough(String mFileName, long fileSize) {
            super.onSDCardCapacityNotEnough(mFileName, fileSize);

            String topActivityName = AppInfoUtils.getRunningActivityName();
            if (TextUtils.equals(topActivityName, mContext.getClass().getName())) {
                // The byte count is turned into a readable size string for the dialog text.
                String sizeStr = Formatter.formatFileSize(mContext, fileSize);

                DialogUtils.show(mContext,
                        "提示", false,
                        "课程下载需要" + sizeStr + "剩余空间，手机空间不足，请清理后重新尝试",
                        0,
                        null, null,
                        "确认", null
                );
            } else {
                Toast.makeText(mContext, "存储空间不足，下载已暂停", Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Checks run before any download: with no network the user is offered the wireless
         * settings, on mobile data the saved allowance decides between pointing to download
         * settings and asking for confirmation, and on Wi-Fi the download starts at once.
         */
        private void preDownload(final String url) {
            if (!NetWorkUtils.isNetworkConnected()) {// 当前网络不可用
                DialogUtils.show(mContext, "提示", false, "当前网络不可用，请设置网络后重新尝试",
                        0,
                        "取消", null,
                        "确认", new DialogUtils.OnClickDialogListener() {
                            @Override
                            public void onClick(Dialog dialog) {
                                if (mContext != null && (mContext instanceof BaseActivity)) {
                                    IntentUtils.entrySystemWirelessSetting((BaseActivity) mContext);
                                }
                            }
                        });
            } else if (!NetWorkUtils.isWifi()) {// 2g/3g/4g网络
                // Without the saved mobile-download allowance, the dialog only offers the settings
                // screen; no download starts from it.
                if (!SharePreferencesUtils.getBoolean("KEY_ALLOW_CATCH_MOBILE")) {
                    DialogUtils.show(mContext,
                            "提示", false,
                            "当前网络环境为2G/3G/4G网络，是否前往个人中心--设置--下载设置 中更改网络限制？",
                            0,
                            "取消", null,
                            "去设置", new DialogUtils.OnClickDialogListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    if (mContext instanceof BaseActivity) {
                                        SchemeManager.startActivity((BaseActivity) mContext, "ddkt://app.example/downloadSetting");
                                    }
                                }
                            }
                    );
                } else {// 已允许移动网络下载
                    DialogUtils.show(mContext,
                            "提示", false,
                            "当前网络环境为2G/3G/4G网络，确认下载讲义？",
                            0,
                            "取消", null,
                            "确认", new DialogUtils.OnClickDialogListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    doDownload(url);
                                }
                            }
                    );
                }
            } else {
                doDownload(url);
            }
        }

        /**
         * An empty url acts on the task already known by file name; a url queues a new task with
         * course details, but only when productModel is set, otherwise nothing happens and no
         * toast shows.
         */
        private void doDownload(String url) {
            if (TextUtils.isEmpty(url)) {// 无地址时只按文件名处理已有任务
                loadFile(lecture.getDownloadFileName(), null, null);
            } else if (productModel != null) {// 正式下载
                // The download record combines this lecture's title, seq and file name with the
                // course fields from productModel, with isLecture set to 1.
                OndemandPlayData mOndemandPlayData = new OndemandPlayData();
                mOndemandPlayData.currentVideoTitle = lecture.courseTitle;
                mOndemandPlayData.currentSeq = lecture.seq;
                mOndemandPlayData.currentVideoNo = lecture.getDownloadFileName();
                mOndemandPlayData.isLecture = 1;
                mOndemandPlayData.courseId = productModel.courseId;
                mOndemandPlayData.courseTitle = productModel.title;
                mOndemandPlayData.type = productModel.type;
                mOndemandPlayData.startTime = productModel.startTime;
                mOndemandPlayData.endTime = productModel.endTime;
                mOndemandPlayData.teacherName = productModel.teacherName;

                loadFile(lecture.getDownloadFileName(), url, mOndemandPlayData);

                Toast.makeText(mContext, "讲义已进入下载列表", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Picks icon, text and color for the state; a null or unmatched state keeps the "下载"
         * defaults. The state is then stored in the button's tag for onClick.
         */
        private void progress(DownloadState state, long speed) {
            // The url is looked up by file name because the LOADING branch asks DownloadHelp for
            // lengths by url.
            String url = downloadHelp.getUrl(lecture.getDownloadFileName());
            int downloadStateTextColor = mContext.getResources().getColor(R.color.color_ff9d00);
            String downloadStateTextTxt = "下载";
            Drawable drawable = resDoDownload;
            if (state == DownloadState.NONE) {
                drawable = resDoDownload;
                downloadStateTextTxt = "下载";
                downloadStateTextColor = mContext.getResources().getColor(R.color.color_ff9d00);
            } else if (state == DownloadState.WAITING) {
                drawable = resWatting;
                downloadStateTextTxt = "等待下载";
                downloadStateTextColor = mContext.getResources().getColor(R.color.color_8A939E);
            } else if (state == DownloadState.LOADING) {
                drawable = resDownloading;
                // With zero speed while connected the text reads "连接中"; otherwise it shows the
                // downloaded size and the total size for this file's url.
                if (speed == 0 && NetWorkUtils.isNetworkConnected()) {
                    downloadStateTextTxt = "连接中";
                } else {
                    downloadStateTextTxt = FileUtils.formattorSizeInt(downloadHelp.getDownloadLengthLong(url)) + "/" + FileUtils.formattorSizeInt(downloadHelp.getTotalLengthLong(url));
                }
                downloadStateTextColor = mContext.getResources().getColor(R.color.color_5fa9e6);
            } else if (state == DownloadState.PAUSE) {
                drawable = resPause;
                downloadStateTextTxt = "已暂停";
                downloadStateTextColor = mContext.getResources().getColor(R.color.color_8A939E);
            } else if (state == DownloadState.FINISH) {
                drawable = resFinish;
                downloadStateTextTxt = "已下载";
                downloadStateTextColor = mContext.getResources().getColor(R.color.color_6dae4a);
            } else if (state == DownloadState.ERROR) {
                drawable = resError;
                downloadStateTextTxt = "下载异常";
                downloadStateTextColor = mContext.getResources().getColor(R.color.color_ff4e00);
            }

            downloadLectureBtn.setTextColor(downloadStateTextColor);
            downloadLectureBtn.setText(downloadStateTextTxt);
            downloadLectureBtn.setCompoundDrawablesWithIntrinsicBounds(drawable,
                    null, null, null);

            // onClick reads this tag, so a click always acts on the state last drawn.
            downloadLectureLayout.setTag(state);
        }
    }
}
