/*
 * Lets the user pick how to pay: the rows behind mAlipayRL, mWechatPayRL and mCouponPayRL report
 * codes 1, 2 and 7 to OnPayTypeSelectListener. Their three check icons are kept mutually exclusive
 * through setSelected, and the first is selected after inflation. setData stores the price and the
 * card balance, which the click handlers later compare. If the price exceeds the balance, the card
 * row opens the card exchange screen instead of selecting card payment. setDescText turns the
 * balance into the description line under the card row.
 */
package com.galravo.video.widget;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galravo.video.BaseActivity;
import com.galravo.video.R;
import com.galravo.video.utils.DialogUtils;
import com.galravo.video.utils.IntentUtils;
import com.galravo.video.utils.StringUtils;
import com.galravo.video.utils.UserTrack;

public class CoursePayMiddleLayout extends LinearLayout {
    private RelativeLayout mAlipayRL;
    private RelativeLayout mWechatPayRL;
    private RelativeLayout mCouponPayRL;
    private ImageView mAlipaySelectImg;
    private ImageView mWechatSelectImg;
    private ImageView mCouponSelectImg;
    private LinearLayout mSelectOtherPayTypeLL;
    private TextView mGotoDuiHuanTxt;
    /**
     * Every selection path calls this without a null check, so it must be set before the user taps
     * a row or setData is called with isSelectPaySuccess true.
     */
    private OnPayTypeSelectListener onPayTypeSelectListener;
    private TextView mCouponDecTxt;
    private ImageView ivMessage;
    private LinearLayout llMessage;
    /**
     * cashPrice and cardBalance are both set only by setData and share a unit; setDescText divides
     * by 100 to show yuan.
     */
    private int cashPrice;
    private int cardBalance;
    private LinearLayout llWarn;
    private View line_wechat;
    public void setOnPayTypeSelectListener(OnPayTypeSelectListener onPayTypeSelectListener) {
        this.onPayTypeSelectListener = onPayTypeSelectListener;
    }

    public CoursePayMiddleLayout(Context context) {
        super(context);
        init(context);
    }

