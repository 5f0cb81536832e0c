/*
 * Binds message records to rows of a detail list. It picks the icon and sender label from the
 * message type, fills in the body and receive time, and shows a see-detail link only when the
 * message has an action link. The adapter is its own click listener: convert stores the link as
 * the view's tag, and onClick reads it back and opens it through SchemeManager.
 */
package com.galravo.video.adapter.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galravo.video.R;
import com.galravo.video.adapter.CommonBaseAdater;
import com.galravo.video.adapter.CommonBaseViewHolder;
import com.galravo.video.model.dbmodel.MessageDetail;
import com.galravo.video.scheme.SchemeManager;
import com.galravo.video.utils.DateUtils;

import java.util.List;

public class MessageDetailAdapter extends CommonBaseAdater<MessageDetail> implements
		View.OnClickListener {
	public MessageDetailAdapter(Context context, List<MessageDetail> datas) {
		super(context, datas);
		setResource(R.layout.item_message_detail_layout);
	}

	public void convert(CommonBaseViewHolder holder, MessageDetail messageDetail, int position) {
		String name ="老师动态";
		int resId = R.drawable.icon_message_laoshidongtai;
		// Only type "1000" switches to the system icon and label; every other type, including
		// null, keeps the defaults set above.
		if(TextUtils.equals("1000",messageDetail.getMsgType())){
			resId =R.drawable.icon_message_xitong;
			name = "系统通知";
		}
		ImageView imageView = (ImageView) holder.getView(R.id.iv_header_imageView);
		imageView.setImageResource(resId);
		holder.setText(R.id.tt_name_view, name);

		holder.setText(R.id.tt_message_detail, messageDetail.getMessage());

		String timeStr = DateUtils.formateDateTimeGone(messageDetail.getReceiveDate().getTime(), "yyyy-MM-dd HH:mm");
		holder.setText(R.id.tt_message_time, timeStr);

		View lineView = holder.getView(R.id.lineView);
		TextView textView = (TextView) holder.getView(R.id.tt_see_detail);
		// Both branches set visibility, tag and listener, so a row reused from a message that had
		// a link does not keep the old link or its click handler.
		if (messageDetail.getActionLink() == null) {
			textView.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
			textView.setTag(null);
			textView.setOnClickListener(null);
		} else {
			textView.setVisibility(View.VISIBLE);
			lineView.setVisibility(View.VISIBLE);
			textView.setTag(messageDetail.getActionLink());
			textView.setOnClickListener(this);
		}
	}

	/**
	 * Only tt_see_detail is registered in convert, so its tag is the action link string stored
	 * there.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tt_see_detail:
			SchemeManager.startActivity(mContext, (String) view.getTag());
			break;
		default:
			break;
		}
	}

}
