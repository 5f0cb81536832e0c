/*
 * Verification-code login screen. It reads ISFIRSTLOGIN before inflating the layout so that initUI
 * and finish can pick the navigation buttons and animations. commit sends the phone and code, and
 * the response's userNo, token and regcode go to saveData with the first-login flag, which decides
 * between password setup and completing login.
 */
package com.galravo.video.activity.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galravo.lib.http.HttpCallback;
import com.galravo.lib.http.HttpException;
import com.galravo.video.R;
import com.galravo.video.request.RequestHelper;
import com.galravo.video.utils.SharePreferencesUtils;
import com.galravo.video.utils.StringUtils;

/**
 * 验证码登录
 */
public class FirstLoginActivity extends BaseLoginActivity {

    /**
     * Must be set before setContentView, because initUI runs inside it and branches on this value.
     */
    private boolean mIsFirstLogin = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsFirstLogin = SharePreferencesUtils.getBoolean("ISFIRSTLOGIN");
        // While the flag is unset (insertDataToSP sets it), the screen slides in like a modal,
        // shows a close button instead of back, and finish mirrors this with a slide-out.
        if (!mIsFirstLogin) {
            overridePendingTransition(R.anim.slide_down_in, R.anim.slide_nomove);
        }
        setContentView(R.layout.activity_firstlogin);
    }

    @Override
    public void initUI() {
        super.initUI();
        if (mIsFirstLogin) {
            setNaviLeftButton(R.drawable.white_back);
        } else {
            setNaviLeftButtonGone();
            setNaviRightButton(R.mipmap.close, "关闭");
        }
        String txt = "登录即表示您同意我们的用户服务协议";
        // Colors the text from the start of the agreement phrase to the end of the string.
        StringUtils.setTextWithDiffrentColor(mProtocolTxt, txt, txt.indexOf("用户服务协议"), txt.length(), getResources().getColor(R.color.color_ffd400));
    }

    @Override
    public void onRightNaviBtnClick(View v) {
        finish();
    }

    @Override
    public void commit() {
        // Only reachable once the button is enabled, so the phone and the 6-character code have
        // already passed setLoginButtonState.
        final String mAccount = mAccountEdt.getText().toString().trim();
        String code = mCodeEdt.getText().toString().trim();
        showProgressBar();
        RequestHelper.verifyCodeLogin(mAccount, code, new HttpCallback<String>() {
            @Override
            public void onError(HttpException e) {
                hideProgressBar();
                showToast(e.getMessage());
            }

            @Override
            public void onResponse(String data) {
                hideProgressBar();
                JSONObject jsonObject = JSON.parseObject(data);
                // If the data does not parse to an object, nothing further happens; the progress
                // bar is already hidden.
                if (jsonObject != null) {
                    String userNo = jsonObject.getString("userNo");
                    String token = jsonObject.getString("token");
                    String regcode = jsonObject.getString("regcode");
                    saveData(userNo, token, mAccount, true, regcode);
                }
            }
        }, this);
    }

    @Override
    public void finish() {
        super.finish();
        // The transition is overridden after super.finish, so the exit animation matches the modal
        // entry.
        if (!mIsFirstLogin) {
            overridePendingTransition(R.anim.slide_nomove, R.anim.slide_up_out);
        }
    }
}
