/*
 * Adds coloured views behind translucent system bars. The constructor decides once which bars are
 * translucent, from the theme attributes or the window flags, and reads both bar heights into
 * SystemBarConfig. A navigation bar height of 0 disables the navigation tint. The two enable
 * methods create their view on the first enable and afterwards only switch its visibility.
 * addTintView pins a full-width view of the bar's height to the top or bottom of the decor view.
 */
package com.galravo.video.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 沉浸式状态栏：窗口为半透明状态栏/导航栏时，在其下方放一块着色的 view。
 * getConfig() 提供状态栏、导航栏高度给界面留位。
 */
public class SystemBarTintManager {

    /**
     * Alpha 0x99 is 153 of 255, about 60% opaque black.
     */
    public static final int DEFAULT_TINT_COLOR = 0x99000000;

    private final Activity mActivity;
    private final SystemBarConfig mConfig;
    private boolean mStatusBarAvailable;
    private boolean mNavBarAvailable;
    private View mStatusBarTintView;
    private View mNavBarTintView;

    public SystemBarTintManager(Activity activity) {
        mActivity = activity;
        // Indexes 0 and 1 below follow the order of this attribute array.
        TypedArray a = activity.obtainStyledAttributes(new int[]{
                android.R.attr.windowTranslucentStatus, android.R.attr.windowTranslucentNavigation});
        try {
            mStatusBarAvailable = a.getBoolean(0, false);
            mNavBarAvailable = a.getBoolean(1, false);
        } finally {
            a.recycle();
        }
        // Window flags also make a bar available, but they are read only here, so flags added
        // after construction are not seen.
        int flags = activity.getWindow().getAttributes().flags;
        if ((flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0) {
            mStatusBarAvailable = true;
        }
        if ((flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0) {
            mNavBarAvailable = true;
        }
        mConfig = new SystemBarConfig(activity.getResources());
        // A navigation bar height of 0 means no navigation tint view is ever added.
        if (mConfig.getNavigationBarHeight() == 0) {
            mNavBarAvailable = false;
        }
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        // Disabling before any view exists does nothing. Later calls reuse the one view, and GONE
        // leaves it in the decor view.
        if (mStatusBarAvailable && mStatusBarTintView == null && enabled) {
            mStatusBarTintView = addTintView(mConfig.getStatusBarHeight(), Gravity.TOP);
        }
        if (mStatusBarTintView != null) {
            mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setNavigationBarTintEnabled(boolean enabled) {
        if (mNavBarAvailable && mNavBarTintView == null && enabled) {
            mNavBarTintView = addTintView(mConfig.getNavigationBarHeight(), Gravity.BOTTOM);
        }
        if (mNavBarTintView != null) {
            mNavBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    private View addTintView(int height, int gravity) {
        ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
        View view = new View(mActivity);
        // FrameLayout params with gravity place the view at the top or bottom edge. This relies on
        // the decor view honouring FrameLayout gravity.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        lp.gravity = gravity;
        view.setLayoutParams(lp);
        view.setBackgroundColor(DEFAULT_TINT_COLOR);
        decor.addView(view);
        return view;
    }

    public SystemBarConfig getConfig() {
        return mConfig;
    }

    public static class SystemBarConfig {
        private final int mStatusBarHeight;
        private final int mNavigationBarHeight;

        private SystemBarConfig(Resources res) {
            mStatusBarHeight = AppInfoUtils.getInternalDimensionSize(res, "status_bar_height");
            mNavigationBarHeight = AppInfoUtils.getInternalDimensionSize(res, "navigation_bar_height");
        }

        public int getStatusBarHeight() {
            return mStatusBarHeight;
        }

        public int getNavigationBarHeight() {
            return mNavigationBarHeight;
        }
    }
}
