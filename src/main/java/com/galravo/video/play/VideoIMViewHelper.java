/*
 * Drives the chat panel shown beside a live video through one shared helper instance. init wires
 * the portrait and landscape chat lists, inputs, send buttons and new-message indicators from the
 * host activity, joins an IM chat room, and shows sent and received text lines through a single
 * adapter. Text goes out as the JSON form of VideoIMModel; received text bodies are parsed back,
 * kept only if they belong to the current room and are not older than the entry time, then
 * appended through mHandler. Command messages carrying a JSON action are passed to an
 * OnVideoIMCallback as praise, topic or answer events. The host calls init first, then forwards
 * orientation, light, keyboard and lifecycle changes; onDestroy drops the views and the instance
 * so the next getInstance builds a new one.
 */
package com.galravo.video.play;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galravo.video.BaseActivity;
import com.galravo.video.BaseApplication;
import com.galravo.video.R;
import com.galravo.video.SystemUtil;
import com.galravo.video.request.model.LoginUserInfo;
import com.galravo.video.utils.DisplayUtils;
import com.galravo.video.utils.LogUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessageBody;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间IM聊天室
 */
public class VideoIMViewHelper {

    private static final String TAG = "VideoIMViewHelper";
    /**
     * Pixel size applied to every row in getView; the adapter constructor sets it to sp_13, and
     * screenChange sets it to sp_13 in landscape or sp_12 in portrait.
     */
    private float mTextSize;                    //设置字体大小

    /**
     * Held by getInstance and cleared only by onDestroy.
     */
    private static VideoIMViewHelper mInstance = null;

    /**
     * Inserted into the welcome line posted after the first successful join; an empty title
     * suppresses that line.
     */
    private String mVideoTitle;                    // 拼接消息显示用
    private BaseActivity mContext;                    // 上下文
    /**
     * Layer over the player. Touching the landscape input hides it, closing the keyboard in
     * landscape shows it again, and isCoverViewVisible reports its state.
     */
    private RelativeLayout mCoverView;                // 覆盖在播放器上的view

    private ListView mLandIMListView;                // 横屏时的聊天列表
    private EditText mLandMsgEditText;                // 横屏时的文字输入框
    private TextView mLandSendMsgBtn;                // 横屏时的聊天发送按钮
    private TextView mLandNewMessageBtn;            // 横屏时的   新消息到来指示

    private ListView mIMListView;                    // 竖屏时的聊天列表
    private EditText mMsgEditText;                    // 竖屏时的文字输入框
    private TextView mSendMsgBtn;                    // 竖屏时的聊天发送按钮
    private TextView mNewMessageBtn;                // 竖屏时的  新消息到来指示
    //赞
    private ImageView mZanImageView;            //赞 view

    /**
     * One adapter instance backs both lists, so both always show the same rows.
     */
    private VideoIMAdapter mAdapter;                // listview 的适配器

    /**
     * When true, notifyDataSetChanged does not jump to the last row, so a reader who scrolled up
     * keeps their place. Scrolling away from the bottom or showNewMesBtn sets it; reaching the
     * bottom, an orientation change or sending a line clears it.
     */
    private boolean isShowNewMesBtn = false;        // 是否显示【新消息】按钮
    private boolean isLandScreen = false;            // 是否横屏

    /**
     * Rows for both lists, created lazily by addData or addDatas; while null, getCount returns 0.
     */
    private List<VideoIMModel> mDatas;                // 聊天列表数据

    /**
     * The message listener drops any message whose time is earlier than this. It is reset by init
     * and by each join attempt, so only messages timed after the latest join request are shown.
     */
    private long mFirstEnterTime = System.currentTimeMillis();        // 刚进来时的时间戳
    /**
     * Picks the message colour span: white when true, color_9c9da6 otherwise. Read by lightChange,
     * by portrait screenChange and by the adapter constructor.
     */
    private boolean isDengOff = false;                // 是否关灯
    /**
     * Bound to the looper of the thread that first calls getInstance; SDK callbacks post all list
     * and toast work through it. The override adds nothing to the default handling.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };                // 线程操作类
    /**
     * Stays empty until init finds a logged-in user. Used as the sender name in sent JSON, in
     * local echo rows and in the praise command's from field.
     */
    private String mUserName = ""; //消息发送者的昵称
    private int mUserGender = VideoIMModel.GENDER_M;

    /**
     * Only getInstance creates instances.
     */
    private VideoIMViewHelper() {

    }

