/*
 * Plays one course video in an activity and builds chat, like animations and quiz overlays around
 * the player. onCreate reads the course ids from the Intent and finishes when there is no course
 * id. onResume joins the video and calls initDatas, which makes sure a cached user profile exists
 * before loadVideoInfo fetches course data, picks a stream by clarity and starts the player. One
 * Handler runs the live-time clock, the self-rescheduling like hearts, the 30 s buffer reload and
 * the 40 s failure prompt; onStop removes every pending message, releases the player and re-arms
 * isExecuteResume so the next onResume reloads from scratch. Rotation and soft-keyboard events
 * rearrange the layout, and mIsBecauseScreenChanged swallows the keyboard event that a rotation
 * causes.
 */
package com.galravo.video.play;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.galravo.lib.http.HttpCallback;
import com.galravo.lib.http.HttpException;
import com.galravo.lib.utils.NetWorkUtils;
import com.galravo.lib.video.ijk.IJKVideoView;
import com.galravo.video.BaseActivity;
import com.galravo.video.BaseApplication;
import com.galravo.video.R;
import com.galravo.video.SystemUtil;
import com.galravo.video.request.RequestHelper;
import com.galravo.video.request.model.LoginUserInfo;
import com.galravo.video.request.model.VideoCourseModel;
import com.galravo.video.utils.AppInfoUtils;
import com.galravo.video.utils.LogUtils;
import com.galravo.video.utils.SharePreferencesUtils;
import com.galravo.video.utils.UserTrack;
import com.galravo.video.utils.UserTrackHelper;
import com.galravo.video.widget.KeyboardListenRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Registers itself with the root KeyboardListenRelativeLayout to receive keyboard show and hide
 * states in onStateChanged.
 */
public class VideoPlayActivity extends BaseActivity implements KeyboardListenRelativeLayout.OnKeyBoardStateChangedListener2 {

    private static final String TAG = "VideoPlayActivity";
    public static final String KEY_COURSE_ID = "course_ID";
    public static final String KEY_COURSE_TYPE = "course_Type";
    public static final String KEY_PRODUCT_ID = "product_ID";
    /**
     * Cache key in the BaseApplication cache: onCreate resets it to an empty string on every
     * entry, and loadVideoInfo stores PLAY_STATUS_OVER there when the course reports playStatus 1.
     */
    public static final String KEY_PLAY_STATUS = "play_status";
    public static final String PLAY_STATUS_OVER = "play_status_over";

    /**
     * Message codes handled by mHandler; PERISCOPELAYOUT_SHOW (6), declared further down, shares
     * the same handler and must stay distinct from these.
     */
    private final static int HANDLER_LIVE_TIME = 1;
    private final static int HANDLER_PERISCOPE = 2;
    private static final int HANDLER_VIDEO_BUFFER = 3;
    private static final int HANDLER_VIDEO_BUFFER_OVERTIME = 4;

    public VideoView mVideoView;

    /**
     * Elapsed live time, first set to currentTimeNum minus beginTimeNum; the handler adds 1000
     * every second, so it counts in milliseconds, e.g. 60000 at load becomes 61000 after the first
     * tick.
     */
    private int mDiffTime;
    private long mCurrentTimeNum;

    //服务器接口返回数据
    private String mChatRoomId;
    private String mVideoTitle;
    private String mCoverImageUrl;
    /**
     * Selected clarity label, defaulting to the high-definition label; getVideoPath maps it to one
     * of the three play URLs, and loadVideoInfo falls back to the first available label when that
     * URL is empty.
     */
    private String mCurrentType = "高清";
    private KeyboardListenRelativeLayout mRootLayout;

    private int mProductId;
    private int mCourseId;

    private boolean mIsLandscape = false; //是否横屏
    /**
     * Starts true so the first keyboard callback after launch is ignored; onStop and each
     * configuration change set it again because a layout change also fires a keyboard state event.
     */
    private boolean mIsBecauseScreenChanged = true;

