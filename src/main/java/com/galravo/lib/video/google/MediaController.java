/*
 * Provides an overlay controller for on-demand video playback that drives an
 * android.widget.MediaController.MediaPlayerControl and reports user actions to an
 * OnDemandMediaControllerCallback. setAnchorView inflates the control layout, adds this view to
 * the anchor, and routes the anchor's touches through a GestureDetector: taps toggle the controls,
 * horizontal swipes seek, right-half vertical swipes change music volume, and left-half vertical
 * swipes change window brightness. mHandler runs two loops on its messages. SHOW_PROGRESS
 * refreshes the seek bars and time labels about once per second while the controls are shown and
 * the player is playing, and FADE_OUT hides the controls after a timeout. setMediaPlayer and
 * setAnchorView must run before methods that touch the inflated views, such as setRadio, setTitle,
 * readyOver and showExceptionView.
 */
package com.galravo.lib.video.google;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galravo.lib.utils.NetWorkUtils;
import com.galravo.lib.widget.PopupWindow_;
import com.galravo.video.R;
import com.galravo.video.model.course.ReplayVideoModel;
import com.galravo.video.utils.DisplayUtils;
import com.galravo.video.utils.LogUtils;
import com.galravo.video.widget.InterceptLinearLayout;

import java.util.Formatter;
import java.util.List;
import java.util.Locale;

/**
 * 点播播放控制
 */

