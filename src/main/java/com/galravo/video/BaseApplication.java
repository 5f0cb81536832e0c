package com.galravo.video;

import com.alibaba.fastjson.JSON;
import com.briterio.Redux;
import com.galravo.lib.BaseLibApplication;
import com.galravo.lib.ali_oss.UploadLogFile;
import com.galravo.lib.db.table.DBBase;
import com.galravo.lib.push.PushManager;
import com.galravo.video.crashhandler.CrashHandler;
import com.galravo.video.db.DatabaseHelper;
import com.galravo.video.request.model.LoginUserInfo;
import com.galravo.video.utils.AppInfoHelper;
import com.galravo.video.utils.AppInfoUtils;
import com.galravo.video.utils.SharePreferencesUtils;
import com.galravo.video.utils.StringUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.framework.ShareSDK;

/**
 * The app: the logged-in user (restored from SharePreferencesUtils at start), the likes not yet sent,
 * and the set-up of the SDKs, the database, the crash log and the log upload.
 */
public class BaseApplication extends BaseLibApplication {

    private static BaseApplication instance;

    public String userNo;
    public String token;
    public LoginUserInfo userInfo;
    /** Likes given in the live room, sent with lickCourse when the player is left. */
    public List<Long> mClickTimeStamps = new ArrayList<Long>();
    /** When the app last went to the background. */
    public long stopTime;
    /** WeChat pay requests in flight. */
    public int payIndex;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // Set first: FontManager, UserTrack and SharePreferencesUtils read it, some at class init.
        instance = this;
        super.onCreate();
        CrashHandler.getInstance().init(this);
        DatabaseHelper.initMyDatabase(this);
        if (SharePreferencesUtils.getBoolean(SharePreferencesUtils.ISLOGIN)) {
            userNo = SharePreferencesUtils.getString(SharePreferencesUtils.USERNO);
            token = SharePreferencesUtils.getString(SharePreferencesUtils.TOKEN);
            String info = SharePreferencesUtils.getString(SharePreferencesUtils.LOGINUSERINFO);
            if (!StringUtils.isEmpty(info)) {
                userInfo = JSON.parseObject(info, LoginUserInfo.class);
            }
        }
        EMClient.getInstance().init(this, new EMOptions());
        PushManager.getInstance().init(this);
        UploadLogFile.init(this);
        ShareSDK.initSDK(this);
        // Pages are counted by UserTrack.onPageStart/onPageEnd, not per activity.
        MobclickAgent.openActivityDurationTrack(false);
        Redux.getInstance().init(this);
        // Offline messages are fetched when the app comes back to the front.
        registerActivityLifecycleCallbacks(new AppInfoHelper());
        AppInfoUtils.watchActivities(this);
    }

    public void closeDB() {
        DBBase.getBase().close();
    }
}
