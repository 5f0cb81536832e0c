/*
 * Launch screen that loads chat groups and conversations from the EMClient (errors are only
 * printed), calls ServicePhoneHelper.getServicePhone, posts files through UserTrack and, if a
 * local login exists, checks it with the server. After SPLASH_TIME milliseconds it opens the home
 * screen and finishes.
 */
package com.galravo.video.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.galravo.lib.http.HttpCallback;
import com.galravo.lib.http.HttpException;
import com.galravo.video.BaseActivity;
import com.galravo.video.BaseApplication;
import com.galravo.video.SystemUtil;
import com.galravo.video.request.RequestHelper;
import com.galravo.video.utils.IntentUtils;
import com.galravo.video.utils.ServicePhoneHelper;
import com.galravo.video.utils.SharePreferencesUtils;
import com.galravo.video.utils.UserTrack;
import com.hyphenate.chat.EMClient;

public class SplashActivity extends BaseActivity {

    private static final int SPLASH_TIME = 4000;
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            EMClient.getInstance().groupManager().loadAllGroups();
            EMClient.getInstance().chatManager().loadAllConversations();
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServicePhoneHelper servicePhoneHelper = new ServicePhoneHelper();
        servicePhoneHelper.getServicePhone(this);

        if(RequestHelper.isLogin()){
            //如果已经登录，验证用户信息
            RequestHelper.isServerLogin(new HttpCallback<String>() {
                @Override
                public void onError(HttpException exception) {
                    int code = exception.getStatus();
                    // Only these three status codes call exitLogin; any other error leaves the
                    // login in place, and success initializes IM.
                    if(code == 8003
                            || code == 8004
                            || code == 8005){
                        //清理用户信息
                        SharePreferencesUtils.exitLogin();
                    }
                }

                @Override
                public void onResponse(String result) {
                    SystemUtil.initIM();
                }
            }, this);
        }
        // post File
        UserTrack.postFileToServerWithLocalPath(BaseApplication.getInstance());

        // Navigation happens after the fixed delay whether or not the login check has answered.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                IntentUtils.entryHomeActivity(mContext);
                finish();
            }
        }, SPLASH_TIME);
    }

    @Override
    protected void onDestroy() {
        // Removing every pending callback keeps the delayed Runnable from opening home if the
        // splash is destroyed first, for example when the user backs out within 4 seconds.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
