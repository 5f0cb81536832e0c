/*
 * Holds two image helpers and two tables of thumbnail widths. getCurrentBitmap draws the
 * activity's decor view into a new ARGB_8888 bitmap, using the screen size when the view has no
 * size yet. compressImageFile decodes a file in two passes: first the bounds, to pick a
 * power-of-two sample size, then the pixels. It scales the result down to fit the box if it is
 * still too big, writes it as JPEG at quality 90 and recycles what it decoded.
 */
package com.galravo.video.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具
 */
public class BitmapUtils {

    /**
     * 七牛缩略图可选的宽度（普通屏 / 宽度超过 800 的屏）
     */
    public static final int[] CDN_SIZE_ARRAY = {60, 90, 120, 180, 240, 320, 360, 480, 720};
    public static final int[] CDN_SIZE_ARRAY_1080 = {90, 135, 180, 270, 360, 480, 540, 720, 1080};

    /**
     * 当前界面的截图（activity 的 decor view），取不到时为 null
     */
    public static Bitmap getCurrentBitmap(Context context) {
        if (!(context instanceof Activity)) {
            return null;
        }
        View decor = ((Activity) context).getWindow().getDecorView();
        // A decor view that has not been laid out reports 0, so the screen size from AppInfoUtils
        // stands in. The bitmap is null only when both sizes are 0 or less.
        int w = decor.getWidth() > 0 ? decor.getWidth() : AppInfoUtils.getScreenWidth(context);
        int h = decor.getHeight() > 0 ? decor.getHeight() : AppInfoUtils.getScreenHeight(context);
        if (w <= 0 || h <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * 把 input 的图片缩放到不超过 width x height（保持比例）后以 JPEG 写到 output
     */
    public static void compressImageFile(int width, int height, Uri input, Uri output) throws FileNotFoundException {
        String inPath = input.getPath();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // This is a bounds-only decode. A file that cannot be decoded leaves outWidth/outHeight at
        // 0 or less, and that is reported as FileNotFoundException.
        BitmapFactory.decodeFile(inPath, opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            throw new FileNotFoundException(inPath);
        }
        int sample = 1;
        // Doubles the sample size while halving again would still cover both target sides. For a
        // 4000x3000 file and a 1000x1000 box, sample 2 gives 2000x1500, which passes. 1000x750
        // fails on height, so decoding uses 2.
        while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        Bitmap src = BitmapFactory.decodeFile(inPath, opts);
        if (src == null) {
            throw new FileNotFoundException(inPath);
        }
        // The scale is capped at 1, so small images are never enlarged. Continuing the example,
        // min(1000/2000, 1000/1500) = 0.5 gives 1000x750.
        float scale = Math.min(1f, Math.min(width * 1f / src.getWidth(), height * 1f / src.getHeight()));
        Bitmap dst = scale < 1f ? Bitmap.createScaledBitmap(src, Math.max(1, (int) (src.getWidth() * scale)),
                Math.max(1, (int) (src.getHeight() * scale)), true) : src;
        FileOutputStream out = new FileOutputStream(output.getPath());
        try {
            dst.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // dst is a separate bitmap only when scaling happened. Otherwise it is src, which is
            // recycled just once below.
            if (dst != src) {
                dst.recycle();
            }
            src.recycle();
        }
    }
}
