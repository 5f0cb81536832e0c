/*
 * Binds ProductModel items to course list rows that show a cover image, a title, a time line, a
 * download count and a price block. The BaseListAdapter flow supplies the holder and the row.
 * initItemView looks up the widgets and sets the fixed price icons and colours once per row view,
 * and updateItemView fills in each item's data. Download progress is read through
 * SharePreferencesUtils under a key built from the course id and type. The context must be a
 * BaseActivity, because image loading casts it.
 */
package com.galravo.video.adapter.course;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galravo.lib.image.ImageLoader;
import com.galravo.video.BaseActivity;
import com.galravo.video.R;
import com.galravo.video.adapter.BaseListAdapter;
import com.galravo.video.model.course.ProductModel;
import com.galravo.video.utils.DateUtils;
import com.galravo.video.utils.DisplayUtils;
import com.galravo.video.utils.SharePreferencesUtils;
import com.galravo.video.utils.StringUtils;
import com.galravo.video.widget.PriceLinearLayout;

import java.util.ArrayList;

public class CourseListAdapter extends BaseListAdapter<ProductModel, CourseListAdapter.CourseListViewHolder> {
    /**
     * Holds the same context that is handed to the superclass and is used here for resources, the
     * font and the image loader.
     */
    private Context mContext;
    private Typeface mTypeface;

    public CourseListAdapter(Context context, ArrayList<ProductModel> datas) {
        super(context, datas);
        mContext = context;
        mTypeface = Typeface.createFromAsset(mContext.getAssets(),"fonts/font_h.ttf");
    }

    @Override
    protected CourseListViewHolder getViewHolder() {
        return new CourseListViewHolder();
    }

    @Override
    protected View getItemView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.list_item_courselist, null);
    }

    @Override
    protected void initItemView(CourseListViewHolder viewHolder, View view) {
        viewHolder.ivCourseImage = (ImageView) view.findViewById(R.id.ivCourseImage);
        viewHolder.tvCourseName = (TextView) view.findViewById(R.id.tvCourseName);
        viewHolder.tvStartTime = (TextView) view.findViewById(R.id.tvStartTime);
        viewHolder.tvSpace = (TextView) view.findViewById(R.id.tvSpace);
        viewHolder.tvRecord = (TextView) view.findViewById(R.id.tvRecord);
        viewHolder.downloadInfo = (TextView) view.findViewById(R.id.download_info);
        viewHolder.priceLayout = (PriceLinearLayout) view.findViewById(R.id.price_layout);
        // The icons and grey colours are the same for every row, so they are set once when the row
        // view is created rather than on each bind.
        viewHolder.priceLayout.setPriceAndCoinIcon(R.drawable.icon_course_rmb, R.drawable.icon_course_dingdang, Color.parseColor("#999fa7"),
                Color.parseColor("#999fa7"));

    }

    @Override
    protected void updateItemView(CourseListViewHolder holder, ProductModel productModel, int position) {
        // The placeholder is set first so a recycled row never keeps the previous item's cover.
        // The real image loads only when a cover URL exists and the inherited isCanLoadingImg flag
        // allows it, with the URL rewritten for a size of 119dp by 119dp converted to pixels.
        holder.ivCourseImage.setImageResource(R.drawable.course_moren);
        if (!StringUtils.isEmpty(productModel.cover) && isCanLoadingImg) {
            ImageLoader.load((BaseActivity) mContext, holder.ivCourseImage, R.drawable.course_moren, StringUtils.replaceURL(productModel.cover, DisplayUtils.dip2px(119), DisplayUtils.dip2px(119)));
        }

        holder.tvCourseName.setText(productModel.title);

        // Type 1 shows a single start time formatted as M月d日 HH:mm, and type 2 shows a summary
        // built from the course count and the start and end times. Other types set no text here.
        if (productModel.type == 1) {
            holder.tvStartTime.setText(DateUtils.getStringByFormat(productModel.startTime, "M月d日 HH:mm"));
        } else if (productModel.type == 2) {
            holder.tvStartTime.setText(DateUtils.getOptimizedTime(productModel.courseCount,productModel.startTime,productModel.endTime));
        }

        // When playStatus is 1, the time line is replaced by the 正在上课 text for the playing child
        // course, with a left icon and an orange colour, and playCourse must then be non-null.
        // Otherwise the icon and the grey colour are reset, so a recycled row drops the live
        // styling.
        if (productModel.playStatus == 1) {
            holder.tvStartTime.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.bofang_icon), null, null, null);
            holder.tvStartTime.setText(StringUtils.join("正在上课：",StringUtils.getChildCourseText(productModel.playCourse.startTime,productModel.playCourse.endTime,true)));
            holder.tvStartTime.setTextColor(mContext.getResources().getColor(R.color.color_ff7400));
            holder.tvStartTime.setCompoundDrawablePadding(DisplayUtils.dip2px(4));
        } else {
            holder.tvStartTime.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            holder.tvStartTime.setTextColor(mContext.getResources().getColor(R.color.color_999fa7));
        }

        // The preference key joins the course id, an underscore and the type. The same key with
        // _DOWNLOAD_ACOUNT appended holds the total shown after the slash.
        String id = StringUtils.join(String.valueOf(productModel.courseId),"_",String.valueOf(productModel.type));
        String downloadInfo = SharePreferencesUtils.getDownloadInfo(id);
        // The downloaded count is the number of comma-separated parts minus one. A stored "x,y,z"
        // gives 2, and because split drops trailing empty parts, "x,y,z," also gives 2. A count of
        // 0 or less hides the label.
        int index = downloadInfo.split(",").length - 1;
        int downloadAcount = SharePreferencesUtils.getDownloadInfoInt(id + "_DOWNLOAD_ACOUNT");
        if (index > 0) {
            holder.downloadInfo.setText(StringUtils.join("  ", "已下载", String.valueOf(index), "/", String.valueOf(downloadAcount)));
            holder.downloadInfo.setVisibility(View.VISIBLE);
        } else {
            holder.downloadInfo.setVisibility(View.GONE);
        }

        // Type 4 hides the time line and shows tvRecord instead. This runs after the time setup,
        // so it decides the final visibility of tvStartTime.
        if (productModel.type == 4){
            holder.tvStartTime.setVisibility(View.GONE);
            holder.tvRecord.setVisibility(View.VISIBLE);
        }else {
            holder.tvStartTime.setVisibility(View.VISIBLE);
            holder.tvRecord.setVisibility(View.GONE);
        }

        holder.priceLayout.setTypeFace(mTypeface);
        // payType 6 passes 1 as the first flag and every other payType passes 0, together with the
        // price and the coin amount.
        holder.priceLayout.setPriceText(mContext, productModel.payType == 6 ? 1 : 0, 0, productModel.price, productModel.payCoin, 0, 0);

        // Only the last row, position size - 1, shows the bottom spacer.
        if (mDatas.size() - 1 == position) {
            holder.tvSpace.setVisibility(View.VISIBLE);
        } else {
            holder.tvSpace.setVisibility(View.GONE);
        }
    }

    static class CourseListViewHolder {
        ImageView ivCourseImage;
        TextView tvCourseName, tvStartTime, downloadInfo, tvRecord;
        PriceLinearLayout priceLayout;
        TextView tvSpace;
    }

}
