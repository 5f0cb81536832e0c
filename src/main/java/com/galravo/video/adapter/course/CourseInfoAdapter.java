/*
 * Shows a list of ReplayVideoModel entries as numbered rows with a title and a formatted duration.
 * It uses a plain BaseAdapter with a holder stored in the row's tag. The custom font is loaded
 * once from assets in the constructor and applied to the number and the duration of each row. The
 * last row swaps its divider line for a bottom spacer.
 */
package com.galravo.video.adapter.course;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galravo.video.BaseApplication;
import com.galravo.video.R;
import com.galravo.video.model.course.ReplayVideoModel;
import com.galravo.video.utils.StringUtils;

import java.util.ArrayList;

public class CourseInfoAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<ReplayVideoModel> mReplayVideoModels;
    private Typeface mTypeface;

    public CourseInfoAdapter(Context context, ArrayList<ReplayVideoModel> replayVideoModels) {
        mContext = context;
        mReplayVideoModels = replayVideoModels;
        // Loading the font once here means getView never reads the font asset again, however many
        // rows are bound.
        mTypeface = Typeface.createFromAsset(BaseApplication.getInstance().getAssets(), "fonts/font_h.ttf");
    }

    @Override
    public int getCount() {
        return mReplayVideoModels.size();
    }

    @Override
    public Object getItem(int position) {
        return mReplayVideoModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so an id follows the row's place in the list rather than
        // the item in it.
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CourseInfoHolder holder;
        // A null view means there is no row to recycle: inflate one, look up its widgets once and
        // store the holder in the tag. A recycled view gets its holder back from the tag.
        if (view == null) {
            holder = new CourseInfoHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.list_item_courseinfo, null);
            holder.tvPosition = (TextView) view.findViewById(R.id.tvPosition);
            holder.tvName = (TextView) view.findViewById(R.id.tvTitle);
            holder.tvDuration = (TextView) view.findViewById(R.id.tvDuration);
            holder.line = (LinearLayout) view.findViewById(R.id.llLine);
            holder.tvSpace = (TextView) view.findViewById(R.id.tvSpace);
            view.setTag(holder);
        } else {
            holder = (CourseInfoHolder) view.getTag();
        }
        if (mReplayVideoModels != null && mReplayVideoModels.size() > 0) {
            ReplayVideoModel replayVideoModel = mReplayVideoModels.get(i);
            String position = "";
            // A seq below 10 gets a leading zero, so 3 becomes "03", while 10 and above print as
            // they are.
            if (replayVideoModel.seq < 10) {
                position = "0" + replayVideoModel.seq;
            } else {
                position = "" + replayVideoModel.seq;
            }
            holder.tvPosition.setTypeface(mTypeface);
            holder.tvPosition.setText(position);
            holder.tvName.setText(replayVideoModel.title);
            holder.tvDuration.setTypeface(mTypeface);

            holder.tvDuration.setText(StringUtils.sFormat(replayVideoModel.duration));

            // Only the last index, size - 1, hides the divider line and shows the spacer. Both
            // widgets are set in both branches, so a recycled row never keeps the other state.
            if (i == mReplayVideoModels.size() - 1) {
                holder.line.setVisibility(View.GONE);
                holder.tvSpace.setVisibility(View.VISIBLE);
            } else {
                holder.line.setVisibility(View.VISIBLE);
                holder.tvSpace.setVisibility(View.GONE);
            }
        }
        return view;
    }

    class CourseInfoHolder {
        TextView tvPosition, tvName, tvDuration;
        LinearLayout line;
        TextView tvSpace;
    }

}
