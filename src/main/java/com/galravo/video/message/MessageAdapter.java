/*
 * Turns a list of messages into rows that show a title, a description, an optional banner image,
 * an optional time and an optional more marker. The caller hands in the list with setDatas, and
 * getView builds rows from a recycled ViewHolder. Every optional part is first hidden and then
 * shown only when the message has data for it, so a recycled row never keeps the previous
 * message's image, time or marker.
 */
package com.galravo.video.message;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galravo.lib.image.ImageLoader;
import com.galravo.video.BaseActivity;
import com.galravo.video.R;
import com.galravo.video.model.message.MessageModel;
import com.galravo.video.utils.DateUtils;
import com.galravo.video.utils.DisplayUtils;

import java.util.List;

/**
 * 消息列表的适配器
 */
@Deprecated
public class MessageAdapter extends BaseAdapter {
    private BaseActivity mContext;
    private LayoutInflater mInflater;
    private int mWidth;
    private int mHeight;
    private List<MessageModel> mDatas;

    public MessageAdapter(BaseActivity context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mWidth = DisplayUtils.getScreenWidth(mContext);
        // Images are a third of the screen width; for example, a screen 1080 px wide gives a 1080
        // x 360 image box.
        mHeight = mWidth / 3;
    }

    /**
     * Stores the list by reference without notifying, so call notifyDataSetChanged afterwards to
     * redraw.
     */
    public void setDatas(List<MessageModel> datas) {
        mDatas = datas;
    }

    public List<MessageModel> getDatas() {
        return mDatas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no items while no list is set.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public MessageModel getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.item_message, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.msg_image);
            viewHolder.discriptionTextView = (TextView) convertView.findViewById(R.id.text_discription);
            viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.text_title);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.text_time);
            viewHolder.moreLayout = convertView.findViewById(R.id.more_btn);
            viewHolder.item_layout = convertView.findViewById(R.id.item_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Applied on every bind, not only on inflate, so each row's image slot gets the same
        // screen-width by one-third box that ImageLoader also receives as its target size.
        LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(mWidth, mHeight);
        viewHolder.imageView.setLayoutParams(pa);

        final MessageModel message = getItem(position);
        viewHolder.discriptionTextView.setText(message.description);
        viewHolder.titleTextView.setText(message.title);
        viewHolder.moreLayout.setVisibility(View.GONE);
        if (message.hasMore) {
            viewHolder.moreLayout.setVisibility(View.VISIBLE);
        }
        viewHolder.imageView.setVisibility(View.GONE);
        // The color resource color_d1d1d1 serves as the placeholder while picUrl loads at the
        // row's image size.
        if (!TextUtils.isEmpty(message.picUrl)) {
            viewHolder.imageView.setVisibility(View.VISIBLE);
            ImageLoader.load(mContext, viewHolder.imageView, new ColorDrawable(mContext.getResources().getColor(R.color.color_d1d1d1)), message.picUrl,
                                    mWidth, mHeight);
        }
        viewHolder.timeText.setVisibility(View.GONE);
        // A time of zero or less counts as absent; any other value is shown as month, day, hour
        // and minute.
        if (message.time > 0) {
            viewHolder.timeText.setVisibility(View.VISIBLE);
            viewHolder.timeText.setText(DateUtils.formatDateTime(message.time, "MM月dd日 HH:mm"));
        }
        return convertView;
    }

    /**
     * Holds the row's views so that recycled rows skip findViewById.
     */
    static class ViewHolder {
        public View item_layout;
        public ImageView imageView;
        public TextView discriptionTextView;
        public TextView titleTextView;
        public TextView timeText;
        public View moreLayout;

        private ViewHolder() {}
    }

}
