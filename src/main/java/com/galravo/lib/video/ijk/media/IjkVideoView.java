/*
 * Wraps one IjkMediaPlayer and a SurfaceRenderView in a FrameLayout and runs the play state
 * machine around them. Setting a URI makes openVideo release any old player, build a new one with
 * start-on-prepared turned off, bind the surface if it already exists and prepare asynchronously.
 * The render callback binds or unbinds the display as the surface comes and goes. mCurrentState
 * tracks the player and mTargetState holds what callers asked for, so start, pause and seekTo made
 * during preparation are recorded and mPreparedListener replays them. Player events pass through
 * private listeners that update the states, then reach the outside listeners and the media
 * controller.
 */
package com.galravo.lib.video.ijk.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.MediaController;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Video view: owns an IjkMediaPlayer and a SurfaceRenderView and keeps the play state.
 * States (getCurrentStatue): -1 error, 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused, 5 completed.
 * Calls made before the player is prepared (seekTo, start, pause) are kept and applied once it is.
 */
public class IjkVideoView extends FrameLayout implements MediaController.MediaPlayerControl {
    private static final String TAG = "IjkVideoView";
    /**
     * ERROR, IDLE and PREPARING are the three values in which isInPlaybackState is false, so
     * control calls only take effect from PREPARED upward.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;

    private Uri mUri;
    /**
     * Null until openVideo runs and again after release; each control method checks it, directly
     * or through isInPlaybackState.
     */
    private IMediaPlayer mMediaPlayer;
    /**
     * mCurrentState follows the player. mTargetState holds the caller's last request (PLAYING
     * after start, PAUSED after pause), so that request can be applied when preparation ends.
     */
    private int mCurrentState = STATE_IDLE;
    private int mTargetState = STATE_IDLE;
    /**
     * A seek requested before the player could take it, in milliseconds. 0 means none is pending,
     * which is also what seekTo(0) leaves before preparation.
     */
    private int mSeekWhenPrepared;
    private int mCurrentBufferPercentage;
    private SurfaceRenderView mRenderView;
    /**
     * Set while the render view's surface exists and null otherwise; openVideo binds a new player
     * to it only when it is present.
     */
    private IRenderView.ISurfaceHolder mSurfaceHolder;
    private IMediaController mMediaController;

    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private IMediaPlayer.OnInfoListener mOnInfoListener;
    private OnPlayingListener mOnPlayingListener;

