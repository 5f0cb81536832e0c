/*
 * Wraps an IJK-based player in a FrameLayout with an inflated overlay that holds the playback
 * controls, a buffering view, a network tip layer, a subject image and a clarity-selection popup.
 * Touches on the view toggle the control cover; in portrait a delayed FADE_OUT message hides it
 * again after three seconds, while landscape also drives a chat message layer, the status bar and
 * an activity-level "periscope" view. Every orientation decision reads the host Activity's
 * requested orientation, so the context must be an Activity (a FragmentActivity for image
 * loading). Button presses and clarity choices are forwarded to the player's OnVideoViewCallback,
 * and network changes release the player, show tips and restart playback from the player's stored
 * path.
 */
package com.galravo.video.play;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galravo.lib.image.ImageLoadCallback;
import com.galravo.lib.image.ImageLoader;
import com.galravo.lib.utils.NetWorkUtils;
import com.galravo.lib.video.ijk.IJKVideoView;
import com.galravo.lib.widget.PopupWindow_;
import com.galravo.video.R;
import com.galravo.video.SystemUtil;
import com.galravo.video.utils.DisplayUtils;
import com.galravo.video.utils.LogUtils;
import com.galravo.video.utils.StringUtils;
import com.galravo.video.utils.UserTrackHelper;
import com.galravo.video.widget.VideoBufferView;
import com.galravo.video.widget.photoview.PhotoView;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

/**
 * Implements OnClickListener itself so one onClick dispatches every control button by view id.
 */
public class VideoView extends FrameLayout implements View.OnClickListener {

    /**
     * Added first in init, so it sits beneath the overlay; startPlayer and reStartPlayer move it
     * back to index 0 to keep that order.
     */
    private IJKVideoView mIJKVideoView;
    private VideoBufferView mBufferingView;
    private View mNetTipLayout;
    /**
     * Control layer, GONE at start; its visibility decides whether the periscope view may be shown
     * again after buffering or a subject closes.
     */
    private View mCoverView;
    private View mMessageLayout;//显示聊天的地方
    private PhotoView mSubjectImageView;
    private View mSubjectLayout;
    private TextView mLiveTimeTextView;
    private TextView mPlayContinueBtn;
    private ImageView mVideoTurnOffBtn;
    private View mUnFullScreenBtn;
    private ImageView mFullScreenBtn;
    private View mZanLayout;
    private Button mPortVideoClarityBtn;
    private Button mLandVideoClarityBtn;
    /**
     * Created lazily on the first clarity popup, reused afterwards, and dropped in
     * onDetachedFromWindow.
     */
    private PopupWindow_ mClarityPopupWindow;

    private LayoutInflater mInflater;
    /**
     * Toggled by the turn-off button; true shows the lit icon and is passed to the callback's
     * turnOffOn.
     */
    private boolean mTurnOff=false;
    private static final int FADE_OUT = 1;

    private List<String> mClaritys;
    /**
     * Holds the selected clarity label; it starts as TYPE_LOW, setClaritys replaces it with the
     * first entry, and it is left out of the popup choices.
     */
    private String mCurrentType=TYPE_LOW;
    public static final String TYPE_HIGHT="高清";
    public static final String TYPE_MEDIUM="标清";
    public static final String TYPE_LOW ="流畅";
    private int mCourseId;
    private int mCourseType;

    /**
     * Set when the network is lost so that the next Wi-Fi connection restarts playback; it is
     * cleared on any Wi-Fi callback.
     */
    private boolean isHandleByNoNet=false;

