/*
 * Hosts the home screen: it sets the layout, hands view setup and rendering to the shared
 * V120HomeHelper, and fetches home data behind a progress indicator. The same fetch runs on
 * create, when the current home-bar tab is tapped again, and when the helper's retry control
 * fires. Lifecycle callbacks are forwarded to the home bar and the helper, and the back key asks
 * for a second press before exiting the app.
 */
package com.galravo.video.activity.home.v120;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;

import com.galravo.lib.http.HttpCallback;
import com.galravo.lib.http.HttpException;
import com.galravo.video.BaseActivity;
import com.galravo.video.R;
import com.galravo.video.SystemUtil;
import com.galravo.video.activity.home.HomeBarManager;
import com.galravo.video.request.RequestHelper;
import com.galravo.video.utils.UpdateAPKHelper;

public class V120HomeActivity extends BaseActivity {

    private HomeBarManager mHomeBarManager;

    private V120HomeModel  mDatas;

    private long           mFirstlickTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_v120);
        // Helper views must be bound before uploadDatas, because the response is rendered through
        // them.
        V120HomeHelper.getInstance().initViews(mContext);
        initHomeBar();

        //隐藏左箭头
        setNaviLeftButtonGone();

        //设置logo
        mToolbar.setLogo(R.drawable.icon_dingdanglogo);

        uploadDatas();

        UpdateAPKHelper.getInstance().checkAppUpdate(mContext);
    }

    /**
     * On error the exception view is shown only when nothing has loaded yet, so a failed refresh
     * keeps the last content; on success that view is cleared, the model stored and the screen
     * redrawn.
     */
    public void uploadDatas() {
        showProgressBar();
        RequestHelper.homeRequest(new HttpCallback<V120HomeModel>() {
            @Override
            public void onError(HttpException e) {
                hideProgressBar();
                if (mDatas == null) {
                    V120HomeHelper.getInstance().showExceptionView();
                }
            }

            @Override
            public void onResponse(V120HomeModel response) {
                hideProgressBar();
                V120HomeHelper.getInstance().dismissExceptionView();
                mDatas = response;
                V120HomeHelper.getInstance().refreshUI(mDatas);
            }
        }, V120HomeActivity.this);
    }

    private void initHomeBar() {
        mHomeBarManager = new HomeBarManager(mContext);
        mHomeBarManager.setOnHomeBarCallback(new HomeBarManager.OnHomeBarCallback() {
            @Override
            public void thisTabClick() {
                uploadDatas();
            }
        });
        mHomeBarManager.init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mHomeBarManager.onResume();
        V120HomeHelper.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        V120HomeHelper.getInstance().onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHomeBarManager.onDestroy();
        V120HomeHelper.getInstance().onDestroy();
        UpdateAPKHelper.getInstance().onDestroy();
    }

    private void exit() {
        // mFirstlickTime starts at 0, so the first press always toasts; a second press within 2000
        // ms exits, e.g. presses at 10000 and 11500 exit, while 10000 and 12500 toast again and
        // restart the window.
        if (System.currentTimeMillis() - mFirstlickTime > 2000) {
            showToast("再按一次后退键退出程序");
            mFirstlickTime = System.currentTimeMillis();
        } else {
            SystemUtil.exitApp();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
