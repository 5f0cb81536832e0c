/*
 * Compound view showing one download's state. It inflates a layout holding a CircleProgressBar, a
 * status icon and an indeterminate ProgressBar spinning a ConnectingDrawable, and shows one of the
 * three according to the state. Callers push state through setDownloadStatue (enum or integer
 * code) and progress through setDownloadProgress. preClick either forwards the stored state to the
 * ToggleListener or, depending on network type and a saved flag, shows a dialog first.
 */
package com.galravo.video.widget.downloadprogress;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.galravo.lib.http.download.DownloadState;
import com.galravo.lib.utils.NetWorkUtils;
import com.galravo.video.BaseActivity;
import com.galravo.video.R;
import com.galravo.video.scheme.SchemeManager;
import com.galravo.video.utils.DialogUtils;
import com.galravo.video.utils.IntentUtils;
import com.galravo.video.utils.SharePreferencesUtils;

public class DownLoadProgressView extends RelativeLayout {

    private CircleProgressBar progressBar;
    private ImageView statueImageView;
    private ProgressBar connectingBar;
    /**
     * Last applied state, which preClick branches on. It starts as NONE, so a new view shows the
     * download icon.
     */
    private DownloadState downloadStatue = DownloadState.NONE;
    private int resDownload;
    private int resComplete;
    private int resPause;
    private int resError;
    /**
     * v is this view, because the listener is only registered on itself in init, so the casts in
     * preClick hold.
     */
    private OnClickListener listener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            preClick(v);
        }
    };

    public DownLoadProgressView(Context context) {
        super(context);
        init();
    }

    public DownLoadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DownLoadProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public DownLoadProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        //全部置为中间
        setGravity(Gravity.CENTER);
        resDownload = R.drawable.icon_download_down;
        resComplete = R.drawable.icon_download_over;
        resPause = R.drawable.icon_download_pause;
        resError = R.drawable.icon_download_error;

        // Inflating with attachToRoot true adds the layout's children to this view. initView's
        // lookups and the initial setDownloadStatue call both depend on this running first.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_down_progress_view, this, true);
        initView();
        setOnClickListener(listener);
        setDownloadStatue(downloadStatue, 0);
    }

    private void initView() {
        progressBar = (CircleProgressBar) findViewById(R.id.progress_bar);
        statueImageView = (ImageView) findViewById(R.id.statue_iamgeView);
        connectingBar = (ProgressBar) findViewById(R.id.connecting_bar);
        // The indeterminate drawable must stay a ConnectingDrawable, because both
        // setDownloadStatue overloads cast it back to start the spin.
        connectingBar.setIndeterminateDrawable(new ConnectingDrawable());
    }

    public void setDownloadProgress(int progress) {
        // Only updates the ring, which is visible solely in the LOADING and WAITING display cases
        // below.
        progressBar.setProgress(progress);
    }

    /**
     * 设置下载状态
     */
    public void setDownloadStatue(DownloadState statue, long speed) {
        // A null state is ignored and leaves the view unchanged.
        if (statue == null) {
            return;
        }
        downloadStatue = statue;
        //未下载状态
        if (statue == DownloadState.NONE) {
            statueImageView.setImageResource(resDownload);
        }
        else if (statue == DownloadState.PAUSE) {
            statueImageView.setImageResource(resPause);
        } else if (statue == DownloadState.FINISH) {
            statueImageView.setImageResource(resComplete);
        } else if (statue == DownloadState.WAITING) {

        } else if (statue == DownloadState.ERROR) {
            statueImageView.setImageResource(resError);
        }
        // Each call first hides the spinner and re-enables the view, so leaving the connecting
        // case restores clicks.
        connectingBar.setVisibility(GONE);
        setEnabled(true);
        // LOADING at zero speed while connected counts as still connecting: the spinner replaces
        // the ring and the view is disabled, so clicks are not delivered. LOADING with speed,
        // LOADING offline, and WAITING show the ring instead. WAITING and LOADING leave the icon
        // image as it was, but it is hidden.
        if (statue == DownloadState.LOADING ||statue == DownloadState.WAITING) {
            if (speed == 0 && NetWorkUtils.isNetworkConnected() &&statue == DownloadState.LOADING) {
                connectingBar.setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);
                ((ConnectingDrawable) connectingBar.getIndeterminateDrawable()).start();
                //开始状态下载度为0 且有网络的话显示进度条不可点击
                setEnabled(false);
            } else {
                progressBar.setVisibility(VISIBLE);
            }
            statueImageView.setVisibility(GONE);
        } else {
            statueImageView.setVisibility(VISIBLE);
            progressBar.setVisibility(GONE);
        }
    }

    public void setDownloadStatue(int statue, long speed) {
        // Integer codes map 0 to NONE, 1 to WAITING, 2 to LOADING, 3 to PAUSE, 4 to FINISH and 5
        // to ERROR. Any other code leaves the stored state and the icon image unchanged, yet still
        // takes the else branch below, which shows the icon and hides the ring.
        if (statue == 0) {
            statueImageView.setImageResource(resDownload);
            downloadStatue = DownloadState.NONE;
        } else if (statue == 2) {
            downloadStatue = DownloadState.LOADING;
        } else if (statue == 3) {
            statueImageView.setImageResource(resPause);
            downloadStatue = DownloadState.PAUSE;
        } else if (statue == 4) {
            statueImageView.setImageResource(resComplete);
            downloadStatue = DownloadState.FINISH;
        } else if (statue == 1) {
            downloadStatue = DownloadState.WAITING;
        } else if (statue == 5) {
            statueImageView.setImageResource(resError);
            downloadStatue = DownloadState.ERROR;
        }
        connectingBar.setVisibility(GONE);
        setEnabled(true);
        // Same visibility rules as the enum overload, keyed on codes 2 and 1. For example, code 2
        // with speed 0 and a network shows the spinner and disables the view.
        if (statue == 2 || statue == 1) {
            if (speed == 0 && NetWorkUtils.isNetworkConnected() && statue == 2) {
                connectingBar.setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);
                ((ConnectingDrawable) connectingBar.getIndeterminateDrawable()).start();
                //开始状态下载度为0 且有网络的话显示进度条不可点击
                setEnabled(false);
            } else {
                progressBar.setVisibility(VISIBLE);
            }
            statueImageView.setVisibility(GONE);
        } else {
            statueImageView.setVisibility(VISIBLE);
            progressBar.setVisibility(GONE);
        }
    }

    private void preClick(final View v) {
        // A finished download ignores clicks. A LOADING one is toggled at once, with no network
        // check.
        if(downloadStatue != DownloadState.FINISH ){
            if(downloadStatue == DownloadState.LOADING){
                if(toggleListener != null){
                    toggleListener.toggle(downloadStatue, (DownLoadProgressView) v);
                }
            }else {
                if(NetWorkUtils.isNetworkConnected()){
                    // Every other state passes network checks first. Wi-Fi toggles directly,
                    // mobile data depends on the saved KEY_ALLOW_CATCH_MOBILE flag, and no network
                    // offers the system wireless settings.
                    if(NetWorkUtils.isWifi()){
                        if(toggleListener != null){
                            toggleListener.toggle(downloadStatue, (DownLoadProgressView) v);
                        }
                    }//移动网络
                    else {
                        // With the flag set, the dialog asks the user to confirm downloading on
                        // mobile data and toggles only on confirm. With it unset, the dialog
                        // offers to open the download settings screen, and no toggle happens.
                        if(SharePreferencesUtils.getBoolean("KEY_ALLOW_CATCH_MOBILE")){
                            DialogUtils.show(getContext(), "提示", false, "当前网络环境为2G/3G/4G网络，确认下载视频？", 0, "取消", null, "确认", new DialogUtils.OnClickDialogListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    if(toggleListener != null){
                                        // downloadStatue is read when the user confirms, so any
                                        // state set while the dialog was open is the one passed.
                                        toggleListener.toggle(downloadStatue, (DownLoadProgressView) v);
                                    }
                                }
                            });
                        }else {
                            DialogUtils.show(getContext(), "提示", false, "当前网络环境为2G/3G/4G网络，是否前往个人中心--设置--下载设置 中更改网络限制？", 0, "取消", null, "确认", new DialogUtils.OnClickDialogListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    // Navigation needs a BaseActivity, so confirming with any
                                    // other context does nothing.
                                    if (getContext() != null && getContext() instanceof BaseActivity) {
                                        SchemeManager.startActivity((BaseActivity) getContext(), "ddkt://app.example/downloadSetting");
                                    }
                                }
                            });
                        }
                    }
                }else {
                    DialogUtils.show(getContext(), "提示", false, "当前网络不可用，请设置网络后重新尝试", 0, "取消", null, "确认", new DialogUtils.OnClickDialogListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            if (getContext() != null && getContext() instanceof BaseActivity) {
                                IntentUtils.entrySystemWirelessSetting((BaseActivity) getContext());
                            }
                        }
                    });
                }
            }
        }
    }

    public void setToggleListener(ToggleListener l) {
        this.toggleListener = l;
    }

    /**
     * Null until setToggleListener is called. Every toggle call checks it, so clicks before then
     * at most show dialogs.
     */
    private ToggleListener toggleListener;

    public interface ToggleListener {
        /**
         * Receives the state at click time and this view. preClick never changes the display
         * itself, so the view only updates when setDownloadStatue is called again.
         */
        void toggle(DownloadState state, DownLoadProgressView view);
    }
}
