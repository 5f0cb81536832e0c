/*
 * Supplies rows for an episode list of ReplayVideoModel items, each a two-line TextView showing a
 * zero-padded sequence number and the title. The row whose seq matches the current one is drawn in
 * the selected color. Data and current seq are set from outside and take effect when rows are next
 * bound.
 */
package com.galravo.lib.video.google;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galravo.video.R;
import com.galravo.video.model.course.ReplayVideoModel;
import com.galravo.video.utils.DisplayUtils;

import java.util.List;

public class AnthologyAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<ReplayVideoModel> mDatas;
    private int mCurrentSeq;
    private int mItemHeight;
    private int mItemPadding;
    private int mSelectedColor;
    private int mDefaultColor;
    private Context mContext;
    public AnthologyAdapter(Activity activity) {
        mInflater = LayoutInflater.from(activity);
        mContext = activity;
        // Fixed row height of one fifth of the screen height, so about five rows fill a
        // full-height list.
        mItemHeight = DisplayUtils.getScreenHeight(activity) / 5;
        mItemPadding = activity.getResources().getDimensionPixelSize(R.dimen.dp_40);
        mSelectedColor = mContext.getResources().getColor(R.color.color_ffd400);
        mDefaultColor = mContext.getResources().getColor(R.color.white);
    }
    public void setDatas(List<ReplayVideoModel> datas) {
        mDatas = datas;
    }

    public void setCurrentSeq(int currentSeq) {
        mCurrentSeq = currentSeq;
    }
    @Override
    public int getCount() {
        // An unset list counts as empty, so getItem and getView are not reached before setDatas.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public ReplayVideoModel getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows share id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are built in code rather than inflated; recycled views keep this setup, and only
        // text and color change below.
        if (convertView == null) {
            convertView = new TextView(mContext);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mItemHeight);
            ((TextView)convertView).setGravity(Gravity.CENTER_VERTICAL);
            ((TextView)convertView).setLines(2);
            convertView.setPadding(mItemPadding, 0, mItemPadding, 0);
            convertView.setLayoutParams(params);
        }
        ReplayVideoModel model = getItem(position);
        int seq = model.seq;
        String seqStr;
        // Example: seq 7 shows "07 Intro", seq 12 shows "12 Intro".
        if (seq < 10) {
            seqStr = "0"+seq;
        } else {
            seqStr = String.valueOf(seq);
        }
        ((TextView)convertView).setText(seqStr + " " + model.title);
        // Matching is by seq value, not list position.
        if (seq == mCurrentSeq) {
            ((TextView)convertView).setTextColor(mSelectedColor);
        } else {
            ((TextView)convertView).setTextColor(mDefaultColor);
        }
        return convertView;
    }
}