public class MediaController extends FrameLayout implements View.OnClickListener {
    /**
     * Status values passed to startOrPauseVideo when the play button pauses or resumes playback.
     */
    public final static int VIDEO_PLAY = 1;
    public final static int VIDEO_PAUSE = 2;
    /**
     * Clarity levels held in mCurrentRadio and passed to selectClarity; the clarity button passes
     * -1 instead, to report that the picker was opened.
     */
    public final static int RATIO_LOW = 1;
    public final static int RATIO_MEDIUM = 2;
    public final static int RATIO_HEIGHT = 3;
    public final static int RATIO_DEFAULT = RATIO_MEDIUM;
    /**
     * Values passed to touchOrPullSeekbar: TOUCH for a short seek bar interaction, PULL for a drag
     * or a horizontal swipe seek.
     */
    public final static int SEEKBAR_TOUCH = 1;
    public final static int SEEKBAR_PULL = 2;
    /**
     * Milliseconds moved per key press in dispatchKeyEvent: 15 * 1000 = 15000.
     */
    private static final int SEEK_TO = 15 * 1000;// 15s
    /**
     * Milliseconds show() waits before posting FADE_OUT, which hides the controls.
     */
    private static final int sDefaultTimeout = 3000;
    /**
     * Message codes for mHandler: FADE_OUT hides the controls, SHOW_PROGRESS runs one tick of the
     * progress refresh loop.
     */
    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;
    /**
     * Set by MyGestureListener when a horizontal swipe seeks; the anchor's ACTION_UP handler reads
     * it to report SEEKBAR_PULL, then clears it.
     */
    boolean isOnScroll;
    private android.widget.MediaController.MediaPlayerControl mPlayer;
    private ProgressBar mCenterProgress;
    private TextView mTipTryAgainBtn, mVideoLocalBtn, mTipTextView, mCenterEndTimeText, mVideoTitle, mCenterCurrTimeText;
    private View mSelectView, mCenterView;
    private float mBrightness;
    private InterceptLinearLayout mBarView;
    private PopupWindow_ mTipPop;
    /**
     * Starts true, so show() skips its reset block (visibility, sub-panels, progress) until hide()
     * has run at least once.
     */
    private boolean mShowing = true;
    private OnDemandMediaControllerCallback mOnDemandMediaControllerCallback;
    private AudioManager mAudioManager;
    private TextView mAnthologyBtn, mEndTimeText, mClarityBtn, mHightBtn, mMediumBtn, mLowBtn, mCurrentTimeText;
    private ImageView mPlayButton, mBackBtn;
    private PlayerSeekbar mProgressbar;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch; while set, setProgress returns 0
     * without touching the views and the SHOW_PROGRESS loop stops rescheduling.
     */
    private boolean mDragging;
    /**
     * Shared buffer for stringForTime; it is emptied before each format call, so each returned
     * String must be taken before the next call.
     */
    private StringBuilder mFormatBuilder;
    private Formatter mFormatter;
    private FrameLayout mAnchor;
    private AnthologyAdapter mAdapter;
    private ListView mAnthologyListview;
    private View mRoot;
    /**
     * Set only by readyOver(); until then MyGestureListener ignores horizontal swipes, so no swipe
     * seek can happen.
     */
    private boolean mHasReadyOver;
    /**
     * Subtracted from a seek target once that target reaches the end (duration minus one second);
     * at 0 the target stays exactly at that end.
     */
    private int backFrameTime = 0;
    /**
     * Milliseconds moved by one horizontal swipe step in fastForward and fastBacked.
     */
    private int perFrameTime = 1000;
    // 每帧代表的时长 10分钟每帧
    private int mUnitFrameTime = 10 * 60 * 1000;
    /**
     * Current clarity level; makeControllerView highlights the matching button from this value,
     * and setRadio and the picker buttons update it.
     */
    private int mCurrentRadio = RATIO_MEDIUM;
    /**
     * True once playback is at the end; setProgress sets it when position reaches duration minus
     * one second, setIsPlayingFinish sets it directly, and doPauseResume then restarts from 0.
     */
    private boolean isPlayingFinish = false;
    /**
     * Counts user-driven progress changes during one seek bar drag; it is reset when tracking
     * starts and read when it stops.
     */
    private int touchCount = 0;
    private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        // Maps progress on a 0-1000 scale onto the duration minus one second and seeks at once, so
        // the player follows the thumb. Example: getDuration 61000 gives 60000, and progress 500
        // gives 60000 * 500 / 1000 = 30000 ms.
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (fromuser && mPlayer != null) {
                touchCount++;
                long duration = mPlayer.getDuration() - 1000;
                long newposition = duration * progress / 1000L;
                int seekTo = (int) newposition;
                // Only progress 1000 reaches the end value; backFrameTime is then taken off the
                // seek target.
                if (seekTo >= duration) {
                    seekTo -= backFrameTime;
                }
                mPlayer.seekTo(seekTo);
                if (mCenterProgress != null) {
                    if (progress >= 0) {
                        mCenterProgress.setProgress(progress);
                    }
                }
                // The labels show newposition, so they are not shifted by backFrameTime.
                String text = stringForTime((int) newposition);
                if (mCurrentTimeText != null) {
                    mCurrentTimeText.setText(text);
                }
                if (mCenterCurrTimeText != null) {
                    mCenterCurrTimeText.setText(text);
                }
            }
        }

        // The one-hour timeout keeps the controls from fading during a drag, and removing
        // SHOW_PROGRESS stops the refresh loop from moving the thumb under the finger.
        public void onStartTrackingTouch(SeekBar bar) {
            show(3600000);
            touchCount = 0;
            mDragging = true;
            mHandler.removeMessages(SHOW_PROGRESS);
        }

        public void onStopTrackingTouch(SeekBar bar) {
            //判断touchCount的值，如果上报点播状态为拖动状态就上传 SEEKBAR_PULL
            if (touchCount > 8) {
                if (mOnDemandMediaControllerCallback != null) {
                    mOnDemandMediaControllerCallback.touchOrPullSeekbar(SEEKBAR_PULL);
                }
            } else {
                if (mOnDemandMediaControllerCallback != null) {
                    mOnDemandMediaControllerCallback.touchOrPullSeekbar(SEEKBAR_TOUCH);
                }
            }

            // mDragging must be cleared before setProgress, which returns early while it is true.
            mDragging = false;
            setProgress();
            updatePausePlay();
            show(sDefaultTimeout);

            // Restarts the refresh loop that onStartTrackingTouch removed.
            mHandler.sendEmptyMessage(SHOW_PROGRESS);
        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this view, so both
     * message kinds run on that thread.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FADE_OUT:
                    hide();
                    break;
                case SHOW_PROGRESS:
                    if (mPlayer == null) {
                        return;
                    }
                    int pos = setProgress();
                    // The loop continues only while not dragging, shown and playing; show() and
                    // onStopTrackingTouch restart it after it stops.
                    if (!mDragging && mShowing && mPlayer.isPlaying()) {
                        msg = obtainMessage(SHOW_PROGRESS);
                        // The delay lines the next tick up with the next whole second of playback.
                        // Example: pos 12340 gives a delay of 1000 - 340 = 660 ms.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
            }
        }
    };
    /**
     * Whether the clarity button stays enabled on a mobile network; isAllowChangeRadioByMobileNet
     * applies it.
     */
    private boolean mIsAllowSetRadio = true;
    /**
     * Clarity level for which networkChanged skips the non-Wi-Fi warning; the default -1 matches
     * none of the RATIO values.
     */
    private int mNoNetWorkTipRadio = -1;
    private GestureDetector mGestureDetector;

    public MediaController(Context context) {
        super(context);
        // The detector is fed only from the anchor's touch listener set in setAnchorView.
        mGestureDetector = new GestureDetector(context, new MyGestureListener());
    }

    /**
     * Most methods null-check mPlayer; dispatchKeyEvent, fastForward and fastBacked call it
     * directly.
     */
    public void setMediaPlayer(android.widget.MediaController.MediaPlayerControl mediaPlayerControl) {
        mPlayer = mediaPlayerControl;
    }

    /**
     * Rebuilds all view fields through makeControllerView each time it runs, replacing any
     * previous children of this view.
     */
    public void setAnchorView(FrameLayout view) {
        mAnchor = view;
        LayoutParams frameParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        removeAllViews();
        View v = makeControllerView();
        addView(v, frameParams);
        mAnchor.addView(this);
        mAnchor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // MyGestureListener returns the SimpleOnGestureListener results, which are false,
                // so the fallback below normally runs even while a swipe is being handled. The
                // listener returns true, so every anchor touch is consumed here.
                if (!mGestureDetector.onTouchEvent(event)) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // Each touch down toggles the controls, including the down that starts a
                        // swipe.
                        toggleControlsVisibility();
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        // A swipe that seeked during this gesture is reported as a pull when the
                        // finger lifts.
                        if (isOnScroll) {
                            if (mOnDemandMediaControllerCallback != null) {
                                mOnDemandMediaControllerCallback.touchOrPullSeekbar(SEEKBAR_PULL);
                                LogUtils.i("Tag", "拖动--------------");
                            }
                        }
                        isOnScroll = false;
                        // performClick keeps the anchor's click accessibility events working,
                        // because the listener consumes the touch.
                        v.performClick();
                    }
                }
                return true;
            }
        });
    }

    public int getCurrentRadio() {
        return mCurrentRadio;
    }

    /**
     * Does nothing when the level is unchanged. It updates the label and highlight but does not
     * call selectClarity, unlike the picker buttons. An unknown value is stored but leaves the
     * label unchanged.
     */
    public void setRadio(int radio) {
        if (mCurrentRadio != radio) {
            mCurrentRadio = radio;
            if (mCurrentRadio == RATIO_HEIGHT) {
                mClarityBtn.setText("高清");
                mHightBtn.setTextColor(getResources().getColor(R.color.color_ffd400));
                mLowBtn.setTextColor(getResources().getColor(R.color.white));
                mMediumBtn.setTextColor(getResources().getColor(R.color.white));
            } else if (mCurrentRadio == RATIO_MEDIUM) {
                mClarityBtn.setText("标清");
                mMediumBtn.setTextColor(getResources().getColor(R.color.color_ffd400));
                mLowBtn.setTextColor(getResources().getColor(R.color.white));
                mHightBtn.setTextColor(getResources().getColor(R.color.white));
            } else if (mCurrentRadio == RATIO_LOW) {
                mClarityBtn.setText("流畅");
                mLowBtn.setTextColor(getResources().getColor(R.color.color_ffd400));
                mMediumBtn.setTextColor(getResources().getColor(R.color.white));
                mHightBtn.setTextColor(getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * Inflates the control layout, caches every view it uses, and wires click and seek listeners.
     * Only the button matching mCurrentRadio is highlighted here; the others keep their layout
     * colour.
     */
    private View makeControllerView() {
        LayoutInflater inflate = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRoot = inflate.inflate(R.layout.layout_ondemand_cover, null);
        mBarView = (InterceptLinearLayout) mRoot.findViewById(R.id.ondemand_control_bar);
        mPlayButton = (ImageView) mRoot.findViewById(R.id.ondemand_play_btn);
        mCurrentTimeText = (TextView) mRoot.findViewById(R.id.ondemand_current_time);
        mEndTimeText = (TextView) mRoot.findViewById(R.id.ondemand_total_time);
        mProgressbar = (PlayerSeekbar) mRoot.findViewById(R.id.ondemand_custom_seebar);
        mClarityBtn = (TextView) mRoot.findViewById(R.id.ondemand_clarity);
        mAnthologyBtn = (TextView) mRoot.findViewById(R.id.ondemand_anthology_btn);
        mBackBtn = (ImageView) mRoot.findViewById(R.id.video_back);
        mVideoTitle = (TextView) mRoot.findViewById(R.id.video_title);
        mClarityBtn.setOnClickListener(this);
        mAnthologyBtn.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
        mProgressbar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        mPlayButton.setOnClickListener(this);
        mFormatBuilder = new StringBuilder();
        // The formatter writes into mFormatBuilder, which stringForTime clears before each use.
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        mCenterView = mRoot.findViewById(R.id.ondemand_center_layout);
        mCenterCurrTimeText = (TextView) mRoot.findViewById(R.id.ondemand_center_curr_time);
        mCenterEndTimeText = (TextView) mRoot.findViewById(R.id.ondemand_center_total_time);
        mCenterProgress = (ProgressBar) mRoot.findViewById(R.id.ondemand_center_progress);
        mSelectView = mRoot.findViewById(R.id.ondemand_select_layout);
        mHightBtn = (TextView) mRoot.findViewById(R.id.ondemand_hight_btn);
        mMediumBtn = (TextView) mRoot.findViewById(R.id.ondemand_medium_btn);
        mLowBtn = (TextView) mRoot.findViewById(R.id.ondemand_low_btn);
        mHightBtn.setOnClickListener(this);
        mMediumBtn.setOnClickListener(this);
        mLowBtn.setOnClickListener(this);
        if (mCurrentRadio == RATIO_HEIGHT) {
            mClarityBtn.setText("高清");
            mHightBtn.setTextColor(getResources().getColor(R.color.color_ffd400));
        } else if (mCurrentRadio == RATIO_MEDIUM) {
            mClarityBtn.setText("标清");
            mMediumBtn.setTextColor(getResources().getColor(R.color.color_ffd400));
        } else if (mCurrentRadio == RATIO_LOW) {
            mClarityBtn.setText("流畅");
            mLowBtn.setTextColor(getResources().getColor(R.color.color_ffd400));
        }
        mAnthologyListview = (ListView) mRoot.findViewById(R.id.ondemand_anthology_listview);
        mAnthologyListview.setDividerHeight(0);
        // Choosing an episode closes the list, restores the bar, restarts the fade timeout, and
        // reports the row position through selectVideo.
        mAnthologyListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mAnthologyListview.setVisibility(View.GONE);
                mBarView.setVisibility(View.VISIBLE);
                show();
                if (mAdapter != null) {
                    if (mOnDemandMediaControllerCallback != null) {
                        // 选中哪一个视频
                        mOnDemandMediaControllerCallback.selectVideo(position);
                    }
                }
            }
        });
        return mRoot;
    }

    public void setTitle(String title) {
        mVideoTitle.setText(title);
    }

    /**
     * Enables swipe seeking through mHasReadyOver and passes false to the bar's setIntercep.
     */
    public void readyOver() {
        mHasReadyOver = true;
        mBarView.setIntercep(false);
    }

    public void show() {
        show(sDefaultTimeout);
    }

    /**
     * The reset block runs only when hidden and anchored. The play icon refresh and the restart of
     * the progress loop run on every call. A timeout of 0 leaves any already-pending FADE_OUT in
     * place, so an earlier fade can still fire.
     */
    public void show(int timeout) {
        if (!mShowing && mAnchor != null) {
            setVisibility(View.VISIBLE);
            mBarView.setVisibility(View.VISIBLE);
            mSelectView.setVisibility(View.GONE);
            mAnthologyListview.setVisibility(View.GONE);
            setProgress();
            mShowing = true;
        }
        updatePausePlay();
        mHandler.removeMessages(SHOW_PROGRESS);
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
        if (timeout != 0) {
            mHandler.removeMessages(FADE_OUT);
            Message msg = mHandler.obtainMessage(FADE_OUT);
            mHandler.sendMessageDelayed(msg, timeout);
        }
    }

    /**
     * Uses INVISIBLE rather than GONE. The progress loop is not removed here; it stops at its next
     * tick because mShowing is then false.
     */
    public void hide() {
        if (mAnchor != null && mShowing) {
            mShowing = false;
            setVisibility(View.INVISIBLE);
            mCenterView.setVisibility(View.GONE);
        }
    }

    public boolean isShowing() {
        return mShowing;
    }

    /**
     * Creates the adapter on first use; the context must be an Activity because of the cast.
     */
    public void setAnthology(int seq, List<ReplayVideoModel> models) {
        if (mAdapter == null) {
            mAdapter = new AnthologyAdapter((Activity) getContext());
            mAnthologyListview.setAdapter(mAdapter);
        }
        mAdapter.setCurrentSeq(seq);
        mAdapter.setDatas(models);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Serves both the control bar buttons and the popup's btn_try_again and btn_video_local, which
     * showExceptionView wires to this listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_try_again:
                if (mOnDemandMediaControllerCallback != null) {
                    // 再试一次
                    mOnDemandMediaControllerCallback.retry();
                }
                break;
            case R.id.video_back:
                if (mOnDemandMediaControllerCallback != null) {
                    mOnDemandMediaControllerCallback.exitVideo();
                }
                break;
            case R.id.ondemand_play_btn:
                doPauseResume();
                break;
            // Opening the clarity picker cancels the fade, so the picker stays until a level is
            // chosen; selectClarity(-1) reports that it opened.
            case R.id.ondemand_clarity:
                mHandler.removeMessages(FADE_OUT);
                mBarView.setVisibility(View.GONE);
                mSelectView.setVisibility(View.VISIBLE);
                if (mOnDemandMediaControllerCallback != null) {
                    mOnDemandMediaControllerCallback.selectClarity(-1);
                }
                break;
            // The episode list also cancels the fade, and selectVideo(-1) reports that it opened
            // rather than that an item was chosen.
            case R.id.ondemand_anthology_btn:
                mHandler.removeMessages(FADE_OUT);
                mBarView.setVisibility(View.GONE);
                mAnthologyListview.setVisibility(View.VISIBLE);
                if (mAdapter == null) {
                    mAdapter = new AnthologyAdapter((Activity) getContext());
                    mAnthologyListview.setAdapter(mAdapter);
                }
                if (mOnDemandMediaControllerCallback != null) {
                    mOnDemandMediaControllerCallback.selectVideo(-1);
                }
                break;
            case R.id.ondemand_hight_btn:
                // Choosing the level already in use does nothing, and the picker stays open.
                if (mCurrentRadio != RATIO_HEIGHT) {
                    mLowBtn.setTextColor(getResources().getColor(R.color.white));
                    mMediumBtn.setTextColor(getResources().getColor(R.color.white));
                    mHightBtn.setTextColor(getResources().getColor(R.color.color_ffd400));
                    mClarityBtn.setText("高清");
                    mCurrentRadio = RATIO_HEIGHT;
                    if (mOnDemandMediaControllerCallback != null) {
                        mOnDemandMediaControllerCallback.selectClarity(RATIO_HEIGHT);
                    }
                    mSelectView.setVisibility(View.GONE);
                    mBarView.setVisibility(View.VISIBLE);
                    show();
                }
                break;
            case R.id.ondemand_medium_btn:
                if (mCurrentRadio != RATIO_MEDIUM) {
                    mLowBtn.setTextColor(getResources().getColor(R.color.white));
                    mMediumBtn.setTextColor(getResources().getColor(R.color.color_ffd400));
                    mHightBtn.setTextColor(getResources().getColor(R.color.white));
                    mClarityBtn.setText("标清");
                    mCurrentRadio = RATIO_MEDIUM;
                    if (mOnDemandMediaControllerCallback != null) {
                        mOnDemandMediaControllerCallback.selectClarity(RATIO_MEDIUM);
                    }
                    mSelectView.setVisibility(View.GONE);
                    mBarView.setVisibility(View.VISIBLE);
                    show();
                }
                break;
            case R.id.ondemand_low_btn:
                if (mCurrentRadio != RATIO_LOW) {
                    mLowBtn.setTextColor(getResources().getColor(R.color.color_ffd400));
                    mMediumBtn.setTextColor(getResources().getColor(R.color.white));
                    mHightBtn.setTextColor(getResources().getColor(R.color.white));
                    mClarityBtn.setText("流畅");
                    mCurrentRadio = RATIO_LOW;
                    if (mOnDemandMediaControllerCallback != null) {
                        mOnDemandMediaControllerCallback.selectClarity(RATIO_LOW);
                    }
                    mSelectView.setVisibility(View.GONE);
                    mBarView.setVisibility(View.VISIBLE);
                    show();
                }
                break;
            case R.id.btn_video_local:
                if (mOnDemandMediaControllerCallback != null) {
                    mOnDemandMediaControllerCallback.loadLocalVideo();
                }
                break;
        }
    }

    /**
     * Toggles from the player's live state. After the end has been reached it seeks to 0 and
     * resets the bar before starting, so play restarts from the beginning instead of the end.
     */
    private void doPauseResume() {
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
                if (mOnDemandMediaControllerCallback != null) {
                    // 暂停
                    mOnDemandMediaControllerCallback.startOrPauseVideo(VIDEO_PAUSE);
                }
            } else {
                if (isPlayingFinish) {
                    mPlayer.seekTo(0);
                    mProgressbar.setProgress(0L);
                    LogUtils.d("Tag", "mPlayer.start()-------------");
                    mPlayer.start();
                    isPlayingFinish = false;
                } else {
                    mPlayer.start();
                }
                if (mOnDemandMediaControllerCallback != null) {
                    // 播放
                    mOnDemandMediaControllerCallback.startOrPauseVideo(VIDEO_PLAY);
                }
            }
            updatePausePlay();
        }
    }

    /**
     * Picks the icon from isPlaying; it returns quietly before the views exist or when no player
     * is set.
     */
    private void updatePausePlay() {
        if (mRoot == null || mPlayButton == null || mPlayer == null) {
            return;
        }
        if (mPlayer.isPlaying()) {
            mPlayButton.setImageResource(R.drawable.re_bofang);
        } else {
            mPlayButton.setImageResource(R.drawable.zanting);
        }
    }

    /**
     * Splits milliseconds into h:mm:ss, or mm:ss when under an hour. Example: 3725000 gives
     * 1:02:05, and 65000 gives 01:05.
     */
    private String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        }
        return mFormatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * Treats duration minus one second as the end, clamps the position to it, and scales it to
     * 0-1000 for the bars. Example: getDuration 61000 gives 60000, so position 30000 gives 500. It
     * returns the clamped position in ms, or 0 when skipped.
     */
    public int setProgress() {
        if (mPlayer == null || mDragging) {
            return 0;
        }

        int position = mPlayer.getCurrentPosition();
        int duration = mPlayer.getDuration() - 1000;
        // The end flag is updated before the zero-duration check below, so it changes even when
        // nothing else is drawn.
        if (position < duration) {
            isPlayingFinish = false;
        } else if (position >= duration) {
            position = duration;
            isPlayingFinish = true;
        }

        if (duration <= 0) {
            return 0;
        }
        long pos = 1000L * position / duration;         //拖动条位置

        if (mProgressbar != null) {
            // A progress of 0 is not written to the main bar; doPauseResume resets it explicitly
            // on a restart.
            if (pos > 0) {
                mProgressbar.setProgress(pos);
            }
            int percent = mPlayer.getBufferPercentage();
            // The buffer percentage of 0-100 is scaled by 10 to match the 0-1000 bar.
            mProgressbar.setSecondaryProgress(percent * 10);
        }

        if (mCenterProgress != null) {
            if (pos >= 0) {
                mCenterProgress.setProgress((int) pos);
            }
        }

        String endtime = stringForTime(duration);

        if (mEndTimeText != null) {
            mEndTimeText.setText(endtime);
        }

        if (mCenterEndTimeText != null) {
            mCenterEndTimeText.setText("  /  " + endtime);
        }

        String text = stringForTime(position);
        if (mCurrentTimeText != null) {
            mCurrentTimeText.setText(text);
        }

        if (mCenterCurrTimeText != null) {
            mCenterCurrTimeText.setText(text);
        }
        return position;
    }

    private void toggleControlsVisibility() {
        if (isShowing()) {
            hide();
        } else {
            show();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();

        if ((mPlayer.canSeekForward() && (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD))) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                mPlayer.seekTo(mPlayer.getCurrentPosition() + SEEK_TO);
                show();
            }
        } else if ((mPlayer.canSeekBackward() && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_MEDIA_REWIND))) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                mPlayer.seekTo(mPlayer.getCurrentPosition() - SEEK_TO);
                show();
            }
        } else {
            return super.dispatchKeyEvent(event);
        }
        return true;
    }

    /**
     * Stores the flag and applies it to the clarity button straight away.
     */
    public void setAllowSetRadio(boolean isAllow) {
        mIsAllowSetRadio = isAllow;
        isAllowChangeRadioByMobileNet();
    }

    /**
     * 在非wifi情况下提示用户当前画质，并且不提示非Wi-Fi情况提示
     */
    public void setNoNetWorkTipRadio(int radio) {
        mNoNetWorkTipRadio = radio;
    }

    /**
     * 网络改变情况
     */
    public void networkChanged() {
        // Re-applies the clarity button state, then pauses and shows the cost warning (with retry)
        // when connected on a non-Wi-Fi network and the current level differs from
        // mNoNetWorkTipRadio.
        isAllowChangeRadioByMobileNet();
        boolean isNonWIFI = NetWorkUtils.isNetworkConnected() && !NetWorkUtils.isWifi();
        if (mNoNetWorkTipRadio != mCurrentRadio && isNonWIFI) {
            if (mPlayer != null) {
                mPlayer.pause();
            }
            showExceptionView("您正在使用非Wi-Fi网络，播放可能产生流量费用");
        }
    }

    /**
     * 移动网络下是否用户容许用户切换画质
     */
    private void isAllowChangeRadioByMobileNet() {
        // On a mobile network the button follows mIsAllowSetRadio; otherwise it is always white
        // and clickable.
        if (NetWorkUtils.isMobile()) {
            if (mIsAllowSetRadio) {
                mClarityBtn.setTextColor(Color.WHITE);
                mClarityBtn.setClickable(true);
            } else {
                mClarityBtn.setTextColor(Color.GRAY);
                mClarityBtn.setClickable(false);
            }
        } else {// 原生状态
            mClarityBtn.setTextColor(Color.WHITE);
            mClarityBtn.setClickable(true);
        }
    }

    public void showExceptionView(String tip) {
        showExceptionView(tip, true);
    }

    /**
     * Builds the screen-sized, non-focusable popup on the first call and reuses it afterwards.
     * Errors from showAtLocation are printed, not thrown, and the bar and tip text are updated in
     * either case.
     */
    public void showExceptionView(String tip, boolean isDisplayTryAgain) {
        if (mTipPop == null) {
            View mTipLayout = LayoutInflater.from(getContext()).inflate(R.layout.layout_ondemand_cover_tip, null);
            int width = DisplayUtils.getScreenWidth((Activity) getContext());
            int height = DisplayUtils.getScreenHeight((Activity) getContext());
            mTipTextView = (TextView) mTipLayout.findViewById(R.id.text_tip);
            mTipTryAgainBtn = (TextView) mTipLayout.findViewById(R.id.btn_try_again);
            mTipTryAgainBtn.setOnClickListener(this);
            mVideoLocalBtn = (TextView) mTipLayout.findViewById(R.id.btn_video_local);
            mVideoLocalBtn.setOnClickListener(this);
            mTipPop = new PopupWindow_(getContext(), mTipLayout, width, height);
            mTipPop.setFocusable(false);
        }
        if (isDisplayTryAgain) {
            mTipTryAgainBtn.setVisibility(View.VISIBLE);
        } else {
            mTipTryAgainBtn.setVisibility(View.GONE);
        }
        try {
            mTipPop.showAtLocation(mAnchor, Gravity.NO_GRAVITY, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mBarView.setVisibility(View.GONE);
        mTipTextView.setText(tip);
    }

    /**
     * 显示客户端缓存按钮
     */
    public void displayVideoLocalBtn() {
        // Requires the popup to have been built by showExceptionView, which is where
        // mVideoLocalBtn is found.
        mVideoLocalBtn.setVisibility(VISIBLE);
    }

    /**
     * 隐藏客户端缓存按钮
     */
    public void hiddenVideoLocalBtn() {
        mVideoLocalBtn.setVisibility(GONE);
    }

    /**
     * 提示页面显示时暂停播放
     */
    public void doCheck() {
        // Pauses only while the tip popup is on screen.
        if (mTipPop != null && mTipPop.isShowing()) {
            if (mPlayer != null) {
                mPlayer.pause();
            }
        }
    }

    /**
     * Any error from dismissing is swallowed.
     */
    public void dismissExceptionView() {
        try {
            if (mTipPop != null && mTipPop.isShowing()) {
                mTipPop.dismiss();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Converts a time in ms to the same 0-1000 scale that setProgress uses. Example: getDuration
     * 61000 gives 60000, so mHeadTime 15000 gives 250.
     */
    public void setHeadViewPosition(long mHeadTime) {
        if (mProgressbar != null && mPlayer != null) {
            int duration = mPlayer.getDuration() - 1000;
            long positon = 1000L * (mHeadTime) / duration;
            mProgressbar.setHeadViewPosition(positon);
        }
    }

    private void fastForward(float length) {
        // Each accepted swipe step moves perFrameTime, regardless of how far the finger moved.
        int seekto = mPlayer.getCurrentPosition() + perFrameTime;
        //判断是否快进到头了       这里修正每次快进的容错值为1s
        int duration = mPlayer.getDuration() - 1000;
        if (seekto >= duration) {
            // Clamps to the end (duration minus one second) less backFrameTime. Example:
            // getDuration 61000 and position 59500 give 60500, which is clamped to 60000.
            seekto = duration - backFrameTime;
        }
        mPlayer.seekTo(seekto);
        mCenterView.setVisibility(View.VISIBLE);
        show();
    }

    private void fastBacked(float length) {
        // No lower clamp here, so the target can be negative near the start.
        mPlayer.seekTo(mPlayer.getCurrentPosition() - perFrameTime);
        mCenterView.setVisibility(View.VISIBLE);
        show();

    }

    /**
     * Adds speed (a fraction of the anchor height) to the window brightness. A negative
     * screenBrightness means the system default, so 0 or below starts from 0.5. Example: 0.5 + 0.2
     * = 0.7; the result is clamped to 0.01-1.
     */
    public void setLightness(float speed) {
        Activity act = (Activity) getContext();
        mBrightness = act.getWindow().getAttributes().screenBrightness;
        if (mBrightness <= 0.00f) {
            mBrightness = 0.50f;
        } else if (mBrightness < 0.01f) {
            mBrightness = 0.01f;
        }
        try {
            WindowManager.LayoutParams lp = act.getWindow().getAttributes();
            lp.screenBrightness = mBrightness + speed;
            if (lp.screenBrightness > 1) {
                lp.screenBrightness = 1.00f;
            } else if (lp.screenBrightness < 0.01f) {
                lp.screenBrightness = 0.01f;
            }
            act.getWindow().setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(act, "无法改变亮度", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 调节默认音量槽
     *
     * @param isRaise true为加 false. 为减
     */
    private void adjustStreamVolume(boolean isRaise) {
        // The AudioManager is fetched once and reused; each call moves the music stream one step
        // and shows the system volume UI.
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        }

        if (isRaise) {
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
        } else {
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
        }
    }

    public void setOnDemandMediaControllerCallback(OnDemandMediaControllerCallback onDemandMediaControllerCallback) {
        this.mOnDemandMediaControllerCallback = onDemandMediaControllerCallback;
    }

    /**
     * Hides the clarity and episode controls and their panels; nothing in this class shows them
     * again.
     */
    public void setInVisibleSomeView() {
        if (mClarityBtn != null) {
            mClarityBtn.setVisibility(View.GONE);
        }
        if (mAnthologyBtn != null) {
            mAnthologyBtn.setVisibility(View.GONE);
        }
        if (mAnthologyListview != null) {
            mAnthologyListview.setVisibility(View.GONE);
        }
        if (mSelectView != null) {
            mSelectView.setVisibility(View.GONE);
        }
    }

    /**
     * Pauses and updates the icon; when the flag is true, the next play in doPauseResume restarts
     * from 0.
     */
    public void setIsPlayingFinish(boolean isPlayingFinish) {
        this.isPlayingFinish = isPlayingFinish;
        if (mPlayer != null) {
            mPlayer.pause();
        }
        LogUtils.d("Tag", "setIsPlayingFinish-------------");
        updatePausePlay();
    }

    /**
     * Receives user actions: the index or -1 for videos, the RATIO value or -1 for clarity,
     * VIDEO_PLAY or VIDEO_PAUSE, SEEKBAR_TOUCH or SEEKBAR_PULL, plus exit, local video and retry.
     */
    public interface OnDemandMediaControllerCallback {
        public void selectVideo(int selectItemIndex);

        public void selectClarity(int selectRadio);

        public void exitVideo();

        public void startOrPauseVideo(int status);

        public void touchOrPullSeekbar(int type);

        public void loadLocalVideo();

        public void retry();//再试一次
    }

    class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Reference point for each swipe step; it moves only when an action fires, so each further
         * step needs fresh movement past the thresholds.
         */
        float mLastX, mLastY;

        @Override
        public boolean onDown(MotionEvent e) {
            mLastX = e.getRawX();
            mLastY = e.getRawY();
            return super.onDown(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // With no player every scroll is ignored; mAnchor is read below without a check, so
            // setAnchorView must have run.
            if (mPlayer == null) {
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
            float moveX = e2.getRawX();
            float moveY = e2.getRawY();
            int windowWidth = mAnchor.getMeasuredWidth();
            int windowHeight = mAnchor.getMeasuredHeight();
            // 判断是否在滑动物理系统上行
            if (mLastY < 100) {
                // Gestures whose reference point is within 100 raw pixels of the top are ignored.
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
            // A horizontal step needs dx at least four times dy, dx over 5 px, and dy under 50 px.
            // Example: dx 20, dy 4 seeks, but dx 20, dy 6 fails because 20 < 24.
            if (Math.abs(moveX - mLastX) >= Math.abs(moveY - mLastY) * 4 && Math.abs(moveX - mLastX) > 5 && Math.abs(moveY - mLastY) < 50) {
                // 如果没缓存好不能拖动快进
                if (!mHasReadyOver) {
                    return super.onScroll(e1, e2, distanceX, distanceY);
                }
                isOnScroll = true;
                if (moveX > mLastX) {
                    fastForward(Math.abs(moveX - mLastX));
                } else if (moveX < mLastX) {
                    fastBacked(Math.abs(moveX - mLastX));
                }
                mLastX = moveX;
                mLastY = moveY;
            } else {
                // Right half changes volume: more than 50 px down lowers it and more than 50 px up
                // raises it, while horizontal drift stays under 50 px.
                if (mLastX > windowWidth / 2) {
                    if (Math.abs(moveX - mLastX) < 50) {
                        // 进行音量调节
                        if (moveY - mLastY > 50) {
                            adjustStreamVolume(false);
                            mLastX = moveX;
                            mLastY = moveY;
                        } else if (mLastY - moveY > 50) {
                            adjustStreamVolume(true);
                            mLastX = moveX;
                            mLastY = moveY;
                        }
                    }
                } else if (mLastX < windowWidth / 2) {
                    // Left half changes brightness by the vertical distance as a fraction of the
                    // anchor height. Example: 100 px up on a 1000 px anchor adds 0.1. A point
                    // exactly at the midpoint changes neither volume nor brightness.
                    if (Math.abs(moveY - mLastY) > 50) {
                        // 进行亮度调节
                        setLightness((mLastY - moveY) / windowHeight);
                        mLastX = moveX;
                        mLastY = moveY;
                    }
                }

            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }
}
