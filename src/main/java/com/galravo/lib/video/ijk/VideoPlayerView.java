/*
 * Embeddable video player: a RelativeLayout that inflates a thumbnail, a start button, an
 * IjkVideoView with a CustomMediaContoller and an error tip, then plays videoUrl when the start
 * button is tapped and the network is connected. The host must forward onResume, onPause and
 * onDestroy. onPause saves the player status and position and then releases the player, and
 * onResume rebuilds the source from those saved values. A connectivity receiver is registered in
 * init and unregistered only in onDestroy. The back key reaches onMyKeyUp when the context is a
 * BaseActivity.
 */
package com.galravo.lib.video.ijk;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galravo.lib.image.ImageLoadCallback;
import com.galravo.lib.image.ImageLoader;
import com.galravo.lib.utils.NetWorkUtils;
import com.galravo.lib.video.ijk.media.IjkVideoView;
import com.galravo.video.BaseActivity;
import com.galravo.video.R;
import com.galravo.video.utils.LogUtils;
import com.galravo.video.utils.StringUtils;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoPlayerView extends RelativeLayout implements BaseActivity.OnMyKeyDownListener {
    private static final String TAG = "VideoPlayerView";

    /**
     * Broadcast action matched in the receiver; it is also the only action added to the filter in
     * init.
     */
    private static final String CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
    private RelativeLayout mThumbRL;
    private ImageView mThumbImg;
    private IjkVideoView mPlayer;
    private CustomMediaContoller mMediaController;
    private View view;
    private ImageView start;
    private String  videoUrl;
    private Context mContext;

    private static final int LIFECYCLE_RESUME = 1;
    private static final int LIFECYCLE_PUSE = 2;
    private static final int LIFECYCLE_DESTROY = 3;
    /**
     * Last lifecycle call handled. onResume, onPause and onDestroy each return early when it
     * already equals their own constant, so repeating the same call does nothing.
     */
    private int mLifeCycleState;
    /**
     * Saved from the player in onPause and reset to idle in onDestroy; onResume chooses between
     * doing nothing, restarting or staying paused from it.
     */
    private int state; //播放状态
    /**
     * Read from the player in onPause before release, and sought to in onResume; onDestroy resets
     * it to 0.
     */
    private int playPositionWhenOnStop; //暂停时记录的播放位置
    private LinearLayout llEmptyView; //异常提示
    private TextView tvTextTip;
    private TextView tvTryAgain; //重新加载
    private OnPlayListener onPlayListener;



    /**
     * Registered on mContext in init, so it stays registered until onDestroy runs.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (CONNECTIVITY_CHANGE.equals(action)) {
                    networkChanged();
                }
            }
        }
    };

    /**
     * Every constructor sets the same idle state and zero position before init.
     */
    public VideoPlayerView(Context context) {
        super(context);
        state = IjkVideoView.STATE_IDLE;
        playPositionWhenOnStop = 0;
        init(context);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        state = IjkVideoView.STATE_IDLE;
        playPositionWhenOnStop = 0;
        init(context);
    }

    public VideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        state = IjkVideoView.STATE_IDLE;
        playPositionWhenOnStop = 0;
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        state = IjkVideoView.STATE_IDLE;
        playPositionWhenOnStop = 0;
        init(context);
    }

    /**
     * Registers the key listener only when the context is a BaseActivity, so the back-key handling
     * in onMyKeyUp is skipped for other hosts.
     */
    private void init(final Context context){
        mContext = context;
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).setOnMyKeyDownListener(this);
        }
        final IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(CONNECTIVITY_CHANGE);
        mContext.registerReceiver(broadcastReceiver, mFilter);


        // attachToRoot is true, so the inflated children belong to this view and the findViewById
        // calls below resolve against them.
        LayoutInflater.from(mContext).inflate(R.layout.view_video_item,this,true);
        view = (View)findViewById(R.id.media_contoller);
        start = (ImageView)findViewById(R.id.start);
        mThumbImg = (ImageView)findViewById(R.id.thumb);
        mThumbRL = (RelativeLayout)findViewById(R.id.rlThumb);
        mPlayer = (IjkVideoView)findViewById(R.id.main_video);
        // The controller is given this view, and it handles reStart, pause, start, fullscreen and
        // the pause bitmap for it.
        mMediaController = new CustomMediaContoller(mContext,this);
        mPlayer.setMediaController(mMediaController);
        llEmptyView = (LinearLayout) findViewById(R.id.tip_layout);
        llEmptyView.setVisibility(View.GONE);
        tvTextTip = (TextView) findViewById(R.id.text_tip);
        tvTryAgain = (TextView) findViewById(R.id.btn_try_again);



        // On completion the controller view is hidden and the thumbnail and start button return;
        // tapping start again reaches the completed branch in start(), which seeks to 0.
        mPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                view.setVisibility(View.GONE);
                mThumbRL.setVisibility(View.VISIBLE);
                start.setVisibility(View.VISIBLE);
            }
        });

        // Playing hides any error tip, such as the one shown on a switch to mobile data, and
        // reports videoUrl to the listener.
        mPlayer.setOnPlayingListener(new IjkVideoView.OnPlayingListener() {
            @Override
            public void onPlaying() {
                llEmptyView.setVisibility(GONE);
                if (null != onPlayListener) {
                    onPlayListener.onPlaying(videoUrl, VideoPlayerView.this);
                }
            }
        });

        start.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Offline only shows a toast and leaves the thumbnail up. When connected but not
                // on Wi-Fi, a toast warns and playback still starts.
                if (NetWorkUtils.isNetworkConnected()) {
                    if (NetWorkUtils.isNetworkConnected() && !NetWorkUtils.isWifi()) {
                        Toast.makeText(context, "温馨提示，您在非wifi情况下播放", Toast.LENGTH_SHORT).show();
                    }
                    start.setVisibility(View.GONE);
                    mThumbRL.setVisibility(View.GONE);
                    mPlayer.setVisibility(View.VISIBLE);
                    // videoUrl must already be set through setVideoUrl.
                    start(videoUrl);
                } else {
                    Toast.makeText(context, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
                }


            }
        });

        // Retry hides the tip, and it resumes playback only when the player is paused, for example
        // after networkChanged paused it.
        tvTryAgain.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissExceptionView();
                // 4：暂停状态
                if (null != mPlayer && mPlayer.getCurrentStatue() == IjkVideoView.STATE_PAUSED) {
                    if (null != mMediaController) {
                        mMediaController.reStart();
                    }
                }
            }
        });

    }

    /**
     * Uses the measured size, so before the first layout pass both width and height are 0 when
     * passed to replaceURL. getContext() must be a FragmentActivity or the cast throws
     * ClassCastException.
     */
    public void setVideoPic(String url) {
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();
        url = StringUtils.replaceURL(url, width, height);
        ImageLoader.load((FragmentActivity) getContext(), R.drawable.moren, url, new ImageLoadCallback() {
            @Override
            public void handler(Bitmap bitmap) {
                mThumbImg.setImageBitmap(bitmap);
            }
        });
    }

    public void setVideoUrl(String url){
        videoUrl = url;
    }

    public boolean isPlaying(){
        return mPlayer.isPlaying();
    }

    /**
     * From completed, it replays the loaded source from 0. From idle, it sets the URI and starts.
     * In any other status, only the controller's start runs.
     */
    private void start(String url){
        Uri uri = Uri.parse(url);
        if(mMediaController!=null){
            mMediaController.start();
        }
        // 5：播放完成，0：空闲
        if(mPlayer.getCurrentStatue() == IjkVideoView.STATE_PLAYBACK_COMPLETED){
            mPlayer.seekTo(0);
            mPlayer.start();
        }else if(mPlayer.getCurrentStatue() == IjkVideoView.STATE_IDLE){
            if (mPlayer.isPlaying()) {
                mPlayer.stopPlayback();
            }
            mPlayer.setVideoURI(uri);
            mPlayer.start();
        }
    }

    public int getState(){
        return state;
    }

    public void onResume() {
        if (StringUtils.isEmpty(videoUrl)) {
            return;
        }
        // mLifeCycleState starts at 0, so the first onResume gets past this check. The early
        // return below also sets RESUME.
        if (mLifeCycleState == LIFECYCLE_RESUME) { //no onPause
            return;
        }
        LogUtils.e(TAG," state=" + state + "  == onResume()");
        // 0：空闲，5：播放完成
        if(state == IjkVideoView.STATE_IDLE || state == IjkVideoView.STATE_PLAYBACK_COMPLETED){
            mLifeCycleState = LIFECYCLE_RESUME;
            return;
        }

        if(mMediaController!=null){
            mMediaController.start();
        }
        // onPause released the player, so the source must be set again before seeking. For
        // example, paused while playing at 42000 gives a seek to 42000 and a start.
        Uri uri = Uri.parse(videoUrl);
        mPlayer.setVideoURI(uri);
        mPlayer.seekTo(playPositionWhenOnStop);
        // 3：播放中，4：暂停
        if(state == IjkVideoView.STATE_PLAYING){
            mPlayer.start();
        }else if(state == IjkVideoView.STATE_PAUSED){
            // A video that was paused stays paused at the saved position through the controller
            // rather than the player.
            mMediaController.pause();
        }

        mLifeCycleState = LIFECYCLE_RESUME;
    }

    public void onPause() {
        if (mLifeCycleState == LIFECYCLE_PUSE) {
            return;
        }
        // Status and position must be read before release() below, since the saved values are what
        // onResume restores.
        state = mPlayer.getCurrentStatue();
        LogUtils.e(TAG, " state=" + state + "  == onPause()");
        playPositionWhenOnStop = mPlayer.getCurrentPosition();
        if (state == IjkVideoView.STATE_PAUSED && null != mMediaController) {
            // 释放暂停时的封面
            mMediaController.releasePauseBitmap();
        }
        release();

        mLifeCycleState = LIFECYCLE_PUSE;
    }

    /**
     * Unregisters the receiver and clears the saved status and position, so a later onResume takes
     * the idle branch and does not restore.
     */
    public void onDestroy() {
        if (mLifeCycleState == LIFECYCLE_DESTROY) {
            return;
        }
        LogUtils.e(TAG, " state=" + state + "  == onDestroy()");
        if (null != broadcastReceiver && null != mContext) {
            mContext.unregisterReceiver(broadcastReceiver);
        }
        state = IjkVideoView.STATE_IDLE;
        playPositionWhenOnStop = 0;
        release();

        mLifeCycleState = LIFECYCLE_DESTROY;
    }


    public void release(){
        if(mPlayer!=null){
            mPlayer.release(true);
        }
    }

    /**
     * Releases the player like release(), and also restores the thumbnail and start button as on
     * completion.
     */
    public void otherRelease(){
        if(mPlayer!=null){
            mPlayer.release(true);
        }


        if (null != view && null != mThumbRL && null != start) {
            view.setVisibility(View.GONE);
            mThumbRL.setVisibility(View.VISIBLE);
            start.setVisibility(View.VISIBLE);
        }
    }

    public void exitFullScreen() {
        if (mMediaController != null) {
            mMediaController.exitFullScreen();
        }
    }

    /**
     * Private shortcut that always shows the retry button.
     */
    private void showExceptionView(String tip) {
        showExceptionView(tip, true);
    }

    public void showExceptionView(String tip, boolean tryAgain) {
        if (tryAgain) {
            tvTryAgain.setVisibility(View.VISIBLE);
        } else {
            tvTryAgain.setVisibility(View.GONE);
        }

        tvTextTip.setText(tip);
        llEmptyView.setVisibility(View.VISIBLE);
        // Being clickable, the tip layout consumes touches instead of passing them to the player
        // beneath.
        llEmptyView.setClickable(true);
    }

    private void dismissExceptionView() {
        if (null != llEmptyView) {
            llEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only when connected, not on Wi-Fi and currently playing: it pauses and shows the tip
     * with retry, and retry resumes through the paused-state check.
     */
    private void networkChanged() {
        if (NetWorkUtils.isNetworkConnected() && !NetWorkUtils.isWifi()) {
            // 网络切换，播放流量提醒
            if (mPlayer != null && mPlayer.isPlaying()) {
                mPlayer.pause();
                showExceptionView("您正在使用非Wi-Fi网络，播放可能产生流量费用");
            }
        }
    }


    public void setOnPlayListener(OnPlayListener onPlayListener) {
        this.onPlayListener = onPlayListener;
    }


    /**
     * Consumes back only in landscape while the controller has a replace view, exiting fullscreen;
     * otherwise it returns false so the activity handles back.
     */
    @Override
    public boolean onMyKeyUp(int keyCode, KeyEvent event) {
        boolean result = false;
        // 横竖屏切换
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (null != mContext && mMediaController != null && mMediaController.getReplaceView() != null
                    && mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // 横屏全屏时，返回键退出全屏
                exitFullScreen();
                result = true;
            }
        }
        return result;
    }

    /**
     * Called from the playing listener with the current videoUrl and this view.
     */
    public interface OnPlayListener {
        void onPlaying(String url, VideoPlayerView videoPlayerView);
    }

    /**
     * Forwards the value to the player unchanged when the player exists.
     */
    public void setVideoPlayType(int playType)
    {

        if(mPlayer!=null)
        {
            mPlayer.setVideoPlayType(playType);
        }
    }
}