    public CoursePayMiddleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CoursePayMiddleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CoursePayMiddleLayout(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_coursepaymiddle, this);
        line_wechat = findViewById(R.id.line_wechat);
        mCouponDecTxt=(TextView) findViewById(R.id.tv_coupon_dec);
        mAlipayRL=(RelativeLayout) findViewById(R.id.rlAlipay);
        mWechatPayRL=(RelativeLayout) findViewById(R.id.rlWechatPay);
        mCouponPayRL=(RelativeLayout) findViewById(R.id.rlCoupon);
        mAlipaySelectImg=(ImageView) findViewById(R.id.ivAlipaySelect);
        // The first row starts out selected and the other two unselected, but no listener call is
        // made for this starting state.
        mAlipaySelectImg.setSelected(true);
        mWechatSelectImg=(ImageView) findViewById(R.id.ivWechatSelect);
        mWechatSelectImg.setSelected(false);
        mCouponSelectImg=(ImageView) findViewById(R.id.ivCouponSelect);
        mCouponSelectImg.setSelected(false);
        mSelectOtherPayTypeLL=(LinearLayout) findViewById(R.id.llSelectOtherPayType);
        mGotoDuiHuanTxt=(TextView) findViewById(R.id.tvGotoDuiHuan);
        llWarn = (LinearLayout) findViewById(R.id.llWarn);
        ivMessage = (ImageView) findViewById(R.id.ivMessage);
        llMessage = (LinearLayout) findViewById(R.id.llMessage);
        // Each row's click selects its own icon, clears the other two and reports its code, so
        // exactly one icon ends up selected after any row tap.
        mAlipayRL.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mAlipaySelectImg.setSelected(true);
                mWechatSelectImg.setSelected(false);
                mCouponSelectImg.setSelected(false);
                onPayTypeSelectListener.onPayTypeSelect(1);
            }
        });
        mWechatPayRL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlipaySelectImg.setSelected(false);
                mWechatSelectImg.setSelected(true);
                mCouponSelectImg.setSelected(false);
                onPayTypeSelectListener.onPayTypeSelect(2);
            }
        });
        mCouponPayRL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With price 5000 and balance 3000 the tap only logs the event and opens the
                // exchange screen, and the selection stays as it was. With balance 6000 the card
                // row is selected and code 7 is reported.
                if (cashPrice>cardBalance) {
                    UserTrack.onEvent(getContext(), "payment_nocard", "exchange");
                    IntentUtils.entryMyCardExchangeActivity((BaseActivity) getContext(),0);
                }else {
                    mAlipaySelectImg.setSelected(false);
                    mWechatSelectImg.setSelected(false);
                    mCouponSelectImg.setSelected(true);
                    onPayTypeSelectListener.onPayTypeSelect(7);
                }
            }
        });

        // Reveals the second and card rows, the divider and the warning, and then hides this link,
        // so it works once per inflation.
        mSelectOtherPayTypeLL.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mWechatPayRL.setVisibility(VISIBLE);
                mCouponPayRL.setVisibility(VISIBLE);
                line_wechat.setVisibility(View.VISIBLE);
                llWarn.setVisibility(View.VISIBLE);
                mSelectOtherPayTypeLL.setVisibility(View.GONE);
                // Reruns setData with the stored amounts to refresh the card row and its
                // description; passing false keeps it from auto-selecting the card.
                setData(cashPrice, cardBalance,false);
            }
        });
		
        llMessage.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The tip dialog appears only when the balance is positive and covers the price;
                // otherwise the tap does nothing.
                if (cardBalance >0) {
                    if (cardBalance >= cashPrice) {
                        DialogUtils.show(getContext(), "提示", false, "系统将按最优方案（优先使用到期时间早的购课卡）扣除购课卡余额",0, "", null, "知道了", new DialogUtils.OnClickDialogListener() {
                            
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Stores both amounts for the click handlers and refreshes the card row. When
     * isSelectPaySuccess is true and the balance covers the price, it selects the card row and
     * reports code 7, just as a tap would.
     */
    public void setData(int cashPrice,int cardAmount,boolean isSelectPaySuccess) {
        this.cardBalance=cardAmount;
        this.cashPrice=cashPrice;
        // If the price is higher than the card amount, the check icon is swapped for the exchange
        // link. For example, price 5000 with card 4999 shows the link, while 5000 with 5000 shows
        // the icon.
        if (cashPrice > cardAmount) {
            mCouponSelectImg.setVisibility(View.GONE);
            mGotoDuiHuanTxt.setVisibility(View.VISIBLE);
        } else {
            mGotoDuiHuanTxt.setVisibility(View.GONE);
            mCouponSelectImg.setVisibility(View.VISIBLE);
            if (isSelectPaySuccess) {
                mAlipaySelectImg.setSelected(false);
                mWechatSelectImg.setSelected(false);
                mCouponSelectImg.setSelected(true);
                onPayTypeSelectListener.onPayTypeSelect(7);
            }
        }
        setDescText();
    }

    /**
     * Fills the card description from cardBalance and cashPrice; ivMessage is shown only when the
     * balance is positive and covers the price.
     */
    private void setDescText() {
        if (cardBalance > 0) {
            String temp = "";
            // Whole amounts print with no decimals, so 5000 gives "50". Other amounts go through
            // double division, so 5050 gives "50.5" and 5005 gives "50.05".
            if (cardBalance % 100 == 0) {
                temp= cardBalance / 100 + "";
            } else {
                temp= cardBalance * 1.0 / 100 + "";
            }

            if (cardBalance >= cashPrice) {
                ivMessage.setVisibility(View.VISIBLE);
                String desc = "可用余额" + temp + "元";
                // The range passed for colouring starts after the 4-character prefix and runs to
                // the end, covering the amount and "元". In the branch for too little balance, the
                // prefix is 9 characters long.
                StringUtils.setTextWithDiffrentColor(mCouponDecTxt, desc,
                        "可用余额".length(), desc.length(),
                        getContext().getResources().getColor(
                                R.color.color_ff965d));
            } else {
                ivMessage.setVisibility(View.GONE);
                String desc = "余额不足,可用余额" + temp + "元";
                StringUtils.setTextWithDiffrentColor(mCouponDecTxt, desc,
                        "余额不足,可用余额".length(), desc.length(),
                        getContext().getResources().getColor(
                                R.color.color_ff965d));
            }
        } else {
            // A zero or negative balance shows the no-card text and hides the info icon, whatever
            // the price is.
            ivMessage.setVisibility(View.GONE);
            mCouponDecTxt.setText("暂无可用卡券");
        }
    }
    
    /**
     * Receives the chosen pay type each time a row is selected, either by a tap or by setData.
     */
    public interface OnPayTypeSelectListener{
        /**
         * @param mType 1:支付宝 2：微信支付 7：购课卡
         */
        public void onPayTypeSelect(int mType);
    }
}
