/*
 * Price label that shows a money price or a coin price for an item, or a muted bought or redeemed
 * text once the order is done. init inflates layout_price, strikes through both original-price
 * views and sets default icons, colors and a 16sp size. initAttr reads isRight, which chooses
 * which of the two original-price views shows a discount. setPriceText hides both original-price
 * views first, then branches on buyType and orderStatus. setPriceAndCoinIcon overrides the
 * defaults that later setPriceText calls use, and changePriceText writes a float straight into the
 * price view.
 */
package com.galravo.video.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galravo.video.R;

/** 类描述：价格显示的ll
 * 
 */

public class PriceLinearLayout extends LinearLayout {

    private ImageView ivPriceIcon;
    private TextView tvPrice;
    private TextView tvOriginalPrice;
    private TextView tvOriginalPriceRight;
    private TextView tvPriceDanWei;

    /**
     * Icon and color for each mode; setPriceAndCoinIcon replaces them, but only with nonzero
     * values.
     */
    private int resPriceIcon;
    private int resCoinIcon;
    /**
     * Text size in sp for unpaid states; the bought and redeemed states use 15 instead.
     */
    private int priceSize;
    private int resPriceColor;
    private int resCoinColor;
    //价格的显示是否是靠右显示，下面的原价显示的是要在右边显示那个tv
    private boolean isRight=false;

    /**
     * The context-only constructor skips initAttr, so isRight stays false.
     */
    public PriceLinearLayout(Context context) {
        super(context);
        init(context);
    }

