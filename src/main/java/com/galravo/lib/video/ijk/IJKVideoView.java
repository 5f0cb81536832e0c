/*
 * Wraps an IjkMediaPlayer in a SurfaceRenderView. The view registers itself as render callback,
 * creates and configures a player when a surface appears and none exists, and binds the player to
 * that surface. After setVideoPath(), the first start() sets the data source and listeners and
 * calls prepareAsync(); onPrepared then sizes the surface to the video and starts playback, and
 * later start() calls just resume. Player errors, buffering start and end, and the first video
 * frame are forwarded to an OnVideoViewCallback. release() frees the player, clears the
 * data-source flag and abandons audio focus, and openVideo() calls it first so each open begins
 * from scratch.
 */
package com.galravo.lib.video.ijk;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;

import com.galravo.lib.video.ijk.media.IRenderView;
import com.galravo.lib.video.ijk.media.SurfaceRenderView;
import com.galravo.video.utils.SharePreferencesUtils;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class IJKVideoView extends SurfaceRenderView implements IRenderView.IRenderCallback, IMediaPlayer.OnPreparedListener {


    private final static String TAG = "IJKVideoView";

    private OnVideoViewCallback mOnVideoViewCallback;

    /**
     * Null until a non-empty path is set; start() only initialises playback when this is
     * non-empty.
     */
    private String mVideoPath;
    private SurfaceHolder mSurfaceHolder;
    private IjkMediaPlayer mMediaplayer;
    /**
     * True once setDataSource has succeeded, so start() resumes instead of re-initialising;
     * release() clears it.
     */
    private boolean mDataSourceSet;


    public IJKVideoView(Context context) {
        super(context);
        init();
    }

    /**
     * Registers this view for its own surface callbacks, so that player creation follows the
     * surface lifecycle.
     */
    private void init() {
        addRenderCallback(this);
        mSurfaceHolder = getHolder();
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * 获取视频地址
     */
    public String getVideoPath() {
        return mVideoPath;
    }

    /**
     * 设置视频源
     */
    public void setVideoPath(String videoPath) {
        // Null or empty paths are ignored and the previous path is kept.
        if (!TextUtils.isEmpty(videoPath))
            this.mVideoPath = videoPath;
    }

    /**
     * 播放准备
     * 播放器初始化
     */
    public void openVideo() {
        // Any existing player is stopped and freed, and focus abandoned, before a new one is
        // created and focus is requested again.
        release();
        //请求音频焦点
        ((AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE)).requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        mMediaplayer = new IjkMediaPlayer();
        IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_DEBUG);
        //硬解码开关
        int isMediacodec = 0;
        int sdk = Build.VERSION.SDK_INT;
        if (sdk > 16) {
            isMediacodec = SharePreferencesUtils.getInt("KEY_MEDIACODEC");
        }
        mMediaplayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", isMediacodec);
        mMediaplayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 0);
        mMediaplayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0);
        mMediaplayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
        //丢帧
        mMediaplayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);

        // With auto-start off, playback begins only when onPrepared calls start().
        mMediaplayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
        mMediaplayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);

        //跳过环路滤波
        mMediaplayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);
        // Keeps the screen on while playback runs.
        mMediaplayer.setScreenOnWhilePlaying(true);
    }


    /**
     * Sets the source and listeners and begins asynchronous preparation. Any exception, including
     * one from a player not yet created, is caught and reported to the callback as error code -2.
     */
    private void mediaplayerInit() {

        try {
            Uri uri = Uri.parse(mVideoPath);
            Log.d(TAG, "video url = " + mVideoPath);
            mMediaplayer.setOnPreparedListener(this);
            mMediaplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaplayer.setDataSource(getContext(), uri, null);
            // Set as soon as the source is accepted, so that a later start() resumes rather than
            // calling this again.
            mDataSourceSet = true;

            mMediaplayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer mediaPlayer, int arg1, int arg2) {
                    if (mOnVideoViewCallback != null) {
                        // Only the first error code is forwarded to the callback.
                        mOnVideoViewCallback.videoError(arg1);
                    }
                    return false;
                }
            });
            mMediaplayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer iMediaPlayer) {
                    if (mOnVideoViewCallback != null) {
                    }
                }
            });

            // Only video rendering start and buffering start and end reach the callback; the other
            // events are just logged. The listener always returns true.
            mMediaplayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(IMediaPlayer iMediaPlayer, int arg1, int arg2) {
                    switch (arg1) {
                        case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                            Log.d(TAG, "MEDIA_INFO_VIDEO_RENDERING_START:");
                            if (mOnVideoViewCallback != null) {
                                mOnVideoViewCallback.videoStart();
                            }
                            break;
                        case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                            Log.d(TAG, "MEDIA_INFO_AUDIO_RENDERING_START:");
                            break;
                        case IMediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                            Log.d(TAG, "MEDIA_INFO_VIDEO_TRACK_LAGGING:");
                            break;
                        case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                            Log.d(TAG, "MEDIA_INFO_BUFFERING_START:");
                            if (mOnVideoViewCallback != null) {
                                mOnVideoViewCallback.videoBuffer(true);
                            }
                            break;
                        case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                            Log.d(TAG, "MEDIA_INFO_BUFFERING_END:");
                            if (mOnVideoViewCallback != null) {
                                mOnVideoViewCallback.videoBuffer(false);
                            }
                            break;
                        case IMediaPlayer.MEDIA_INFO_NETWORK_BANDWIDTH:
                            Log.d(TAG, "MEDIA_INFO_NETWORK_BANDWIDTH: " + arg2);
                            break;
                        case IMediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                            Log.d(TAG, "MEDIA_INFO_BAD_INTERLEAVING:");
                            break;
                        case IMediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                            Log.d(TAG, "MEDIA_INFO_NOT_SEEKABLE:");
                            break;
                        case IMediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                            Log.d(TAG, "MEDIA_INFO_METADATA_UPDATE:");
                            break;
                        case IMediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
                            Log.d(TAG, "MEDIA_INFO_UNSUPPORTED_SUBTITLE:");
                            break;
                        case IMediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
                            Log.d(TAG, "MEDIA_INFO_SUBTITLE_TIMED_OUT:");
                            break;
                        case IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED:
                            Log.d(TAG, "MEDIA_INFO_VIDEO_ROTATION_CHANGED: " + arg2);
                            break;
                        default:
                            break;
                    }
                    return true;
                }
            });
            // Returns at once; onPrepared runs later when the stream is ready.
            mMediaplayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            if (mOnVideoViewCallback != null) {
                mOnVideoViewCallback.videoError(-2);
            }
        }
    }

    @Override
    public void onSurfaceCreated(@NonNull ISurfaceHolder holder, int width, int height) {
        // With no player yet a new one is created before binding the surface.
        if (mMediaplayer == null)
            openVideo();
        bindSurfaceHolder(mMediaplayer, holder);
    }

    @Override
    public void onSurfaceChanged(@NonNull ISurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void onSurfaceDestroyed(@NonNull ISurfaceHolder holder) {
        if (mMediaplayer != null)
            mMediaplayer.setDisplay(null);
    }

    /**
     * A null player is ignored, a null holder clears the display, and otherwise the holder
     * attaches itself to the player.
     */
    private void bindSurfaceHolder(IMediaPlayer mp, ISurfaceHolder holder) {
        if (mp == null)
            return;

        if (holder == null) {
            mp.setDisplay(null);
            return;
        }

        holder.bindToMediaPlayer(mp);
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        mSurfaceHolder.setFixedSize(iMediaPlayer.getVideoWidth(), iMediaPlayer.getVideoHeight());
        mMediaplayer.start();
    }


    /**
     * 视频播放控制
     */
    public void start() {
        if (mMediaplayer != null && mDataSourceSet)
            mMediaplayer.start();
        else if (!TextUtils.isEmpty(mVideoPath))
            mediaplayerInit();
    }

    public boolean isPlaying() {
        return mMediaplayer != null && mMediaplayer.isPlaying();
    }

    public void pause() {
        // Only pauses while playing, so calling it with no player or in a stopped state does
        // nothing.
        if (isPlaying())
            mMediaplayer.pause();
    }

    /**
     * Safe to call with no player; the flag is reset and audio focus abandoned either way.
     */
    public void release() {
        if (mMediaplayer != null) {
            mMediaplayer.stop();
            mMediaplayer.release();
            mMediaplayer = null;
        }
        mDataSourceSet = false;
        AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        am.abandonAudioFocus(null);
    }

    /**
     * 设置播放回调
     */
    public void setOnVideoViewCallback(OnVideoViewCallback onVideoViewCallback) {
        mOnVideoViewCallback = onVideoViewCallback;
    }

    public OnVideoViewCallback getOnVideoViewCallback() {
        return mOnVideoViewCallback;
    }

    /**
     * The three abstract methods must be implemented. The rest default to no-ops, and this class
     * invokes only videoError, videoBuffer and videoStart.
     */
    public static abstract class OnVideoViewCallback {
        /**
         * 播放异常
         */
        public abstract void videoError(int code);
        /**
         * 视频缓冲
         */
        public abstract void videoBuffer(boolean isBuffer);

        /**
         * 视频开始播放
         */
        public abstract void videoStart();

        /**
         * 当前播放时间
         */
        public void currentPosition(int currentPosition){}

        /**
         * 全屏
         */
        public void fullScreen(){}
        /**
         * 是开还是关
         */
        public void turnOffOn(boolean isOff){}

        /**
         * 其他事件
         */
        public void anothorEvent(int enventType){}

        /**
         * 清晰度选择
         */
        public void claritysSelect(String clarity){}
    }

}