    public VideoView(Context context) {
        super(context);
        init(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setCourseIdAndType(int courseId,int courseType){
        this.mCourseId =courseId;
        this.mCourseType =courseType;
    }
    /**
     * The player is added before the cover layout so the cover is drawn on top of the video.
     */
    private void init(Context context) {
        this.setBackgroundColor(Color.BLACK);
        mIJKVideoView = new IJKVideoView(context);

        this.addView(mIJKVideoView);

        mInflater = LayoutInflater.from(context);
        View coverLayout = mInflater.inflate(R.layout.video_view_cover, null);
        addView(coverLayout);

        mCoverView = coverLayout.findViewById(R.id.video_controll_layout);
        mCoverView.setVisibility(GONE);

        mMessageLayout = coverLayout.findViewById(R.id.rl_message_land);
        mMessageLayout.setVisibility(GONE);
        mBufferingView = (VideoBufferView) coverLayout.findViewById(R.id.buffering_layout);
        // Returning false leaves touches unconsumed by this listener, so the buffering view's
        // normal touch handling still runs.
        mBufferingView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        mNetTipLayout = coverLayout.findViewById(R.id.tip_net_layout);
        // Returning true consumes every touch on the tip layer, so touches there do not reach this
        // view's onTouchEvent and cannot toggle the controls.
        mNetTipLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // INVISIBLE rather than GONE keeps the tip layer's space in the layout.
        mNetTipLayout.setVisibility(INVISIBLE);

        // Searched from this view after the cover is added, so the lookup covers the whole
        // inflated overlay.
        mPlayContinueBtn = (TextView) findViewById(R.id.play_continue);
        mPlayContinueBtn.setOnClickListener(this);

        mSubjectLayout=coverLayout.findViewById(R.id.layout_subject);
        mSubjectImageView = (PhotoView) coverLayout.findViewById(R.id.imageview_subject);

        initView();
    }

    /**
     * A null or empty list is ignored and the previous choices stay; otherwise the first entry
     * becomes current, e.g. [高清, 标清] shows 高清 on both the portrait and the landscape button.
     */
    public void setClaritys(List<String> clarityList){
        if(clarityList!=null&&clarityList.size()!=0){
            mClaritys=clarityList;
            mCurrentType=mClaritys.get(0);
            mPortVideoClarityBtn.setText(mCurrentType);
            mLandVideoClarityBtn.setText(mCurrentType);
        }
    }
    /**
     * Hiding the buffer lets the periscope view come back, under the conditions checked in
     * showPeriscopeLayout.
     */
    public void dismissBufferView() {
        if (mBufferingView != null) {
            mBufferingView.dismissBufferView();
            showPeriscopeLayout();
        }
    }

    /**
     * Showing the buffer hides the periscope view and closes an open clarity popup so no choice is
     * made mid-load.
     */
    public void showBufferView() {
        if (mBufferingView != null) {
            mBufferingView.showBufferView();
            hidePeriscopeLayout();
        }
        if(mClarityPopupWindow!=null&&mClarityPopupWindow.isShowing()){
            mClarityPopupWindow.dismiss();
        }
    }

    public void showBufferView(String loadingText) {
        if (mBufferingView != null) {
            mBufferingView.showBufferView(loadingText);
            hidePeriscopeLayout();
        }
        if(mClarityPopupWindow!=null&&mClarityPopupWindow.isShowing()){
            mClarityPopupWindow.dismiss();
        }
    }

    /**
     * Shows the activity's periscope view only when the activity is not locked to portrait and the
     * control cover is currently visible.
     */
    public void showPeriscopeLayout() {
        if (((Activity) getContext()).getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            if(mCoverView.getVisibility()==View.VISIBLE){
                ((Activity) getContext()).findViewById(R.id.periscope).setVisibility(VISIBLE);
            }
        }
    }

    public void hidePeriscopeLayout() {
        if (((Activity) getContext()).getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) ((Activity) getContext()).findViewById(R.id.periscope).setVisibility(GONE);
    }

    public boolean isShowingBufferView() {
        return mBufferingView != null ? mBufferingView.isShown() : false;
    }

    /**
     * An empty message is ignored, leaving the buffering view as it was.
     */
    public void showBufferForFail(String string, OnClickListener listener) {
        if (mBufferingView != null && !TextUtils.isEmpty(string)) {
            mBufferingView.showBufferForFail(string, listener);
        }
    }


    /**
     * Wires the cover's buttons; the back button leaves landscape by switching to portrait and
     * refreshing the controls, and in any other orientation it releases the player and finishes
     * the activity.
     */
    private void initView() {
        mCoverView.findViewById(R.id.video_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((Activity) getContext()).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {//设置横竖屏
                    ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    screenChanged();
                    UserTrackHelper.userTrace4Video_fs_out(getContext(), mCourseId, mCourseType);
                } else {
                    mIJKVideoView.release();
                    UserTrackHelper.userTrace4Video_nfs_leave(getContext(), mCourseId, mCourseType);
                    ((Activity) getContext()).finish();
                }
            }
        });

        mLiveTimeTextView = (TextView) mCoverView.findViewById(R.id.video_live_date);

        mUnFullScreenBtn = mCoverView.findViewById(R.id.video_unfull_screen_btn);
        mUnFullScreenBtn.setOnClickListener(this);
        mFullScreenBtn = (ImageView) mCoverView.findViewById(R.id.video_full_screen_btn);
        mFullScreenBtn.setOnClickListener(this);

        mZanLayout=mCoverView.findViewById(R.id.layout_zan);
        mZanLayout.setOnClickListener(this);

        // Found from this view rather than from mCoverView, so these buttons may lie anywhere in
        // the inflated overlay.
        mPortVideoClarityBtn=(Button)findViewById(R.id.video_clarity_btn);
        mPortVideoClarityBtn.setText(mCurrentType);
        mPortVideoClarityBtn.setOnClickListener(this);
        mLandVideoClarityBtn=(Button)findViewById(R.id.video_clarity_land_btn);
        mLandVideoClarityBtn.setText(mCurrentType);
        mLandVideoClarityBtn.setOnClickListener(this);

        mVideoTurnOffBtn = (ImageView)findViewById(R.id.video_turn_off_btn);
        mVideoTurnOffBtn.setOnClickListener(this);
    }

