/*
 * Binds a mixed list of cards and section headers into one row layout, switching visibility
 * between a header block and a card block on each row. Header rows choose between a valid and an
 * invalid section header. Card rows get a status label, plus an orange or gray color scheme and
 * background chosen by the card's type. The four colors are resolved once in the constructor and
 * reused on every bind, and every row inflates the same layout, so only visibility and content
 * differ.
 */
package com.galravo.video.adapter.cardcourse;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.galravo.video.FontManager;
import com.galravo.video.R;
import com.galravo.video.adapter.CommonBaseAdater;
import com.galravo.video.adapter.CommonBaseViewHolder;
import com.galravo.video.model.cardcourse.CardListVO;

import java.util.List;

public class CardCourseAdapter extends CommonBaseAdater<CardListVO.Card> {

  private int c_bfbfbf, c_ff965d, color_sub_title, color_main_title;

  public CardCourseAdapter(Context context, List<CardListVO.Card> dataSource) {
    super(context, dataSource);
    setResource(R.layout.item_card_course);
    c_bfbfbf = context.getResources().getColor(R.color.color_bfbfbf);
    c_ff965d = context.getResources().getColor(R.color.color_ff965d);
    color_sub_title = context.getResources().getColor(R.color.color_sub_title);
    color_main_title = context.getResources().getColor(R.color.color_main_title);
  }

  @Override
  public void convert(CommonBaseViewHolder holder, CardListVO.Card bean, int position) {
    // Headers are told apart by subclass type rather than by a field.
    if (bean instanceof CardListVO.CardHeader) {
      holder.getView(R.id.header_layout).setVisibility(View.VISIBLE);
      holder.getView(R.id.fl_card_layout).setVisibility(View.GONE);
      // headerType 1 shows the valid header with the total balance in the custom typeface; any
      // other value shows the invalid header, which is given no data.
      if (((CardListVO.CardHeader) bean).headerType == 1) {
        holder.getView(R.id.valid_header_layout).setVisibility(View.VISIBLE);
        holder.getView(R.id.invalid_header_layout).setVisibility(View.GONE);
        holder.setText(R.id.header_total_balance, ((CardListVO.CardHeader) bean).getTotalBalance());
        FontManager.getInstance().setTypeface((TextView) holder.getView(R.id.header_total_balance));
      } else {
        holder.getView(R.id.valid_header_layout).setVisibility(View.GONE);
        holder.getView(R.id.invalid_header_layout).setVisibility(View.VISIBLE);
      }
    } else {
      holder.getView(R.id.header_layout).setVisibility(View.GONE);
      holder.getView(R.id.fl_card_layout).setVisibility(View.VISIBLE);
      bindData2Card(holder, bean, position);
    }
  }

  private void bindData2Card(CommonBaseViewHolder holder, CardListVO.Card bean, int position) {
    TextView statueLable = (TextView) holder.getView(R.id.tt_card_state);
    // Status 1 and 2 get their own labels; any other value, including 0 or negative numbers, falls
    // through to the third label with the gray background.
    if (bean.status == 1) {
      statueLable.setText("可使用");
      statueLable.setTextColor(Color.WHITE);
      statueLable.setBackgroundResource(R.drawable.bg_label_green_radius);
    } else if (bean.status == 2) {
      statueLable.setText("已使用");
      statueLable.setTextColor(Color.WHITE);
      statueLable.setBackgroundResource(R.drawable.bg_label_b5b9c1_radius);
    } else {
      statueLable.setText("已过期");
      statueLable.setTextColor(Color.WHITE);
      statueLable.setBackgroundResource(R.drawable.bg_label_b5b9c1_radius);
    }

    // The color scheme follows the bean's class, not its status, so a ValidCardListBean with
    // status 2 still draws in c_ff965d on the red card image.
    if (bean instanceof CardListVO.ValidCardListBean) {
      holder.setTextColor(R.id.tt_balance, c_ff965d).setTextColor(R.id.tt_money_ic, c_ff965d).setTextColor(R.id.tt_money, c_ff965d).setTextColor(R.id.tt_card_name, color_main_title).setTextColor(R.id.tt_card_expire, color_sub_title);
      holder.setImageView(R.id.im_imageView, R.mipmap.bg_red_card);
    } else {
      holder.setTextColor(R.id.tt_balance, c_bfbfbf).setTextColor(R.id.tt_money_ic, c_bfbfbf).
          setTextColor(R.id.tt_money, c_bfbfbf).setTextColor(R.id.tt_card_name, c_bfbfbf).
          setTextColor(R.id.tt_card_expire, c_bfbfbf);
      holder.setImageView(R.id.im_imageView, R.mipmap.bg_gray_card);
    }
    // The setters return the holder, which is what allows this chaining.
    holder.setText(R.id.tt_money, bean.getBalance()).setText(R.id.tt_card_name, bean.title).
        setText(R.id.tt_card_expire, bean.getDenAndExpire());
    FontManager.getInstance().setTypeface((TextView) holder.getView(R.id.tt_money));
  }
}
