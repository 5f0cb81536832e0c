/*
 * Generic list adapter that holds a caller-supplied list of items of type T and one view holder of
 * type T1 per row. getView builds a row once through the abstract hooks and stores the holder as
 * the view's tag. On reuse it reads the holder back, so subclasses only bind data in
 * updateItemView.
 */
package com.galravo.video.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class BaseListAdapter<T,T1> extends BaseAdapter {
    public Context mContext;
    public ArrayList<T> mDatas;
    /**
     * Public flag that nothing in this class reads; subclasses decide what it gates.
     */
    public boolean isCanLoadingImg = true;
    public BaseListAdapter(Context context, ArrayList<T> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int i) {
        return mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        T1 tag = null;
        // On first use the holder is created before initItemView fills it, then tagged so that
        // recycled views skip inflation.
        if (view == null) {
            tag = getViewHolder();
            view = getItemView(mContext);
            initItemView(tag, view);
            view.setTag(tag);
        } else {
            // This unchecked cast holds only while every view passed back was produced by this
            // method.
            tag = (T1) view.getTag();
        }
        // Binding is skipped for a null or empty list, which leaves the view as it was built or
        // last bound.
        if (mDatas != null && mDatas.size() > 0) {
            T vo = mDatas.get(i);
            updateItemView(tag, vo, i);
        }
        return view;
    }

    protected abstract View getItemView(Context context);

    protected abstract T1 getViewHolder();

    protected abstract void initItemView(T1 holder, View view);

    protected abstract void updateItemView(T1 holder, T model, int position);
}
