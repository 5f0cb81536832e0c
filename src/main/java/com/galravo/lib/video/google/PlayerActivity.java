/*
 * A full-screen on-demand video player driven by the OndemandPlayData in the intent. Each time the
 * screen is shown it either replays the last URL or calls loadVideo. loadVideo first tries a
 * downloaded copy through VideoLocalCache and otherwise requests a play URL for the controller's
 * current clarity. onPause saves the position and releases the player, and play seeks back to
 * playerPosition. Episode and clarity callbacks from MediaController reset state and load again,
 * and errors show a tip that offers the local copy when mLocalData is set.
 */
package com.galravo.lib.video.google;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.galravo.lib.http.HttpCallback;
import com.galravo.lib.http.HttpException;
import com.galravo.lib.http.download.DownloadCallback;
import com.galravo.lib.utils.NetWorkUtils;
import com.galravo.lib.video.ijk.media.IjkVideoView;
import com.galravo.video.BaseActivity;
import com.galravo.video.R;
import com.galravo.video.model.course.ReplayVideoModel;
import com.galravo.video.model.play.OndemandPlayData;
import com.galravo.video.model.play.OndemandPlayModel;
import com.galravo.video.request.RequestHelper;
import com.lzy.okhttpserver.download.DownloadInfo;

import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 点播播放页：plays the video of "video_data" (OndemandPlayData). A finished download of the same
 * clarity plays from the disk (VideoLocalCache); otherwise the play URL for the current clarity comes
 * from RequestHelper.ondemandPlayVideo. Clarity and episode (anthology) are switched from the
 * MediaController. The player is released when the screen is hidden and rebuilt in onShown at
 * playerPosition.
 */
public class PlayerActivity extends BaseActivity implements MediaController.OnDemandMediaControllerCallback {
    public static final String KEY_VIDEO_DATA = "video_data";

    protected IjkVideoView player;
    protected MediaController mediaController;
    /** 播放位置(ms)，onShown/play 从这里继续 */
    protected long playerPosition;

