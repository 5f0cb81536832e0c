/*
 * Drives the on-screen playback controls of a VideoPlayerView. The constructor looks up the
 * IjkVideoView, the controller bar, the loading spinner and the pause-snapshot image, then wires
 * up the seek bar, play, full-screen and back buttons. A single Handler acts as the shared clock:
 * show() makes the bar visible, starts a one-second progress refresh and schedules an auto-hide
 * after TIME_OUT, while hide() or the hide message ends both. Seek positions use a 0–1000 scale
 * and are converted with the duration cached by setProgress(). Full screen moves the player view
 * into the activity's content view and leaves a same-sized placeholder behind, which
 * exitFullScreen() swaps back; the context is cast to Activity for this.
 */
package com.galravo.lib.video.ijk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galravo.lib.video.google.PlayerSeekbar;
import com.galravo.lib.video.ijk.media.IMediaController;
import com.galravo.lib.video.ijk.media.IjkVideoView;
import com.galravo.video.R;
import com.galravo.video.utils.AppInfoUtils;
import com.galravo.video.utils.StringUtils;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class CustomMediaContoller implements IMediaController {

    /**
     * Milliseconds the controller stays visible after show() before SET_VIEW_HIDE fires.
     */
    private static final int TIME_OUT = 3000;
    /**
     * Message codes handled by the handler below: auto-hide, periodic progress refresh, and
     * delayed hiding of the pause snapshot.
     */
    private static final int SET_VIEW_HIDE = 1;
    private static final int MESSAGE_SHOW_PROGRESS = 2;
    private static final int PAUSE_IMAGE_HIDE = 3;
    private IjkVideoView mPlayer;
    private View mControllerView;
    private LinearLayout mCenterView;
    private ImageView mFullScreenImg;
    private ImageView mBackImg;
    private TextView mTitleTxt;

    private PlayerSeekbar mSeekBar;
    private TextView mCurrentTimeTxt;
    private TextView mTotalTimeTxt;
    private ImageView mPlayImg;

    private TextView mCurrentTimeCenterTxt;
    private TextView mTotalTimeCenterTxt;
    private ProgressBar mCenterProgress;
    private ProgressBar mLoadingPB;

    /**
     * True between show() and hide() or the auto-hide; the progress loop only re-arms itself while
     * this is true.
     */
    private boolean isShow;
    /**
     * Set while a finger is on the seek bar, so that setProgress() returns early and does not move
     * the thumb under the user.
     */
    private boolean isDragging;
    /**
     * Duration in milliseconds, cached by setProgress(). Seek conversions multiply by it, so they
     * give 0 until setProgress() has run once.
     */
    private long duration;
    /**
     * Last progress reported by the seek bar, on the 0–1000 scale, used as the seek target when
     * the finger lifts.
     */
    private int seekBarProgress;
    /**
     * Placeholder left in the original parent during full screen. It is non-null only while full
     * screen is active, and exitFullScreen() uses it as its flag.
     */
    private View replaceview;
    private VideoPlayerView mVideoPlayerView;
    /**
     * Padding of the player view saved on entering full screen, where it is zeroed, and restored
     * on exit.
     */
    private int paddingRight, paddingLeft, paddingTop, paddingBottom;
    private Context mContext;

    private ImageView mPauseImage;
    /**
     * Frame grabbed in pause(); reStart() and releasePauseBitmap() recycle it and clear the field.
     */
    private Bitmap mPauseBitmap;


    /**
     * initView() must run before setListener(), because the listeners are attached to the views
     * that initView() looks up.
     */
    public CustomMediaContoller(Context context, VideoPlayerView mVideoPlayerView) {
        this.mVideoPlayerView = mVideoPlayerView;
        isShow = false;
        isDragging = false;
        this.mContext = context;
        initView();
        setListener();
    }

    /**
     * Looks up every child view from mVideoPlayerView. The controller starts invisible until
     * show(), and the back button stays gone except in full screen.
     */
    public void initView() {
        mPauseImage = mVideoPlayerView.findViewById(R.id.pause_image);
        mLoadingPB = mVideoPlayerView.findViewById(R.id.loading);
        mPlayer = mVideoPlayerView.findViewById(R.id.main_video);

        mControllerView = mVideoPlayerView.findViewById(R.id.media_contoller);
        mControllerView.setVisibility(View.INVISIBLE);

        mBackImg = mControllerView.findViewById(R.id.back);
        mBackImg.setVisibility(View.GONE);
        mTitleTxt = mControllerView.findViewById(R.id.title);

        mSeekBar = mControllerView.findViewById(R.id.seekbar);
        mCurrentTimeTxt = mControllerView.findViewById(R.id.time);
        mTotalTimeTxt = mControllerView.findViewById(R.id.all_time);
        mFullScreenImg = mControllerView.findViewById(R.id.full);
        mPlayImg = mControllerView.findViewById(R.id.player_btn);

        mCenterView = mControllerView.findViewById(R.id.center_layout);
        mCurrentTimeCenterTxt = mControllerView.findViewById(R.id.center_curr_time);
        mTotalTimeCenterTxt = mControllerView.findViewById(R.id.center_total_time);
        mCenterProgress = mControllerView.findViewById(R.id.center_progress);
    }

    private void setListener() {
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // 拖动改变的触发
                seekBarProgress = progress;
                // Maps the 0–1000 progress to milliseconds. For example, a duration of 90000 and
                // progress 250 give 22500 ms for both time labels.
                String currentTxt = StringUtils.stringForTime((int) (duration * progress * 1.0f / 1000.0f));
                mCurrentTimeTxt.setText(currentTxt);
                mCurrentTimeCenterTxt.setText(currentTxt);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // 滑动手指按下时的触发
                setProgress();
                isDragging = true;
                handler.removeMessages(MESSAGE_SHOW_PROGRESS);
                // show() queues an immediate progress message, which does nothing while dragging
                // and does not repeat. Removing SET_VIEW_HIDE afterwards keeps the bar up until
                // the finger lifts.
                show();
                handler.removeMessages(SET_VIEW_HIDE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // 滑动手指松开的触发
                isDragging = false;
                // Seeks to the last recorded progress. For example, progress 500 of a 60000 ms
                // video seeks to 30000 ms.
                mPlayer.seekTo((int) (duration * seekBarProgress * 1.0f / 1000.0f));
                show();
                handler.removeMessages(MESSAGE_SHOW_PROGRESS);
                isDragging = false;
                // Replaces the immediate refresh that show() just queued, so the loop resumes one
                // second later at its usual pace.
                handler.sendEmptyMessageDelayed(MESSAGE_SHOW_PROGRESS, 1000);
            }
        });

        // Keeps the loading spinner in step with the player: it is shown when buffering starts and
        // hidden on buffering end or the first audio or video frame.
        mPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                Log.e("setOnInfoListener", what + "");
                switch (what) {
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                        if (mLoadingPB.getVisibility() == View.GONE) {
                            mLoadingPB.setVisibility(View.VISIBLE);
                        }
                        break;
                    case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                    case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        mLoadingPB.setVisibility(View.GONE);
                        break;
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                        mLoadingPB.setVisibility(View.GONE);
                        break;
                }
                return false;
            }
        });

        mPlayImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles based on the player's actual state rather than on the icon that is
                // showing.
                if (mPlayer.isPlaying()) {
                    pause();
                } else {
                    reStart();
                }
            }
        });

        mFullScreenImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //是否横屏
                if (AppInfoUtils.getScreenOrientation((Activity) mContext) == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    exitFullScreen();
                } else {
                    setFullScreen();
                }
            }
        });

        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button only acts in landscape, where it leaves full screen.
                if (AppInfoUtils.getScreenOrientation((Activity) mContext) == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    exitFullScreen();
                }
            }
        });
    }

    /**
     * Returns the position in milliseconds, or 0 without touching anything while dragging. The bar
     * uses a 0–1000 scale: a position of 15000 in a 60000 ms video gives 250.
     */
    private long setProgress() {
        long position = 0;
        if (isDragging) {
            return position;
        }
        position = mPlayer.getCurrentPosition();
        long duration = mPlayer.getDuration();
        this.duration = duration;
        String totalTxt = StringUtils.stringForTime((int) duration);
        // The total-time labels are only rewritten when the formatted text changes.
        if (!totalTxt.equals(mTotalTimeTxt.getText().toString())) {
            mTotalTimeTxt.setText(totalTxt);
            mTotalTimeCenterTxt.setText("/" + totalTxt);
        }
        long pos = 0;
        // 设置进度条
        if (duration > 0) {
            pos = 1000L * position / duration;
        }
        if (mSeekBar != null) {
            mSeekBar.setProgress((int) pos);
            int percent = mPlayer.getBufferPercentage();
            // The buffer percentage (0–100) is scaled to the same 0–1000 range; 40% becomes 400.
            mSeekBar.setSecondaryProgress(percent * 10);
        }

        if (mCenterProgress != null) {
            mCenterProgress.setProgress((int) pos);
        }

        // The current-time text comes from seekBarProgress, the value onProgressChanged last
        // recorded, rather than directly from position.
        String currentTxt = StringUtils.stringForTime((int) (seekBarProgress * duration * 1.0f / 1000.0f));
        mCurrentTimeTxt.setText(currentTxt);
        mCurrentTimeCenterTxt.setText(currentTxt);

        return position;
    }

    @Override
    public void show() {
        isShow = true;
        mLoadingPB.setVisibility(View.GONE);
        mControllerView.setVisibility(View.VISIBLE);
        if (mCenterView.getVisibility() != View.VISIBLE) {
            mPlayImg.setVisibility(View.VISIBLE);
        }
        if (mPlayer != null) {
            if (!mPlayer.isPlaying()) {
                mPlayImg.setImageResource(R.drawable.bofang);
            } else {
                mPlayImg.setImageResource(R.drawable.pause);
            }
        }
        handler.sendEmptyMessage(MESSAGE_SHOW_PROGRESS);
        show(TIME_OUT);
    }

    @Override
    public void show(int timeout) {
        handler.removeMessages(SET_VIEW_HIDE);
        handler.sendEmptyMessageDelayed(SET_VIEW_HIDE, timeout);
    }

    /**
     * 隐藏控制条
     */
    @Override
    public void hide() {
        // Acts only while shown. It cancels both the refresh and the auto-hide, and also hides the
        // center view.
        if (isShow) {
            handler.removeMessages(MESSAGE_SHOW_PROGRESS);
            isShow = false;
            handler.removeMessages(SET_VIEW_HIDE);
            mControllerView.setVisibility(View.GONE);
            mCenterView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isShowing() {
        return isShow;
    }

    /**
     * Created without an explicit Looper, so it runs on the looper of the thread that builds this
     * controller. The hide message sets isShow false, which also stops the progress loop at its
     * next tick.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SET_VIEW_HIDE:
                    isShow = false;
                    mControllerView.setVisibility(View.GONE);
                    mCenterView.setVisibility(View.GONE);
                    break;
                case MESSAGE_SHOW_PROGRESS:
                    setProgress();
                    // Re-arms itself every 1000 ms only while the bar is shown and no drag is in
                    // progress.
                    if (!isDragging && isShow) {
                        msg = obtainMessage(MESSAGE_SHOW_PROGRESS);
                        sendMessageDelayed(msg, 1000);
                    }
                    break;
                case PAUSE_IMAGE_HIDE:
                    mPauseImage.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    public void setMediaPlayer(MediaController.MediaPlayerControl player) {
    }

    @Override
    public void setAnchorView(View view) {

    }

    @Override
    public void setEnabled(boolean enabled) {

    }

    /**
     * Hides the controller, switches the icon to pause and shows the spinner. The spinner is
     * hidden again if the player view reports the paused state. The pause snapshot is hidden as
     * well.
     */
    public void start() {
        mControllerView.setVisibility(View.GONE);
        mPlayImg.setImageResource(R.drawable.pause);
        mLoadingPB.setVisibility(View.VISIBLE);
        if (mVideoPlayerView != null && mVideoPlayerView.getState() == IjkVideoView.STATE_PAUSED) {
            mLoadingPB.setVisibility(View.GONE);
        }
        mPauseImage.setVisibility(View.GONE);
    }

    @Override
    public void pause() {
        mPlayImg.setImageResource(R.drawable.bofang);
        mPlayer.pause();
        // 暂停后截取当前画面并显示
        mPauseBitmap = mPlayer.getBitmap();
        if (mPauseBitmap != null) {
            mPauseImage.setImageBitmap(mPauseBitmap);
            mPauseImage.setVisibility(View.VISIBLE);
        }
    }

    public void releasePauseBitmap() {
        if (mPauseBitmap != null) {
            // Queues a second hide of the snapshot 100 ms later, in addition to recycling the
            // bitmap and hiding the image immediately.
            handler.sendEmptyMessageDelayed(PAUSE_IMAGE_HIDE, 100);
            mPauseBitmap.recycle();
            mPauseBitmap = null;
            mPauseImage.setVisibility(View.GONE);
        }
    }

    /**
     * 重新开始播放
     */
    public void reStart() {
        mPlayImg.setImageResource(R.drawable.pause);
        // Playback restarts first, then any pause snapshot is recycled and hidden in the same way
        // as releasePauseBitmap().
        mPlayer.start();
        if (mPauseBitmap != null) {
            handler.sendEmptyMessageDelayed(PAUSE_IMAGE_HIDE, 100);
            mPauseBitmap.recycle();
            mPauseBitmap = null;
            mPauseImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void showCenterView() {
        if (mCenterView != null) {
            mCenterView.setVisibility(View.VISIBLE);
            mPlayImg.setVisibility(View.GONE);
        }
    }

    @Override
    public void showExceptionView(String warn, boolean showButton) {
        if (mVideoPlayerView != null)
            mVideoPlayerView.showExceptionView(warn, showButton);
    }

    /**
     * Records the view's size, padding and index, then inserts a placeholder of the same size at
     * that index so the parent's layout does not shift. Any leftover view with id
     * video_full_screen is removed from the content view before the player is added there.
     */
    public void setFullScreen() {
        Log.e("full", "full");
        int w = mVideoPlayerView.getWidth();
        int h = mVideoPlayerView.getHeight();

        paddingTop = mVideoPlayerView.getPaddingTop();
        paddingLeft = mVideoPlayerView.getPaddingLeft();
        paddingBottom = mVideoPlayerView.getPaddingBottom();
        paddingRight = mVideoPlayerView.getPaddingRight();

        ViewGroup parent = (ViewGroup) mVideoPlayerView.getParent();
        if (null != parent && parent.getChildCount() > 0) {
            for (int i = 0; i < parent.getChildCount(); i++) {
                View v = parent.getChildAt(i);
                if (v == mVideoPlayerView) {
                    // Stored in the field so that exitFullScreen() can reinsert the player at the
                    // same position.
                    index = i;
                    break;
                }
            }
            replaceview = new View(mContext);
            replaceview.setId(R.id.video_replace_view);

            replaceview.setLayoutParams(new ViewGroup.LayoutParams(w, h));
            parent.addView(replaceview, index);
            parent.removeView(mVideoPlayerView);
        }

        ViewGroup vp = ((Activity) mContext).findViewById(android.R.id.content);
        View old = vp.findViewById(R.id.video_full_screen);
        if (old != null) {
            vp.removeView(old);
        }
        try {
            int sw = AppInfoUtils.getScreenWidth(mContext);
            int sh = AppInfoUtils.getScreenHeight(mContext);
            mVideoPlayerView.setPadding(0, 0, 0, 0);
            // Screen height is passed as the width and screen width as the height, because the
            // orientation is switched to landscape right after.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(sh,
                    sw);
            vp.addView(mVideoPlayerView, lp);
            ((Activity) mContext).getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ((Activity) mContext)
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } catch (Exception e) {
            // Any exception from resizing or attaching is only printed; the back and full-screen
            // icons below are still switched.
            e.printStackTrace();
        }

        mBackImg.setVisibility(View.VISIBLE);
        mFullScreenImg.setImageResource(R.drawable.icon_unfull);
    }

    /**
     * Position of the player view in its original parent; it is -1 until setFullScreen() finds it.
     */
    private int index = -1;

    @Override
    public void exitFullScreen() {
        if (replaceview != null) {
            ViewGroup vp = ((Activity) mContext).findViewById(android.R.id.content);
            View old = vp.findViewById(R.id.video_full_screen);
            if (old != null) {
                vp.removeView(old);
            }
            vp.removeView(mVideoPlayerView);
            ViewGroup parent = (ViewGroup) replaceview.getParent();
            mVideoPlayerView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            mVideoPlayerView.setLayoutParams(replaceview.getLayoutParams());
            parent.addView(mVideoPlayerView, index);
            parent.removeView(replaceview);
            replaceview = null;
            ((Activity) mContext).getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ((Activity) mContext)
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mBackImg.setVisibility(View.GONE);
            mFullScreenImg.setImageResource(R.drawable.icon_quanping);
        }
    }

    /**
     * Non-null only while full screen is active.
     */
    public View getReplaceView() {
        return replaceview;
    }
}
