/*
 * Binds one-to-one teacher rows. Each row shows an asynchronously loaded avatar, the name, a
 * gender icon, and a subjects-seniority-grades line. It also shows a per-lesson price whose
 * numeric part is styled separately, and a spacer under the last row. The holder keeps the URL of
 * its latest avatar request, so a late image callback cannot overwrite a row that has been rebound
 * to another teacher.
 */
package com.galravo.video.adapter.teacher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galravo.lib.image.ImageLoadCallback;
import com.galravo.lib.image.ImageLoader;
import com.galravo.video.BaseActivity;
import com.galravo.video.R;
import com.galravo.video.adapter.BaseListAdapter;
import com.galravo.video.model.teacher.TeacherVO;
import com.galravo.video.utils.DisplayUtils;
import com.galravo.video.utils.StringUtils;

import java.util.ArrayList;

/**
 * 一对一老师列表数据适配器
 */
public class OneToOneTeacherListAdapter extends BaseListAdapter<TeacherVO, OneToOneTeacherListAdapter.OneToOneTeacherListHolder> {

    private Typeface mTypeFace;

    public OneToOneTeacherListAdapter(Context context, ArrayList<TeacherVO> datas) {
        super(context, datas);
        mTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/font_h.ttf");
    }

    @Override
    protected OneToOneTeacherListHolder getViewHolder() {
        return new OneToOneTeacherListHolder();
    }

    @Override
    protected View getItemView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.item_list_onetooneteacherlist, null);
    }

    @Override
    protected void initItemView(OneToOneTeacherListHolder holder, View contentView) {
        holder.ivHeadImg = (ImageView) contentView.findViewById(R.id.ivHeadImg);
        holder.tvName = (TextView) contentView.findViewById(R.id.tvName);
        holder.ivSex = (ImageView) contentView.findViewById(R.id.ivSex);
        holder.tvSubject = (TextView) contentView.findViewById(R.id.tvSubject);
        holder.tvPrice = (TextView) contentView.findViewById(R.id.tvPrice);

        holder.tvSpace = (TextView) contentView.findViewById(R.id.tvSpace);
    }

    @Override
    protected void updateItemView(final OneToOneTeacherListHolder holder, TeacherVO vo, int position) {
        // 头像
        holder.ivHeadImg.setImageResource(R.drawable.default_avatar_new);
        // The default avatar and a null URL are set first, so a recycled row never shows the
        // previous teacher's picture and pending callbacks from earlier binds fail the check
        // below.
        holder.headUrl = null;
        if (!StringUtils.isEmpty(vo.headPic) && isCanLoadingImg) {
            // The request is sized to 50dp square in pixels via replaceURL, and nothing is loaded
            // unless the base class's isCanLoadingImg is set.
            final String headUrl = StringUtils.replaceURL(vo.headPic, DisplayUtils.dip2px(50), DisplayUtils.dip2px(50));
            holder.headUrl = headUrl;
            ImageLoader.load((BaseActivity) mContext, R.drawable.default_avatar_new, headUrl, new ImageLoadCallback() {
                @Override
                public void handler(Bitmap bitmap) {
                    // This is a reference comparison: each bind builds a new headUrl string, so
                    // only the callback from the row's most recent request matches.
                    if (holder.headUrl == headUrl) {
                        holder.ivHeadImg.setImageBitmap(bitmap);
                    }
                }
            });
        }

        // name
        holder.tvName.setText(vo.teacherName);

        // gender
        holder.ivSex.setVisibility(View.VISIBLE);
        // Gender 1 shows the man icon and gender 2 the women icon; any other value hides the icon
        // with INVISIBLE, which keeps its space; visibility is reset first for recycled rows.
        if (vo.gender == 1) {
            holder.ivSex.setImageResource(R.drawable.man);
        } else if (vo.gender == 2) {
            holder.ivSex.setImageResource(R.drawable.women);
        } else {
            holder.ivSex.setVisibility(View.INVISIBLE);
        }

        // Example: subjects {"数学","物理"}, seniority 5 and grades {"高一"} give "数学 物理 · 5年教龄 · 高一";
        // empty arrays leave empty segments, but the separators remain.
        String s_text = getSubjectOrGrades(vo.subjectNames) + " \u00b7 " + vo.seniority + "年教龄" + " \u00b7 " + getSubjectOrGrades(vo.gradeNames);
        holder.tvSubject.setText(s_text);

        // price
        String price = "";
        // Price is in hundredths: 5000 gives "￥50/课时" through integer division, and 5050 gives
        // "￥50.5/课时" through float division.
        if (vo.price % 100 == 0) {
            price = "￥" + (vo.price / 100) + "/课时";
        } else {
            price = "￥" + (vo.price * 1.0F / 100.0F) + "/课时";
        }

        holder.tvPrice.setTypeface(mTypeFace);
        // The styled span runs from index 1, after "￥", to length minus 3, before "/课时"; for
        // "￥50/课时" that is 1 to 3, the characters "50".
        StringUtils.setTextWithDiffrentSize(holder.tvPrice, price, 1, price.length() - 3, 11, 18);

        // end
        if ((mDatas.size() - 1) == position) {
            holder.tvSpace.setVisibility(View.VISIBLE);
        } else {
            holder.tvSpace.setVisibility(View.GONE);
        }
    }

    /**
     * Joins names with single spaces, so {"a","b","c"} gives "a b c"; a null or empty array
     * returns "".
     */
    public String getSubjectOrGrades(String[] names) {
        String result = "";

        if (names != null && names.length > 0) {
            for (int i = 0; i < names.length; i++) {
                if (i != 0) {
                    result = result + " " + names[i];
                } else {
                    result = result + names[i];
                }
            }
        }

        return result;
    }

    /**
     * Holds the row's views plus headUrl, the URL of the latest avatar request that the image
     * callback checks against.
     */
    static class OneToOneTeacherListHolder {
        ImageView ivHeadImg;
        String headUrl;
        TextView tvName;
        ImageView ivSex;
        TextView tvSubject;
        TextView tvPrice;

        TextView tvSpace;
    }
}
