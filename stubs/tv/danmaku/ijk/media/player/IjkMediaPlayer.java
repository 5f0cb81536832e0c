// Stand-in for ijkplayer's IjkMediaPlayer (native FFmpeg player, not available here). Decodes nothing:
// it checks that the source can be opened, then plays a clock. The position grows while playing, seekTo
// moves it and completion fires at the duration. Every listener is called on the main thread.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * prepareAsync checks the source on a worker thread. On the main thread it drops that result if
 * the player was released or given a new source in the meantime. Otherwise it reports the fixed
 * frame size, buffering at 100 and readiness, then calls start unless start-on-prepared is 0.
 * Position is mPosition plus the time since mPlayingSince. pause, seekTo and release cancel or
 * repost the completion runnable so that it fires when the remaining time runs out.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    public static final int IJK_LOG_DEBUG = 3;
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;
    public static final int SDL_FCC_RV32 = 0x32335652;

    /** No decoding, so every source gets the same nominal length and frame size. */
    public static final long DURATION_MS = 60 * 1000;
    public static final int VIDEO_WIDTH = 640;
    public static final int VIDEO_HEIGHT = 360;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Long> mOptions = new HashMap<>();
    private Uri mUri;
    private boolean mPrepared, mPlaying, mRenderingStarted, mReleased;
    private long mPosition;   // position at mPlayingSince (or the paused position)
    private long mPlayingSince;

    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    private OnBufferingUpdateListener mOnBufferingUpdateListener;
    private OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    private OnErrorListener mOnErrorListener;
    private OnInfoListener mOnInfoListener;

    private final Runnable mCompletion = new Runnable() {
        @Override
        public void run() {
            mPosition = DURATION_MS;
            mPlaying = false;
            if (mOnCompletionListener != null) mOnCompletionListener.onCompletion(IjkMediaPlayer.this);
        }
    };

    /**
     * This loads no native libraries, unlike ijkplayer, where this call loads its native player
     * libraries before a player is used.
     */
    public static void loadLibrariesOnce(Object libLoader) {
    }

    public static void native_profileBegin(String libName) {
    }

    public static void native_profileEnd() {
    }

    public static void native_setLogLevel(int level) {
    }

    /**
     * Options are only stored, and only the player-category start-on-prepared option is read, in
     * prepareAsync. Ijkplayer passes each option to its native player instead.
     */
    public void setOption(int category, String name, long value) {
        mOptions.put(category + ":" + name, value);
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        if (uri == null) throw new IllegalArgumentException("uri is null");
        mUri = uri;
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        if (mUri == null || mReleased) throw new IllegalStateException("no data source");
        final Uri uri = mUri;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = canOpen(uri);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mReleased || uri != mUri) return;
                        if (!ok) {
                            if (mOnErrorListener != null) mOnErrorListener.onError(IjkMediaPlayer.this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
                            return;
                        }
                        mPrepared = true;
                        if (mOnVideoSizeChangedListener != null)
                            mOnVideoSizeChangedListener.onVideoSizeChanged(IjkMediaPlayer.this, VIDEO_WIDTH, VIDEO_HEIGHT, 1, 1);
                        if (mOnBufferingUpdateListener != null) mOnBufferingUpdateListener.onBufferingUpdate(IjkMediaPlayer.this, 100);
                        if (mOnPreparedListener != null) mOnPreparedListener.onPrepared(IjkMediaPlayer.this);
                        Long startOnPrepared = mOptions.get(OPT_CATEGORY_PLAYER + ":start-on-prepared");
                        if (startOnPrepared == null || startOnPrepared != 0) start();
                    }
                });
            }
        }, "ijk-prepare").start();
    }

    /** A local file must exist; an http(s) source must answer below 400. Other schemes are taken as is. */
    private static boolean canOpen(Uri uri) {
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            File f = new File(uri.getPath() == null ? uri.toString() : uri.getPath());
            return f.isFile() && f.canRead();
        }
        if ("http".equals(scheme) || "https".equals(scheme)) {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(uri.toString()).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.setRequestMethod("HEAD");
                return conn.getResponseCode() < 400;
            } catch (IOException e) {
                return false;
            } finally {
                if (conn != null) conn.disconnect();
            }
        }
        return true;
    }

    @Override
    public void start() throws IllegalStateException {
        if (!mPrepared || mPlaying) return;
        if (mPosition >= DURATION_MS) mPosition = 0;
        mPlaying = true;
        mPlayingSince = SystemClock.uptimeMillis();
        scheduleCompletion();
        if (!mRenderingStarted) {
            mRenderingStarted = true;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mOnInfoListener != null && !mReleased) {
                        mOnInfoListener.onInfo(IjkMediaPlayer.this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                        mOnInfoListener.onInfo(IjkMediaPlayer.this, MEDIA_INFO_AUDIO_RENDERING_START, 0);
                    }
                }
            });
        }
    }

    private void scheduleCompletion() {
        mHandler.removeCallbacks(mCompletion);
        if (mPlaying) mHandler.postDelayed(mCompletion, DURATION_MS - mPosition);
    }

    @Override
    public void pause() throws IllegalStateException {
        if (!mPlaying) return;
        mPosition = getCurrentPosition();
        mPlaying = false;
        mHandler.removeCallbacks(mCompletion);
    }

    @Override
    public void stop() throws IllegalStateException {
        pause();
        mPrepared = false;
    }

    @Override
    public void release() {
        stop();
        mReleased = true;
        mHandler.removeCallbacksAndMessages(null);
        mOnPreparedListener = null;
        mOnCompletionListener = null;
        mOnBufferingUpdateListener = null;
        mOnVideoSizeChangedListener = null;
        mOnErrorListener = null;
        mOnInfoListener = null;
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {
        mPosition = Math.max(0, Math.min(msec, DURATION_MS));
        mPlayingSince = SystemClock.uptimeMillis();
        scheduleCompletion();
    }

    @Override
    public long getCurrentPosition() {
        if (!mPlaying) return mPosition;
        return Math.min(DURATION_MS, mPosition + SystemClock.uptimeMillis() - mPlayingSince);
    }

    @Override
    public long getDuration() {
        return mPrepared ? DURATION_MS : 0;
    }

    @Override
    public boolean isPlaying() {
        return mPlaying;
    }

    @Override
    public int getVideoWidth() {
        return mPrepared ? VIDEO_WIDTH : 0;
    }

    @Override
    public int getVideoHeight() {
        return mPrepared ? VIDEO_HEIGHT : 0;
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    @Override
    public void setAudioStreamType(int streamtype) {
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }
}
