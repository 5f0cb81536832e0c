/*
 * Produces a frosted-glass bitmap by shrinking the source to an eighth of each side and
 * box-blurring the small copy. doBlur reads the pixels of a mutable ARGB_8888 copy into an array,
 * runs blurPass along rows into a scratch array, then along columns back into the first array, and
 * writes them back. The returned bitmap keeps the reduced size.
 */
package com.galravo.video.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 毛玻璃效果：先缩小再做盒式模糊
 */
public class BitmapBlurHelper {

    /** 缩小倍数，缩小后模糊更快、效果更柔 */
    private static final int SCALE = 8;

    /**
     * @param radius 模糊半径（缩小后的像素）
     * @return 模糊后的小图，原图为 null 时返回 null
     */
    public static Bitmap doBlur(Context context, Bitmap source, float radius) {
        if (source == null) {
            return null;
        }
        // Integer division with a floor of 1, so a 100x7 source becomes 12x1 rather than a
        // zero-sized bitmap.
        int w = Math.max(1, source.getWidth() / SCALE);
        int h = Math.max(1, source.getHeight() / SCALE);
        Bitmap bitmap = Bitmap.createScaledBitmap(source, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        // A fractional radius is rounded and kept at least 1, so 0.3 still blurs with a radius of
        // 1.
        int r = Math.max(1, Math.round(radius));
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        blurPass(pix, tmp, w, h, r, true);
        blurPass(tmp, pix, w, h, r, false);
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** 一个方向上的盒式模糊 */
    private static void blurPass(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, rr = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the ends of the line, and n counts only the samples
                // actually read. With r = 2 at i = 0, k runs 0..2, so the average is over 3
                // pixels, not 5.
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int c = horizontal ? in[line * w + k] : in[k * w + line];
                    a += (c >>> 24) & 0xff;
                    rr += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                int idx = horizontal ? line * w + i : i * w + line;
                out[idx] = ((a / n) << 24) | ((rr / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
