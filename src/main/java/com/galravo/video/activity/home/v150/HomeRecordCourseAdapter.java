/*
 * Binds recorded-course rows: title, labels, teacher avatar, name, seniority, sales count and
 * price, with a click that opens the class course info screen. A holder caches the row's views
 * once, and updateItemView fills them from one item for each position. The context must be a
 * BaseActivity, because image loading and navigation cast it.
 */
package com.galravo.video.activity.home.v150;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galravo.lib.image.ImageLoader;
import com.galravo.video.BaseActivity;
import com.galravo.video.R;
import com.galravo.video.adapter.BaseListAdapter;
import com.galravo.video.utils.DisplayUtils;
import com.galravo.video.utils.IntentUtils;
import com.galravo.video.utils.StringUtils;
import com.galravo.video.widget.AutoBreakLinearLayout;
import com.galravo.video.widget.PriceLinearLayout;
import com.galravo.video.widget.ShapeImageView;

import java.util.ArrayList;

public class HomeRecordCourseAdapter extends BaseListAdapter<HomeRecordCourseVO, HomeRecordCourseAdapter.HomeRecordCourseHolder> {

    private Context mContext;
    private Typeface mTypeFace;

    public HomeRecordCourseAdapter(Context context, ArrayList<HomeRecordCourseVO> datas) {
        super(context, datas);
        mContext = context;
        // The price font is loaded from assets once per adapter and reused for every row.
        mTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/font_h.ttf");
    }

    @Override
    protected HomeRecordCourseHolder getViewHolder() {
        return new HomeRecordCourseHolder();
    }

    @Override
    protected View getItemView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.item_list_homerecordcourse, null);
    }

    @Override
    protected void initItemView(HomeRecordCourseHolder holder, View view) {
        holder.llMain = (LinearLayout) view.findViewById(R.id.llMain);
        holder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        holder.lablesLayout = (AutoBreakLinearLayout) view.findViewById(R.id.lablesLayout);
        holder.ivHead = (ShapeImageView) view.findViewById(R.id.ivHead);
        holder.tvTeacherName = (TextView) view.findViewById(R.id.tvTeacherName);
        holder.tvSeniority = (TextView) view.findViewById(R.id.tvSeniority);
        holder.llPrice = (PriceLinearLayout) view.findViewById(R.id.llPrice);
        holder.tvAlreadyBuy = (TextView) view.findViewById(R.id.tvAlreadyBuy);
        holder.tvSpace = (TextView) view.findViewById(R.id.tv_topspace);
    }

    @Override
    protected void updateItemView(HomeRecordCourseHolder holder, final HomeRecordCourseVO recordCourseVO, int position) {
        holder.tvTitle.setText(recordCourseVO.title);
        // dataType 4 rows always show the recorded label first. An empty label becomes that label
        // alone, and "热门" becomes "录播,热门". The item itself is changed, so the contains check keeps
        // later binds from adding the label twice.
        if (StringUtils.isEmpty(recordCourseVO.labels)) {
            if (recordCourseVO.dataType == 4) {
                recordCourseVO.labels = "录播";
            }
        } else {
            if (!recordCourseVO.labels.contains("录播") && recordCourseVO.dataType == 4) {
                recordCourseVO.labels = "录播,".concat(recordCourseVO.labels);
            }
        }
        holder.lablesLayout.setData(recordCourseVO.labels, 1);

        // The default avatar is set first, so a reused row never keeps the previous row's picture
        // when loading is skipped.
        holder.ivHead.setImageResource(R.drawable.default_avatar_new);
        if (!StringUtils.isEmpty(recordCourseVO.headPic) && isCanLoadingImg) {
            // Requests the head picture scaled to 36 dp square, with a separate placeholder while
            // it loads.
            ImageLoader.load(((BaseActivity) mContext), holder.ivHead, R.drawable.course_moren, StringUtils.replaceURL(recordCourseVO.headPic, DisplayUtils.dip2px(36), DisplayUtils.dip2px(36)));
        }
        String teacherName = recordCourseVO.teacherName;
        // Names longer than 11 characters are cut to their first 11.
        if (!StringUtils.isEmpty(recordCourseVO.teacherName) && recordCourseVO.teacherName.length() > 11) {
            teacherName = recordCourseVO.teacherName.substring(0, 11);
        }
        holder.tvTeacherName.setText(teacherName);

        holder.tvSeniority.setText(recordCourseVO.seniority + "年教龄");
        holder.tvAlreadyBuy.setText("已售" + recordCourseVO.orderCount + "人");

        holder.llPrice.setTypeFace(mTypeFace);
        // The price widget chooses its display from buy type, order status, amount, coin price and
        // the discount flag with the original amount.
        holder.llPrice.setPriceText(mContext, recordCourseVO.buyType, recordCourseVO.orderStatus,
                recordCourseVO.amount, recordCourseVO.payCoin, recordCourseVO.hasDiscnt, recordCourseVO.originalAmount);

        holder.llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both ids are passed as strings, such as dataId 5 and dataType 4 giving "5" and
                // "4".
                IntentUtils.entryClassCourseInfoActivity((BaseActivity) mContext, recordCourseVO.dataId + "",
                        recordCourseVO.dataType + "");
            }
        });
        // Only the first row shows the top spacer, and the others hide it, so reused views are
        // reset.
        if (position == 0) {
            holder.tvSpace.setVisibility(View.VISIBLE);
        } else {
            holder.tvSpace.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the views found once per row in initItemView.
     */
    static class HomeRecordCourseHolder {

        LinearLayout llMain;
        TextView tvTitle;
        AutoBreakLinearLayout lablesLayout;
        ShapeImageView ivHead;
        TextView tvTeacherName;
        TextView tvSeniority;
        PriceLinearLayout llPrice;
        TextView tvAlreadyBuy;
        TextView tvSpace;

    }

}
