/*
 * Binds the course rows on a teacher's detail page. Each row has a top home-item widget, a sold or
 * enrolled count line, and a price widget using the shared typeface. A spacer sits above the first
 * row, and tapping a row opens the course info screen. The count wording depends on whether the
 * course has a capacity and whether it is free.
 */
package com.galravo.video.adapter.teacher;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galravo.video.BaseActivity;
import com.galravo.video.R;
import com.galravo.video.adapter.BaseListAdapter;
import com.galravo.video.model.teacher.ClassCourseTeacherListVO;
import com.galravo.video.utils.IntentUtils;
import com.galravo.video.utils.StringUtils;
import com.galravo.video.widget.HomeItemTop;
import com.galravo.video.widget.PriceLinearLayout;

import java.util.ArrayList;

/**
 * 同一个老师的老师详情里面 班课列表数据适配器
 */
public class TeacherCourseListAdapter extends BaseListAdapter<ClassCourseTeacherListVO, TeacherCourseListAdapter.TeacherCourseListHodler> {

    /**
     * Loaded once in the constructor and applied to each row's price widget.
     */
    private Typeface mTypeFace;

    public TeacherCourseListAdapter(Context context, ArrayList<ClassCourseTeacherListVO> datas) {
        super(context, datas);
        mTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/font_h.ttf");
    }

    @Override
    protected TeacherCourseListHodler getViewHolder() {
        return new TeacherCourseListHodler();
    }

    @Override
    protected View getItemView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.item_list_teachercourselist, null);
    }

    @Override
    protected void initItemView(TeacherCourseListHodler holder, View contentView) {
        holder.llMain = (LinearLayout) contentView.findViewById(R.id.llMain);
        holder.homeItemTop = (HomeItemTop) contentView.findViewById(R.id.homeItemTop);
        holder.llPrice = (PriceLinearLayout) contentView.findViewById(R.id.llPrice);
        holder.tvAlreadyBuy = (TextView) contentView.findViewById(R.id.tvAlreadyBuy);
        holder.tvSpace = (TextView) contentView.findViewById(R.id.tvSpace);
    }

    @Override
    protected void updateItemView(TeacherCourseListHodler holder, final ClassCourseTeacherListVO vo, final int position) {
        holder.homeItemTop.setData(vo);

        String showText = "";
        // Capacity is shown only when totalCount is positive and dataType is not 4. With
        // totalCount 30 and orderCount 12, this gives "上限30人  已售12人", or "上限30人  12人在学" when
        // buyType and price are both 0. Otherwise it is "已售12人" or "12人在学".
        if (vo.totalCount > 0 && vo.dataType != 4L) {
            showText = StringUtils.join("上限", String.valueOf(vo.totalCount), "人", "  已售", String.valueOf(vo.orderCount), "人");

            if (vo.buyType == 0 && vo.price == 0) {
                showText = StringUtils.join("上限", String.valueOf(vo.totalCount), "人", "  ", String.valueOf(vo.orderCount), "人在学");
            }
        } else {
            showText = StringUtils.join("已售", String.valueOf(vo.orderCount), "人");

            if (vo.buyType == 0 && vo.price == 0) {
                showText = StringUtils.join(String.valueOf(vo.orderCount), "人在学");
            }
        }

        holder.tvAlreadyBuy.setText(showText);

        holder.llPrice.setTypeFace(mTypeFace);
        // vo.price fills both price arguments, and the buy type, order status, discount flag and
        // original amount are passed along for the widget to render.
        holder.llPrice.setPriceText(mContext, vo.buyType, vo.orderStatus, vo.price, vo.price, vo.hasDiscnt, vo.originalAmount);

        // Only the first row shows the top spacer; the else branch resets views recycled from
        // position 0.
        if (position == 0) {
            holder.tvSpace.setVisibility(View.VISIBLE);
        } else {
            holder.tvSpace.setVisibility(View.GONE);
        }

        // A listener is set on each bind and captures the current vo, so a recycled row opens the
        // course it now displays.
        holder.llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.entryClassCourseInfoActivity((BaseActivity)mContext, vo.dataId + "", vo.dataType + "");
            }
        });
    }

    /**
     * Caches the row's subviews filled in by initItemView.
     */
    static class TeacherCourseListHodler {
        LinearLayout llMain;
        HomeItemTop homeItemTop;
        PriceLinearLayout llPrice;
        TextView tvAlreadyBuy;
        TextView tvSpace;
    }
}
