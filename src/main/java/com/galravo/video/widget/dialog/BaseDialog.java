package com.galravo.video.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;

/**
 * Dialog whose content comes from getLayoutView(). The content is set and initView() runs in the
 * constructor, so subclasses can fill their views before show().
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(getLayoutView());
        initView();
    }

    public abstract int getLayoutView();

    /**
     * 子类在此查找控件
     */
    protected void initView() {
    }

    /**
     * @param width 对话框宽度(px)
     */
    public void setDialogWidth(int width) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = width;
        getWindow().setAttributes(lp);
    }
}