    private String mVideoPath;
    private VideoCourseModel mVideoCourseModel;
    /**
     * Clarity labels offered to the player, rebuilt on each successful load in low, medium, high
     * order from only the non-empty URLs.
     */
    private List<String> mClaritys = new ArrayList<>();
    private long mBeginTimeNum;

    private int mCourseType = 1;
    private StatisticsLookVideoTimeHelper helper;


    //直播时间、点赞动画及缓冲超时处理
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // Ticks and hearts reschedule themselves, so each loop runs until its messages are
        // removed. Heart delay: Math.random() in [0,1) times 15 plus 1 truncates to a count from 1
        // to 15, e.g. 0.5 gives 8 and a 125 ms delay, so other viewers' hearts arrive 1 to 15
        // times per second. A buffer message reloads everything through initDatas; an overtime
        // message shows the failure prompt with the retry listener.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HANDLER_LIVE_TIME) {
                mDiffTime += 1000;
                mVideoView.setLiveTime(mDiffTime);
                mHandler.sendEmptyMessageDelayed(HANDLER_LIVE_TIME, 1000);
            } else if (msg.what == HANDLER_PERISCOPE) {
                mPeriscopeLayout.addHeart(false , mIsLandscape);
                double random = Math.random();
                int count = (int) (random * MAX_PRE_SECOND_COUNT + 1);
                mHandler.sendEmptyMessageDelayed(HANDLER_PERISCOPE, 1000 / count);
            } else if (msg.what == HANDLER_VIDEO_BUFFER) {
                //缓冲超时，重新加载
                initDatas();
            } else if (msg.what == HANDLER_VIDEO_BUFFER_OVERTIME) {
                if (mVideoView != null)
                    mVideoView.showBufferForFail("网络异常，请刷新重试", videoTryAgainListener);
            } else if (msg.what == PERISCOPELAYOUT_SHOW) {
                mPeriscopeLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_video);

        initViews();

        //每次进入的时候重置视频播放的其他状态
        BaseApplication.getInstance().putCache(KEY_PLAY_STATUS, "");

        // Missing extras default to -1 for course and product and 1 for type; without a course id
        // there is nothing to request, so the activity closes before the helper or player is
        // touched.
        mCourseId = getIntent().getIntExtra(KEY_COURSE_ID, -1);
        mProductId = getIntent().getIntExtra(KEY_PRODUCT_ID, -1);
        mCourseType = getIntent().getIntExtra(KEY_COURSE_TYPE, 1);
        if (mCourseId == -1) {
            finish();
            return;
        }

        // Stores the ids under literal preference keys so other components can read the last
        // opened course.
        SharePreferencesUtils.insertInt("KEY_COURSE_ID", mCourseId);
        SharePreferencesUtils.insertInt("KEY_PRODUCT_ID", mProductId);
        SharePreferencesUtils.insertInt("KEY_COURSE_TYPE", mCourseType);

        helper = new StatisticsLookVideoTimeHelper(mCourseId, mCourseType, mProductId, this, 1);

        mVideoView.setCourseIdAndType(mCourseId, mCourseType);

        // Loads the ijk native libraries before the player is started later in onResume;
        // native_profileBegin is matched by native_profileEnd in onDestroy.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
    }

    /**
     * Shows the loading view and arms the 40 s failure prompt first, so a request that never
     * answers still ends in a retry button. Any parse error on the cached profile is swallowed and
     * leaves infoModel null, which sends the code down the network fetch path.
     */
    private void initDatas() {
        //首先显示数据加载中的提示
        mVideoView.showBufferView();

        mHandler.sendEmptyMessageDelayed(HANDLER_VIDEO_BUFFER_OVERTIME,
                VIDEO_BUFFER_OVERTIME);

        LoginUserInfo infoModel = null;
        try {
            String infoStr = SharePreferencesUtils.getString("LOGINUSERINFO");
            infoModel = JSON.parseObject(infoStr, LoginUserInfo.class);
        } catch (Exception e) {
        }

        if (infoModel == null) {

            // Fetches the profile, keeps it in BaseApplication and stores it again as JSON so the
            // next call parses it from preferences, then starts the course load as a first load.
            RequestHelper.getUserInfo(new HttpCallback<LoginUserInfo>() {
                @Override
                public void onError(HttpException e) {

                    // When playback is already running, a failed refresh only hides the loading
                    // view; otherwise the user gets the failure prompt with the retry listener.
                    if (mVideoView != null && mVideoView.isPlaying()) {
                        mVideoView.dismissBufferView();
                    } else {
                        mVideoView.showBufferForFail("网络异常，请刷新重试", videoTryAgainListener);
                        //这里进行判断是否需要重新登录还是获取失败
                        if (e.getStatus() == 8003 || e.getStatus() == 8004) {
                            // Status 8003 or 8004 also clears the stored login through exitLogin
                            // and resets mClickLoginType to 0.
                            SharePreferencesUtils.exitLogin();
                            //重置登录状态
                            mClickLoginType = 0;
                        }
                    }
                }

                @Override
                public void onResponse(LoginUserInfo response) {
                    BaseApplication.getInstance().userInfo = response;
                    SharePreferencesUtils.insertString("LOGINUSERINFO", JSON.toJSONString(response));
                    loadVideoInfo(true);
                }
            }, this);
        } else {
            loadVideoInfo(true);
        }
    }

    /**
     * isFirst is true on every call from initDatas and false only from retryHandler; only a first
     * load initialises chat, the answer callbacks and the player before the stream is started.
     */
    private void loadVideoInfo(final boolean isFirst) {
        RequestHelper.videoCourseInfo(mCourseId, mCourseType, new HttpCallback<VideoCourseModel>() {

            @Override
            public void onError(HttpException e) {
                if (mVideoView != null && mVideoView.isPlaying()) {
                    mVideoView.dismissBufferView();
                } else {
                    mVideoView.showBufferForFail("视频数据请求异常", videoTryAgainListener);

                    if (e.getStatus() == 8003 || e.getStatus() == 8004) {
                        SharePreferencesUtils.exitLogin();
                        //重置登录状态
                        mClickLoginType = 0;
                    }
                }
            }

            @Override
            public void onResponse(VideoCourseModel response) {
                mVideoCourseModel = response;
                mChatRoomId = response.chatRoomId;
                mVideoTitle = response.title;
                mCoverImageUrl = response.coverImageUrl;
                mCurrentTimeNum = response.currentTimeNum;
                mBeginTimeNum = response.beginTimeNum;
                // Live offset at load time; the long difference is cast to int, so the tick loop
                // counts up from this value.
                mDiffTime = (int) (mCurrentTimeNum - mBeginTimeNum);
                if (isFirst) {
                    initVideoIM();
                    initAnswerManagerCallback();//初始化答案管理者的回调
                    mVideoView.initVideoPlayer();
                }

                // playStatus 1 means playback is over: the cover replaces the video, the pending
                // failure prompt is cancelled and the global play status is marked over, and the
                // player is never started.
                if (response.playStatus == 1) {
                    //播放已结束
                    mVideoView.playOverHandler();
                    mVideoView.showCorverImg(mCoverImageUrl);
                    mVideoView.dismissBufferView();
                    mHandler.removeMessages(HANDLER_VIDEO_BUFFER_OVERTIME);

                    BaseApplication.getInstance().putCache(KEY_PLAY_STATUS, PLAY_STATUS_OVER);

                    return;
                } else {
                    // With all three URLs empty no clarity can be offered, so the load ends in the
                    // failure prompt; the 40 s overtime message stays pending.
                    if (TextUtils.isEmpty(response.playUrlMedium)
                            && TextUtils.isEmpty(response.playUrlLow) && TextUtils.isEmpty(response.playUrlHight)) {
                        mVideoView.showBufferForFail("数据请求异常", videoTryAgainListener);
                        return;
                    }

                    if (mClaritys == null) {
                        mClaritys = new ArrayList<>();
                    }
                    mClaritys.clear();
                    if (!TextUtils.isEmpty(mVideoCourseModel.playUrlLow)) {
                        mClaritys.add("流畅");
                    }
                    if (!TextUtils.isEmpty(mVideoCourseModel.playUrlMedium)) {
                        mClaritys.add("标清");
                    }
                    if (!TextUtils.isEmpty(mVideoCourseModel.playUrlHight)) {
                        mClaritys.add("高清");
                    }

                    // Resolves the URL for the current label; if it is empty the first available
                    // label is used. Example: only playUrlLow is set and the label is
                    // high-definition, so mVideoPath comes back empty, the label switches to the
                    // low label and mVideoPath becomes playUrlLow. The list cannot be empty here
                    // because of the check above.
                    getVideoPath();
                    if (TextUtils.isEmpty(mVideoPath)) {
                        mCurrentType = mClaritys.get(0);
                        getVideoPath();
                    }

                    mVideoView.setOnVideoViewCallback(mOnVideoViewCallback);
                    mVideoView.setClaritys(mClaritys);
                    mVideoView.startPlayer(mVideoPath);
                    // Removes any running tick before arming a new one, so repeated loads never
                    // run two clock loops that would advance the live time twice per second.
                    mHandler.removeMessages(HANDLER_LIVE_TIME);
                    mHandler.sendEmptyMessageDelayed(HANDLER_LIVE_TIME, 1000);

                    findViewById(R.id.im_input).clearFocus();

                    // Reports attendance for this order course with the server's current and begin
                    // times.
                    VideoPlayManager.getIntance().videoAttend(response.orderCourseId, mCurrentTimeNum, mBeginTimeNum);
                }
            }
        }, this);
    }


    /**
     * Sets mVideoPath from the model by label and leaves it unchanged for any other label;
     * mVideoCourseModel must already be loaded.
     */
    private void getVideoPath() {
        if (TextUtils.equals(mCurrentType, "流畅")) {
            mVideoPath = mVideoCourseModel.playUrlLow;
        } else if (TextUtils.equals(mCurrentType, "标清")) {
            mVideoPath = mVideoCourseModel.playUrlMedium;
        } else if (TextUtils.equals(mCurrentType, "高清")) {
            mVideoPath = mVideoCourseModel.playUrlHight;
        }
    }

    /**
     * Upper bound of the random heart count per second used by the HANDLER_PERISCOPE loop.
     */
    private final static int MAX_PRE_SECOND_COUNT = 15; //每秒最多报多少次赞

    /**
     * Own likes draw a heart flagged true and record the click time in both the activity list and
     * the app-wide list; onStop sends the activity list with lickCourse and clears only the
     * app-wide one.
     */
    private void likeClick() {
        mPeriscopeLayout.addHeart(true , mIsLandscape);
        long times = System.currentTimeMillis();
        mClickTimeStamps.add(times);
        BaseApplication.getInstance().mClickTimeStamps.add(times);
    }

    private ImageView mZanImageView;
    private PeriscopeLayout mPeriscopeLayout;
    /**
     * Looks up the views and wires the like button; the display reset is posted so it runs later
     * on the UI thread, after this setup and setContentView have returned.
     */
    private void initViews() {

        mRootLayout = (KeyboardListenRelativeLayout) findViewById(R.id.video_play_layout);
        mRootLayout.setOnKeyBoardStateChangedListener2(this);

        mZanImageView = (ImageView) findViewById(R.id.btn_zan);
        mPeriscopeLayout = (PeriscopeLayout) findViewById(R.id.periscope);

        mZanImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                likeClick();
            }
        });
        mVideoView = (VideoView) findViewById(R.id.video_view);
        mVideoView.post(new Runnable() {
            @Override
            public void run() {
                VideoPlayManager.getIntance().resetDisplay(mVideoView);
            }
        });
    }

    /**
     * Callbacks are set only when chat initialisation for this room succeeds. A topic is
     * acknowledged to the server before it is shown, while answers go straight to
     * getTopicOrAnswer.
     */
    private void initVideoIM() {
        boolean initResult = VideoIMViewHelper.getInstance().
                init(mContext, mChatRoomId, mVideoTitle);

        if (initResult) {
            VideoIMViewHelper.getInstance().setOnVideoIMCallback(
                    new VideoIMViewHelper.OnVideoIMCallback() {
                        @Override
                        public void praiseHandler() {
                            //添加点赞
                            mPeriscopeLayout.addHeart(false , mIsLandscape);
                        }

                        @Override
                        public void topicHandler(ProblemModel model) {
                            RequestHelper.receiveTopicCallback(model.topicNo, VideoPlayActivity.this);
                            //接收到了题目消息
                            getTopicOrAnswer(model);
                        }

                        @Override
                        public void answerHandler(ProblemModel model) {
                            getTopicOrAnswer(model);
                        }
                    }
            );
        }
    }

    /**
     * An answer is shown only when the cached "video_problem" has the same topicNo, so answers to
     * a topic this client never saw are dropped. Accepted messages set isAnswer, hide the chat
     * input, switch to the problem layout in landscape, show the picture over the video and pass
     * the model to AnswerManager.
     */
    private void getTopicOrAnswer(ProblemModel model) {
        //接收到了题目/答案消息，调用以下代码
        if (model != null) {
            if (TextUtils.equals(model.msgType, "answer")) {
                ProblemModel cache = (ProblemModel) BaseApplication.getInstance().getCache("video_problem");
                if (cache == null || !TextUtils.equals(cache.topicNo, model.topicNo)) {
                    return;
                }
            }
            isAnswer = true;
            hideSoftInput();
            VideoIMViewHelper.getInstance().hideInput();
            if (mIsLandscape) {
                SystemUtil.hideStatusBar(mContext);
                VideoPlayManager.getIntance().resetDisplay4ProblemLand(mVideoView);
            }
            mVideoView.showSubject(model.pic);
            LogUtils.e("model.pic===" + model.pic);
            AnswerManager.getInstance().initProblem(mContext, mIsLandscape, model);
        }
    }

    /**
     * The callbacks keep the video display in step with the quiz: screenChangeHandler picks the
     * layout for the current orientation, and dismissView clears isAnswer, restores the chat
     * input, goes back to the plain landscape layout and removes the subject picture.
     */
    private void initAnswerManagerCallback() {
        AnswerManager.getInstance().setOnAnswerCallback(new AnswerManager.OnAnswerCallback() {
            //屏幕状态改变
            @Override
            public void screenChangeHandler() {
                if (mIsLandscape) {
                    VideoPlayManager.getIntance().resetDisplay4ProblemLand(mVideoView);
                } else {
                    VideoPlayManager.getIntance().resetDisplay(mVideoView);
                }
            }

            //进行数据的处理
            @Override
            public void dismissView() {
                isAnswer = false;
                VideoIMViewHelper.getInstance().showInput();

                if (mIsLandscape) {
                    VideoPlayManager.getIntance().resetDisplay4Land(mVideoView);
                }
                mVideoView.dismissSubject();
            }
        });
    }

    /**
     * Does nothing offline. Online it shows the loading view but reloads at most once per 5000 ms,
     * measured from mLastVideoErrorLoadTime, e.g. a second call 3 s after a reload only shows the
     * loading view.
     */
    private void retryHandler() {
        if (NetWorkUtils.isNetworkConnected()) {
            mVideoView.showBufferView();
            if (System.currentTimeMillis() - mLastVideoErrorLoadTime > 5000) {
                loadVideoInfo(false);
                mLastVideoErrorLoadTime = System.currentTimeMillis();
            }
        }
    }

    private long mLastVideoErrorLoadTime;

    /**
     * Own like click times in milliseconds, appended by likeClick and sent to the server in
     * onStop.
     */
    private List<Long> mClickTimeStamps = new ArrayList<>();

    // 给VideoView设置回调
    private IJKVideoView.OnVideoViewCallback mOnVideoViewCallback = new IJKVideoView.OnVideoViewCallback() {
        // 点击回调
        @Override
        public void anothorEvent(int clickViewId) {
            if (clickViewId == R.id.layout_zan) {
                likeClick();
            }
        }

        //直播/录播加载初始化
        @Override
        public void videoBuffer(boolean bufferStart) {
            // Both timers are cleared on every buffer event so they never stack. When buffering
            // starts, a stall from 0 s gets a reload at 30 s and the failure prompt at 40 s unless
            // videoStart or a new buffer event cancels them; a buffer end only hides the loading
            // view and leaves both timers cancelled.
            mHandler.removeMessages(HANDLER_VIDEO_BUFFER);

            mHandler.removeMessages(HANDLER_VIDEO_BUFFER_OVERTIME);
            if (bufferStart) {
                mVideoView.showBufferView("缓冲中");
                mHandler.sendEmptyMessageDelayed(HANDLER_VIDEO_BUFFER,
                        VIDEO_BUFFER_TIME);
                mHandler.sendEmptyMessageDelayed(HANDLER_VIDEO_BUFFER_OVERTIME,
                        VIDEO_BUFFER_OVERTIME);

                if (mIsLandscape) {
                    UserTrackHelper.userTrace4Video_fs_load(mContext, mCourseId, mCourseType);
                } else {
                    UserTrackHelper.userTrace4Video_nfs_load(mContext, mCourseId, mCourseType);
                }
            } else {
                mVideoView.dismissBufferView();
            }
            VideoPlayManager.getIntance().userTrace4Buffer(mContext, bufferStart, mCourseType, mCourseId, mVideoPath);
        }

        //开始播放
        @Override
        public void videoStart() {
            // Playback started, so the loading view and both pending buffer timers are cancelled
            // before the success event is tracked.
            mVideoView.dismissBufferView();
            mHandler.removeMessages(HANDLER_VIDEO_BUFFER);
            mHandler.removeMessages(HANDLER_VIDEO_BUFFER_OVERTIME);
            VideoPlayManager.getIntance().userTrace4PlaySucc(mContext, mCourseType, mCourseId, mVideoPath);
        }

        //错误回调
        @Override
        public void videoError(int errorCode) {
            // Rearms the overtime message with a 1 s delay, so a player error shows the failure
            // prompt after one second instead of 40.
            mHandler.removeMessages(HANDLER_VIDEO_BUFFER_OVERTIME);
            mHandler.sendEmptyMessageDelayed(HANDLER_VIDEO_BUFFER_OVERTIME, 1000);
            VideoPlayManager.getIntance().userTrace4PlayFail(mContext, mCourseType, mCourseId, mVideoPath, errorCode);
        }

        // 进度回调
        @Override
        public void currentPosition(int position) {

        }

        // 横竖屏切换回调
        @Override
        public void fullScreen() {
            // Toggles based on the requested orientation, not the current one; the keyboard is
            // hidden before going to landscape, and the layout itself changes in
            // onConfigurationChanged.
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                if (isShowSoftKeyboard) {
                    hideSoftInput();
                }
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                UserTrackHelper.userTrace4Video_nfs_in(mContext, mCourseId, mCourseType);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                UserTrackHelper.userTrace4Video_fs_out(mContext, mCourseId, mCourseType);
            }
        }

        // 高中初切换回调
        @Override
        public void claritysSelect(String clarity) {
            // Any other label keeps the previous label and path, and the player is restarted with
            // that same URL.
            if ("流畅".equals(clarity)) {
                mCurrentType = "流畅";
                mVideoPath = mVideoCourseModel.playUrlLow;
            } else if ("标清".equals(clarity)) {
                mCurrentType = "标清";
                mVideoPath = mVideoCourseModel.playUrlMedium;
            } else if ("高清".equals(clarity)) {
                mCurrentType = "高清";
                mVideoPath = mVideoCourseModel.playUrlHight;
            }
            mVideoView.reStartPlayer(mVideoPath);
        }

        // 亮度改变回调
        @Override
        public void turnOffOn(boolean isOff) {
            VideoIMViewHelper.getInstance().lightChange(isOff);
        }
    };

    /**
     * Stopping ends this viewing: removeCallbacksAndMessages(null) stops the clock, hearts and
     * buffer timers, the player is released, leaving is reported and the like times are sent.
     * isExecuteResume set to true makes the next onResume join and load again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        isExecuteResume = true;
        mIsBecauseScreenChanged = true;

        if (helper != null) {
            helper.onStop();
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        VideoIMViewHelper.getInstance().onStop();
        VideoPlayManager.getIntance().onDestroy();
        mVideoView.release();
        RequestHelper.outLiveVideo(mCourseId, mCourseType, mProductId, this);

        RequestHelper.lickCourse(mCourseId, mCourseType, mClickTimeStamps, this);
        BaseApplication.getInstance().mClickTimeStamps.clear();

    }

    private boolean isExecuteResume = true;

    @Override
    protected void onResume() {
        super.onResume();

        //activity是否看到，或者不能被用户交互（点击、返回）   ==》注意区分onPause()
        SharePreferencesUtils.insertBoolean("KEY_VIDEOPLAYACTIVITY_ONRESUME", true);

        if (helper != null) {
            helper.onResume();
        }

        // Runs only after creation or after onStop, not on a resume that followed only onPause. It
        // starts the heart loop, which keeps rescheduling itself until onStop clears the handler.
        if (isExecuteResume) {
            isExecuteResume = false;
            RequestHelper.joinLiveVideo(mCourseId, mCourseType, mProductId, this);
            initDatas();
            mHandler.sendEmptyMessage(HANDLER_PERISCOPE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        SharePreferencesUtils.insertBoolean("KEY_VIDEOPLAYACTIVITY_ONRESUME", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (helper != null) {
            helper.onDestroy();
        }

        resetStataus();
        // Ends the native profiling begun in onCreate; the quiz and chat singletons are torn down
        // after the time helper.
        IjkMediaPlayer.native_profileEnd();
        AnswerManager.getInstance().onDestroy();
        VideoIMViewHelper.getInstance().onDestroy();
    }

    /**
     * Clears the static keyboard and answering flags so a later instance does not start with stale
     * values.
     */
    private void resetStataus() {
        isShowSoftKeyboard = false;
        isAnswer = false;
    }

    /**
     * Zero delay: the show message still goes through the queue, so a keyboard that opens again
     * can remove it before it runs.
     */
    private final static int PERISCOPELAYOUT_SHOW_DELAY_TIME = 0;

    private final static int PERISCOPELAYOUT_SHOW = 6;  //显示点赞动画布局


    /**
     * Static flags shared by every instance and readable from other classes; onStateChanged,
     * getTopicOrAnswer and the answer callbacks keep them current.
     */
    public static boolean isShowSoftKeyboard = false;    //软键盘是否弹起
    public static boolean isAnswer = false;  //是否正在答题

    /**
     * 通过监听配置文件变化来判断横竖屏
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape hides the portrait input, chat list and new-message views and shows the
        // landscape message area; portrait restores them and hides the heart layout while the chat
        // input holds text. Exceptions are only printed, and AnswerManager is told the new
        // orientation either way.
        super.onConfigurationChanged(newConfig);

        try {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mIsLandscape = true;
                mIsBecauseScreenChanged = true;
                VideoPlayManager.getIntance().resetDisplay4Land(mVideoView);
                //横屏
                VideoIMViewHelper.getInstance().screenChange(true);
                findViewById(R.id.video_input).setVisibility(View.GONE);
                findViewById(R.id.video_im_list).setVisibility(View.GONE);
                findViewById(R.id.tv_new_message).setVisibility(View.GONE);
                findViewById(R.id.rl_message_land).setVisibility(View.VISIBLE);

                SystemUtil.showStatusBar(mContext);
            } else {
                //竖屏
                mIsLandscape = false;
                mIsBecauseScreenChanged = true;
                VideoIMViewHelper.getInstance().screenChange(false);
                VideoPlayManager.getIntance().resetDisplay(mVideoView);
                findViewById(R.id.video_input).setVisibility(View.VISIBLE);
                findViewById(R.id.video_im_list).setVisibility(View.VISIBLE);
                findViewById(R.id.rl_message_land).setVisibility(View.GONE);

                if (mPeriscopeLayout != null) {
                    EditText text = ((EditText) findViewById(R.id.im_input));

                    if (text.getText().toString().length() != 0) {

                        mPeriscopeLayout.setVisibility(View.GONE);

                    } else {
                        mPeriscopeLayout.setVisibility(View.VISIBLE);
                    }

                }

                SystemUtil.unFullScreen(mContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        AnswerManager.getInstance().screenChange(mIsLandscape);
    }

    @Override
    public void connectivityChanged() {
        super.connectivityChanged();

        // Passes network changes on to the video view after the base activity has handled them.
        mVideoView.networkChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back in landscape is consumed by returning true and only rotates to portrait; in
        // portrait a leave event is tracked and the base activity handles the key.
        boolean onKeyDown = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mIsLandscape) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mVideoView.screenChanged();
                UserTrackHelper.userTrace4Video_fs_out(mContext, mCourseId, mCourseType);
                return onKeyDown;
            } else {
                UserTrackHelper.userTrace4Video_nfs_leave(mContext, mCourseId, mCourseType);
            }
        }

        onKeyDown = super.onKeyDown(keyCode, event);
        return onKeyDown;
    }

    @Override
    public void anotherDeviceLoginHandler() {
        // A login from another device pauses playback but does not release the player.
        mVideoView.pause();
    }

    //登录成功，开始"加入房间"
    @Override
    public void loginIMsucc() {
        // Joins the chat room only when this activity is the running one by class name, so an IM
        // login completed elsewhere does not join from the background.
        super.loginIMsucc();
        //要在当前界面登录才调用这个。
        if (mContext.getClass().getName().equals(AppInfoUtils.getRunningActivityName())) {
            VideoIMViewHelper.getInstance().joinChatRoom();
        }
    }

    @Override
    public void onStateChanged(int state) {
        //如果是因为横竖屏切换了键盘会产生变化，所以这个事件只处理非横竖屏切换引起的
        if (mIsBecauseScreenChanged) {
            // Swallows exactly one event and clears the flag, so only the keyboard change caused
            // by rotation or a restart is ignored.
            mIsBecauseScreenChanged = false;
            return;
        }

        switch (state) {
            case KeyboardListenRelativeLayout.KEYBOARD_STATE_SHOW:  //键盘弹起
                // In landscape an open keyboard cancels any pending show message and hides the
                // hearts, which would otherwise cover the input.
                isShowSoftKeyboard = true;

                VideoIMViewHelper.getInstance().softKeyboardChange(true);
                LogUtils.d("Tag", "onStateChanged:---------------键盘弹起了");
                //键盘弹起，清除掉显示点赞动画布局的消息
                if (mIsLandscape) {
                    mHandler.removeMessages(PERISCOPELAYOUT_SHOW);
                    mPeriscopeLayout.setVisibility(View.GONE);
                }

                break;

            case KeyboardListenRelativeLayout.KEYBOARD_STATE_HIDE:  //键盘隐藏
                // In landscape the status bar returns and the hearts are shown again through a
                // zero-delay message, but only when the loading view is not on screen.
                isShowSoftKeyboard = false;
                VideoIMViewHelper.getInstance().softKeyboardChange(false);
                LogUtils.d("Tag", "onStateChanged:---------------键盘隐藏了");
                if (mIsLandscape) {
                    SystemUtil.showStatusBar(mContext);
                    //如果缓冲中不显示
                    if (!mVideoView.isShowingBufferView()) {
                        //键盘隐藏后再显示点赞动画布局
                        mHandler.sendEmptyMessageDelayed(PERISCOPELAYOUT_SHOW, PERISCOPELAYOUT_SHOW_DELAY_TIME);
                    }
                }

                break;
        }
    }

    // 缓冲超出这个时间显示加载失败
    private static final int VIDEO_BUFFER_OVERTIME = 40000;
    // 播放器超出这个时间进行重试
    private static final int VIDEO_BUFFER_TIME = 30000;
    /**
     * Retry button for every failure prompt: reloads through initDatas, which rearms the 40 s
     * prompt, and tracks the reload under the full-screen or normal-screen category.
     */
    private View.OnClickListener videoTryAgainListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            initDatas();
            if (mIsLandscape) {
                UserTrack.onEvent(mContext, "video_fs", "reload");
            } else {
                UserTrack.onEvent(mContext, "video_nfs", "reload");
            }
        }
    };

}
