/*
 * Shows a customer-service phone block inside a given view, fetches the phone number, service
 * hours and decode type from the server into shared preferences, and dials the stored number after
 * a confirmation dialog. getServicePhone or getServicePhoneAndAd store the values under
 * KEY_SERVICEPHONE and KEY_SERVICETIME. init binds the views and the tap handler, and showLayout
 * then reads the stored values back to fill the text views, or hides the block when no phone is
 * stored. Tracking, the dialog and dialing all use the Activity given to the one-argument
 * constructor.
 */
package com.galravo.video.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galravo.lib.http.HttpCallback;
import com.galravo.lib.http.HttpException;
import com.galravo.video.R;
import com.galravo.video.request.RequestHelper;
import com.galravo.video.request.model.BaseDataModel;
import com.galravo.video.widget.dialog.AlertDialog;

/**
 * 客服电话
 */
public class ServicePhoneHelper {
    //客服电话布局
    private LinearLayout mLayout;
    //客服时间和电话布局
    private LinearLayout mPhoneLL;
    /**
     * Filled from preferences in showLayout; the tap handler reads this view's text back as the
     * number to dial.
     */
    private TextView mPhoneTxt;
    private TextView mTimeTxt;

    /**
     *  基础数据（广告）回调
     */
    public interface OnAdvertisementListener {
        void onAdvertisement(BaseDataModel baseData);
    }

    /**
     * Used for the tracking event, the confirm dialog, the permission check and starting the call;
     * cleared by onDestroy and left null by the no-argument constructor.
     */
    private Activity mContext;
    public ServicePhoneHelper(Activity context) {
        this.mContext = context;
    }
    public ServicePhoneHelper(){
    }

    /**
     * Looks up the four views inside root and attaches the dial handler to the phone row; isTrack
     * decides whether each tap is also reported as a "detail"/"tell" event. showLayout and
     * hideLayout do nothing until this has run, since both check mLayout for null.
     */
    public void init(View root, final boolean isTrack) {
        mLayout = (LinearLayout) root.findViewById(R.id.ll_phone_layout);
        mPhoneLL = (LinearLayout) root.findViewById(R.id.ll_service_phone);
        mPhoneTxt = (TextView) root.findViewById(R.id.tvServicePhone);
        mTimeTxt = (TextView) root.findViewById(R.id.tvServiceTime);
        //打电话
        mPhoneLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isTrack) {
                    UserTrack.onEvent(mContext, "detail", "tell");
                }
                // The number comes from the text view, not from preferences, so a tap before
                // showLayout has filled it leaves empty text and does nothing.
                if (!TextUtils.isEmpty(mPhoneTxt.getText().toString())) {
                    callServicePhoneDialog(mPhoneTxt.getText().toString());
                }

            }
        });

    }

    /**
     * Drops only the Activity reference; the views and the click listener stay attached.
     */
    public void onDestroy() {
        mContext = null;
    }

    /**
     * Shows the block only when init has run and a non-empty phone is stored, otherwise falls back
     * to hideLayout; for example a phone never fetched reads as "" and hides the block.
     */
    public void showLayout() {
        if (mLayout != null && isServicePhoneNotNull()) {
            mLayout.setVisibility(View.VISIBLE);
            mPhoneTxt.setText(getPhone());
            mTimeTxt.setText(getTime());
        } else {
            hideLayout();
        }
    }

    public void hideLayout() {
        if (mLayout != null) {
            mLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 是否存有客服电话
     */
    public boolean isServicePhoneNotNull() {
        // getString yields "" for a missing key, so this is false both when no phone was ever
        // fetched and when the server stored an empty one.
        return !TextUtils.isEmpty(SharePreferencesUtils.getString(SharePreferencesUtils.KEY_SERVICEPHONE));
    }

    /**
     * 获取客服电话
     */
    public String getPhone() {
        return SharePreferencesUtils.getString(SharePreferencesUtils.KEY_SERVICEPHONE);
    }

    /**
     * 获取客服时间
     */
    public String getTime() {
        return SharePreferencesUtils.getString(SharePreferencesUtils.KEY_SERVICETIME);
    }

    /**
     * @param context
     * 只是获取客服号码，没有实现其他逻辑
     */
    public void getServicePhone(final Context context) {
        // The comma-separated field list names which base data items the server returns. Errors
        // are ignored, so earlier stored values stay in place; each response overwrites the phone,
        // time and decode type.
        RequestHelper.getBaseData("servicePhone,serviceTime,videoDecodeType", new HttpCallback<BaseDataModel>() {
            @Override
            public void onError(HttpException exception) {

            }

            @Override
            public void onResponse(BaseDataModel response) {
                //客服电话
                SharePreferencesUtils.insertString(SharePreferencesUtils.KEY_SERVICEPHONE, response.servicePhone);
                //客服时间
                SharePreferencesUtils.insertString(SharePreferencesUtils.KEY_SERVICETIME, response.serviceTime);
                 //解码方式
                SharePreferencesUtils.insertInt(SharePreferencesUtils.KEY_MEDIACODEC, response.videoDecodeType);
            }
        }, context);

    }

    /**
     * @param context
     * @param listener
     * 这个是有启动广告等的逻辑的
     */
    public void getServicePhoneAndAd(final Context context ,final OnAdvertisementListener listener) {
        // Same as getServicePhone with the startup and home-popup ad fields added. A null response
        // is skipped, and the listener, when given, gets the whole model only after the three
        // values are stored, so it can already read them from preferences.
        RequestHelper.getBaseData("servicePhone,serviceTime,startupAd,videoDecodeType,homePopupAd" , new HttpCallback<BaseDataModel>() {
            @Override
            public void onError(HttpException exception) {

            }

            @Override
            public void onResponse(BaseDataModel response) {
                if (null == response) {
                    return;
                }
                //客服电话
                SharePreferencesUtils.insertString(SharePreferencesUtils.KEY_SERVICEPHONE, response.servicePhone);
                //客服时间
                SharePreferencesUtils.insertString(SharePreferencesUtils.KEY_SERVICETIME, response.serviceTime);
                //解码方式
                SharePreferencesUtils.insertInt(SharePreferencesUtils.KEY_MEDIACODEC, response.videoDecodeType);
                if (null != listener && null != response) {
                    listener.onAdvertisement(response);
                }
            }
        }, context);

    }
    /**
     *  弹出是否拨打客服电话警告框
     */
    public void callServicePhoneDialog(final String servicePhone) {
        // Builds a confirm dialog whose message embeds the number; the left (cancel) button only
        // dismisses it.
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setTitle("提示").setMessage("将拨打" + servicePhone + "客服电话")
                .setRightBtn("确定").setLeftBtn("取消");
        builder.setLeftClickListener(new AlertDialog.OnLeftClickListener() {
            @Override
            public void onLeftClick(Dialog dialog, View view) {
                dialog.dismiss();
            }
        });
        builder.setRightClickListener(new AlertDialog.OnRightClickListener() {
            @Override
            public void onRightClick(Dialog dialog, View view) {
                dialog.dismiss();
                // 号码后追加停顿和按键1
                Intent intent = new Intent(
                        Intent.ACTION_CALL,Uri.parse(
                        "tel:" + servicePhone +",1"));
                // The call is placed only when CALL_PHONE is already granted; otherwise the dialog
                // closes and nothing else happens, because no permission request is made here.
                if (ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.CALL_PHONE)
                        == PackageManager.PERMISSION_GRANTED) {
                    mContext.startActivity(intent);
                }
            }
        });
        AlertDialog alertDialog = builder.build();
        alertDialog.show();
    }
}
