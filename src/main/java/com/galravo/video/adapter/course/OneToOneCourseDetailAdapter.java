/*
 * Binds a list of one-to-one course sessions to a list view, one row per session. Each row shows a
 * zero-padded sequence number in a custom font, a time text built from the session's start and end
 * times, a status label chosen from `status` and `replayStatus`, and a divider line. Because rows
 * are recycled, `getView` resets the row background and the divider visibility on each bind.
 */
package com.galravo.video.adapter.course;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galravo.video.BaseApplication;
import com.galravo.video.R;
import com.galravo.video.model.course.OneToOneCourseVO;
import com.galravo.video.utils.StringUtils;

import java.util.ArrayList;

public class OneToOneCourseDetailAdapter extends BaseAdapter {
    /**
     * `getCount` and `getItem` read this list without a null check; only `getView` checks it.
     */
    private ArrayList<OneToOneCourseVO> mOneToOneCourseVOs;
    private Context mContext;
    private Typeface mTypeface;

    public OneToOneCourseDetailAdapter(Context context, ArrayList<OneToOneCourseVO> oneToOneCourseVOs) {
        this.mContext = context;
        this.mOneToOneCourseVOs = oneToOneCourseVOs;
        // The typeface is loaded from assets once per adapter and reused for every position label.
        mTypeface = Typeface.createFromAsset(BaseApplication.getInstance().getAssets(), "fonts/font_h.ttf");
    }

    @Override
    public int getCount() {
        return mOneToOneCourseVOs.size();
    }

    @Override
    public Object getItem(int position) {
        return mOneToOneCourseVOs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OneToOneCourseDetailHolder holder;
        // A new row has its child views looked up once and cached in a holder stored as the view
        // tag; recycled rows take the holder from the tag instead.
        if (convertView == null) {
            holder = new OneToOneCourseDetailHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_onetoonecoursedetail, null);
            holder.rl = (RelativeLayout) convertView.findViewById(R.id.rl);
            holder.tvPosition = (TextView) convertView.findViewById(R.id.tvPosition);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
            holder.llLine = (LinearLayout) convertView.findViewById(R.id.llLine);
            convertView.setTag(holder);
        } else {
            holder = (OneToOneCourseDetailHolder) convertView.getTag();
        }
        if (mOneToOneCourseVOs != null && mOneToOneCourseVOs.size() > 0) {
            final OneToOneCourseVO vo = mOneToOneCourseVOs.get(position);
            String positionText;
            // Pads single-digit numbers: position 0 shows "01" and position 9 shows "10".
            if (position + 1 < 10) {
                positionText = "0" + (position + 1);
            } else {
                positionText = (position + 1) + "";
            }
            holder.tvPosition.setTypeface(mTypeface);
            holder.tvPosition.setText(positionText);
            String text = StringUtils.getChildCourseText(vo.startTime, vo.endTime);
            holder.tvDate.setText(text);
            // Restores the pressable background first, since a recycled row may still carry the
            // plain white background set by a grey status branch.
            holder.rl.setBackgroundResource(R.drawable.state_list_item);
            // Status 1 means not started: it gets a grey label on a transparent background and a
            // plain white row.
            if (vo.status == 1) {
                holder.rl.setBackgroundResource(R.color.white);
                holder.tvStatus.setBackgroundResource(R.drawable.bg_transparent);
                holder.tvStatus.setTextColor(Color.parseColor("#999999"));
                holder.tvStatus.setText("未开始");
            } else if (vo.status == 2) {
                holder.tvStatus.setBackgroundResource(R.drawable.ing);
                holder.tvStatus.setTextColor(Color.BLACK);
                holder.tvStatus.setText("直播中");
            } else if (vo.status == 3) {
                // An ended session with `replayStatus` 1 offers replay; any other value shows a
                // grey "recording" label and a white row.
                if (vo.replayStatus == 1) {
                    holder.tvStatus.setBackgroundResource(R.drawable.huikan);
                    holder.tvStatus.setTextColor(Color.BLACK);
                    holder.tvStatus.setText("回看");
                } else {
                    holder.rl.setBackgroundResource(R.color.white);
                    holder.tvStatus.setBackgroundResource(R.drawable.bg_transparent);
                    holder.tvStatus.setTextColor(Color.parseColor("#999999"));
                    holder.tvStatus.setText("录制中");
                }
            }
            // The divider is hidden only under the last row, and it is set in both branches
            // because recycled rows keep their old visibility.
            if (position == mOneToOneCourseVOs.size() - 1) {
                holder.llLine.setVisibility(View.GONE);
            } else {
                holder.llLine.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }


    class OneToOneCourseDetailHolder {
        RelativeLayout rl;
        TextView tvPosition;
        TextView tvStatus;
        TextView tvDate;
        LinearLayout llLine;
    }
}
