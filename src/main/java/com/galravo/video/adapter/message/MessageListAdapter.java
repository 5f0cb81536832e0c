/*
 * Binds message records to rows of the message list. A badge marks unread messages, the avatar
 * comes from the message type or a remote picture, and the title, body and receive time fill the
 * text views.
 */
package com.galravo.video.adapter.message;

import android.content.Context;
import android.text.TextUtils;

import com.galravo.lib.image.ImageLoader;
import com.galravo.video.BaseActivity;
import com.galravo.video.R;
import com.galravo.video.adapter.CommonBaseAdater;
import com.galravo.video.adapter.CommonBaseViewHolder;
import com.galravo.video.model.dbmodel.MessageDetail;
import com.galravo.video.utils.DateUtils;
import com.galravo.video.widget.BadgeImageView;

import java.util.List;

public class MessageListAdapter extends CommonBaseAdater<MessageDetail> {
    public MessageListAdapter(Context context, List<MessageDetail> datas) {
        super(context, datas);
        setResource(R.layout.item_message_list_layout);
    }

    @Override
    public void convert(CommonBaseViewHolder holder, MessageDetail messageDetail,
                        int position) {
        BadgeImageView badgeImageView = (BadgeImageView) holder.getView(R.id.header_imageView);
    	badgeImageView.showBadge(!messageDetail.isRead());
        String type = messageDetail.getMsgType();
        // Types "1000" and "1001" use local icons; any other type loads getHeaderPic through
        // ImageLoader with default_avatar_new as the placeholder, and that cast requires mContext
        // to be a BaseActivity.
        if(TextUtils.equals("1000",type)){
            badgeImageView.setImageResource(R.drawable.icon_message_xitong);
        }else if(TextUtils.equals("1001",type)){
            badgeImageView.setImageResource(R.drawable.icon_message_laoshidongtai);
        }else{
            ImageLoader.loadNoAnimate((BaseActivity) mContext, badgeImageView, R.drawable.default_avatar_new, messageDetail.getHeaderPic());
        }
        // setText returns the holder, so the three text views are set in one chain.
        holder.setText(R.id.tt_messageTitle, messageDetail.getTitle())
              .setText(R.id.tt_messageInfo, messageDetail.getMessage())
              .setText(R.id.tt_message_time, DateUtils.formateDateTimeGone(messageDetail.getReceiveDate().getTime(), "MM月dd日 HH:mm"));
    }
}