    public IjkVideoView(Context context) {
        super(context);
        init(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Creates the render view to fill this layout and registers a callback that keeps
     * mSurfaceHolder in step with the surface. If the surface appears after the player was made,
     * it is bound then. When the surface goes, the player's display is cleared so the player no
     * longer holds a surface that is gone.
     */
    private void init(Context context) {
        mRenderView = new SurfaceRenderView(context);
        addView(mRenderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mRenderView.addRenderCallback(new IRenderView.IRenderCallback() {
            @Override
            public void onSurfaceCreated(@NonNull IRenderView.ISurfaceHolder holder, int width, int height) {
                mSurfaceHolder = holder;
                if (mMediaPlayer != null) holder.bindToMediaPlayer(mMediaPlayer);
            }

            @Override
            public void onSurfaceChanged(@NonNull IRenderView.ISurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void onSurfaceDestroyed(@NonNull IRenderView.ISurfaceHolder holder) {
                mSurfaceHolder = null;
                if (mMediaPlayer != null) mMediaPlayer.setDisplay(null);
            }
        });
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    /**
     * Pending seeks are dropped before opening, so a seek set for the previous video is not
     * applied to this one.
     */
    public void setVideoURI(Uri uri) {
        mUri = uri;
        mSeekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    /**
     * Does nothing without a URI. Otherwise it releases the old player but keeps mTargetState, so
     * a start requested earlier still fires once the new player is prepared. It then requests
     * music audio focus and creates and wires up the new player.
     */
    private void openVideo() {
        if (mUri == null) return;
        // false keeps mTargetState; release also abandons audio focus, which the next statement
        // requests again.
        release(false);
        ((AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE))
                .requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        IjkMediaPlayer player = new IjkMediaPlayer();
        // this view decides when to start (mTargetState)
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
        // Stored before any call that can throw, so release can still free this player if opening
        // fails below.
        mMediaPlayer = player;
        player.setOnPreparedListener(mPreparedListener);
        player.setOnVideoSizeChangedListener(mSizeChangedListener);
        player.setOnCompletionListener(mCompletionListener);
        player.setOnErrorListener(mErrorListener);
        player.setOnInfoListener(mInfoListener);
        player.setOnBufferingUpdateListener(mBufferingUpdateListener);
        mCurrentBufferPercentage = 0;
        try {
            player.setDataSource(getContext(), mUri, null);
            // If the surface already exists it is bound now; otherwise the render callback binds
            // it once the surface is created.
            if (mSurfaceHolder != null) mSurfaceHolder.bindToMediaPlayer(player);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setScreenOnWhilePlaying(true);
            player.prepareAsync();
            mCurrentState = STATE_PREPARING;
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            Log.w(TAG, "Unable to open content: " + mUri, e);
            // Both states become ERROR, so later start or pause calls do not reach this player.
            // The usual error path then runs as though the player had reported the failure.
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            mErrorListener.onError(player, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * Runs when prepareAsync finishes. It marks PREPARED so isInPlaybackState turns true, tells
     * the outside listener, then applies the queued seek and starts if start was requested.
     * Example: seekTo(5000) and start() during preparation leave mSeekWhenPrepared at 5000 and
     * mTargetState at PLAYING. Here seekTo passes 5000 to the player and clears the queue, and
     * start plays and fires onPlaying.
     */
    private final IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            mCurrentState = STATE_PREPARED;
            if (mOnPreparedListener != null) mOnPreparedListener.onPrepared(mp);
            if (mSeekWhenPrepared != 0) seekTo(mSeekWhenPrepared);
            if (mTargetState == STATE_PLAYING) start();
        }
    };

    private final IMediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
            // Passes the decoded frame size to the render view, which fixes its buffer to it; the
            // sample aspect ratio arguments are not used.
            mRenderView.setVideoSize(width, height);
        }
    };

    /**
     * Both states become completed. A later start still reaches the player, because COMPLETED
     * counts as a playback state, and it fires onPlaying again on the move to PLAYING.
     */
    private final IMediaPlayer.OnCompletionListener mCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            mCurrentState = STATE_PLAYBACK_COMPLETED;
            mTargetState = STATE_PLAYBACK_COMPLETED;
            if (mMediaController != null) mMediaController.hide();
            if (mOnCompletionListener != null) mOnCompletionListener.onCompletion(mp);
        }
    };

    /**
     * Both states go to ERROR and the controller is hidden. If the outside listener returns true
     * it has handled the error; otherwise the controller shows its error view. Every path returns
     * true.
     */
    private final IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            Log.d(TAG, "Error: " + what + "," + extra);
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            if (mMediaController != null) mMediaController.hide();
            if (mOnErrorListener != null && mOnErrorListener.onError(mp, what, extra)) return true;
            if (mMediaController != null) mMediaController.showExceptionView("视频播放出错", false);
            return true;
        }
    };

    private final IMediaPlayer.OnInfoListener mInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            // True only when an outside listener exists and reports the info handled; with none
            // set this is false.
            return mOnInfoListener != null && mOnInfoListener.onInfo(mp, what, extra);
        }
    };

    private final IMediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            mCurrentBufferPercentage = percent;
        }
    };

    public void setMediaController(IMediaController controller) {
        mMediaController = controller;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        mOnInfoListener = l;
    }

    public void setOnPlayingListener(OnPlayingListener l) {
        mOnPlayingListener = l;
    }

    /** Told each time playback actually starts or resumes. */
    public interface OnPlayingListener {
        void onPlaying();
    }

    /** 播放类型（点播/直播）：this player plays both the same way. */
    public void setVideoPlayType(int playType) {
    }

    /**
     * Returns this view, since it implements MediaPlayerControl itself.
     */
    public MediaController.MediaPlayerControl getPlayerControl() {
        return this;
    }

    /**
     * Returns mCurrentState, one of the STATE_ constants above.
     */
    public int getCurrentStatue() {
        return mCurrentState;
    }

    /** A SurfaceView's pixels cannot be read back, so there is no frame to give. */
    public Bitmap getBitmap() {
        return null;
    }

    public void stopPlayback() {
        if (mMediaPlayer != null) mMediaPlayer.stop();
        // clearTargetState is true here, so a start recorded earlier is dropped along with the
        // player.
        release(true);
    }

    /**
     * Frees the player and returns to IDLE. With clearTargetState false, as openVideo passes it,
     * the caller's requested state carries over to the next player. Without a player nothing
     * happens, and audio focus is left as it is.
     */
    public void release(boolean clearTargetState) {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            if (clearTargetState) mTargetState = STATE_IDLE;
            ((AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);
        }
    }

    /**
     * With a controller set, a finger down toggles it, but only once the player is past preparing.
     * Every event is then reported as consumed, so the gesture stays with this view. Without a
     * controller the FrameLayout default handles the event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mMediaController == null) return super.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_DOWN && isInPlaybackState()) {
            if (mMediaController.isShowing()) {
                mMediaController.hide();
            } else {
                mMediaController.show();
            }
        }
        return true;
    }

    /**
     * True once a player exists and is PREPARED, PLAYING, PAUSED or PLAYBACK_COMPLETED.
     */
    private boolean isInPlaybackState() {
        return mMediaPlayer != null && mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE
                && mCurrentState != STATE_PREPARING;
    }

    /**
     * Starts the player only when it can take the call. onPlaying fires only on a change into
     * PLAYING, so repeated start calls notify once. mTargetState is set in every case, and that is
     * how a start made during preparation is carried out later by mPreparedListener.
     */
    @Override
    public void start() {
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            if (mCurrentState != STATE_PLAYING) {
                mCurrentState = STATE_PLAYING;
                if (mOnPlayingListener != null) mOnPlayingListener.onPlaying();
            }
        }
        mTargetState = STATE_PLAYING;
    }

    @Override
    public void pause() {
        // Pauses only a player that is actually playing. mTargetState becomes PAUSED in every
        // case, which cancels a start queued during preparation.
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mCurrentState = STATE_PAUSED;
        }
        mTargetState = STATE_PAUSED;
    }

    @Override
    public int getDuration() {
        // Both position getters return 0 until the player is prepared, and cast the player's long
        // milliseconds to int.
        return isInPlaybackState() ? (int) mMediaPlayer.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return isInPlaybackState() ? (int) mMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int msec) {
        // Seeks at once when possible and clears any queued seek; otherwise it queues msec,
        // replacing an earlier queued value.
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(msec);
            mSeekWhenPrepared = 0;
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        // Gives the last buffering percentage while a player exists, even during preparation, and
        // 0 without one.
        return mMediaPlayer != null ? mCurrentBufferPercentage : 0;
    }

    @Override
    public boolean canPause() {
        // Fixed answers: pausing and seeking both ways are reported as available, and
        // getAudioSessionId exposes no session, returning 0.
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }
}
