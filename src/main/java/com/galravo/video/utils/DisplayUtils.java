/*
 * Converts units, reads screen sizes and blends colours. dip2px and sp2px use the system display
 * metrics rather than a Context, and round by adding 0.5 before truncating. evaluate splits two
 * ARGB colours into channels, moves each channel the given fraction toward its target and packs
 * the result again.
 */
package com.galravo.video.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 尺寸换算与屏幕尺寸。dip2px/sp2px 不带 Context，用系统的显示参数。
 */
public class DisplayUtils {

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int dip2px(double dp) {
        // Example: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, which truncates to 28 px.
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int sp2px(float sp) {
        return (int) (sp * metrics().scaledDensity + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 状态栏高度
     */
    public static int getStatusHeight(Activity activity) {
        return AppInfoUtils.getInternalDimensionSize(activity.getResources(), "status_bar_height");
    }

    /**
     * 两个 ARGB 颜色按 fraction (0..1) 逐通道插值
     */
    public static int evaluate(float fraction, long startValue, long endValue) {
        // The casts keep the low 32 bits, so a long such as 0xFF336699L passes through as an ARGB
        // int.
        int start = (int) startValue;
        int end = (int) endValue;
        int a = (start >>> 24) & 0xff, r = (start >> 16) & 0xff, g = (start >> 8) & 0xff, b = start & 0xff;
        int ea = (end >>> 24) & 0xff, er = (end >> 16) & 0xff, eg = (end >> 8) & 0xff, eb = end & 0xff;
        // Each channel moves toward the target by a truncated step. Blending 0 to 255 at 0.5 gives
        // 127. With fraction in 0..1, every channel stays between its two ends.
        return ((a + (int) (fraction * (ea - a))) << 24)
                | ((r + (int) (fraction * (er - r))) << 16)
                | ((g + (int) (fraction * (eg - g))) << 8)
                | (b + (int) (fraction * (eb - b)));
    }
}
