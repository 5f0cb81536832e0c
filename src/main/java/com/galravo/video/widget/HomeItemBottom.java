/*
 * Bottom strip of a course list item with up to three teacher avatars, a sold or enrolled count
 * line and a price block. setData fills all three from one course record, but it sets only the
 * text of the count line, not its visibility. setSellStatus chooses between an off-shelf label and
 * the price block, and both of its branches hide the count line. Calling it after setData
 * therefore leaves the count line hidden whatever text setData wrote.
 */
package com.galravo.video.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galravo.video.R;
import com.galravo.video.model.teacher.ClassCourseTeacherListVO;
import com.galravo.video.utils.StringUtils;

/**
 * @描述: 选课中心中列表item的view(包含：头像list、价格)
 */
public class HomeItemBottom extends LinearLayout {

    private FifeHeadLayoutView fifeHeadLayoutView; //头像列表
    private PriceLinearLayout llPrice;
    private TextView tvAlreadyBuy;
    private TextView tvSellStatus;

    public HomeItemBottom(Context context) {
        super(context);
        init(context);
    }

    public HomeItemBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeItemBottom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HomeItemBottom(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(final Context context){
        LayoutInflater.from(context).inflate(R.layout.layout_homeitembottom,this);

        fifeHeadLayoutView = (FifeHeadLayoutView) findViewById(R.id.fifeHeadLayoutView);
        // Caps the avatar row at three heads.
        fifeHeadLayoutView.setMaxCount(3);
        tvAlreadyBuy = (TextView) findViewById(R.id.tvAlreadyBuy);

        llPrice = (PriceLinearLayout) findViewById(R.id.llPrice);

        // The sell-status label is looked up under the tvAlreadyOff id.
        tvSellStatus=(TextView)findViewById(R.id.tvAlreadyOff);
    }

    /**
     * 设置课程的销售状态
     * @param sellStatus   0，下架，不能购买 1，上架，能购买
     */
    public void setSellStatus(int sellStatus) {
        // Only 0 and 1 are handled; any other value leaves all three visibilities as they were.
        if (sellStatus == 0) {
            tvSellStatus.setVisibility(View.VISIBLE);
            tvSellStatus.setText("已下架");
            tvAlreadyBuy.setVisibility(GONE);
            llPrice.setVisibility(View.GONE);
        } else if (sellStatus == 1) {
            tvSellStatus.setVisibility(View.GONE);
            tvAlreadyBuy.setVisibility(View.GONE);
            llPrice.setVisibility(View.VISIBLE);
        }
    }

    public void setData(boolean isCanLoadingImg,ClassCourseTeacherListVO recordCourseVO, Typeface typeface){
        if(recordCourseVO!=null){
            //设置头像
            fifeHeadLayoutView.setData(isCanLoadingImg,recordCourseVO.teacherList);

            //设置购买人数
            String str ;
            // There are two groupings: a positive cap on a course whose dataType is not 4 leads
            // with the cap, and any other course shows only the count. Each grouping switches to
            // "studying" wording when amount and buyType are both 0. For example, totalCount 50,
            // orderCount 12, amount 0 and buyType 0 reads as cap 50 people, 12 studying; with a
            // nonzero amount it reads as cap 50, sold 12.
            if (recordCourseVO.totalCount > 0 && recordCourseVO.dataType!=4) {
                str = StringUtils.join("上限", String.valueOf(recordCourseVO.totalCount), "人", "  已售", String.valueOf(recordCourseVO.orderCount), "人");
                if (recordCourseVO.amount == 0 && recordCourseVO.buyType == 0) {  //课程免费的情况
                    str = StringUtils.join("上限", String.valueOf(recordCourseVO.totalCount), "人", "  ", String.valueOf(recordCourseVO.orderCount), "人在学");
                }
            } else {
                str = StringUtils.join("已售", String.valueOf(recordCourseVO.orderCount), "人");
                if (recordCourseVO.amount == 0 && recordCourseVO.buyType == 0) {  //课程免费的情况
                    str = StringUtils.join(String.valueOf(recordCourseVO.orderCount), "人在学");
                }
            }
            tvAlreadyBuy.setText(str);

            //设置价格
            llPrice.setTypeFace(typeface);
            // Pricing is handed to the price block with buy type, order status, amount, coin
            // price, discount flag and original amount.
            llPrice.setPriceText(getContext(), recordCourseVO.buyType, recordCourseVO.orderStatus, recordCourseVO.amount, recordCourseVO.payCoin, recordCourseVO.hasDiscnt, recordCourseVO.originalAmount);
        }
    }
}
