/*
 * Groups player helpers for live and recorded lessons behind a shared instance. It makes a
 * one-time attendance call timed against the lesson start and resizes the video and periscope
 * views for portrait, landscape and landscape-with-quiz layouts. It also sends analytics events
 * for play success, failure and buffering. Only the attendance logic keeps state, a Handler and an
 * accumulated wait. onDestroy cancels that state and drops the instance, so the next getIntance
 * starts clean.
 */
package com.galravo.video.play;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galravo.lib.utils.NetWorkUtils;
import com.galravo.video.BaseActivity;
import com.galravo.video.BaseApplication;
import com.galravo.video.R;
import com.galravo.video.request.RequestHelper;
import com.galravo.video.utils.DisplayUtils;
import com.galravo.video.utils.LogUtils;
import com.galravo.video.utils.UserTrack;

import java.util.HashMap;

/**
 * 直播视频播放管理类(伪直播、录播)
 */
public class VideoPlayManager {
    private static VideoPlayManager mInstance;
    private Handler mHandler;
    private long mAttendTime;
    private static final long ONE_MINUTES = 60 * 1000;
    /**
     * Set on the first videoAttend call even if no request follows, so later calls on the same
     * instance do nothing.
     */
    private boolean isExcute = false;

    public static VideoPlayManager getIntance() {
        if (mInstance == null) {
            mInstance = new VideoPlayManager();
        }
        return mInstance;
    }

