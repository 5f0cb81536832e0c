/*
 * Shows a history of card records, each row with a title, a time and a signed amount, plus an
 * expandable detail block with one line per card entry. The expanded state lives in the model's
 * isShowDetail, so it survives row recycling, and a tap toggles both the view and the model.
 * Detail lines are pooled inside the ll_detail container: on each bind all are hidden, then reused
 * or inflated up to the number of entries. Amount colors are resolved once in the constructor.
 */
package com.galravo.video.adapter.cardcourse;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galravo.video.FontManager;
import com.galravo.video.R;
import com.galravo.video.adapter.CommonBaseAdater;
import com.galravo.video.adapter.CommonBaseViewHolder;
import com.galravo.video.model.cardcourse.CardRecordModel;
import com.galravo.video.utils.StringUtils;

import java.util.List;

public class CardCourseRecordAdapter extends CommonBaseAdater<CardRecordModel.Coupon> {

    private int c_86c644, c_86c664, c_ff965d;
    /**
     * Used only to inflate new detail lines when the container has fewer children than the record
     * has entries.
     */
    private LayoutInflater mInflater;

    public CardCourseRecordAdapter(Context context, List<CardRecordModel.Coupon> dataSource) {
        super(context, dataSource);
        setResource(R.layout.item_card_course_record);
        c_86c644 = mContext.getResources().getColor(R.color.color_86c644);
        c_86c664 = mContext.getResources().getColor(R.color.color_86c664);
        c_ff965d = mContext.getResources().getColor(R.color.color_ff965d);
        mInflater = LayoutInflater.from(context);

    }

    @Override
    public void convert(final CommonBaseViewHolder holder, final CardRecordModel.Coupon bean, int position) {
      int color;
      // Negative totals take c_86c644, while zero and positive totals take c_ff965d; e.g. -50
      // picks c_86c644 and 0 picks c_ff965d.
      if (bean.totalAmount < 0){
        color = c_86c644;
      }else {
        color = c_ff965d;
      }
      holder.setTextColor(R.id.tt_change_amount, color);
      FontManager.getInstance().setTypeface((TextView)holder.getView(R.id.tt_change_amount));
        holder.setText(R.id.tt_action_label, bean.title).setText(R.id.tt_date, bean.getRecordTime()).setText(R.id.tt_change_amount, bean.getChangeAmount(bean.totalAmount));
        // The state is reapplied from the model on every bind, because the recycled holder may
        // have been expanded for a different record.
        if (bean.isShowDetail) {
            showDetailInfo(holder);
        } else {
            hideDetailInfo(holder);
        }
        setDetailInfo(holder, bean);
        // A new listener replaces the old one on each bind, so a click always toggles the record
        // currently bound; it captures the holder and the bean as finals.
        holder.getView(R.id.item_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.isShowDetail) {
                    hideDetailInfo(holder);
                    bean.isShowDetail = false;
                } else {
                    showDetailInfo(holder);
                    bean.isShowDetail = true;
                }
            }
        });

        // The divider line is hidden only for the first position.
        if (position == 0) {
            holder.getView(R.id.lineView).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.lineView).setVisibility(View.VISIBLE);
        }
    }

    private void hideDetailInfo(CommonBaseViewHolder holder) {
        holder.getView(R.id.ll_detail).setVisibility(View.GONE);
        holder.setImageResource(R.id.iv_up_down, R.drawable.down);
    }

    private void showDetailInfo(CommonBaseViewHolder holder) {
        holder.getView(R.id.ll_detail).setVisibility(View.VISIBLE);
        holder.setImageResource(R.id.iv_up_down, R.drawable.up);
    }

    private void setDetailInfo(CommonBaseViewHolder holder, CardRecordModel.Coupon bean) {
        LinearLayout ll_detail = (LinearLayout) holder.getView(R.id.ll_detail);
        // Every existing child is hidden first, so lines left over from a record with more entries
        // stay out of view.
        int childCount = ll_detail.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ll_detail.getChildAt(i).setVisibility(View.GONE);
        }
        // Lines are reused by index: with 3 children and 2 entries, children 0 and 1 are shown and
        // refilled while child 2 stays hidden; with 5 entries, two new lines are inflated and
        // appended.
        for (int i = 0; i < bean.detailInfo.size(); i++) {
            View detailView;
            ViewHolder mDetailHolder;
            if (ll_detail.getChildAt(i) != null) {
                detailView = ll_detail.getChildAt(i);
                // Children of ll_detail are expected to be lines added by this method, each tagged
                // with a ViewHolder.
                mDetailHolder = (ViewHolder) detailView.getTag();
            } else {
                mDetailHolder = new ViewHolder();
                detailView = mInflater.inflate(R.layout.item_card_record_detial, null);
                mDetailHolder.tvCount = (TextView) detailView.findViewById(R.id.tv_count);
                mDetailHolder.tvCardNo = (TextView) detailView.findViewById(R.id.tv_cardno);
                mDetailHolder.tvAmount = (TextView) detailView.findViewById(R.id.tv_amount);
                detailView.setTag(mDetailHolder);
                ll_detail.addView(detailView);
            }
            detailView.setVisibility(View.VISIBLE);

            // The count text and the amount color follow the sign of the record's total, so they
            // are the same on every line of one record.
            if (bean.totalAmount < 0) {
                mDetailHolder.tvCount.setText(StringUtils.join("共使用", String.valueOf(bean.totalCount), "张购课卡"));
                mDetailHolder.tvAmount.setTextColor(c_86c664);
            } else {
                mDetailHolder.tvCount.setText(StringUtils.join("兑换", String.valueOf(bean.totalCount), "张购课卡"));
                mDetailHolder.tvAmount.setTextColor(c_ff965d);
            }
            // The count text appears only on the first line.
            if (i == 0) {
                mDetailHolder.tvCount.setVisibility(View.VISIBLE);
            } else {
                mDetailHolder.tvCount.setVisibility(View.GONE);
            }

            FontManager.getInstance().setTypeface(mDetailHolder.tvAmount);
            mDetailHolder.tvAmount.setText(bean.getChangeAmount(bean.detailInfo.get(i).amount));
            mDetailHolder.tvCardNo.setText(StringUtils.join("卡号 ", bean.detailInfo.get(i).cardNo));
        }
    }

    static class ViewHolder {
        TextView tvCount;
        TextView tvCardNo;
        TextView tvAmount;
    }
}
