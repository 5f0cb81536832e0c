/*
 * Wraps the ShareSDK library: each share method fills a Platform.ShareParams with the fields its
 * kind of target uses, looks up the platform by name, registers the caller's listener and starts
 * the share, so results reach the caller only through that listener. getShareNode fetches share
 * content for a type and id from the server while a progress bar shows, tags it with the caller's
 * source type and passes it to DialogUtils.showShareDialog.
 */
package com.galravo.video.utils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.galravo.lib.http.HttpCallback;
import com.galravo.lib.http.HttpException;
import com.galravo.video.BaseActivity;
import com.galravo.video.model.ShareNode;
import com.galravo.video.request.RequestHelper;

public class ShareUtils {
    /**
     * 微信&&朋友圈分享
     * @param platformName ShareSDK.getPlatform($platformName)中的platformName
     * @param title 列表显示标题,分享标题
     * @param text 内容正文
     * @param shareType 分享类型 文本/图片/音乐/视频/APP,参照cn.sharesdk.wechat.utils.WechatHelper中的SHARE_TEXT等常量
     * @param imageUrl 图片链接
     * @param url 分享链接
     * @param platformActionListener 第三方分享SDK返回数据回调监听器
     */
    public static void shareWechatOrWechatMoments(String platformName,String title,String text,int shareType,String imageUrl,String url,
                                                  PlatformActionListener platformActionListener){
        // The listener is set before share is called so that the library's success, error or
        // cancel callbacks for this share reach it.
        Platform platform = ShareSDK.getPlatform(platformName);
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(title);
        params.setText(text);
        // shareType picks text, image, web page and similar kinds from the library's constants;
        // this is the only method here that sets it.
        params.setShareType(shareType);
        params.setImageUrl(imageUrl);
        params.setUrl(url);
        //回调信息，可以在这里获取详细的分享信息
        platform.setPlatformActionListener(platformActionListener);
        //进行分享
        platform.share(params);

    }


    /**
     *  QQ 分享
     * @param platformName ShareSDK.getPlatform($platformName)中的platformName
     * @param title 列表显示标题,分享标题
     * @param text 内容正文
     * @param imageUrl 图片链接
     * @param titleUrl
     * @param platformActionListener 第三方分享SDK返回数据回调监听器
     */
    public static void shareQQ(String platformName, String title, String text, String imageUrl, String titleUrl,PlatformActionListener platformActionListener){
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        // titleUrl is the link attached to the title; unlike shareQQZone, no site fields are set.
        sp.setTitleUrl(titleUrl);
        sp.setText(text);
        sp.setImageUrl(imageUrl);
        Platform qzone = ShareSDK.getPlatform(platformName);
        qzone.setPlatformActionListener(platformActionListener);
        qzone.share(sp);
    }

    /**
     *  QQ空间分享
     * @param platformName ShareSDK.getPlatform($platformName)中的platformName
     * @param title 列表显示标题,分享标题
     * @param text 内容正文
     * @param imageUrl 图片链接
     * @param titleUrl
     * @param platformActionListener 第三方分享SDK返回数据回调监听器
     */
    public static void shareQQZone(String platformName, String title, String text, String imageUrl, String titleUrl,String site,String siteurl,PlatformActionListener platformActionListener){
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setTitleUrl(titleUrl); // 标题的超链接
        sp.setText(text);
        sp.setImageUrl(imageUrl);
        // site and siteurl describe the source shown with the post; only this method sets them.
        sp.setSite(site);
        sp.setSiteUrl(siteurl);

        Platform qzone = ShareSDK.getPlatform(platformName);
        qzone.setPlatformActionListener(platformActionListener);
        qzone.share(sp);
    }

    /**
     *  微博分享
     * @param platformName ShareSDK.getPlatform($platformName)中的platformName
     * @param title 列表显示标题,分享标题
     * @param text 内容正文
     * @param imageUrl 图片链接
     * @param titleUrl
     * @param platformActionListener 第三方分享SDK返回数据回调监听器
     */
    public static void shareWeiBo(String platformName, String title, String text, String imageUrl, String titleUrl,PlatformActionListener platformActionListener){
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setText(text);
        sp.setImageUrl(imageUrl);
        // Same four fields as shareQQ; no share type or site is set.
        sp.setTitleUrl(titleUrl);
        Platform weibo = ShareSDK.getPlatform(platformName);
        weibo.setPlatformActionListener(platformActionListener);
        weibo.share(sp);
    }


    /**
     * shareFromType goes to the server as a string (3 becomes "3"); fromType is not sent but
     * copied onto the result before the dialog opens.
     */
    public static void getShareNode(final BaseActivity context, final int shareFromType, final String fromType, String shareId) {
        // Hidden again in both the error and the response callback.
        context.showProgressBar();
        RequestHelper.getShareNode(shareFromType + "", shareId, new HttpCallback<ShareNode>() {
            @Override
            public void onError(HttpException exception) {
                context.hideProgressBar();
                // On failure the server or network message is shown as a toast and no dialog
                // opens.
                context.showToast(exception.getMessage());
            }

            @Override
            public void onResponse(ShareNode data) {
                context.hideProgressBar();
                // A null body only hides the progress bar, with no message shown.
                if (data != null) {
                    data.fromType = fromType;
                    DialogUtils.showShareDialog(context, data);
                }
            }
        }, context);
    }
}