    /**
     * 触发点名的策略（只执行一次）
     * 1）当前时间在开课时间至开课后5分钟之间（含两端），立即点名
     * 2）当前时间早于开课时间，每分钟检查一次，到达开课时间后点名
     * 3）当前时间晚于开课后5分钟，不点名
     *
     * @param orderCourseId     订单课时的orderCourseId
     * @param currentSystemTime 当前时间
     * @param videoStartTime    开课时间
     */
    public void videoAttend(final int orderCourseId, long currentSystemTime, final long videoStartTime) {
        if (!isExcute) {
            isExcute = true;
            // The window end lies 300000 ms after the start time.
            long fiveAfter = videoStartTime + (5 * ONE_MINUTES);
            if (currentSystemTime <= fiveAfter) {
                // Together the three tests mean start <= now <= fiveAfter, so both ends of the
                // window trigger the request immediately.
                if (((currentSystemTime > videoStartTime) && (currentSystemTime < fiveAfter)) || currentSystemTime == videoStartTime || currentSystemTime == fiveAfter) {
                    RequestHelper.videoAttend(orderCourseId, null);
                } else if (currentSystemTime < videoStartTime) {
                    // Before the start, the wait is measured against the gap from now to the start
                    // rather than against the clock.
                    final long diffTime = videoStartTime - currentSystemTime;
                    if (mHandler == null) {
                        mHandler = new Handler();
                    } else {
                        mHandler.removeCallbacksAndMessages(null);
                    }
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The accumulated wait grows by one minute per run, so the call lands
                            // on the first whole minute at or past the start. With diffTime 150000
                            // ms, the runs at 60000 and 120000 reschedule, and the run at 180000
                            // fires the request 30 seconds after the start.
                            mAttendTime += ONE_MINUTES;
                            if (mAttendTime >= diffTime) {
                                mHandler.removeCallbacksAndMessages(null);
                                RequestHelper.videoAttend(orderCourseId, null);
                            } else {
                                mHandler.postDelayed(this, ONE_MINUTES);
                            }
                        }
                    }, ONE_MINUTES);
                }
            }
        }
    }

    /**
     * 重新设定播放器的尺寸
     */
    public void resetDisplay(View videoView) {
        int screenWidth = DisplayUtils.getScreenWidth((BaseActivity) videoView.getContext());
        // Fits a 16:9 box at full width; a 1080 px wide screen gives 1080*9/16 = 607 after integer
        // division.
        int videoHeight = screenWidth * 9 / 16;
        // Views that are not a VideoView are not resized; only the periscope margins are reset.
        if (videoView instanceof VideoView) {
            ((VideoView) videoView).resetSize(screenWidth, videoHeight);
        }
        View periscopeView = ((Activity) videoView.getContext()).findViewById(R.id.periscope);
        if (periscopeView != null) {
            RelativeLayout.LayoutParams periscopeLayoutParams = (RelativeLayout.LayoutParams) periscopeView.getLayoutParams();
            if (periscopeLayoutParams != null) {
                periscopeLayoutParams.rightMargin = 0;
                periscopeLayoutParams.bottomMargin = 0;
                periscopeView.setLayoutParams(periscopeLayoutParams);
            }
        }
    }

    /**
     * 屏幕旋转至横向的播放器尺寸重置
     */
    public void resetDisplay4Land(VideoView videoView) {
        BaseActivity context = (BaseActivity) videoView.getContext();
        int screenWidth = DisplayUtils.getScreenWidth(context);
        ViewGroup.LayoutParams videoLayoutParams = videoView.getLayoutParams();
        // Skips the resize when the view already spans the screen width, so repeated rotation
        // callbacks do no extra layout work.
        if (videoLayoutParams == null || videoLayoutParams.width != screenWidth) {
            int screenHeight = DisplayUtils.getScreenHeight(context);
            LogUtils.d("Tag", "height:" + screenHeight);
            videoView.resetSize(screenWidth, screenHeight);
            View periscopeView = ((Activity) videoView.getContext()).findViewById(R.id.periscope);
            if (periscopeView != null) {
                RelativeLayout.LayoutParams periscopeLayoutParams = (RelativeLayout.LayoutParams) periscopeView.getLayoutParams();
                if (periscopeLayoutParams != null) {
                    periscopeLayoutParams.rightMargin = 0;
                    periscopeLayoutParams.bottomMargin = 0;
                    periscopeView.setLayoutParams(periscopeLayoutParams);
                }
            }
        }
    }

    public void resetDisplay4ProblemLand(VideoView videoView) {
        BaseActivity context = (BaseActivity) videoView.getContext();
        int screenWidth = DisplayUtils.getScreenWidth(context);
        int screenHeight = DisplayUtils.getScreenHeight(context);
        // Leaves a dp_160 strip on the right for the quiz panel and keeps the screen's aspect
        // ratio. If that dimension were 480 px on a 1920x1080 screen, the video would become
        // 1440x810.
        int videoWidth = screenWidth - context.getResources().getDimensionPixelOffset(R.dimen.dp_160);
        int videoHeight = videoWidth * screenHeight / screenWidth;
        videoView.resetSize(videoWidth, videoHeight);
        View periscopeView = ((Activity) videoView.getContext()).findViewById(R.id.periscope);
        if (periscopeView != null) {
            RelativeLayout.LayoutParams periscopeLayoutParams = (RelativeLayout.LayoutParams) periscopeView.getLayoutParams();
            if (periscopeLayoutParams != null) {
                periscopeLayoutParams.rightMargin = videoView.getContext().getResources().getDimensionPixelSize(R.dimen.dp_160);
                // Centers the periscope vertically beside the video; with the numbers above, the
                // bottom margin is (1080-810)/2 = 135.
                periscopeLayoutParams.bottomMargin = (screenHeight - videoHeight) / 2;
                periscopeView.setLayoutParams(periscopeLayoutParams);
            }
        }

    }

    /**
     * All tracking events share the category liveVideo. They differ only in the action name and,
     * for failures, an extra errorCode.
     */
    public void userTrace4PlaySucc(Context context, int courseType, int courseId, String url) {
        HashMap<String, String> paramsMap = getUserTraceParams(courseType, courseId, url);
        UserTrack.onEvent(context, "liveVideo", "liveSucc", paramsMap);
    }

    public void userTrace4PlayFail(Context context, int courseType, int courseId, String url, int errorCode) {
        HashMap<String, String> paramsMap = getUserTraceParams(courseType, courseId, url);
        paramsMap.put("errorCode", String.valueOf(errorCode));
        UserTrack.onEvent(context, "liveVideo", "liveFail", paramsMap);
    }

    public void userTrace4Buffer(Context context, boolean isStartBuffer, int courseType, int courseId, String url) {
        HashMap<String, String> paramsMap = getUserTraceParams(courseType, courseId, url);
        UserTrack.onEvent(context, "liveVideo", isStartBuffer ? "bufferStart" : "bufferEnd", paramsMap);
    }

    /**
     * Builds a fresh map on each call, so callers can add keys without affecting other events; the
     * timestamp is taken when the map is built.
     */
    private HashMap<String, String> getUserTraceParams(int courseType, int courseId, String url) {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("courseId", String.valueOf(courseId));
        paramsMap.put("courseType", String.valueOf(courseType));
        paramsMap.put("timeStamp", String.valueOf(System.currentTimeMillis()));
        paramsMap.put("network", NetWorkUtils.getCurrentNetwork());
        paramsMap.put("userNo", BaseApplication.getInstance().userNo);
        paramsMap.put("url", url);
        return paramsMap;
    }

    /**
     * Cancels a pending attendance poll before dropping the handler and the instance.
     */
    public void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = null;
        mInstance = null;
    }
}