    /**
     * Creates the instance on the first call and returns the same one until onDestroy clears it.
     * There is no locking, so calls are expected from a single thread.
     */
    public static VideoIMViewHelper getInstance() {
        if (mInstance == null) {
            mInstance = new VideoIMViewHelper();
        }
        return mInstance;
    }

    /**
     * Room id used to join and leave, to address sent messages and to filter received ones.
     */
    private String mChatHomeId;
    /**
     * Colour span for the message part of every row, shared by all rows; lightChange, screenChange
     * and the adapter constructor replace it.
     */
    private ForegroundColorSpan mMsgSpan;
    /**
     * Makes the welcome line appear once per instance, not again after a rejoin.
     */
    private boolean mIsFirstEnter = true;

    /**
     * 初始化 View 控件的信息
     *
     * @param context
     */
    public boolean init(BaseActivity context, String chatHomeId, String videoTitle) {
        // When called again with the same activity (compared by hashCode), init only rejoins the
        // room and returns false, because the listeners and adapter are already wired. Otherwise
        // it binds all views and returns true.
        if (mContext != null && mContext.hashCode() == context.hashCode()) {  // 复用self的情况
            //加入聊天室
            joinChatRoom();
            return false;
        }
        // If no user is logged in, the name and gender keep their previous values, which start as
        // "" and GENDER_M.
        LoginUserInfo userInfo = BaseApplication.getInstance().userInfo;
        if (userInfo != null) {
            mUserName = String.valueOf(userInfo.nickName);
            mUserGender = userInfo.gender;
        }

        mChatHomeId = chatHomeId;
        // Resetting the entry time here filters out anything sent before this init, even if the
        // room was joined earlier.
        mFirstEnterTime = System.currentTimeMillis();
        mVideoTitle = videoTitle;
        mContext = context;
        mCoverView = (RelativeLayout) context.findViewById(R.id.video_controll_layout);

 /* 横屏部分 */
        mLandMsgEditText = (EditText) context.findViewById(R.id.im_input_land);
        mLandSendMsgBtn = (TextView) context.findViewById(R.id.btn_send_land);
        mLandNewMessageBtn = (TextView) context.findViewById(R.id.tv_new_message_land);
        mNewMessageBtn = (TextView) context.findViewById(R.id.tv_new_message);

        // On ACTION_DOWN it hides the cover and leaves full screen. It returns false so the
        // EditText still handles the touch, takes focus and places the cursor.
        mLandMsgEditText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mCoverView.setVisibility(View.INVISIBLE);
                        SystemUtil.unFullScreen(mContext);

                        break;

                    default:
                        break;
                }
                return false;
            }
        });

        mLandIMListView = (ListView) context.findViewById(R.id.video_im_list_land);
        mLandIMListView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        mLandIMListView.setDividerHeight(context.getResources().getDimensionPixelSize(R.dimen.dp_5));
        // Sizes the landscape list once, just before its first draw. The height comes from
        // getScreenWidth and the width is half of getScreenHeight. For example, a width of 1080
        // and a height of 1920 give a list 960 wide and 1080 tall.
        mLandIMListView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // The listener removes itself first so the resize runs only once; returning true
                // lets that draw go ahead.
                mLandIMListView.getViewTreeObserver().removeOnPreDrawListener(this);
                ViewGroup.LayoutParams params = mLandIMListView.getLayoutParams();
                params.height = DisplayUtils.getScreenWidth(mContext);
                params.width = DisplayUtils.getScreenHeight(mContext) / 2;
                mLandIMListView.setLayoutParams(params);
                return true;
            }
        });

        // Reaching the bottom (first visible index plus visible count equals the total) hides the
        // indicator. Any other position marks the reader as scrolled up, which stops
        // auto-scrolling. For example, with 20 rows, first visible 12 and 8 visible, the sum is
        // 20, so the indicator hides.
        mLandIMListView.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    hideNewMsgBtn();
                } else {
                    isShowNewMesBtn = true;
                }
                LogUtils.d("Tag", "firstVisibleItem+visibleItemCount： " + (firstVisibleItem + visibleItemCount));
            }
        });

        // Touching the list closes an open keyboard. It returns false so the list still scrolls.
        mLandIMListView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (VideoPlayActivity.isShowSoftKeyboard) {//软键盘弹出后，先关闭软键盘
                    SystemUtil.hideSoftKeyboard(mContext);
                }
                return false;
            }
        });

        // Sizes the landscape input once to half of getScreenHeight minus 70dp left for the send
        // button. For example, a height of 1920 at density 3 gives 960 − 210 = 750 px.
        mLandMsgEditText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mLandMsgEditText.getViewTreeObserver().removeOnPreDrawListener(this);
                //减去右边按钮的宽度
                ViewGroup.LayoutParams params = mLandMsgEditText.getLayoutParams();
                params.width = DisplayUtils.getScreenHeight(mContext) / 2 - DisplayUtils.dip2px(70);
                mLandMsgEditText.setLayoutParams(params);
                return true;
            }
        });

  /* 竖屏部分 */
        mIMListView = (ListView) context.findViewById(R.id.video_im_list);
        mIMListView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        mIMListView.setDividerHeight(context.getResources().getDimensionPixelSize(R.dimen.dp_10));
        // Uses the same bottom-of-list rule as the landscape listener.
        mIMListView.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                LogUtils.d("Tag", "scrollState： " + scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    hideNewMsgBtn();
                } else {
                    isShowNewMesBtn = true;
                }
            }
        });
        // Touching the portrait list always closes the keyboard; returning false keeps scrolling
        // working.
        mIMListView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //点击聊天列表的时候，软键盘应该隐藏
                SystemUtil.hideSoftKeyboard(mContext);
                return false;
            }
        });
        // Both lists share this adapter, so one notify refreshes both. Its field initializers and
        // constructor read mContext and isDengOff, so it must be built after mContext is set.
        mAdapter = new VideoIMAdapter();
        mIMListView.setAdapter(mAdapter);
        mLandIMListView.setAdapter(mAdapter);
        //mLandIMListView mIMListView 同一个适配器

        joinChatRoom();

        mSendMsgBtn = (TextView) context.findViewById(R.id.btn_send);
        // Each send button sends the text of its own orientation's field.
        mSendMsgBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                sendMessage(mMsgEditText);
            }
        });
        mLandSendMsgBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                sendMessage(mLandMsgEditText);
            }
        });
        mZanImageView = (ImageView) context.findViewById(R.id.btn_zan);

        // Both indicators hide themselves and jump to the last row. The jump only happens while
        // the room is joined (see scrollLastPosition).
        mNewMessageBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                hideNewMsgBtn(); // 隐藏新消息按钮
                scrollLastPosition(); // 自动跳转到聊天列表最后一行
            }
        });

        mLandNewMessageBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                hideNewMsgBtn();
                scrollLastPosition();
            }
        });
        mMsgEditText = (EditText) context.findViewById(R.id.im_input);
        // An empty portrait field shows the Zan image and the periscope view and hides the send
        // button; any text does the reverse. context is the init parameter captured by this
        // listener.
        mMsgEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    if (mSendMsgBtn != null) {
                        mSendMsgBtn.setVisibility(View.GONE);
                    }

                    if (mZanImageView != null) {
                        mZanImageView.setVisibility(View.VISIBLE);
                    }
                    if (context != null && context.findViewById(R.id.periscope) != null) {
                        context.findViewById(R.id.periscope).setVisibility(View.VISIBLE);
                    }
                } else {
                    if (mSendMsgBtn != null) {
                        mSendMsgBtn.setVisibility(View.VISIBLE);
                    }
                    if (mZanImageView != null) {
                        mZanImageView.setVisibility(View.GONE);
                    }

                    if (context != null && context.findViewById(R.id.periscope) != null) {
                        context.findViewById(R.id.periscope).setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return true;
    }

    /**
     * 处理文字输入部分显示
     */
    public void hideInput() {
        // Only the landscape input and send button are affected; the portrait views are left
        // alone.
        mLandMsgEditText.setVisibility(View.GONE);
        mLandSendMsgBtn.setVisibility(View.GONE);
    }

    /**
     * 呼起输入界面
     */
    public void showInput() {
        mLandMsgEditText.setVisibility(View.VISIBLE);
        mLandSendMsgBtn.setVisibility(View.VISIBLE);
    }

    /**
     * 是否已经显示了覆盖view
     */
    public boolean isCoverViewVisible() {
        // True only for VISIBLE; INVISIBLE and GONE both give false.
        return mCoverView.getVisibility() == View.VISIBLE ? true : false;
    }

    /**
     * 发送消息
     */
    private void sendMessage(EditText editText) {
        // The keyboard and focus are cleared even when the input is empty. The text is trimmed,
        // dropped if blank, and cut to its first 100 characters (a 130-character line sends
        // characters 0–99). It is then sent to the room and added to the list at once through
        // refreshAdapter, which also clears both inputs.
        String msg = editText.getText().toString();
        if (isLandScreen) {
            // In landscape, the status bar is shown again once input ends.
            SystemUtil.showStatusBar(mContext);
        }
        mContext.hideSoftInput();
        editText.clearFocus();
        if (!TextUtils.isEmpty(msg)) {
            msg = msg.trim();
            if (!TextUtils.isEmpty(msg)) {
                if (msg.length() > 100) {
                    msg = msg.substring(0, 100);
                }
                sendMessage(msg, mChatHomeId);
                refreshAdapter(new VideoIMModel(mUserName, msg, mUserGender));
            }
        }
    }

    /**
     * 关灯之后消息区域变化
     *
     * @param isOff
     */
    public void lightChange(boolean isOff) {
        // Recolours the portrait list, input bar, field, send button, indicator and Zan image for
        // the dark or light theme.
        isDengOff = isOff;
        if (isOff) {
            mIMListView.setBackgroundColor(mContext.getResources().getColor(R.color.color_393c55));
            mContext.findViewById(R.id.video_input).setBackgroundColor(mContext.getResources().getColor(R.color.color_32344d));
            mMsgEditText.setTextColor(mContext.getResources().getColor(R.color.color_C9CAD9));
            mMsgEditText.setHintTextColor(mContext.getResources().getColor(R.color.color_73758d));
            mMsgEditText.setBackgroundResource(R.drawable.btn_send_turnoff_shape);
            mSendMsgBtn.setTextColor(mContext.getResources().getColor(R.color.color_bdbfd5));
            mSendMsgBtn.setBackgroundResource(R.drawable.btn_send_turnoff_selector);
            mNewMessageBtn.setBackgroundResource(R.drawable.new_message_turnoff_selector);
            mZanImageView.setBackgroundResource(R.drawable.btn_send_turnoff_selector);
        } else {
            mIMListView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            mContext.findViewById(R.id.video_input).setBackgroundColor(mContext.getResources().getColor(R.color.color_f5f5f5));
            mMsgEditText.setTextColor(mContext.getResources().getColor(R.color.color_5B5B69));
            mMsgEditText.setHintTextColor(mContext.getResources().getColor(R.color.color_9D9DA7));
            mMsgEditText.setBackgroundResource(R.drawable.btn_send_turnon_shape);
            mSendMsgBtn.setTextColor(mContext.getResources().getColor(R.color.color_475263));
            mSendMsgBtn.setBackgroundResource(R.drawable.btn_send_turnon_selector);
            mNewMessageBtn.setBackgroundResource(R.drawable.new_message_turnon_selector);
            mZanImageView.setBackgroundResource(R.drawable.btn_send_turnon_selector);
        }
        // Replaces the message span; the notify below rebinds every row, so existing lines pick up
        // the new colour.
        if (isDengOff) {
            mMsgSpan = new ForegroundColorSpan(Color.WHITE);
        } else {
            mMsgSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_9c9da6));
        }
        notifyDataSetChanged();
    }

    /**
     * 横竖屏的切换
     *
     * @param isLand
     */
    public void screenChange(boolean isLand) {
        // Landscape forces white message text at sp_13. Portrait uses sp_12 and the colour set by
        // isDengOff.
        isLandScreen = isLand;
        if (isLand) {
            mMsgSpan = new ForegroundColorSpan(Color.WHITE);
            mTextSize = mContext.getResources().getDimension(R.dimen.sp_13);
            // The periscope view is shown again when the cover is up.
            if (mCoverView.getVisibility() == View.VISIBLE) {//如果是点赞显示
                mContext.findViewById(R.id.periscope).setVisibility(View.VISIBLE);
            }
            // Unsent text moves from the old orientation's field to the new one with the cursor at
            // the end; an empty field is cleared so its hint shows.
            if (mMsgEditText.getText().toString().length() != 0) {//如果竖屏输入框有内容，横屏的内容与之保持一致；如果内容无，显示hint
                mLandMsgEditText.setText(mMsgEditText.getText().toString());
                mLandMsgEditText.setSelection(mMsgEditText.getText().toString().length());
                mLandMsgEditText.clearFocus();
            } else {
                mLandMsgEditText.setText("");
            }
        } else {
            mTextSize = mContext.getResources().getDimension(R.dimen.sp_12);
            if (isDengOff) {
                mMsgSpan = new ForegroundColorSpan(Color.WHITE);
            } else {
                mMsgSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_9c9da6));
            }
            if (mLandMsgEditText.getText().toString().length() != 0) {
                mMsgEditText.setText(mLandMsgEditText.getText().toString());
                mMsgEditText.setSelection(mLandMsgEditText.getText().toString().length());
                mMsgEditText.clearFocus();
            } else {
                mMsgEditText.setText("");
            }
        }
        // Clearing the flag makes the following notify jump both lists to the last row.
        isShowNewMesBtn = false;
        notifyDataSetChanged();
    }

    /**
     * 软键盘显示变化
     *
     * @param isShow
     */
    public void softKeyboardChange(boolean isShow) {
        // When the keyboard shows, the list jumps to the last row unless the reader has scrolled
        // up. The jump is posted so it runs after the current event finishes. When the keyboard
        // hides in landscape, the cover that the input touch hid is restored.
        if (isShow) {
            if (isLandScreen) {

            }
            // 软键盘占用全部高度，不用统一处理位移问题
            if (!isShowNewMesBtn) {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        scrollLastPosition();
                    }
                });
            }
        } else {
            if (isLandScreen) {
                mCoverView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 活动界面 onStop
     */
    public void onStop() {
        // Leaving the room also unregisters the message listener; a later init with the same
        // activity, or joinChatRoom, joins again.
        leaveChatRoom(); // 离开房间
        LogUtils.e("ViewIMViewHelper", "onStop() ==== stopSendMessage()");
    }

    /**
     * 活动界面 onDestroy
     */
    public void onDestroy() {
        // Drops callbacks, views, the handler, the context and the rows. Clearing mInstance lets
        // the next getInstance build a new helper with new listeners and mIsFirstEnter true again.
        mEMValueCallBack = null;
        myEMCallBack = null;

        mZanImageView = null;
        mCoverView = null;

        mIMListView = null;
        mLandIMListView = null;

        mSendMsgBtn = null;
        mLandSendMsgBtn = null;
        mMsgEditText = null;
        mLandMsgEditText = null;

        mNewMessageBtn = null;
        mLandNewMessageBtn = null;

        mOnVideoIMCallback = null;
        mHandler = null;
        mContext = null;
        if (mDatas != null) {
            mDatas.clear();
            mDatas = null;
        }
        mMsgListener = null;
        mInstance = null;
    }

    /**
     * Stops joinChatRoom from joining twice and gates scrollLastPosition. Set true on join
     * success; set false on join error and by leaveChatRoom.
     */
    private boolean mJoinRoomStatus; // 是否也在房间内

    /**
     * Join result. Success registers the message listener so room messages start arriving and, on
     * the first join only, posts the welcome line.
     */
    private EMValueCallBack mEMValueCallBack = new EMValueCallBack<EMChatRoom>() {
        @Override
        public void onSuccess(EMChatRoom emChatRoom) {
            mJoinRoomStatus = true; // 成功
            LogUtils.d(TAG, "joinChatRoom onSuccess");
            EMClient.getInstance().chatManager().addMessageListener(mMsgListener); // 通知listener注册接收消息
            if (mIsFirstEnter) {
                mIsFirstEnter = false;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(mVideoTitle)) {
                            // The welcome row has an empty name, so getView adds no name prefix
                            // and the GENDER_M head span covers zero characters.
                            VideoIMModel data = new VideoIMModel("", "欢迎来到" + mVideoTitle + "直播课", VideoIMModel.GENDER_M);
                            refreshAdapter(data);
                        }
                    }
                });
            }
        }

        @Override
        public void onError(int i, String s) {
            LogUtils.d(TAG, "joinChatRoom fail");
            mJoinRoomStatus = false; // 失败
        }
    };

    /**
     * Status callback for sent room text; only an error has an effect, a "send failed" toast.
     */
    private EMCallBack myEMCallBack = new EMCallBack() {
        @Override
        public void onSuccess() {
            LogUtils.d(TAG, "[sendMessage] onSuccess");
        }

        @Override
        public void onError(int i, String s) {
            LogUtils.e(TAG, "[sendMessage] onError");
            // Copies the handler to a local so that a null set by onDestroy after this check
            // cannot break the post.
            final Handler handler = mHandler;
            if (handler == null) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mContext != null) {
                        mContext.showToast("发送失败");
                    }
                }
            });
        }

        @Override
        public void onProgress(int i, String s) {
        }
    };

    /**
     * 加入聊天室
     */
    public void joinChatRoom() {
        // Skipped when already joined or when there is no room id. The entry time is reset before
        // the request.
        if (!mJoinRoomStatus && !TextUtils.isEmpty(mChatHomeId)) {
            mFirstEnterTime = System.currentTimeMillis();
            EMClient.getInstance().chatroomManager().joinChatRoom(mChatHomeId, mEMValueCallBack);
        }
    }

    /**
     * 离开聊天室
     */
    public void leaveChatRoom() {
        // The status is cleared first; any exception thrown on leaving is printed and swallowed.
        try {
            mJoinRoomStatus = false; // 失败
            if (mMsgListener != null) {
                EMClient.getInstance().chatManager().removeMessageListener(mMsgListener);
            }
            EMClient.getInstance().chatroomManager().leaveChatRoom(mChatHomeId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点赞
     */
    public void clickPraise() {
        // Sends a CMD message to the room whose action JSON has videoCmdAction "praise". Receivers
        // route it to praiseHandler. No status callback is set and no row is added.
        EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);//因为是cmd消息，所以要这行代码，构建一条命令消息
        cmdMsg.setChatType(EMMessage.ChatType.ChatRoom);//设置为房间聊天消息，和createSendMessage(EMMessage.Type.TXT)为一条消息添加一个属性是，都属于同一个EMMessage对象
        String action = "{\"videoCmdAction\":\"praise\"}";
        EMCmdMessageBody cmdBody = new EMCmdMessageBody(action);//定义一个消息体，其中行为为点赞
        cmdMsg.setFrom(mUserName);//设置消息的切入点。是那个生产者发出啦
        cmdMsg.setTo(mChatHomeId);//设置为房间聊天消息，消息接受者。房间Id
        cmdMsg.addBody(cmdBody);//将一个消息体添加到EMMessage中
        EMClient.getInstance().chatManager().sendMessage(cmdMsg);//发送一个cmd消息
    }

  /* -----------------------发送文字消息------------------------- */

    private void sendMessage(String msg, String chatId) {
        // Text sent from the UI always goes out as a room message with the failure callback.
        sendMessage(msg, chatId, true);
    }

    /**
     * With isAddCallBack true the message is a ChatRoom message with myEMCallBack; with false it
     * is a one-to-one Chat message with no callback. The body is VideoIMModel as JSON, with keys
     * userName, message and userGender.
     */
    private void sendMessage(String msg, String chatId, boolean isAddCallBack) {
        if (!TextUtils.isEmpty(msg)) {
            VideoIMModel messageModel = new VideoIMModel(mUserName, msg, mUserGender);
            EMMessage message = EMMessage.createTxtSendMessage(JSON.toJSONString(messageModel), chatId);
            if (isAddCallBack) {
                message.setChatType(EMMessage.ChatType.ChatRoom);
                message.setMessageStatusCallback(myEMCallBack); // 设置发送监听
            } else {
                message.setChatType(EMMessage.ChatType.Chat);
            }
            EMClient.getInstance().chatManager().sendMessage(message); // 发送
        }
    }

    /**
     * Text messages are kept when they are addressed to the current room and timed at or after
     * mFirstEnterTime. Their bodies are parsed into VideoIMModel, and the batch is then posted
     * through mHandler.
     */
    private EMMessageListener mMsgListener = new EMMessageListener() {

        @Override
        public void onMessageReceived(List<EMMessage> list) {
            LogUtils.d(TAG, " [onMessageReceived] list = " + list);
            final List<VideoIMModel> datas = new ArrayList<VideoIMModel>();
            for (EMMessage msg : list) {
                // mChatHomeId is non-empty here, because the listener is only registered after a
                // join, and a join needs a non-empty id.
                if (mChatHomeId.equals(msg.getTo()) && msg.getMsgTime() >= mFirstEnterTime) {
                    EMMessageBody body = msg.getBody();

                    if (body instanceof EMTextMessageBody) {
                        EMTextMessageBody textBody = (EMTextMessageBody) body;
                        String txt = textBody.getMessage();
                        VideoIMModel model = null;
                        try {
                            // A body that is not valid VideoIMModel JSON is printed and skipped,
                            // so one bad message does not drop the rest of the batch.
                            model = JSON.parseObject(txt, VideoIMModel.class);
                        } catch (Exception e) {
                            e.printStackTrace(); // 解析异常,因为这里是网络数据
                        }
                        if (model != null) {
                            datas.add(model);
                        }
                    }
                }
            }
            // The batch is posted even when empty; addDatas then still refreshes the indicator
            // state.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    refreshAdapter(datas);
                }
            });
        }
        @Override
        public void onCmdMessageReceived(List<EMMessage> list) {
            LogUtils.i(TAG, " [onCmdMessageReceived] list = " + list);
            for (EMMessage msg : list) {
                if (mChatHomeId.equals(msg.getTo()) && msg.getMsgTime() >= mFirstEnterTime) {
                    EMMessageBody body = msg.getBody();

                    if (body instanceof EMCmdMessageBody) {
                        EMCmdMessageBody cmdBody = (EMCmdMessageBody) body;
                        final String action = cmdBody.action();
                        LogUtils.i(TAG, " action = " + action);
                        if (mOnVideoIMCallback == null) {
                            // With no callback set, the loop stops at the first matching command,
                            // so later commands in the same batch are skipped too.
                            break;
                        }
                        try {
                            final ProblemModel model = JSON.parseObject(action, ProblemModel.class);
                            // Each command is posted on its own; any exception from the callback
                            // is printed rather than thrown from the handler.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if ("praise".equals(model.videoCmdAction)) {
                                            mOnVideoIMCallback.praiseHandler();
                                        } else if ("topic".equals(model.msgType)) {
                                            mOnVideoIMCallback.topicHandler(model);
                                        } else if ("answer".equals(model.msgType)) {

                                            mOnVideoIMCallback.answerHandler(model);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        @Override
        public void onMessageReadAckReceived(List<EMMessage> list) {

        }

        @Override
        public void onMessageDeliveryAckReceived(List<EMMessage> list) {

        }

        @Override
        public void onMessageChanged(EMMessage emMessage, Object o) {

        }
    };

    /**
     * addData and addDatas pass mDatas itself, so this mainly triggers the refresh.
     */
    private void setDatas(List<VideoIMModel> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    /**
     * Used for local rows and the welcome line. It does not check the indicator, because
     * refreshAdapter clears the flag first so the list jumps to the new row.
     */
    private void addData(VideoIMModel data) {
        if (mDatas == null) {
            mDatas = new ArrayList<VideoIMModel>();
        }
        mDatas.add(data);
        setDatas(mDatas);
    }

    /**
     * Decides the indicator before appending, by comparing the last visible position with the last
     * current index. For example, with 10 rows and last visible 9 the reader is at the bottom, so
     * the indicator hides and the list follows; with last visible 6 it shows and the position is
     * kept. With 0 rows both sides are -1, so it hides.
     */
    private void addDatas(List<VideoIMModel> newDatas) {
        if (mDatas == null) {
            mDatas = new ArrayList<VideoIMModel>();
        }
        // Only the list for the current orientation is checked.
        if (isLandScreen) {
            if (mLandIMListView.getLastVisiblePosition() == mDatas.size() - 1) {// 如果当前显示的是列表最后一行，隐藏【新消息】按钮
                hideNewMsgBtn();
            } else if (mLandIMListView.getLastVisiblePosition() < mDatas.size() - 1) {
                showNewMesBtn();
            }
        } else {
            if (mIMListView != null && mIMListView.getLastVisiblePosition() == mDatas.size() - 1) {// 如果当前显示的是列表最后一行，隐藏【新消息】按钮
                hideNewMsgBtn();
            } else if (mIMListView != null && mIMListView.getLastVisiblePosition() < mDatas.size() - 1) {
                showNewMesBtn();
            }
        }
        mDatas.addAll(newDatas);
        setDatas(mDatas);
    }

    /**
     * Refreshes both lists through the shared adapter, then follows the newest row unless the
     * reader has scrolled up.
     */
    private void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            if (mDatas != null && !isShowNewMesBtn) {
                scrollLastPosition();
            }
        }
    }

    private void scrollLastPosition() {
        // Needs a joined room and at least one row. Both lists move to the last index, so the list
        // that is not shown already matches when the orientation changes.
        if (mJoinRoomStatus && mIMListView != null && mDatas != null && mDatas.size() > 0) {
            mIMListView.setSelection(mDatas.size() - 1); // 滚动到指定位置
            mLandIMListView.setSelection(mDatas.size() - 1); // 滚动到指定位置
            LogUtils.d("Tag", "scrollLastPosition");
        }
    }

    /**
     * Clearing the flag forces the jump to the new row. Emptying the portrait field also fires its
     * watcher, which brings back the Zan image and periscope.
     */
    private void refreshAdapter(VideoIMModel model) {
        isShowNewMesBtn = false;
        addData(model);
        mMsgEditText.setText("");
        mLandMsgEditText.setText("");
    }

    private void refreshAdapter(List<VideoIMModel> datas) {
        addDatas(datas);
    }

    /**
     * Hides both indicators whichever orientation is showing.
     */
    private void hideNewMsgBtn() {
        isShowNewMesBtn = false;
        if (mNewMessageBtn != null) {
            mNewMessageBtn.setVisibility(View.GONE);
        }
        if (mLandNewMessageBtn != null) {
            mLandNewMessageBtn.setVisibility(View.GONE);
        }
    }

    /**
     * The portrait indicator is shown only in portrait; the landscape one is made visible in
     * either orientation.
     */
    private void showNewMesBtn() {
        isShowNewMesBtn = true;
        //如果是竖屏，显示“新消息”
        if (!isLandScreen && mNewMessageBtn != null) {
            mNewMessageBtn.setVisibility(View.VISIBLE);
        }
        if (mLandNewMessageBtn != null) {
            mLandNewMessageBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rows are plain TextViews built in code. The field initializers read mContext, so the adapter
     * can only be built after init sets it.
     */
    class VideoIMAdapter extends BaseAdapter {
        private float mLineSpace; // 行间距
        private AbsListView.LayoutParams mParams;
        /**
         * The head colour depends on gender: mHeadSpanF for GENDER_F, mHeadSpanM for any other
         * value.
         */
        private ForegroundColorSpan mHeadSpanF = new ForegroundColorSpan(
                mContext.getResources().getColor(R.color.color_ff965d));
        private ForegroundColorSpan mHeadSpanM = new ForegroundColorSpan(
                mContext.getResources().getColor(R.color.color_6cb5f1));

        /**
         * Also resets the helper's shared mMsgSpan and mTextSize, so creating the adapter restores
         * the sp_13 size.
         */
        public VideoIMAdapter() {
            if (isDengOff) {
                mMsgSpan = new ForegroundColorSpan(Color.WHITE);
            } else {
                mMsgSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_9c9da6));
            }
            mLineSpace = mContext.getResources().getDimension(R.dimen.dp_20);
            mTextSize = mContext.getResources().getDimension(R.dimen.sp_13);
            mParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
        }

        @Override
        public int getCount() {
            return mDatas == null ? 0 : mDatas.size();
        }

        @Override
        public VideoIMModel getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; rows are told apart only by position.
            return 0;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            // Recycled views are reused, so every styling branch below has to set each property.
            if (v == null) {
                v = new TextView(mContext);
                v.setLayoutParams(mParams);
            }
            VideoIMModel data = getItem(position);
            String head = data.userName;
            // The "name:  " prefix is added only for a non-empty name. For example, name "user"
            // and message "hi" give "user:  hi": the head span covers 0–7 and the message span
            // 7–9.
            if (!TextUtils.isEmpty(head)) {
                head += ":  ";
            }
            // Landscape rows get a bubble background and padding; portrait clears both, because a
            // recycled view may carry the landscape style.
            if (isLandScreen) {
                v.setBackgroundResource(R.drawable.fillet_message_alpha50_shape);
                v.setPadding(DisplayUtils.dip2px(12), DisplayUtils.dip2px(5), DisplayUtils.dip2px(12), DisplayUtils.dip2px(5));
            } else {
                v.setBackground(null);
                v.setPadding(0, 0, 0, 0);
            }
            ((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            String body = data.message;
            String text = head + body;
            // A null message makes body.length() throw, and a null name leaves head null so
            // head.length() throws; either way the catch shows the unstyled concatenation.
            try {
                SpannableString sp = new SpannableString(text);
                if (data.userGender == VideoIMModel.GENDER_F) {
                    sp.setSpan(mHeadSpanF, 0, head.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    sp.setSpan(mHeadSpanM, 0, head.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                sp.setSpan(mMsgSpan, head.length(), head.length() + body.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((TextView) v).setText(sp);
            } catch (Exception e) {
                e.printStackTrace();
                ((TextView) v).setText(text);
            }

            return v;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Together with isEnabled, this makes rows non-clickable and non-selectable.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }
    }

    /**
     * While null, command messages are skipped (see onCmdMessageReceived).
     */
    private OnVideoIMCallback mOnVideoIMCallback;

    public void setOnVideoIMCallback(OnVideoIMCallback onVideoIMCallback) {
        mOnVideoIMCallback = onVideoIMCallback;
    }

    /**
     * Methods are called through mHandler, one posted runnable per command message.
     */
    public interface OnVideoIMCallback {
        void praiseHandler();

        void topicHandler(ProblemModel model);

        void answerHandler(ProblemModel model);
    }

    /**
     * Sent and received as JSON through fastjson's public fields and no-arg constructor. The field
     * names are the JSON keys other senders must use, so renaming them breaks parsing.
     */
    public static class VideoIMModel {
        public String userName;
        public String message;
        public int userGender;
        /**
         * Welcome lines use GENDER_M.
         */
        public static final int GENDER_M = 1;
        /**
         * Any value other than GENDER_F is coloured like GENDER_M in getView.
         */
        public static final int GENDER_F = 2;

        public VideoIMModel() {
        }

        /**
         * fromHead becomes userName; an empty value gives a row with no name prefix.
         */
        public VideoIMModel(String fromHead, String msg, int gender) {
            this.userName = fromHead;
            this.message = msg;
            this.userGender = gender;
        }
    }

}
