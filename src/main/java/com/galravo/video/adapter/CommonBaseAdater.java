/*
 * Backs a list view with a caller-owned List: getView fetches or reuses a row holder for the
 * layout given to setResource, then passes the holder, the item and its position to the subclass's
 * convert to fill the row. Subclasses must call setResource before the first row is drawn.
 */
package com.galravo.video.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器：子类在构造里 setResource(布局)，在 convert 里绑定一行。
 * 数据列表按引用保存，调用方改完列表后 notifyDataSetChanged 即可。
 */
public abstract class CommonBaseAdater<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    private int mLayoutId;

    public CommonBaseAdater(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas;
    }

    public void setResource(int layoutId) {
        mLayoutId = layoutId;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list never asks getItem for a row.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonBaseViewHolder holder = CommonBaseViewHolder.get(mContext, convertView, parent, mLayoutId);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    public abstract void convert(CommonBaseViewHolder holder, T bean, int position);
}
