/*
 * Builds and shows the app's modal dialogs: a grid of share targets, a two-option sex picker, a
 * bottom sheet for choosing between camera and album, and generic alert prompts built on
 * AlertDialog.Builder. In the share grid, each item carries its title string resource as a tag. A
 * click runs that tag through an installed-app check and then into share, which hands the content
 * to ShareUtils and, on completion, reports the platform to the server via RequestHelper. Each
 * builder shows its dialog only when the context is an Activity that is not finishing, and all but
 * the guide dialog return it to the caller. No state is kept between calls; each dialog captures
 * its own views and listeners in closures.
 */
package com.galravo.video.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.galravo.lib.http.HttpCallback;
import com.galravo.lib.http.HttpException;
import com.galravo.video.BaseActivity;
import com.galravo.video.R;
import com.galravo.video.model.ShareNode;
import com.galravo.video.request.RequestHelper;
import com.galravo.video.widget.dialog.AlertDialog;
import com.galravo.video.widget.dialog.Styles;

import java.util.HashMap;

/**
 * Static helpers only; each method inflates its own layout and wires its own listeners, so nothing
 * is shared between dialogs.
 */
public class DialogUtils {

    /**
     * 分享对话框
     *
     * @param shareModel 分享参数
     */
    public static Dialog showShareDialog(final BaseActivity context, final ShareNode shareModel) {
        // A null model yields no dialog and a null return, so callers must check before
        // dismissing.
        if (shareModel == null)
            return null;
        // The default targets are the four QQ and WeChat entries; titleIds and resIds are parallel
        // arrays indexed by grid position.
        int[] titleIds = new int[]{R.string.qq, R.string.qqzone, R.string.wechat, R.string.wechatmoments};
        int[] resIds = new int[]{R.drawable.share_qqbtselector, R.drawable.share_qqzonebtselector, R.drawable.share_wechatbtselector, R.drawable.share_wechatfriendsbtselector};

        // A shareType of "2" narrows the grid to the two WeChat targets; the model's own arrays,
        // when non-empty, override either default.
        if("2".equals(shareModel.shareType)){
            titleIds=new int[]{R.string.wechat, R.string.wechatmoments};
            resIds=new int[]{R.drawable.share_wechatbtselector, R.drawable.share_wechatfriendsbtselector};
        }
        if (shareModel.titleIds != null && shareModel.titleIds.length > 0) {
            titleIds = shareModel.titleIds;
        }
        if (shareModel.resIds != null && shareModel.resIds.length > 0) {
            resIds = shareModel.resIds;
        }
        // This one dialog object is captured by the close button and by every item listener.
        final Dialog dialog = new Dialog(context, R.style.CustomDialogWhiteBg);
        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
        ImageView ivClose = (ImageView) relativeLayout.findViewById(R.id.ivCancle);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        GridLayout gridLayout = (GridLayout) relativeLayout.findViewById(R.id.gridLayout);
        // The item count comes from titleIds alone; resIds only supplies images.
        int len = titleIds.length;
        for (int i = 0; i < len; i++) {
            LinearLayout layout = (LinearLayout) context.getLayoutInflater().inflate(
                    R.layout.layout_share_item, null);
            GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
            // Spacing assumes rows of three: every item outside the first column gets a 40dp left
            // gap, and every item after the first row gets a 30dp top gap. For example, i = 4 gets
            // both gaps and i = 3 gets only the top gap.
            if (i % 3 != 0) {
                layoutParams.leftMargin = DisplayUtils.dip2px(40);
            }
            if (i > 2) {
                layoutParams.topMargin = DisplayUtils.dip2px(30);
            }
            ImageView itembtn = (ImageView) layout.findViewById(R.id.ivShareDialog);
            if(resIds != null && i < resIds.length){
                // Items beyond the end of resIds keep the layout's default image.
                itembtn.setImageResource(resIds[i]);
            }
            TextView textview = (TextView) layout.findViewById(R.id.tvShareDialog);
            textview.setText(titleIds[i]);
            // The unkeyed tag holds the title resource id so the click handler can tell which
            // platform was chosen; the keyed tag stores the dialog without overwriting it.
            layout.setTag(Integer.valueOf(titleIds[i]));
            layout.setTag(R.id.tag_first, dialog);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before the install checks, so a missing app shows its
                    // toast with the grid already gone.
                    dialog.cancel();
                    // Unboxes the Integer set as the tag; a title id matching none of the branches
                    // below reaches share with the QZone default.
                    int tag = (int) v.getTag();
                    String sharePlat = QZone.NAME;
                    if (R.string.wechat == tag || R.string.wechatmoments == tag) {
                        sharePlat = (R.string.wechat == tag) ? Wechat.NAME : WechatMoments.NAME;
                        // One check covers both WeChat targets; when it fails, share is not
                        // reached.
                        if (!AppInfoUtils.isWeChatAvilible(context)) {
                            context.showToast(R.string.uninstallwechat);
                            return;
                        }
                    } else if (R.string.qq == tag || R.string.qqzone == tag) {
                        sharePlat = (R.string.qq == tag) ? QQ.NAME : QZone.NAME;
                        if (!AppInfoUtils.isQQClientAvailable(context)) {
                            context.showToast(R.string.uninstallqq);
                            return;
                        }
                    } else if (R.string.weibo == tag) {
                        sharePlat = SinaWeibo.NAME;
                    }
                    share(context, sharePlat, shareModel);
                }
            });
            gridLayout.addView(layout, layoutParams);
        }
        dialog.setContentView(relativeLayout);
        // The window is centered and stretched to fill the screen both ways, leaving the layout
        // itself to position the grid.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;//设置宽度
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        // The finishing check keeps a window from being shown for an activity that is being torn
        // down.
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                if (dialog != null && !dialog.isShowing())
                    dialog.show();
            }
        }

        return dialog;
    }

    /**
     * 分享
     *
     * @param sharePlat  分享平台
     */
    private static void share(final BaseActivity context, final String sharePlat, final ShareNode shareModel) {
        // One listener is built per share call and captures sharePlat and shareModel, so the
        // completion callback knows what was shared.
        PlatformActionListener actionListener = new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                // Errors and cancels are only logged; the server hears about completed shares
                // alone.
                LogUtils.e("DialogUtils", " onError ");
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                LogUtils.e("DialogUtils", " onComplete ");
                // Maps the platform name to the code sent to the server; Wechat takes the "wx"
                // default, since only the other four names are tested.
                String platFrom = "wx";
                if (WechatMoments.NAME.equals(sharePlat)) {
                    platFrom = "moments";
                } else if (QQ.NAME.equals(sharePlat)) {
                    platFrom = "qq";
                } else if (QZone.NAME.equals(sharePlat)) {
                    platFrom = "qzone";
                } else if (SinaWeibo.NAME.equals(sharePlat)) {
                    platFrom = "weibo";
                }

                //通知服务端
                RequestHelper.shareCallBack(shareModel.fromType, shareModel.link, platFrom, new HttpCallback<String>() {
                    @Override
                    public void onError(HttpException error) {

                    }

                    @Override
                    public void onResponse(String response) {

                    }
                },null);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                LogUtils.e("DialogUtils", " onCancel ");
            }
        };
        // Each branch forwards the same title, description, image and link; only the
        // platform-specific helper differs.
        if (Wechat.NAME.equals(sharePlat) || WechatMoments.NAME.equals(sharePlat)) {//微信好友、朋友圈
            // The share type passed to ShareUtils is 4 by default and 2 when the model's shareType
            // is "2", the same condition that narrows the grid in showShareDialog.
            int st=4;
            if("2".equals(shareModel.shareType)){
                st=2;
            }
            ShareUtils.shareWechatOrWechatMoments(sharePlat, shareModel.title, shareModel.desc, st, shareModel.imgUrl, shareModel.link, actionListener);
        } else if (QQ.NAME.equals(sharePlat)) {//qq好友
            ShareUtils.shareQQ(sharePlat, shareModel.title, shareModel.desc, shareModel.imgUrl, shareModel.link, actionListener);
        } else if (QZone.NAME.equals(sharePlat)) {//qq空间
            // QZone additionally takes a fixed site name and site address.
            ShareUtils.shareQQZone(sharePlat, shareModel.title, shareModel.desc, shareModel.imgUrl, shareModel.link, "示例课堂", "http://www.site.example", actionListener);
        } else if (SinaWeibo.NAME.equals(sharePlat)) {//新浪微博
            ShareUtils.shareWeiBo(sharePlat, shareModel.title, shareModel.desc, shareModel.imgUrl, shareModel.link, actionListener);
        }
    }

    /**
     * 选择性别对话框
     */
    public static Dialog showSelectSexDialog(final BaseActivity context, String sex, final OnSelectListener listener){
        // sex preselects the matching image via setSex; an unrecognised value leaves both images
        // as inflated.
        final Dialog dialog=new Dialog(context, R.style.CustomDialogWhiteBg);
        View rootView= LayoutInflater.from(context).inflate(R.layout.dialog_selectsex,null);
        final LinearLayout boyLL=(LinearLayout)rootView.findViewById(R.id.boyLL);
        final LinearLayout girlLL=(LinearLayout)rootView.findViewById(R.id.girlLL);
        final ImageView boyImg=(ImageView)rootView.findViewById(R.id.boyImg);
        final ImageView girlImg=(ImageView)rootView.findViewById(R.id.girlImg);
        setSex(sex,boyImg,girlImg);
        // ACTION_DOWN only previews the choice by swapping images, and ACTION_UP commits it by
        // dismissing and calling the listener with "男". Returning true for every event keeps the
        // touch stream coming, so UP arrives after DOWN. A cancelled gesture leaves the preview
        // shown without a callback.
        boyLL.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        setSex("男",boyImg,girlImg);
                        break;
                    case MotionEvent.ACTION_UP:
                        dialog.dismiss();
                        // listener is called without a null check, so it must be non-null.
                        listener.onSelect("男");
                        break;
                }
                return true;
            }
        });

        // Mirrors the boy handler, reporting "女" instead.
        girlLL.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        setSex("女",boyImg,girlImg);
                        break;
                    case MotionEvent.ACTION_UP:
                        dialog.dismiss();
                        listener.onSelect("女");
                        break;
                }
                return true;
            }
        });

        // Padding and background are set in code on the root view; the window keeps its default
        // size and is only centered.
        rootView.setPadding(DisplayUtils.dip2px(30),DisplayUtils.dip2px(30),DisplayUtils.dip2px(30),DisplayUtils.dip2px(30));
        rootView.setBackgroundResource(R.drawable.dialog_bg);
        dialog.setContentView(rootView);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                if (dialog != null && !dialog.isShowing())
                    dialog.show();
            }
        }
        return dialog;
    }

    /**
     * 显示性别选中状态
     */
    private static void setSex(String sex,ImageView boyImg,ImageView girlImg){
        // Exactly one image of each pair shows its selected drawable; any other sex string changes
        // neither image.
        if("男".equals(sex)){
            boyImg.setImageResource(R.drawable.nanxuanzhong);
            girlImg.setImageResource(R.drawable.nvweixuan);
        }else if("女".equals(sex)){
            boyImg.setImageResource(R.drawable.nanweixuan);
            girlImg.setImageResource(R.drawable.nvxuanzhong);
        }
    }

    /**
     * 选择图片类型对话框（从相册、拍照）
     */
    public static Dialog showChooseImageDialog(final BaseActivity context, View.OnClickListener takePhotoListener, View.OnClickListener fromAlbumListener){
        // The three text views form a bottom sheet: the width fills the screen and the gravity is
        // BOTTOM.
        final Dialog dialog=new Dialog(context,R.style.CustomDialogWhiteBg);
        View rootView= LayoutInflater.from(context).inflate(R.layout.dialog_chooseimagetype,null);
        TextView tvTakePhoto=(TextView)rootView.findViewById(R.id.tvTakePhoto);
        TextView tvFromAlbum=(TextView)rootView.findViewById(R.id.tvFromAlbum);
        TextView tvCancle=(TextView)rootView.findViewById(R.id.tvCancle);
        tvTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses before delegating, so the caller's listener runs with the dialog
                // already closed; with a null listener, the option only closes the dialog.
                dialog.dismiss();
                if(takePhotoListener!=null){
                    takePhotoListener.onClick(view);
                }
            }
        });
        // The dialog is stored as the view's tag, so the caller's listener can reach it through
        // view.getTag().
        tvTakePhoto.setTag(dialog);
        tvFromAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if(fromAlbumListener!=null){
                    fromAlbumListener.onClick(view);
                }
            }
        });
        tvFromAlbum.setTag(dialog);
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(rootView);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;//设置宽度
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(lp);
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                if (dialog != null && !dialog.isShowing())
                    dialog.show();
            }
        }
        return dialog;
    }

    /**
     * 显示引导去电脑端的dialog
     */
    public static void showToPCGuildDialog(final Context context){
        // The message puts the address on its own line, with a line break on each side.
        String message="在电脑浏览器中，输入地址：\nhttp://classroom.example\n登录后，即可同步你已购买的所有课程，快去电脑上看看吧";
        SpannableString ss=new SpannableString(message);
        // The 13-character prefix ends before index 13, so the colour span starts at the line
        // break before the link. Its length, the link length plus 2, makes it end on the line
        // break after the link.
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#5fa9e6")),13,13+"http://classroom.example".length()+2,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Builds the plain dialog through the shared show path, with only a right button and no
        // listeners, then swaps in the coloured message. The cast holds because show returns the
        // AlertDialog from builder.build().
        AlertDialog dialog= (AlertDialog) show(context,"提示",true,message,0,null,null,"我知道啦",null);
        dialog.setMyMessage(ss);
        // A long press on the message copies the link to the clipboard and confirms with a toast.
        dialog.setMsgLongClickListener(new AlertDialog.OnMsgLongClickListener() {
            @Override
            public void onMsgLongClick(Dialog dialog, View v) {
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText("label","http://classroom.example"));
                Toast.makeText(context,"链接地址已复制到剪贴板",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 提示弹窗
     *
     * @param centerMessage            message是否居中
     * @param imageResId               弹窗图片ＩＤ
     * @param cancle                   取消按钮文字
     * @param onClickDialogListener    取消按钮监听器
     * @param ensure                   确定按钮文字
     * @param onSureClick              确定按钮监听器
     */
    public static Dialog show(Context context, String title, boolean centerMessage, String message,int imageResId, String cancle,
                              DialogUtils.OnClickDialogListener onClickDialogListener, String ensure, final OnClickDialogListener onSureClick) {
        // Delegates with the edit text hidden and no styles.
        return show(context,title,centerMessage,message,imageResId,false,null,cancle,onClickDialogListener,ensure,onSureClick);
    }

    public static Dialog show(Context context, String title, boolean centerMessage, String message,int imageResId,boolean isShowEditText, @Nullable Styles styles, String cancle,
                              final DialogUtils.OnClickDialogListener onClickDialogListener, String ensure, final OnClickDialogListener onSureClick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setRightBtn(ensure)
                .setLeftBtn(cancle);
        // An id of zero or below means no header image.
        if(imageResId>0) {
            builder.setHeaderImageReceroucr(imageResId);
        }
        if (centerMessage)
            builder.setMessageCenter();
        // Listeners are wrapped only when non-null, which adapts the builder's left and right
        // callbacks to the single-argument OnClickDialogListener.
        if (onClickDialogListener != null)
            builder.setLeftClickListener(new AlertDialog.OnLeftClickListener() {
                @Override
                public void onLeftClick(Dialog dialog, View v) {
                    onClickDialogListener.onClick(dialog);
                }
            });
        if (onSureClick != null)
            builder.setRightClickListener(new AlertDialog.OnRightClickListener() {
                @Override
                public void onRightClick(Dialog dialog, View v) {
                    onSureClick.onClick(dialog);
                }
            });
        // The edit-text flag and styles are always applied; the shorter overload passes null
        // styles here.
        builder.showEditText(isShowEditText).setEditTextStyle(styles);
        AlertDialog dialog = builder.build();
        // A non-Activity or null context still gets a built dialog, but it is returned unshown.
        if (context != null && context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                if (dialog != null && !dialog.isShowing())
                    dialog.show();
            }
        }
        return dialog;
    }

    /**
     * Activity-only shortcut: the message is left-aligned and there is no header image.
     */
    public static Dialog show(Activity context, String title, String message, String cancle,
                              final DialogUtils.OnClickDialogListener onCancleClick, String sure, final OnClickDialogListener onSureClick) {
        return show(context,title,false,message,0,cancle,onCancleClick,sure,onSureClick);
    }

    /**
     * Receives the dialog whose left or right button was pressed.
     */
    public interface OnClickDialogListener {
        void onClick(Dialog dialog);
    }

    /**
     * Called with "男" or "女" from showSelectSexDialog once the finger lifts.
     */
    public interface OnSelectListener{
        void onSelect(String sex);
    }

}
