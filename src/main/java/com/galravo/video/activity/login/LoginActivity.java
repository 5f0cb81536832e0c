/*
 * Password login screen. It prefills the last saved phone and links to the forget-password and
 * code-login screens. commit sends phone and password and hands userNo and token to saveData with
 * the first-login flag false and an empty regcode, so success completes login directly without
 * password setup. Entry and exit use the slide-in and slide-out animations.
 */
package com.galravo.video.activity.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galravo.lib.http.HttpCallback;
import com.galravo.lib.http.HttpException;
import com.galravo.video.R;
import com.galravo.video.request.RequestHelper;
import com.galravo.video.utils.IntentUtils;
import com.galravo.video.utils.SharePreferencesUtils;
import com.galravo.video.utils.StringUtils;

/**
 * 密码登录
 */
public class LoginActivity extends BaseLoginActivity {


    private TextView mCodeLoginTxt;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }

    @Override
    public void setEnterAnim() {
        overridePendingTransition(R.anim.slide_down_in, R.anim.slide_nomove);
    }

    @Override
    public void initUI() {
        super.initUI();
        setNaviLeftButtonGone();
        setNaviRightButton(R.mipmap.close, "关闭");
        mCodeLoginTxt = (TextView) findViewById(R.id.tvCodeLogin);
        String txt = "登录即表示您同意我们的用户服务协议";
        StringUtils.setTextWithDiffrentColor(mProtocolTxt, txt, txt.indexOf("用户服务协议"), txt.length(), getResources().getColor(R.color.color_ffd400));
        // PHONE is saved by insertDataToSP after a successful login; when present, the account is
        // prefilled, its clear button is hidden and focus goes to the password.
        String phone = SharePreferencesUtils.getString("PHONE");
        if (!StringUtils.isEmpty(phone)) {
            mAccountEdt.setText(phone);
            mAccountEdt.setClearBtnGone();
            mPwdEdt.requestFocus();
        }
    }

    @Override
    public void onRightNaviBtnClick(View v) {
        finish();
    }

    @Override
    public void setListener() {
        super.setListener();
        // Assumes the layout contains tvForgetPwd; the view is looked up here rather than kept in
        // a field.
        findViewById(R.id.tvForgetPwd).setOnClickListener(this);
        mCodeLoginTxt.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The base switch handles commit, protocol and get-code; the IDs below do not overlap with
        // those, so only one branch acts per click.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tvForgetPwd://忘记密码
                IntentUtils.entryForgetPwdActivity(this);
                break;
            case R.id.tvCodeLogin://验证码登录
                IntentUtils.entryFirstLoginActivity(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void commit() {
        final String mAccount = mAccountEdt.getText().toString().trim();
        String pwd = mPwdEdt.getText().toString().trim();
        showProgressBar();
        RequestHelper.login(mAccount, pwd, new HttpCallback<String>() {
            @Override
            public void onError(HttpException e) {
                hideProgressBar();
                showToast(e.getMessage());
            }

            @Override
            public void onResponse(String data) {
                hideProgressBar();
                JSONObject jsonObject = JSON.parseObject(data);
                if (jsonObject != null) {
                    String userNo = jsonObject.getString("userNo");
                    String token = jsonObject.getString("token");
                    // With the flag false, saveData always goes to insertDataToSP, which needs
                    // both values non-empty to finish login.
                    saveData(userNo, token, mAccount, false, "");
                }
            }
        }, this);
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish so every close, including the close button, slides up.
        overridePendingTransition(R.anim.slide_nomove, R.anim.slide_up_out);
    }
}
