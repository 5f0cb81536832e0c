/*
 * Password-setup step after code login. It takes the regcode and phone extras from saveData's
 * redirect and, on commit, passes them with the trimmed password to the user-info screen instead
 * of calling the server here.
 */
package com.galravo.video.activity.login;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.galravo.video.R;
import com.galravo.video.utils.IntentUtils;

/**
 * 设置密码
 */
public class SetPwdActivity extends BaseLoginActivity {

    private String mAccount, mRegCode;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setpwd);
        setNaviLeftButton(R.drawable.white_back);
        // If an extra is missing, its field stays null and is passed on unchanged.
        mRegCode = getIntent().getStringExtra("regcode");
        mAccount = getIntent().getStringExtra("phone");
    }

    @Override
    public void commit() {
        IntentUtils.entrySetUserInfoActivity(this, mPwdEdt.getText().toString().trim(), mRegCode, mAccount);
    }
}
