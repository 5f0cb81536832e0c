// Stand-in for ShareSDK's ShareSDK entry (share and third-party sign-in). Platforms are the plain stand-ins in
// Platform: a share reports onComplete, a sign-in reports onCancel.
// For tests only: ShareSDK.setNextShareResult(ShareSDK.SHARE_CANCEL or SHARE_ERROR) makes the next share
// report that instead, once.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
    public static final int SHARE_COMPLETE = 0;
    public static final int SHARE_CANCEL = 1;
    public static final int SHARE_ERROR = 2;
    private static int sNextShareResult = SHARE_COMPLETE;

    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(String name) {
        if (Wechat.NAME.equals(name)) {
            return new Wechat();
        } else if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments();
        } else if (QQ.NAME.equals(name)) {
            return new QQ();
        } else if (QZone.NAME.equals(name)) {
            return new QZone();
        } else if (SinaWeibo.NAME.equals(name)) {
            return new SinaWeibo();
        }
        return null;
    }

    /** For tests only: what the next share reports. */
    public static synchronized void setNextShareResult(int result) {
        sNextShareResult = result;
    }

    static synchronized int takeShareResult() {
        int r = sNextShareResult;
        sNextShareResult = SHARE_COMPLETE;
        return r;
    }
}
