/*
 * Binds each coin record in the list to its row layout, showing the title, the signed coin amount
 * in the font from FontManager and the record date formatted as year-month-day.
 */
package com.galravo.video.adapter.coin;

import android.content.Context;
import android.widget.TextView;

import com.galravo.video.FontManager;
import com.galravo.video.R;
import com.galravo.video.adapter.CommonBaseAdater;
import com.galravo.video.adapter.CommonBaseViewHolder;
import com.galravo.video.model.coin.CoinDetailModel;
import com.galravo.video.utils.DateUtils;

import java.util.List;

public class CoinDetailAdapter extends CommonBaseAdater<CoinDetailModel.RecordListBean> {

    public CoinDetailAdapter(Context mContext, List<CoinDetailModel.RecordListBean> mDatas) {
        super(mContext, mDatas);
        setResource(R.layout.item_coin_detial);
    }

    @Override
    public void convert(CommonBaseViewHolder holder, final CoinDetailModel.RecordListBean bean, int position) {
        FontManager.getInstance().setTypeface((TextView) holder.getView(R.id.tt_coin_view));
        // Only positive amounts get an explicit plus sign. Zero and negatives print as the number
        // itself, so 5 shows "+5", 0 shows "0" and -3 shows "-3", the minus coming from the value.
        String sc = "";
        if(bean.coinCost > 0){
            sc = "+" + bean.coinCost;
        }else {
            sc = "" + bean.coinCost;
        }
        holder.setText(R.id.tt_title,bean.title)
                .setText(R.id.tt_coin_view,sc)
                .setText(R.id.tt_dateInfo, DateUtils.getStringByFormat(bean.recordTime,"yyyy-MM-dd"))
        ;
    }
}
