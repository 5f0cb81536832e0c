/*
 * Static helpers that start Glide image requests. Each one ties the request to a FragmentActivity
 * or Fragment, so Glide can follow that host's lifecycle. It loads a URL string or a Uri and uses
 * the same resource as both placeholder and error image. The result goes either into an ImageView
 * or into a SimpleTarget that hands the decoded Bitmap to an ImageLoadCallback. The sized
 * overloads first pass the URL, width and height through StringUtils.replaceURL and load whatever
 * string it returns.
 */
package com.galravo.lib.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galravo.video.utils.StringUtils;

/**
 * 介绍： 图片加载
 */

public class ImageLoader {


    /**
     * Shows defaultResId while loading and again if the load fails.
     */
    public static void load(FragmentActivity context, ImageView imageView, int defaultResId, String imageUrl) {
        Glide.with(context)
                .load(imageUrl)
                .placeholder(defaultResId)
                .error(defaultResId)
                .into(imageView);
    }


    /**
     * 添加 dontAnimate() 	加载界面视图的时候不需要动画处理
     */
    public static void loadNoAnimate(FragmentActivity context, ImageView imageView, int defaultResId, String imageUrl) {
        // dontAnimate makes Glide show the loaded image at once instead of fading it in over the
        // placeholder.
        Glide.with(context)
                .load(imageUrl)
                .dontAnimate()
                .placeholder(defaultResId)
                .error(defaultResId)
                .into(imageView);
    }

    public static void load(FragmentActivity context, ImageView imageView, int defaultResId, String imageUrl, int width, int height) {
        // The string from replaceURL is the one requested, so the cache entry follows it rather
        // than imageUrl.
        String url = StringUtils.replaceURL(imageUrl, width, height);
        Glide.with(context)
                .load(url)
                .placeholder(defaultResId)
                .error(defaultResId)
                .into(imageView);
    }

    public static void load(FragmentActivity context, ImageView imageView, Drawable defaultResId, String imageUrl) {

        Glide.with(context).load(imageUrl)
                .placeholder(defaultResId)
                .error(defaultResId)
                .into(imageView);
    }

    public static void load(FragmentActivity context, ImageView imageView, Drawable defaultDrawable, String imageUrl, int width, int height) {
        // This overload alone checks its input: with a null context or an empty URL it returns
        // without starting a request, and the view keeps whatever it showed before.
        if (context == null || TextUtils.isEmpty(imageUrl)) {
            return;
        }
        String url = StringUtils.replaceURL(imageUrl, width, height);
        Glide.with(context)
                .load(url)
                .placeholder(defaultDrawable)
                .error(defaultDrawable)
                .into(imageView);
    }

    /**
     * Binding to a Fragment ties the request to that fragment's lifecycle rather than to its
     * activity's.
     */
    public static void load(Fragment context, ImageView imageView, int defaultResId, String imageUrl) {
        Glide.with(context)
                .load(imageUrl)
                .placeholder(defaultResId)
                .error(defaultResId)
                .into(imageView);
    }

    /**
     * 异步加载图片
     */
    public static void load(FragmentActivity context, int defaultResId, String imageUrl, final ImageLoadCallback callback) {
        // asBitmap makes Glide decode to a Bitmap. A SimpleTarget does not display the placeholder
        // or error image it is given, so those calls have no visible effect here.
        Glide.with(context)
                .load(imageUrl).asBitmap()
                .placeholder(defaultResId)
                .error(defaultResId)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // A null callback is allowed; the decoded Bitmap is then simply dropped.
                        if (callback != null) {
                            callback.handler(resource);
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // Only the base behaviour runs on failure, so the callback is not called
                        // when a load fails.
                        super.onLoadFailed(e, errorDrawable);
                    }

                });
    }


    public static void load(FragmentActivity context, int defaultResId, String imageUrl, int width, int height, final ImageLoadCallback callback) {
        // Same as the unsized callback overload, except that the URL is rewritten first.
        String url = StringUtils.replaceURL(imageUrl, width, height);
        Glide.with(context)
                .load(url).asBitmap()
                .placeholder(defaultResId)
                .error(defaultResId)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (callback != null) {
                            callback.handler(resource);
                        }
                    }

                });
    }

    /**
     * Fragment-bound version of the callback loader, so the request follows the fragment's
     * lifecycle.
     */
    public static void load(Fragment context, int defaultResId, String imageUrl, final ImageLoadCallback callback) {
        Glide.with(context)
                .load(imageUrl).asBitmap()
                .placeholder(defaultResId)
                .error(defaultResId)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (callback != null) {
                            callback.handler(resource);
                        }
                    }

                });
    }

    /**
     * Takes a Uri, such as a local content or file Uri, instead of a URL string.
     */
    public static void load(FragmentActivity context, ImageView imageView, int defaultResId, Uri imageUrl) {
        Glide.with(context)
                .load(imageUrl)
                .placeholder(defaultResId)
                .error(defaultResId)
                .into(imageView);
    }

    /**
     * 异步加载本地Uri图片
     */
    public static void load(FragmentActivity context, int defaultResId, Uri uri, final ImageLoadCallback callback) {
        // Decodes the image at the Uri to a Bitmap and hands it to the callback; nothing is
        // reported on failure.
        Glide.with(context)
                .load(uri).asBitmap()
                .placeholder(defaultResId)
                .error(defaultResId)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (callback != null) {
                            callback.handler(resource);
                        }
                    }

                });
    }

}
