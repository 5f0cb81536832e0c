/*
 * Builds the "mine" screen. onCreate either shows the not-logged-in panel through NoLoginHelper,
 * or binds the logged-in views and fills them from the user info cached on BaseApplication,
 * fetching that info first when it is absent. getUserInfo stores the response in the application
 * and in shared preferences, then refreshes either just the coin and coupon counts or the whole
 * screen through refreshUI. updatePage and exitLoginUpdatePage switch between the two panels, and
 * a broadcast carrying ACTION triggers refreshUI. The bottom bar manager and the service phone
 * helper follow the activity's lifecycle.
 */
package com.galravo.video.activity.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galravo.lib.http.HttpCallback;
import com.galravo.lib.http.HttpException;
import com.galravo.lib.image.ImageLoadCallback;
import com.galravo.lib.image.ImageLoader;
import com.galravo.lib.utils.NetWorkUtils;
import com.galravo.video.BaseActivity;
import com.galravo.video.BaseApplication;
import com.galravo.video.R;
import com.galravo.video.activity.home.HomeBarManager;
import com.galravo.video.request.RequestHelper;
import com.galravo.video.request.model.LoginUserInfo;
import com.galravo.video.utils.AppInfoUtils;
import com.galravo.video.utils.DisplayUtils;
import com.galravo.video.utils.IntentUtils;
import com.galravo.video.utils.ServicePhoneHelper;
import com.galravo.video.utils.SharePreferencesUtils;
import com.galravo.video.utils.StringUtils;
import com.galravo.video.utils.UserTrack;

/**
 * 我的界面
 */
