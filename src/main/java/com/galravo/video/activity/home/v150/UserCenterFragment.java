package com.galravo.video.activity.home.v150;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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
import com.galravo.video.BaseFragment;
import com.galravo.video.R;
import com.galravo.video.activity.message.MessageHelper;
import com.galravo.video.request.RequestHelper;
import com.galravo.video.request.model.LoginUserInfo;
import com.galravo.video.scheme.SchemeManager;
import com.galravo.video.utils.DisplayUtils;
import com.galravo.video.utils.IntentUtils;
import com.galravo.video.utils.LogUtils;
import com.galravo.video.utils.ServicePhoneHelper;
import com.galravo.video.utils.SharePreferencesUtils;
import com.galravo.video.utils.StringUtils;
import com.galravo.video.utils.UserTrack;
import com.galravo.video.widget.UnLoginView;

/**
 * The "mine" tab. It shows the user profile, coin and coupon totals, the unread badge and the
 * service phone, and refreshes them each time it becomes visible while logged in.
 */
public class UserCenterFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "UserCenterFragment";

    public static final String FLAG_REFRESH_RED_BADGE = "FLAG_REFRESH_RED_BADGE";

    /**
     * Coin totals above this are shown as "9999+", so 10000 displays as "9999+".
     */
    private static final int MAX_COIN_COUNT = 9999;
    private ImageView mUserImage;
    private TextView mUserNameTxt;
    private LinearLayout mPhoneLL;
    private View mRedIcon;
    private TextView mGoldCount;
    private TextView mCouponCount;
    private RelativeLayout mHeadRL, mPhoneRL;
    private ImageView mHeadBackGroundImg;
    private TextView mPhoneTxt;
    private View mLinePhone;
    private UnLoginView unLoginView;


    private ImageView mPhoneIcon;
    private ServicePhoneHelper mPhoneHelper;

    /**
     * Other components send FLAG_REFRESH_RED_BADGE to re-evaluate the unread badge.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(FLAG_REFRESH_RED_BADGE, intent.getAction())) {
                refreshRedBadge();
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(FLAG_REFRESH_RED_BADGE);
        // Paired with the unregister in onDestroy. That call is not guarded, so the two must stay
        // together on the same context.
        getContext().registerReceiver(receiver, intentFilter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_usercenter;
    }

    @Override
    public void initView(View view) {
        mPhoneHelper = new ServicePhoneHelper(ba);
        unLoginView = (UnLoginView) view.findViewById(R.id.unLoginView);
        mUserImage = (ImageView) view.findViewById(R.id.id_user_image);
        mUserNameTxt = (TextView) view.findViewById(R.id.id_user_name);
        mHeadRL = (RelativeLayout) view.findViewById(R.id.rlHead);
        mHeadBackGroundImg = (ImageView) view.findViewById(R.id.ivHeadBackGround);
        mGoldCount = (TextView) view.findViewById(R.id.tv_gold_count);
        mCouponCount = (TextView) view.findViewById(R.id.tv_coupon_count);
        mRedIcon = view.findViewById(R.id.unread_icon);
        mPhoneLL = (LinearLayout) view.findViewById(R.id.ll_phone);
        mPhoneTxt = (TextView) view.findViewById(R.id.tv_phone);
        mPhoneIcon = (ImageView) view.findViewById(R.id.iv_phone);
        mPhoneRL = (RelativeLayout) view.findViewById(R.id.rl_phone);
        mLinePhone = view.findViewById(R.id.line_phone);
        view.findViewById(R.id.rlSetting).setOnClickListener(this);
        view.findViewById(R.id.my_message).setOnClickListener(this);
        view.findViewById(R.id.rlMyOrder).setOnClickListener(this);
        view.findViewById(R.id.rl_gold).setOnClickListener(this);
        view.findViewById(R.id.rl_coupon).setOnClickListener(this);
        view.findViewById(R.id.rlMyDownload).setOnClickListener(this);
        view.findViewById(R.id.rlConcernTeacher).setOnClickListener(this);
        view.findViewById(R.id.rlCollection).setOnClickListener(this);
        mPhoneLL.setOnClickListener(this);
        // The phone row is set up here and again after user info arrives in refreshUI.
        setServicePhone();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_gold:
                IntentUtils.entryCoinActivity(ba);
                UserTrack.onEvent(ba, "mine", "coin");
                break;
            case R.id.rl_coupon:
                IntentUtils.entryCardCourseActivity(ba);
                UserTrack.onEvent(ba, "mine", "card");
                break;
            case R.id.rlMyOrder:
                IntentUtils.entryMyOrderListActivity(ba);
                break;
            case R.id.my_message:
                IntentUtils.entryMessageActivity(ba);
                UserTrack.onEvent(ba, "main", "news");
                break;
            case R.id.ll_phone:
                // The dialog receives whatever number is currently displayed.
                mPhoneHelper.callServicePhoneDialog(mPhoneTxt.getText().toString());
                break;
            case R.id.rlSetting:
                IntentUtils.entrySettingActivity(ba);
                break;
            case R.id.rlCollection:
                IntentUtils.entryMyCollectionActivity(ba);
                break;
            case R.id.rlConcernTeacher:
                IntentUtils.entryMyConcernTeacherActivity(ba);
                break;
            case R.id.rlMyDownload:
                // The host activity must be a BaseActivity, or this cast throws.
                SchemeManager.startActivity((BaseActivity) getActivity(), "ddkt://galravo.com/myDownload");
                break;
        }
    }

    @Override
    public void visible() {
        LogUtils.e("visible");
        super.visible();
        // User info and the badge are fetched on every visible call while logged in.
        if (RequestHelper.isLogin()) {
            if (unLoginView != null) {
                unLoginView.setVisibility(View.GONE);
            }
            getUserInfo();
            refreshRedBadge();
        } else {
            if (unLoginView != null) {
                unLoginView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void refreshRedBadge() {
        if (mRedIcon != null) {
            boolean isUnread = new MessageHelper().isUnread();
            // Hidden first, so the badge clears when nothing is unread.
            mRedIcon.setVisibility(View.GONE);
            if (isUnread) {
                mRedIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows the badge without checking for unread messages.
     */
    public void showMessageRedBadge() {
        if (mRedIcon != null) {
            mRedIcon.setVisibility(View.VISIBLE);
        }
    }

    public void getUserInfo() {
        RequestHelper.getUserInfo(new HttpCallback<LoginUserInfo>() {
            @Override
            public void onError(HttpException exception) {
                if (!NetWorkUtils.isNetworkConnected()) {
                    showToast("无网络，请检查设置");
                } else {
                    showToast(exception.getMessage());
                }
            }

            @Override
            public void onResponse(LoginUserInfo response) {
                // A null response also clears the global user info. Only non-null info is
                // persisted, and refreshUI then skips the update.
                BaseApplication.getInstance().userInfo = response;
                if (response != null) {
                    SharePreferencesUtils.insertString("LOGINUSERINFO",
                            JSON.toJSONString(response));
                }
                refreshUI();
            }
        }, ba);
    }

    private void setGoldAndCouponText() {
        // Assumes userInfo is non-null. The only caller, refreshUI, checks this first.
        if (BaseApplication.getInstance().userInfo.coinCount > MAX_COIN_COUNT) {
            mGoldCount.setText(MAX_COIN_COUNT + "+");
        } else {
            mGoldCount.setText(String.valueOf(BaseApplication.getInstance().userInfo.coinCount));
        }
        // 后台存的是分
        int cardAmount = BaseApplication.getInstance().userInfo.cardAmount;
        if (cardAmount % 100 == 0) {
            // 1500 fen shows "15". 1550 fen shows "15.5" via float division.
            mCouponCount.setText(String.valueOf(cardAmount / 100));
        } else {
            mCouponCount.setText(String.valueOf(cardAmount * 1.0f / 100));
        }
    }

    private void setServicePhone() {
        if (mPhoneHelper.isServicePhoneNotNull()) {
            mPhoneRL.setVisibility(View.VISIBLE);
            mPhoneTxt.setText(mPhoneHelper.getPhone());
        } else {
            mPhoneRL.setVisibility(View.GONE);
            // With no phone number, both the row and its divider are hidden.
            mLinePhone.setVisibility(View.GONE);
        }
    }

    public void refreshUI() {
        // The request is asynchronous, so a finishing activity is skipped to avoid loading images
        // into a closing screen.
        if (BaseApplication.getInstance().userInfo != null && ba != null
                && !ba.isFinishing()) {
            if (!StringUtils.isEmpty(BaseApplication.getInstance().userInfo.headPic)) {
                // The avatar is requested at a 100 dp square.
                ImageLoader.load(ba, R.drawable.default_avatar,
                        StringUtils.replaceURL(BaseApplication.getInstance().userInfo.headPic,
                                DisplayUtils.dip2px(100), DisplayUtils.dip2px(100)),
                        new ImageLoadCallback() {

                            @Override
                            public void handler(Bitmap bitmap) {
                                mUserImage.setImageBitmap(bitmap);
                            }
                        });

                String blurUrl = StringUtils.getQiNiuCropAndBlurImageUrl(BaseApplication
                                .getInstance().userInfo.headPic,
                        DisplayUtils.getScreenWidth(ba), DisplayUtils.dip2px(240), 50, 100);

                ImageLoader.load(ba, R.drawable.default_avatar, blurUrl, new ImageLoadCallback() {

                    @Override
                    public void handler(Bitmap bitmap) {
                        mHeadBackGroundImg.setImageBitmap(bitmap);
                        // The solid header color is cleared once the blurred image arrives, so the
                        // image shows through.
                        mHeadRL.setBackgroundColor(Color.TRANSPARENT);
                    }
                });
            } else {
                // Without an avatar, there is no background image and a solid header color is used
                // instead.
                mHeadBackGroundImg.setImageResource(R.color.transparent);
                mHeadRL.setBackgroundColor(ba.getResources().getColor(R.color.color_464965));
            }

            // An empty nickname keeps the previous text.
            if (!StringUtils.isEmpty(BaseApplication.getInstance().userInfo.nickName)) {
                mUserNameTxt.setText(BaseApplication.getInstance().userInfo.nickName);
            }

            setGoldAndCouponText();
            setServicePhone();
        }
    }

    @Override
    public void onDestroy() {
        getContext().unregisterReceiver(receiver);
        super.onDestroy();
    }
}
