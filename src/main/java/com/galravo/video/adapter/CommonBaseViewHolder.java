/*
 * Holds one inflated row. get reuses the holder stored in a recycled row's tag or inflates a new
 * row, and getView looks each child up by id and caches it, so the chained set methods only pay
 * for findViewById the first time on each row.
 */
package com.galravo.video.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galravo.lib.image.ImageLoader;
import com.galravo.video.BaseActivity;

/**
 * CommonBaseAdater 的行 holder：缓存查找过的子 view，设值方法可链式调用。
 */
public class CommonBaseViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;

    private CommonBaseViewHolder(Context context, ViewGroup parent, int layoutId) {
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is how get recognises this row as reusable later.
        mConvertView.setTag(this);
    }

    /**
     * A recycled row keeps its own layout, so layoutId only matters when a new row is inflated;
     * one adapter should use one layout.
     */
    public static CommonBaseViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView != null && convertView.getTag() instanceof CommonBaseViewHolder) {
            return (CommonBaseViewHolder) convertView.getTag();
        }
        return new CommonBaseViewHolder(context, parent, layoutId);
    }

    public View getConvertView() {
        return mConvertView;
    }

    /**
     * The set methods below cast this result, so each id must name a TextView or ImageView in the
     * row's layout, as the method expects.
     */
    public View getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }

    public CommonBaseViewHolder setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    public CommonBaseViewHolder setTextColor(int viewId, int color) {
        ((TextView) getView(viewId)).setTextColor(color);
        return this;
    }

    public CommonBaseViewHolder setImageView(int viewId, int resId) {
        ((ImageView) getView(viewId)).setImageResource(resId);
        return this;
    }

    /**
     * Same as setImageView; both names can be called.
     */
    public CommonBaseViewHolder setImageResource(int viewId, int resId) {
        return setImageView(viewId, resId);
    }

    /**
     * Hands the view, the default resource and the url to ImageLoader together with the given
     * activity.
     */
    public CommonBaseViewHolder setImageViewWithUrl(int viewId, BaseActivity activity, int defaultResId, String url) {
        ImageLoader.load(activity, (ImageView) getView(viewId), defaultResId, url);
        return this;
    }
}
