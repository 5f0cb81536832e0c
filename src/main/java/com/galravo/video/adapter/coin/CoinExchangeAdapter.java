/*
 * Binds each coin exchange offer to a row that shows the price block, the teacher's name with a
 * gender icon, years of teaching, a cap and sold count, the avatar and the course title. The two
 * gender drawables are loaded once in the constructor and shared by every row. Each branch in
 * convert sets both the name's right drawable and the title text, including clearing the icon, so
 * no row keeps the values of an item bound to it earlier.
 */
package com.galravo.video.adapter.coin;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.galravo.video.BaseActivity;
import com.galravo.video.FontManager;
import com.galravo.video.R;
import com.galravo.video.adapter.CommonBaseAdater;
import com.galravo.video.adapter.CommonBaseViewHolder;
import com.galravo.video.model.coin.CoinExchangeModel;
import com.galravo.video.utils.StringUtils;
import com.galravo.video.widget.PriceLinearLayout;

import java.util.List;

public class CoinExchangeAdapter extends CommonBaseAdater<CoinExchangeModel.ExchangeListBean> {
    /**
     * Loaded once in the constructor and reused by every bind rather than fetched per row.
     */
    private Drawable man;
    private Drawable women;

    public CoinExchangeAdapter(Context mContext, List<CoinExchangeModel.ExchangeListBean> mDatas) {
        super(mContext, mDatas);
        setResource(R.layout.item_coin_exchange);

        man = mContext.getResources().getDrawable(R.drawable.man);
        women = mContext.getResources().getDrawable(R.drawable.women);
    }

    @Override
    public void convert(CommonBaseViewHolder holder, final CoinExchangeModel.ExchangeListBean bean, final int position) {

        PriceLinearLayout priceLinearLayout = (PriceLinearLayout) holder.getView(R.id.coin_layout);
        // Passes the item's order status and coin price to the price widget, then applies the
        // price typeface to it.
        priceLinearLayout.setPriceText(mContext,1,bean.orderStatus,0,bean.payCoin,0,0);
        priceLinearLayout.setTypeFace(FontManager.getInstance().getPriceTypeface());

        String limitStr = "";
        // A totalCount of zero or less is treated as no cap, so only the sold count is shown.
        // Otherwise the cap comes first, so totalCount 50 with orderCount 12 shows the cap of 50
        // followed by 12 sold.
        if(bean.totalCount<=0){
            limitStr = StringUtils.join("已售",String.valueOf(bean.orderCount),"人");
        }else{
            limitStr = StringUtils.join("上限",String.valueOf(bean.totalCount),"  已售",String.valueOf(bean.orderCount),"人");
        }
        // The avatar call casts the context to BaseActivity, so an adapter built with any other
        // context throws ClassCastException here.
        holder.setText(R.id.tt_name_view,bean.teacherName)
                .setText(R.id.tt_info,bean.seniority+"年教龄")
                .setText(R.id.tt_limit,limitStr)
                .setImageViewWithUrl(R.id.ci_header_view,(BaseActivity) mContext, R.drawable.default_avatar_new,bean.headPic)
        ;
        //性别
        TextView tt_name_view = (TextView) holder.getView(R.id.tt_name_view);
        if (bean.gender == 1)//男
            tt_name_view.setCompoundDrawablesWithIntrinsicBounds(null, null, man, null);
        else if (bean.gender == 2)//女
            tt_name_view.setCompoundDrawablesWithIntrinsicBounds(null, null, women, null);
        else {
            // Any gender value other than 1 or 2 clears the right drawable, so an icon set for an
            // earlier item does not remain.
            tt_name_view.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        }
        //标题
        TextView tt_course_title = (TextView) holder.getView(R.id.tt_course_title);
        // Only dataType 4 titles get the lubo drawable inserted through appendImageWithString.
        // Every other type is plain title text.
        if (bean.dataType == 4){
            tt_course_title.setText(StringUtils.appendImageWithString(mContext, R.drawable.lubo,
                    bean.title + " " + 0));
        } else {
            tt_course_title.setText(bean.title);
        }
    }
}
