/*
 * Password reset screen. isForgetPwd returns true, so getCode requests the reset kind of code.
 * commit sends the phone, new password and code; on success it toasts and closes, and on error it
 * shows the server message and stays open.
 */
package com.galravo.video.activity.login;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.galravo.lib.http.HttpCallback;
import com.galravo.lib.http.HttpException;
import com.galravo.video.R;
import com.galravo.video.request.RequestHelper;

/**
 * 忘记密码
 */
public class ForgetPwdActivity extends BaseLoginActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpwd);
        setNaviLeftButton(R.drawable.white_back);
        setNaviRightButton("");
    }

    @Override
    public boolean isForgetPwd() {
        return true;
    }

    @Override
    public void commit() {
        String account = mAccountEdt.getText().toString().trim();
        String pwd = mPwdEdt.getText().toString().trim();
        String code = mCodeEdt.getText().toString().trim();
        showProgressBar();
        // All three values have passed setLoginButtonState for the fields present, since the
        // button is enabled only then.
        RequestHelper.updatePwd(account, pwd, code, new HttpCallback<String>() {
            @Override
            public void onError(HttpException e) {
                hideProgressBar();
                showToast(e.getMessage());
            }

            @Override
            public void onResponse(String data) {
                hideProgressBar();
                showToast(R.string.updatepwdsuccess);
                finish();
            }
        }, this);
    }
}