    /**
     * When the view has layout params, their width and height size the load request; in both
     * branches a solid colour drawable serves as the placeholder.
     */
    public void showCorverImg(String url) {
        ImageView coverImg = (ImageView) findViewById(R.id.video_cover_img);
        coverImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        coverImg.setVisibility(View.VISIBLE);
        coverImg.setClickable(true);
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            ImageLoader.load((FragmentActivity) getContext(), coverImg, new ColorDrawable(getContext().getResources().getColor(R.color.color_464965)), url, params.width, params.height);
        } else {
            ImageLoader.load((FragmentActivity) getContext(), coverImg, new ColorDrawable(getContext().getResources().getColor(R.color.color_464965)), url);
        }
    }

    public void dimissCorverImg() {
        ImageView coverImg = (ImageView) findViewById(R.id.video_cover_img);
        coverImg.setVisibility(View.GONE);
    }

    /**
     * In landscape the container and subject image take the full screen height while the player,
     * tip and cover keep the given height centred vertically; e.g. resetSize(1920, 900) with a
     * 1080 px screen height gives a 1920x1080 container and a 1920x900 centred player.
     */
    public void resetSize(int width, int height) {
        if (mIJKVideoView != null) {
            // Expects the view to already have layout params from a parent, since their fields are
            // written directly.
            ViewGroup.LayoutParams params = getLayoutParams();
            if (((Activity) getContext()).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                params.width = width;
                int screentHeight = DisplayUtils.getScreenHeight((Activity) getContext());
                params.height = screentHeight;
                mSubjectImageView.setLayoutParams(new RelativeLayout.LayoutParams(width, screentHeight));
            } else {
                params.width = width;
                params.height = height;
                mSubjectImageView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
            }
            setLayoutParams(params);

            FrameLayout.LayoutParams videoParams = (FrameLayout.LayoutParams) mIJKVideoView.getLayoutParams();
            videoParams.width = width;
            videoParams.height = height;
            videoParams.gravity = Gravity.CENTER_VERTICAL;
            mIJKVideoView.setLayoutParams(videoParams);

            mNetTipLayout.setLayoutParams(new FrameLayout.LayoutParams(width, height, Gravity.CENTER_VERTICAL));

            mCoverView.setLayoutParams(new FrameLayout.LayoutParams(width, height, Gravity.CENTER_VERTICAL));

            LogUtils.d("Tag", "resetSize:----------"+ width+"------------"+height);
            mIJKVideoView.setVideoSize(width, height);
        }
    }

    public IJKVideoView getVideoView() {
        return mIJKVideoView;
    }

    public boolean isCoverViewVisible() {
        return mCoverView.getVisibility() == View.VISIBLE;
    }

    public void setOnVideoViewCallback(IJKVideoView.OnVideoViewCallback onVideoViewCallback) {
        if (mIJKVideoView != null) mIJKVideoView.setOnVideoViewCallback(onVideoViewCallback);
    }

    /**
     * Zero or a negative time hides the label; a positive value is treated as milliseconds and
     * shown as hh:mm:ss.
     */
    public void setLiveTime(int liveTime) {

        if (liveTime <= 0) {
            mLiveTimeTextView.setVisibility(View.GONE);
        } else {
            mLiveTimeTextView.setVisibility(View.VISIBLE);
            mLiveTimeTextView.setText("直播中：" + stringForTime(liveTime));
        }
    }

    /**
     * Rounds to the nearest second before splitting, e.g. 3,725,600 ms gives 3726 s, which prints
     * 01:02:06; hours are not wrapped, so long times print more than two hour digits.
     */
    private String stringForTime(long timeMs) {
        StringBuilder formatBuilder = new StringBuilder();
        Formatter formatter = new Formatter(formatBuilder, Locale.US);
        int totalSeconds = (int) (timeMs / 1000.0 + 0.5);

        int seconds = totalSeconds % 60;
        int minutes = ( totalSeconds / 60) % 60;
        int hours = (totalSeconds / 3600);

        formatBuilder.setLength(0);
        return formatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
    }

    /**
     * The full-screen buttons only refresh the controls when a callback exists, because the
     * callback performs the actual orientation switch that screenChanged then reads.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        IJKVideoView.OnVideoViewCallback videoViewCallback=mIJKVideoView.getOnVideoViewCallback();
        if (viewId == R.id.video_full_screen_btn || viewId==R.id.video_unfull_screen_btn) {
            if (videoViewCallback != null) {
                videoViewCallback.fullScreen();
                screenChanged();
            }
        } else if (viewId == R.id.layout_zan) {
            videoViewCallback.anothorEvent(viewId);
        } else if(viewId==R.id.video_clarity_btn){
            showClarityPopupwindow(false);
        }else if(viewId==R.id.video_clarity_land_btn){
            showClarityPopupwindow(true);
        }else if(viewId==R.id.video_turn_off_btn){
            // Each press flips the state; the icon is updated before the callback is told the new
            // value.
            mTurnOff =!mTurnOff;
            if(mTurnOff){
                mVideoTurnOffBtn.setImageResource(R.drawable.icon_dengliang);
            }else{
                mVideoTurnOffBtn.setImageResource(R.drawable.icon_deng);
            }
            if(videoViewCallback!=null){
                videoViewCallback.turnOffOn(mTurnOff);
            }
        }else if (viewId == R.id.play_continue) {//流量模式点击任然播放
            mNetTipLayout.setVisibility(View.INVISIBLE);
            reStartPlayer(mIJKVideoView.getVideoPath());
        }
    }

    /**
     * Stops, releases and hides the player; any exception thrown during this is ignored.
     */
    public void playOverHandler() {
        try{
            if (mIJKVideoView != null) {
                mIJKVideoView.pause();
                mIJKVideoView.release();
                mIJKVideoView.setVisibility(GONE);
            }
        }catch (Exception e){

        }
    }

    public void setVideoPath(String videoUrl){
        if(mIJKVideoView!=null){
            mIJKVideoView.setVideoPath(videoUrl);
        }
    }

    public void release() {

        if (mIJKVideoView != null) {
            mIJKVideoView.release();
        }
    }

    /**
     * Opens the player on whatever path it currently holds.
     */
    public void initVideoPlayer(){
        if(mIJKVideoView!=null){
            mIJKVideoView.openVideo();
        }
    }

    public void pause() {

        if (mIJKVideoView != null) {
            mIJKVideoView.pause();
        }
    }

    /**
     * An empty URL leaves everything untouched; otherwise the buffering view is shown, and
     * re-adding the player at index 0 is posted to run after the current pass so the player stays
     * under the overlays.
     */
    public void startPlayer(String videoUrl) {
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        if (mIJKVideoView != null) {
            mIJKVideoView.setVideoPath(videoUrl);
            showBufferView();
            mBufferingView.post(new Runnable() {
                @Override
                public void run() {//把播放器重新放到最底层
                    removeView(mIJKVideoView);
                    addView(mIJKVideoView,0);
                }
            });
            mIJKVideoView.start();
        }
    }

    /**
     * Unlike startPlayer, this opens the player before setting the new path and then starts it.
     */
    public void reStartPlayer(String videoUrl) {
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        showBufferView();
        mBufferingView.post(new Runnable() {
            @Override
            public void run() {//把播放器重新放到最底层
                removeView(mIJKVideoView);
                addView(mIJKVideoView,0);
            }
        });
        initVideoPlayer();
        mIJKVideoView.setVideoPath(videoUrl);
        mIJKVideoView.start();
    }


    public boolean isPlaying(){
        return mIJKVideoView != null ? mIJKVideoView.isPlaying() : false;
    }

    /**
     * Chooses the button set from the requested orientation: landscape shows exit-full-screen, the
     * like layout and the landscape clarity button; portrait shows the full-screen, turn-off and
     * portrait clarity buttons and closes the clarity popup.
     */
    public void screenChanged() {
        if (((Activity) getContext()).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            findViewById(R.id.video_turn_off_btn).setVisibility(INVISIBLE);
            mUnFullScreenBtn.setVisibility(View.VISIBLE);
            mFullScreenBtn.setVisibility(INVISIBLE);
            mZanLayout.setVisibility(View.VISIBLE);
            mLandVideoClarityBtn.setVisibility(View.VISIBLE);
            mPortVideoClarityBtn.setVisibility(INVISIBLE);
        } else {
            findViewById(R.id.video_turn_off_btn).setVisibility(VISIBLE);
            mUnFullScreenBtn.setVisibility(INVISIBLE);
            mFullScreenBtn.setVisibility(View.VISIBLE);
            mZanLayout.setVisibility(INVISIBLE);
            mLandVideoClarityBtn.setVisibility(INVISIBLE);
            mPortVideoClarityBtn.setVisibility(VISIBLE);
            dismissClarityPopupwindow();
        }

    }

    /**
     * Three cases: no connection shows a no-network tip without a continue button and marks
     * isHandleByNoNet; mobile data releases the player and asks before continuing; Wi-Fi restarts
     * playback only if the loss was flagged, then hides the tip.
     */
    public void networkChanged() {
        if (!NetWorkUtils.isNetworkConnected()) {
            mNetTipLayout.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.video_nonet_tip)).setText("无网络，请检查设置");
            isHandleByNoNet=true;
            mIJKVideoView.release();
            mPlayContinueBtn.setVisibility(GONE);
        } else if (!NetWorkUtils.isWifi()) {
            mIJKVideoView.release();
            notWifiHandler();
        } else {
            if(isHandleByNoNet){
                reStartPlayer(mIJKVideoView.getVideoPath());
            }
            isHandleByNoNet=false;
            mNetTipLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the data-charge tip with a continue button and makes the tip's parent visible as well,
     * since that parent may be hidden; playback is paused.
     */
    private void notWifiHandler() {
        if (mIJKVideoView == null) mNetTipLayout.setVisibility(View.INVISIBLE);
        else {
            ((View) (mNetTipLayout.getParent())).setVisibility(View.VISIBLE);
            mNetTipLayout.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.video_nonet_tip)).setText("您正在使用非Wi-Fi网络，播放可能产生流量费用");
            mPlayContinueBtn.setVisibility(View.VISIBLE);
            if (mIJKVideoView != null) mIJKVideoView.pause();
        }
    }

    /**
     * Clears any previous subject first, so an empty URL just closes it; the request size comes
     * from the current layout width and image height.
     */
    public void showSubject(String subjectUrl){
        dismissSubject();
        if(!TextUtils.isEmpty(subjectUrl)){
            mSubjectLayout.setVisibility(VISIBLE);
            ImageLoader.load((FragmentActivity)getContext(), R.drawable.moren, StringUtils.replaceURL(subjectUrl,mSubjectLayout.getWidth(), mSubjectImageView.getHeight()), new ImageLoadCallback() {
                @Override
                public void handler(Bitmap bitmap) {
                    // Runs when the bitmap arrives: the clarity popup is closed and in landscape
                    // the periscope view is hidden so it does not cover the subject.
                    dismissClarityPopupwindow();
                    mSubjectImageView.setImageBitmap(bitmap);
                    if(((Activity) getContext()).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
                        ((Activity) getContext()).findViewById(R.id.periscope).setVisibility(GONE);
                    }
                }
            });
        }
    }

    /**
     * Clears the image and hides the layout; in landscape the periscope view returns only if the
     * control cover is visible.
     */
    public void dismissSubject(){
        mSubjectImageView.setImageDrawable(null);
        mSubjectLayout.setVisibility(GONE);
        if(((Activity) getContext()).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
            if(mCoverView.getVisibility()==View.VISIBLE){
                ((Activity) getContext()).findViewById(R.id.periscope).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Dismisses and drops the popup so a detached view does not leave it showing; a later show
     * builds a new one.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mClarityPopupWindow != null ) {
            mClarityPopupWindow.dismiss();
            mClarityPopupWindow = null;
        }
    }

    public void dismissClarityPopupwindow() {
        if(mClarityPopupWindow != null && mClarityPopupWindow.isShowing()){
            mClarityPopupWindow.dismiss();
        }
    }

    /**
     * Builds one button per clarity except the current one and shows them above the pressed
     * button; selecting one updates both buttons, closes the popup and reports the label through
     * claritysSelect.
     */
    private void showClarityPopupwindow(boolean isLand){
        if(mClaritys!=null&&mClaritys.size()!=0){

            int layoutRid=R.layout.video_clarity_popu_port_item;
            Button mClarityButton=mPortVideoClarityBtn;
            if(isLand){
                layoutRid=R.layout.video_clarity_popup_land_item;
                mClarityButton=mLandVideoClarityBtn;
            }
            ViewGroup inflate = (ViewGroup) mInflater.inflate(R.layout.video_clarity_popup, null);

            int itemHeight=0;

            List<String> mShowClarityDatas=new ArrayList<String>();
            mShowClarityDatas.addAll(mClaritys);
            // remove drops only the first matching label; if the current label is not in the list,
            // all entries are offered.
            mShowClarityDatas.remove(mCurrentType);

            for(int i=0;i<mShowClarityDatas.size();i++) {//把剩下的数据显示出来
                final String type=mShowClarityDatas.get(i);//button上显示的文本

                    // Inflating with a root attaches the item and returns that root, so child i is
                    // the item just added; this holds only while each item layout adds exactly one
                    // child.
                    ViewGroup v = (ViewGroup) mInflater.inflate(layoutRid, inflate);
                    Button mButton = (Button) v.getChildAt(i);
                    mButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mCurrentType=type;
                            mPortVideoClarityBtn.setText(type);
                            mLandVideoClarityBtn.setText(type);
                            if(mClarityPopupWindow!=null){
                                mClarityPopupWindow.dismiss();
                            }
                            IJKVideoView.OnVideoViewCallback videoViewCallback=mIJKVideoView.getOnVideoViewCallback();
                            if(videoViewCallback!=null){
                                videoViewCallback.claritysSelect(type);
                            }

                        }
                    });
                    // Sums each item's height and vertical margins to work out how far above the
                    // button the popup must start.
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mButton.getLayoutParams();
                    if (lp != null) {
                        itemHeight+=lp.height + lp.topMargin + lp.bottomMargin;
                    }
                    mButton.setText(type);

            }

            // Cancels a pending fade so the cover does not hide while the user is choosing.
            mHandler.removeMessages(FADE_OUT);
            if (mClarityPopupWindow == null) {
                mClarityPopupWindow = new PopupWindow_(getContext());
                mClarityPopupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
                mClarityPopupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
                mClarityPopupWindow.setOutsideTouchable(true);
                mClarityPopupWindow.setFocusable(true);
            }
            mClarityPopupWindow.setContentView(inflate);

            try {
                if (getContext() != null && getContext() instanceof Activity) {
                    Activity mActivity = (Activity) getContext();
                    if (!mActivity.isFinishing() && mClarityPopupWindow != null) {
                        if(!mClarityPopupWindow.isShowing()){
                            // The negative offset lifts the popup above its anchor; e.g. two items
                            // of 40 px with 5 px margins give itemHeight 100, and with a 60 px
                            // button the popup's top lands 160 px above the button's bottom, i.e.
                            // 100 px above its top.
                            mClarityPopupWindow.showAsDropDown(mClarityButton, 0, -(itemHeight+mClarityButton.getHeight()));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returning false on the down event means the rest of that gesture is not delivered here, so
     * each gesture toggles the controls once.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        toggleMediaControlsVisiblity();
        return false;
    }

    /**
     * On FADE_OUT hides the cover, and in landscape also hides the chat layer and the periscope
     * view and returns to full screen.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FADE_OUT:
                    mCoverView.setVisibility(GONE);
                    if(((Activity) getContext()).getRequestedOrientation() ==  ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){//横屏设置全屏
                        mMessageLayout.setVisibility(GONE);
                        ((Activity) getContext()).findViewById(R.id.periscope).setVisibility(GONE);
                        SystemUtil.fullScreen(getContext());
                    }
                    break;
            }
        }
    };

    /**
     * A pending fade is always cancelled first so a fresh toggle decides visibility.
     */
    private void toggleMediaControlsVisiblity() {
        mHandler.removeMessages(FADE_OUT);
        if (mCoverView.getVisibility() != View.GONE) {
            // In landscape with the soft keyboard up, a tap only hides the keyboard and the cover
            // stays visible.
            if(((Activity) getContext()).getRequestedOrientation() ==  ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
                if(VideoPlayActivity.isShowSoftKeyboard){
                    SystemUtil.hideSoftKeyboard(getContext());
                }else{
                    mCoverView.setVisibility(GONE);
                    mMessageLayout.setVisibility(GONE);
                    ((Activity) getContext()).findViewById(R.id.periscope).setVisibility(GONE);
                    SystemUtil.fullScreen(getContext());
                }
            }else{
                mCoverView.setVisibility(GONE);
            }

        } else {
            mCoverView.setVisibility(VISIBLE);
            // In portrait the periscope view is shown only while the chat input is empty, and the
            // cover is scheduled to fade after 3000 ms.
            if(((Activity) getContext()).getRequestedOrientation() ==  ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){//竖屏
                String sendText=((EditText) ((Activity) getContext()).findViewById(R.id.im_input)).getText().toString().trim();
                if(sendText.length()==0){
                    ((Activity) getContext()).findViewById(R.id.periscope).setVisibility(View.VISIBLE);
                }
                mHandler.sendEmptyMessageDelayed(FADE_OUT, 3000);
            }else if(((Activity) getContext()).getRequestedOrientation() ==  ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){//横屏
                if(VideoPlayActivity.isAnswer){
                    VideoIMViewHelper.getInstance().hideInput();
                }
                mMessageLayout.setVisibility(VISIBLE);
                ((Activity) getContext()).findViewById(R.id.periscope).setVisibility(View.VISIBLE);
                SystemUtil.showStatusBar(getContext());
            }
        }
    }
}