public class UserCenterActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mUserImage;
    private TextView mUserNameTxt;
    private LinearLayout mPhoneLL;
    private RelativeLayout mMyCourseRL;
    private RelativeLayout mSettingRL;

    private View mLinePhone;

    private RelativeLayout mPhoneRL;
    private TextView mPhoneTxt;

    //金币和优惠券
    private RelativeLayout mGoldRL;
    private RelativeLayout mCouponRL;
    private TextView mGoldCount;
    private TextView mCouponCount;
    private RelativeLayout mMyOrderRL;
    private RelativeLayout mMyFollowRL;

    private RelativeLayout mHeadRL;
    private ImageView mHeadBackGroundImg;

    private HomeBarManager mHomeBarManager;
    /**
     * Stays null while the activity has been logged in since creation; it is created the first
     * time the not-logged-in panel is needed.
     */
    private NoLoginHelper mNoLoginHelper;
    private static final String TAG = "UserCenterActivity";
    /**
     * Coin counts above this are shown as "9999+" in setGoldAndCouponText.
     */
    private static final int MAX_COIN_COUNT = 9999;
    private RelativeLayout mMessgeLayout;
    private View mRedIcon;

    /**
     * Read once in onCreate and used as the width of the header background image URL.
     */
    private int mScreenWidth;
    private ServicePhoneHelper mPhoneHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);
        mScreenWidth = DisplayUtils.getScreenWidth(this);
        //电话
        mPhoneHelper = new ServicePhoneHelper(this);
        // Only one panel is set up here; the logged-in view fields are bound only by initViews, so
        // they stay null on the not-logged-in path.
        if (!RequestHelper.isLogin()) {
            mNoLoginHelper = new NoLoginHelper();
            mNoLoginHelper.init(mContext);
        } else {
            initViews();

            // With cached user info the screen is drawn at once without a request; otherwise a
            // full fetch fills it.
            if (BaseApplication.getInstance().userInfo == null) {
                getUserInfo(false);
            } else {
                refreshUI();
            }
        }
        // The bottom bar is set up in both states, which lets onResume and onDestroy use
        // mHomeBarManager without a null check.
        initBottomBar();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION);
        // Registered here and unregistered in onDestroy, so the receiver is live for the
        // activity's whole lifetime.
        registerReceiver(mRecevier, filter);
        isSlideFinish(false);
    }

    @Override
    public void setEnterAnim() {
        // Zero resources turn off the opening transition; finish does the same for closing.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mHomeBarManager.onResume();
        //登录了并且不为空才进行刷新
        if (RequestHelper.isLogin() && BaseApplication.getInstance().userInfo != null) {
            // Passing true refreshes only the coin and coupon counts, since the rest of the screen
            // was already drawn from the cached info.
            getUserInfo(true);
        }
    }

    @Override
    protected void onDestroy() {
        if (mRecevier != null)
            unregisterReceiver(mRecevier);
        super.onDestroy();
        mHomeBarManager.onDestroy();
        mPhoneHelper.onDestroy();
    }

    /**
     * Makes the logged-in panel visible and binds its views and click listeners; it can run again
     * from updatePage, which rebinds the same views.
     */
    private void initViews() {
        findViewById(R.id.layout_login).setVisibility(View.VISIBLE);
        mUserImage = (ImageView) findViewById(R.id.id_user_image);
        mUserNameTxt = (TextView) findViewById(R.id.id_user_name);
        mHeadRL = (RelativeLayout) findViewById(R.id.rlHead);
        mHeadBackGroundImg = (ImageView) findViewById(R.id.ivHeadBackGround);
        mMyCourseRL = (RelativeLayout) findViewById(R.id.rlMyCourse);
        mSettingRL = (RelativeLayout) findViewById(R.id.rlSetting);
        mMessgeLayout = (RelativeLayout) findViewById(R.id.my_message);
        mMyOrderRL = (RelativeLayout) findViewById(R.id.rlMyOrder);
        mMyFollowRL = (RelativeLayout) findViewById(R.id.rlMyFollow);
        mGoldRL = (RelativeLayout) findViewById(R.id.rl_gold);
        mCouponRL = (RelativeLayout) findViewById(R.id.rl_coupon);
        mGoldCount = (TextView) findViewById(R.id.tv_gold_count);
        mCouponCount = (TextView) findViewById(R.id.tv_coupon_count);
        mRedIcon = findViewById(R.id.unread_icon);
        mPhoneLL = (LinearLayout) findViewById(R.id.ll_phone);
        mPhoneTxt = (TextView) findViewById(R.id.tv_phone);
        mPhoneRL = (RelativeLayout) findViewById(R.id.rl_phone);
        mLinePhone = findViewById(R.id.line_phone);
        mMyCourseRL.setOnClickListener(this);
        mSettingRL.setOnClickListener(this);
        mMessgeLayout.setOnClickListener(this);
        mMyOrderRL.setOnClickListener(this);
        mGoldRL.setOnClickListener(this);
        mCouponRL.setOnClickListener(this);
        mPhoneLL.setOnClickListener(this);
    }

    /**
     * 初始化底部导航栏
     */
    private void initBottomBar() {
        mHomeBarManager = new HomeBarManager(mContext);
        mHomeBarManager.init();
    }

    @Override
    public void updatePage() {
        super.updatePage();
        if (mNoLoginHelper != null)
            mNoLoginHelper.hideNOLoginPage();
        // Shows the logged-in panel by hiding the not-logged-in one if it exists, binding the
        // views and fetching the full user info.
        initViews();
        getUserInfo(false);
    }

    /**
     * 未登录更新页面
     */
    @Override
    public void exitLoginUpdatePage() {
        super.exitLoginUpdatePage();
        if (mNoLoginHelper != null)
            mNoLoginHelper.showNoLoginPage();
        else {
            // The helper is created here when the activity started logged in; later calls only
            // make the existing panel visible again.
            mNoLoginHelper = new NoLoginHelper();
            mNoLoginHelper.init(mContext);
        }
    }

    /**
     * 获取用户信息
     *
     * @param isGoldOrCoupon 是否只刷新金币或者优惠券
     */
    public void getUserInfo(final boolean isGoldOrCoupon) {
        RequestHelper.getUserInfo(new HttpCallback<LoginUserInfo>() {
            @Override
            public void onError(HttpException e) {
                // Network state picks the message: with no connection a fixed prompt is shown,
                // otherwise the exception's message.
                if (!NetWorkUtils.isNetworkConnected()) {
                    showToast("无网络，请检查设置");
                } else {
                    showToast(e.getMessage());
                }
            }

            @Override
            public void onResponse(LoginUserInfo response) {
                // The response replaces the cached info even when null, but only a non-null
                // response is saved as JSON under LOGINUSERINFO.
                BaseApplication.getInstance().userInfo = response;
                if (response != null) {
                    SharePreferencesUtils.insertString("LOGINUSERINFO", JSON.toJSONString(response));
                }

                // A null response always goes to refreshUI, which returns early on null user info,
                // so nothing is redrawn.
                if (isGoldOrCoupon && response != null) {
                    setGoldAndCouponText();
                } else {
                    refreshUI();
                }
            }
        }, this);
    }

    /**
     * 设置金币和现金劵数量
     */
    private void setGoldAndCouponText() {
        // Reads the cached user info without a null check, so callers must have set it; for
        // example, 12000 coins shows "9999+" and 9999 shows "9999".
        if (BaseApplication.getInstance().userInfo.coinCount > MAX_COIN_COUNT) {
            mGoldCount.setText("9999+");
        } else {
            mGoldCount.setText(String.valueOf(BaseApplication.getInstance().userInfo.coinCount));
        }
        //现金券转化
        float f = BaseApplication.getInstance().userInfo.cardAmount;
        // Both branches divide the amount by 100, for example 1500 becomes 15.0 and 1550 becomes
        // 15.5; StringUtils.formatNum decides how the float is printed.
        if (f % 100 == 0) {
            f /= 100;
        } else {
            f = f * 1f / 100;
        }
        //转化处理
        mCouponCount.setText(StringUtils.formatNum(f));
    }

    /**
     * 处理客服电话
     */
    private void setServicePhone() {
        //如果不为空
        if (mPhoneHelper.isServicePhoneNotNull()) {
            // The number shown here is what a tap on ll_phone passes to the call dialog.
            mPhoneRL.setVisibility(View.VISIBLE);
            mPhoneTxt.setText(mPhoneHelper.getPhone());
        } else {
            mPhoneRL.setVisibility(View.GONE);
            mLinePhone.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新界面
     */
    public void refreshUI() {
        // Returns while no user info is cached or the activity is finishing, so late responses and
        // broadcasts change nothing.
        if (BaseApplication.getInstance().userInfo == null || isFinishing()) {
            return;
        }
        //如果头像地址存在
        if (!StringUtils.isEmpty(BaseApplication.getInstance().userInfo.headPic)) {
            // The avatar URL is rewritten by StringUtils.replaceURL with 100 dp converted to
            // pixels for both sides, and the bitmap is set when the loader's callback fires.
            ImageLoader.load(mContext, R.drawable.default_avatar,
                    StringUtils.replaceURL(BaseApplication.getInstance().userInfo.headPic, DisplayUtils.dip2px(100), DisplayUtils.dip2px(100)),
                    new ImageLoadCallback() {
                        @Override
                        public void handler(Bitmap bitmap) {
                            mUserImage.setImageBitmap(bitmap);
                        }
                    }
            );
            //初始化头部背景
            final String headBackgroundUrl = StringUtils.getQiNiuCropAndBlurImageUrl(BaseApplication.getInstance()
                    .userInfo.headPic, mScreenWidth, DisplayUtils.dip2px(240), 50, 100);
            // The header background URL is built from the same head picture for the screen width
            // and a 240 dp height.
            ImageLoader.load(mContext, R.drawable.default_avatar, headBackgroundUrl, new ImageLoadCallback() {
                @Override
                public void handler(Bitmap bitmap) {
                    mHeadBackGroundImg.setImageBitmap(bitmap);
                    // Once the image arrives, the solid header colour is cleared so the image
                    // shows through.
                    mHeadRL.setBackgroundColor(Color.TRANSPARENT);
                }
            });

        } else {
            //不存在mUserImage头像url
            mHeadBackGroundImg.setImageResource(R.color.transparent);
            // Without a head picture, the background image is cleared and the header gets a solid
            // colour instead.
            mHeadRL.setBackgroundColor(mContext.getResources().getColor(R.color.color_464965));
        }
        //昵称
        if (!StringUtils.isEmpty(BaseApplication.getInstance().userInfo.nickName))
            mUserNameTxt.setText(BaseApplication.getInstance().userInfo.nickName);
        // Counts and the phone row are refreshed on every call, whether or not a head picture or
        // nickname exists.
        setGoldAndCouponText();
        setServicePhone();
    }

    @Override
    public void onClick(View v) {
        // Only the gold and coupon taps are also recorded with UserTrack before navigating.
        switch (v.getId()) {
            case R.id.rl_gold:
                //金币
                IntentUtils.entryCoinActivity(mContext);
                UserTrack.onEvent(mContext, "mine", "coin");
                break;
            case R.id.rl_coupon:
                //现金劵
                IntentUtils.entryCardCourseActivity(mContext);
                UserTrack.onEvent(mContext, "mine", "card");
                break;
            case R.id.rlMyCourse:
                IntentUtils.entryCourseListActivity(mContext);
                break;
            case R.id.rlMyOrder:
                IntentUtils.entryMyOrderListActivity(mContext);
                break;
            case R.id.my_message:
                //消息
                IntentUtils.entryMessageActivity(mContext);
                break;
            case R.id.ll_phone:
                // Uses the number currently shown in tv_phone, as set by setServicePhone.
                mPhoneHelper.callServicePhoneDialog(mPhoneTxt.getText().toString());
                break;
            case R.id.rlSetting:
                //设置
                IntentUtils.entrySettingActivity(mContext);
                break;
        }

    }

    /**
     * 接收一个update的广播
     */
    public static final String ACTION = TAG + "Refresh";
    /**
     * Any broadcast with ACTION redraws the screen from the cached info without making a new
     * request.
     */
    private BroadcastReceiver mRecevier = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshUI();
        }
    };

    @Override
    public void finish() {
        // Together with setEnterAnim, entering and leaving this screen runs with no transition
        // animation.
        super.finish();
        //取消切换动画
        overridePendingTransition(0, 0);
    }

    /**
     * 接收到的消息
     */
    @Override
    public void operationMessage() {
        // The red unread dot is shown only when the logged-in views are bound (mRedIcon is null
        // before initViews) and this activity's class is the one reported as running.
        super.operationMessage();
        //当前activity在最前时显示红点
        if (mRedIcon != null && mContext.getClass().getName().equals(AppInfoUtils.getRunningActivityName()))
            mRedIcon.setVisibility(View.VISIBLE);
    }
}
