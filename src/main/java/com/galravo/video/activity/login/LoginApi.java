/*
 * Wraps ShareSDK third-party login. login initializes the SDK and looks up the named platform. It
 * clears any still-valid authorization so the user authorizes again, attaches a listener that
 * forwards completion, error and cancel to the caller's OnLoginListener, and then starts the flow.
 * Only the application context is kept.
 */
package com.galravo.video.activity.login;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.galravo.video.utils.LogUtils;

import java.util.HashMap;

/**
 * 登录接口类
 */
public class LoginApi {
    private static final String TAG = "LoginApi";

    public interface OnLoginListener {
        /**
         * 完成登录
         */
        void onLoginComplete(Platform plat, HashMap<String, Object> userdata);

        /**
         * 出现异常
         */
        void onLoginError(Platform plat, Throwable t);

        /**
         * 取消登录
         */
        void onLoginCancle(Platform plat);
    }


    private Context mContext;

    /**
     * 实例化对象
     *
     * @param context Context
     */
    public LoginApi(Context context) {
        // Keeping the application context means an Activity passed in is not held by this object.
        mContext = context.getApplicationContext();
    }

    /**
     * 执行登录动作
     *
     * @param platform String
     * @param listener OnLoginListener
     */
    public void login(String platform, final OnLoginListener listener) {
        // A null platform name, or one the SDK cannot resolve, returns without calling the
        // listener at all.
        if (platform != null) {
            ShareSDK.initSDK(mContext);
            Platform plat = ShareSDK.getPlatform(platform);

            if (plat == null) {
                LogUtils.d(TAG, "plat==null");
                return;
            }

            // Removing a valid authorization forces a fresh authorization instead of reusing the
            // old one.
            if (plat.isAuthValid()) {
                plat.removeAccount(true);
            }
            // true不使用SSO授权，false使用SSO授权
            plat.SSOSetting(false);
            plat.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onComplete(Platform plat, int action, HashMap<String, Object> userdata) {
                    listener.onLoginComplete(plat, userdata);
                }

                @Override
                public void onError(Platform plat, int action, Throwable t) {
                    // The account is removed before reporting the error, so a retry starts from an
                    // unauthorized state.
                    plat.removeAccount(true);
                    listener.onLoginError(plat, t);
                }

                @Override
                public void onCancel(Platform plat, int action) {
                    listener.onLoginCancle(plat);
                }
            });

            // Starts the flow; results arrive only through the listener set above, which is why it
            // is attached first.
            plat.showUser(null);
        }
    }
}