    public PriceLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        initAttr(context, attrs);
    }

    public PriceLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

        initAttr(context, attrs);
    }

    @TargetApi(21)
    public PriceLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
        initAttr(context, attrs);
    }

    private void initAttr(Context context, AttributeSet attrs) {

        TypedArray a=context.obtainStyledAttributes(attrs, R.styleable.PriceLinearLayout);

        // Index 0 of the PriceLinearLayout styleable array; false when the attribute is absent.
        isRight=a.getBoolean(0, false);
        a.recycle();
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_price, this);
        ivPriceIcon = (ImageView) view.findViewById(R.id.ivPriceIcon);
        tvPrice = (TextView) view.findViewById(R.id.tvPrice);
        tvPriceDanWei = (TextView) view.findViewById(R.id.tvPriceDanWei);
        tvOriginalPrice = (TextView) view.findViewById(R.id.tvOriginalPrice);
        tvOriginalPriceRight=(TextView) view.findViewById(R.id.tvOriginalPriceRight);

        // OR-ing in STRIKE_THRU_TEXT_FLAG keeps the paint's existing flags and only adds the
        // strike-through.
        tvOriginalPrice.getPaint().setFlags(tvOriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        tvOriginalPriceRight.getPaint().setFlags(tvOriginalPriceRight.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);


        resPriceIcon = R.drawable.qian;
        resCoinIcon = R.drawable.dingdangbi;
        resPriceColor = getResources().getColor(R.color.color_ff7400);
        resCoinColor = getResources().getColor(R.color.color_ff9d00);
        priceSize = 16;

    }

    /**
     * Only the price number view gets the typeface; the unit and original-price views keep theirs.
     */
    public void setTypeFace(Typeface tf){
        tvPrice.setTypeface(tf);
    }

    /**
     * 设置价格显示
     * @param context
     * @param buyType 购买类型 0 价格，1 叮当币
     * @param orderStatus 0未购买  1已购买状态
     * @param priceAction 是打折价
     * @param payCoint 当叮当币时候
     * @param openPrice 是否打折，1 打折
     * @param price 原价
     */
    public void setPriceText(Context context, int buyType, int orderStatus,
                             int priceAction, int payCoint, int openPrice, int price) {
        // Both original-price views start each call hidden, so a call without a discount clears
        // one shown by an earlier call.
        tvOriginalPrice.setVisibility(View.GONE);
        tvOriginalPriceRight.setVisibility(View.GONE);
        if (buyType == 0) {
            // A bought item gets the muted text only when priceAction is nonzero; with priceAction
            // 0 it takes the price branch and shows 0.
            if (orderStatus == 1&&priceAction!=0) {

                tvPrice.setTextColor(Color.parseColor("#999fa7"));
                tvPrice.setTextSize(15);
                tvPrice.setText("已购买");
                ivPriceIcon.setVisibility(View.GONE);
                tvPriceDanWei.setVisibility(View.GONE);

            } else {
                String priceTxt;
                // Amounts are in cents: 1200 shows "12", while 1250 becomes 12.5f and shows
                // "12.5".
                if (priceAction % 100 == 0) {
                    priceTxt = priceAction / 100 + "";
                } else {
                    priceTxt = ((float) priceAction) * 1.0f / 100 + "";
                }
                tvPrice.setTextColor(resPriceColor);
                tvPrice.setTextSize(priceSize);
                tvPrice.setText(priceTxt);
                tvPriceDanWei.setTextColor(resPriceColor);
                tvPriceDanWei.setText("元");
                tvPriceDanWei.setVisibility(View.VISIBLE);

                ivPriceIcon.setImageResource(resPriceIcon);
                ivPriceIcon.setVisibility(View.VISIBLE);

                // The original price is written to both views whenever openPrice is 1, but a view
                // becomes visible only for unbought orders below.
                if (openPrice == 1) {
                    String oriPriceTxt;
                    if (price % 100 == 0) {
                        oriPriceTxt = price / 100 + "";
                    } else {
                        oriPriceTxt = ((float) price) * 1.0f / 100 + "";
                    }
                    oriPriceTxt = oriPriceTxt + "元";
                    tvOriginalPrice.setText(oriPriceTxt);
                    tvOriginalPriceRight.setText(oriPriceTxt);
                }

                // isRight picks the right-hand view instead of the left; the other view stays GONE
                // from the reset at the top.
                if(isRight){
                	
                	if (openPrice == 1 && orderStatus == 0) {
                        tvOriginalPriceRight.setVisibility(View.VISIBLE);
                        tvOriginalPrice.setVisibility(View.GONE);
                    }
                	
                }else{
                	
                	if (openPrice == 1 && orderStatus == 0) {
                        tvOriginalPriceRight.setVisibility(View.GONE);
                        tvOriginalPrice.setVisibility(View.VISIBLE);
                    }
                }
                
            }
        } else if (buyType == 1) {
            // Coin mode never shows an original price. Unbought items show payCoint as a whole
            // number with the coin unit and icon. A buyType other than 0 or 1 only hides the
            // original-price views.
            if (orderStatus == 1) {

                tvPrice.setTextColor(Color.parseColor("#999fa7"));
                tvPrice.setTextSize(15);
                tvPrice.setText("已兑换");
                ivPriceIcon.setVisibility(View.GONE);
                tvPriceDanWei.setVisibility(View.GONE);

            } else {
                tvPrice.setTextColor(resCoinColor);
                tvPrice.setTextSize(priceSize);
                tvPrice.setText(payCoint + "");
                tvPriceDanWei.setTextColor(resCoinColor);
                tvPriceDanWei.setText("币");
                tvPriceDanWei.setVisibility(View.VISIBLE);

                ivPriceIcon.setImageResource(resCoinIcon);
                ivPriceIcon.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * A zero argument keeps the current value for that slot, so a color whose int value is 0
     * cannot be set this way.
     */
    public void setPriceAndCoinIcon(int pirceIcon, int coinIcon, int priceColor, int coinColor) {
        if (coinIcon != 0) {
            resCoinIcon = coinIcon;
        }
        if (pirceIcon != 0) {
            resPriceIcon = pirceIcon;
        }
        if (priceColor != 0) {
            resPriceColor = priceColor;
        }
        if (coinColor != 0) {
            resCoinColor = coinColor;
        }

    }

    public void changePriceText(float t){
    	  // String.valueOf formats a float, so 12f shows "12.0"; colors, unit and icon are left as
    	  // they were.
    	  tvPrice.setText(String.valueOf(t));
    }
    
}