    private OndemandPlayData mPlayData;
    /** 已下载完成的本集（可能是别的清晰度），null 为没有 */
    private OndemandPlayData mLocalData;
    private String mPlayUrl, mPlayType;
    /**
     * Head position passed to setHeadViewPosition once the player is prepared; 0 means it is not
     * applied.
     */
    private long mHeadTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on during playback and hides the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_ondemand_player);
        player = (IjkVideoView) findViewById(R.id.ondemand_video_view);
        mediaController = new MediaController(this);
        mediaController.setAnchorView((FrameLayout) findViewById(R.id.ondemand_player_layout));
        mediaController.setMediaPlayer(player);
        mediaController.setOnDemandMediaControllerCallback(this);
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                mediaController.readyOver();
                // Applied only when a head time was set and the video is longer than one second.
                if (mHeadTime > 0 && player.getDuration() > 1000) {
                    mediaController.setHeadViewPosition(mHeadTime);
                }
                mediaController.show();
            }
        });
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                mediaController.setIsPlayingFinish(true);
                mediaController.show();
            }
        });
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                showLoadError("视频加载失败，请重试");
                // Returning true reports the error as handled by this listener.
                return true;
            }
        });

        // Without data nothing is loaded, and onShown does nothing until a URL has been played.
        mPlayData = (OndemandPlayData) getIntent().getSerializableExtra(KEY_VIDEO_DATA);
        if (mPlayData != null) {
            mediaController.setTitle(mPlayData.currentVideoTitle);
            if (mPlayData.replayVideoModels != null) {
                mediaController.setAnthology(mPlayData.currentSeq, mPlayData.replayVideoModels);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        onShown();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The position is saved only once the player has prepared; before that the previous value
        // is kept.
        if (player.getCurrentStatue() >= IjkVideoView.STATE_PREPARED) {
            playerPosition = player.getCurrentPosition();
        }
        // The player is released on each pause, and onResume rebuilds it through onShown.
        player.release(true);
    }

    @Override
    public void onDestroy() {
        player.release(true);
        mediaController.dismissExceptionView();
        VideoLocalCache.getInstance().release();
        super.onDestroy();
    }

    /**
     * Screen shown: continues the URL already played, or loads the video of the data.
     */
    public void onShown() {
        // mPlayUrl is set once play has run, so after a pause the same URL resumes without a new
        // request.
        if (mPlayUrl != null) {
            play(mPlayUrl, mPlayType);
        } else if (mPlayData != null) {
            loadVideo();
        }
    }

    /**
     * Plays url from playerPosition. type is the container (mp4/m3u8/flv); the player finds it itself.
     */
    public void play(String url, String type) {
        mPlayUrl = url;
        mPlayType = type;
        mediaController.dismissExceptionView();
        player.setVideoPath(url);
        // The seek is issued before start so playback continues from the saved position; 0 starts
        // from the beginning.
        if (playerPosition > 0) {
            player.seekTo((int) playerPosition);
        }
        player.start();
    }

    /** Called before the screen closes; subclasses hand back their result here. */
    public void setResult() {
    }

    @Override
    public void onBackPressed() {
        setResult();
        super.onBackPressed();
    }

    @Override
    public void connectivityChanged() {
        mediaController.networkChanged();
    }

    private void loadVideo() {
        // videoNo is captured so the async response can be checked against whatever episode is
        // current when it arrives.
        final String videoNo = mPlayData.currentVideoNo;
        // The download callback is passed only for the cache lookup; it ignores every download
        // event.
        mLocalData = VideoLocalCache.getInstance().checkLocalVideoInfo(videoNo, mDownloadCallback);
        if (VideoLocalCache.getInstance().playLocalVideo(this, mLocalData, mediaController.getCurrentRadio(), videoNo)) {
            // Local playback takes the head time from the local data, and no network request is
            // made.
            mHeadTime = mLocalData.head;
            return;
        }
        RequestHelper.ondemandPlayVideo(videoNo, mediaController.getCurrentRadio(), new HttpCallback<OndemandPlayModel>() {
            @Override
            public void onResponse(OndemandPlayModel response) {
                // 已切换到别的视频
                if (isFinishing() || !TextUtils.equals(videoNo, mPlayData.currentVideoNo)) {
                    return;
                }
                if (response == null || TextUtils.isEmpty(response.url)) {
                    showLoadError("获取播放地址失败");
                    return;
                }
                // A positive ratio from the server overrides the controller's clarity.
                if (response.ratio > 0) {
                    mediaController.setRadio(response.ratio);
                }
                mHeadTime = response.head;
                // tail: 断点位置
                if (playerPosition <= 0 && response.tail > 0) {
                    // The server's resume point is used only when there is no position yet, so a
                    // position saved on pause or on a clarity switch takes priority.
                    playerPosition = response.tail;
                }
                play(response.url, response.type);
            }

            @Override
            public void onError(HttpException exception) {
                if (!isFinishing()) {
                    showLoadError(TextUtils.isEmpty(exception.getMessage()) ? "视频加载失败，请重试" : exception.getMessage());
                }
            }
        }, this);
    }

    /** Error tip; offers the downloaded copy when there is one. */
    private void showLoadError(String tip) {
        mediaController.showExceptionView(tip);
        // The local-video button is shown only when a downloaded copy of this episode was found.
        if (mLocalData != null) {
            mediaController.displayVideoLocalBtn();
        } else {
            mediaController.hiddenVideoLocalBtn();
        }
    }

    private DownloadCallback mDownloadCallback = new DownloadCallback() {
        // 只用于查询本地缓存，下载进度不在本页显示
        @Override
        public void onProgress(DownloadInfo downloadInfo) {
        }

        @Override
        public void onFinish(DownloadInfo downloadInfo) {
        }

        @Override
        public void onError(DownloadInfo downloadInfo, String errorMsg, Exception e) {
        }
    };

    @Override
    public void selectVideo(int selectItemIndex) {
        // Out-of-range indexes and missing data or lists are ignored, and choosing the current
        // episode again does nothing.
        if (selectItemIndex < 0 || mPlayData == null || mPlayData.replayVideoModels == null
                || selectItemIndex >= mPlayData.replayVideoModels.size()) {
            return;
        }
        List<ReplayVideoModel> models = mPlayData.replayVideoModels;
        ReplayVideoModel model = models.get(selectItemIndex);
        if (TextUtils.equals(model.videoNo, mPlayData.currentVideoNo)) {
            return;
        }
        // The current-episode fields are updated in place before loadVideo reads currentVideoNo.
        mPlayData.currentVideoNo = model.videoNo;
        mPlayData.currentVideoTitle = model.title;
        mPlayData.currentSeq = model.seq;
        mPlayData.dataId = model.dataId;
        mPlayData.dataType = model.dataType;
        mediaController.setTitle(model.title);
        mediaController.setAnthology(model.seq, models);
        player.release(true);
        // Clearing the URL, head time and position makes the new episode start from its own resume
        // point, not from the old video's position.
        mPlayUrl = null;
        mHeadTime = 0;
        playerPosition = 0;
        loadVideo();
    }

    @Override
    public void selectClarity(int selectRadio) {
        if (selectRadio < 0 || mPlayData == null) {
            return;
        }
        // The position is kept across a clarity switch so the new stream continues at the same
        // spot; loadVideo reads the clarity from mediaController.getCurrentRadio, not from
        // selectRadio.
        if (player.getCurrentStatue() >= IjkVideoView.STATE_PREPARED) {
            playerPosition = player.getCurrentPosition();
        }
        player.release(true);
        loadVideo();
    }

    @Override
    public void exitVideo() {
        setResult();
        finish();
    }

    @Override
    public void startOrPauseVideo(int status) {
    }

    @Override
    public void touchOrPullSeekbar(int type) {
    }

    @Override
    public void loadLocalVideo() {
        if (mPlayData == null) {
            return;
        }
        // Plays the download at its own clarity and sets the controller to match; if there is no
        // local data or playback fails, localDeteleTip is called instead.
        if (mLocalData != null && VideoLocalCache.getInstance().playLocalVideo(this, mLocalData, mLocalData.clarity, mPlayData.currentVideoNo)) {
            mediaController.setRadio(mLocalData.clarity);
            mHeadTime = mLocalData.head;
        } else {
            VideoLocalCache.getInstance().localDeteleTip(this, mPlayData.currentVideoNo);
        }
    }

    @Override
    public void retry() {
        mediaController.dismissExceptionView();
        // 非Wi-Fi下用户选择继续播放，本清晰度不再提示
        if (NetWorkUtils.isNetworkConnected() && !NetWorkUtils.isWifi()) {
            mediaController.setNoNetWorkTipRadio(mediaController.getCurrentRadio());
        }
        // A paused player resumes in place; otherwise the video loads again from the data or, with
        // no data, the last URL is replayed.
        if (player.getCurrentStatue() == IjkVideoView.STATE_PAUSED) {
            player.start();
        } else if (mPlayData != null) {
            loadVideo();
        } else if (mPlayUrl != null) {
            play(mPlayUrl, mPlayType);
        }
    }
}
