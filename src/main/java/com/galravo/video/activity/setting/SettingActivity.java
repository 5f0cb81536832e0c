/*
 * Main settings screen: its rows open user info, download settings and feedback, clear the cache,
 * check for an app update, and log out. Cache size is measured and cleared on ThreadPool workers,
 * which report back through mHandler so the row text and progress bar are changed on the main
 * thread. The update row is disabled while a check runs and re-enabled through the setEnable
 * override. Logging out first asks for confirmation, then calls the server, and only on success
 * clears stored login data and broadcasts "EXIT_LOGIN".
 */
package com.galravo.video.activity.setting;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.galravo.lib.http.HttpCallback;
import com.galravo.lib.http.HttpException;
import com.galravo.video.BaseActivity;
import com.galravo.video.R;
import com.galravo.video.request.RequestHelper;
import com.galravo.video.scheme.SchemeManager;
import com.galravo.video.threadpool.ThreadPool;
import com.galravo.video.utils.AppInfoUtils;
import com.galravo.video.utils.DataCleanManager;
import com.galravo.video.utils.DialogUtils;
import com.galravo.video.utils.IntentUtils;
import com.galravo.video.utils.LogUtils;
import com.galravo.video.utils.SharePreferencesUtils;
import com.galravo.video.utils.UpdateAPKHelper;
import com.galravo.video.widget.SettingItemView;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "SettingActivity";

    /**
     * 获取缓存大小
     */
    private static final int HANDLER_GETCACHESIZE = 1;
    /**
     * 清除缓存
     */
    private static final int HANDLER_CLEARCACHE = 2;

    private SettingItemView mCacheSizeItem;
    private SettingItemView mAppVersionItem;
    private ImageView mAllowPushImg;

    /**
     * Created without a looper argument while the activity is built on the main thread, so it runs
     * on the main looper; the two message codes above choose between showing a measured size and
     * finishing a clear.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_GETCACHESIZE:
                    String size = (String) msg.obj;
                    LogUtils.e("SettingActivity", " size= " + size);
                    mCacheSizeItem.setRightText(size);
                    break;
                case HANDLER_CLEARCACHE:
                    hideProgressBar();
                    // Shows a fixed zero size instead of measuring the cache again after a clear.
                    mCacheSizeItem.setRightText("0K");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        initUI();
    }

    public void initUI() {
        setNaviHeadTitle("设置");
        mCacheSizeItem=(SettingItemView)findViewById(R.id.rlClearCache);
        mAppVersionItem=(SettingItemView)findViewById(R.id.rlCheckUpdate);

        findViewById(R.id.rlUserInfo).setOnClickListener(this);
        findViewById(R.id.rlFeedBack).setOnClickListener(this);
        mCacheSizeItem.setOnClickListener(this);
        mAppVersionItem.setOnClickListener(this);
        findViewById(R.id.rlExitLogin).setOnClickListener(this);
        findViewById(R.id.rlDownloadSet).setOnClickListener(this);

        // The size is filled in later by the handler, not by this call.
        getCacheSize();
        mAppVersionItem.setRightText("当前版本号"+AppInfoUtils.getVersionName());
    }

    public void getCacheSize(){
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // If measuring throws, the error is only printed, no message is sent and the
                    // row text is left as it was.
                    String size= DataCleanManager.getTotalCacheSize(mContext);
                    Message message=new Message();
                    message.what=HANDLER_GETCACHESIZE;
                    message.obj=size;
                    mHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rlUserInfo://跳转至用户信息界面
                IntentUtils.entryUpdateUserInfoActivity(mContext);
                break;
            case R.id.rlDownloadSet:
                SchemeManager.startActivity(mContext,"ddkt://app.example/downloadSetting");
                break;
            case R.id.rlFeedBack:
                IntentUtils.entryFeedBackActivity(mContext);
                break;
            case R.id.rlClearCache:
                clearCache();
                break;
            case R.id.rlCheckUpdate:
                checkUpdate();
                break;
            case R.id.rlExitLogin:
                // Logout does not start directly; exitLogin runs only when the dialog's confirm
                // button is pressed, and the cancel button has no listener.
                DialogUtils.show(mContext, "提示", "确认退出当前用户，重新登录吗？", "取消", null, "确认", new DialogUtils.OnClickDialogListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        exitLogin();
                    }
                });
                break;
        }
    }

    public void clearCache(){
        // The progress bar is hidden when HANDLER_CLEARCACHE arrives, which is sent after
        // clearAllCache returns, or on the main thread if clearing throws.
        showProgressBar();
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    DataCleanManager.clearAllCache(mContext);
                    Message message=new Message();
                    message.what=HANDLER_CLEARCACHE;
                    mHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    // No HANDLER_CLEARCACHE message is sent on failure, so the row keeps its old
                    // size text while the progress bar is still removed.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressBar();
                        }
                    });
                }
            }
        });
    }

    public void checkUpdate(){
        // A disabled view does not deliver clicks, so a second check cannot start from this row
        // until setEnable is called.
        findViewById(R.id.rlCheckUpdate).setEnabled(false);
        UpdateAPKHelper.getInstance().checkAppUpdate(mContext, true);
    }

    public void exitLogin(){
        RequestHelper.exitlogin(new HttpCallback<String>() {
            @Override
            public void onError(HttpException e) {
                showToast(e.getMessage());
            }

            @Override
            public void onResponse(String response) {
                // Local login data is cleared only after the server accepts the logout; on error
                // the user stays logged in and only the message is shown.
                SharePreferencesUtils.exitLogin();
                // Other components listening for the "EXIT_LOGIN" action learn of the logout
                // through this broadcast before the screen closes.
                sendBroadcast(new Intent("EXIT_LOGIN"));
                finish();
            }
        },this);
    }

    @Override
    public void setEnable() {
        findViewById(R.id.rlCheckUpdate).setEnabled(true);
    }

    @Override
    protected void onDestroy() {
        // The update helper is a singleton that outlives this screen, so it is told about the
        // destroy here.
        UpdateAPKHelper.getInstance().onDestroy();
        super.onDestroy();
    }
}
