/*
 * Binds teacher entries to list rows, showing avatar, name, gender icon, years of teaching and a
 * tag strip, and a tap opens that teacher's home page. The hooks override BaseListAdapter: one
 * creates the holder, one inflates the row, one finds its views, and updateItemView fills them for
 * each item. Avatars load asynchronously. Each holder remembers the URL it is waiting for, so a
 * late image cannot land on a recycled row.
 */
package com.galravo.video.fragment.teacher;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galravo.lib.image.ImageLoadCallback;
import com.galravo.lib.image.ImageLoader;
import com.galravo.video.BaseActivity;
import com.galravo.video.R;
import com.galravo.video.adapter.BaseListAdapter;
import com.galravo.video.model.teacher.TeacherVO;
import com.galravo.video.utils.DisplayUtils;
import com.galravo.video.utils.IntentUtils;
import com.galravo.video.utils.StringUtils;
import com.galravo.video.widget.AutoBreakLinearLayout;
import com.galravo.video.widget.ShapeImageView;

import java.util.ArrayList;

public class TeacherIntroductionListAdapter extends
        BaseListAdapter<TeacherVO, TeacherIntroductionListAdapter.TeacherIntroductionListHodler> {
    
    public TeacherIntroductionListAdapter(Context context,
            ArrayList<TeacherVO> datas) {
        super(context, datas);
    }
    
    @Override
    protected TeacherIntroductionListHodler getViewHolder() {
        return new TeacherIntroductionListHodler();
    }

    @Override
    protected View getItemView(Context context) {
        // With a null parent, the row root's own layout attributes from the XML are not applied
        // against any container.
        return LayoutInflater.from(context).inflate(
                R.layout.item_list_teacherintroductionlist, null);
    }

    @Override
    protected void initItemView(final TeacherIntroductionListHodler holder,
            View view) {
        holder.llMain = (LinearLayout) view.findViewById(R.id.llMain);
        holder.ivHead = (ShapeImageView) view.findViewById(R.id.ivHead);
        holder.tvName = (TextView) view.findViewById(R.id.tvName);
        holder.ivSex = (ImageView) view.findViewById(R.id.ivSex);
        holder.tvSeniority = (TextView) view.findViewById(R.id.tvSeniority);
        holder.autoBreak = (AutoBreakLinearLayout) view.findViewById(R.id.autoBreak);
    }
    
    @Override
    protected void updateItemView(final TeacherIntroductionListHodler holder,
            final TeacherVO vo, int i) {
        // The placeholder and a cleared URL are set first, so a recycled row never keeps the
        // previous teacher's picture. A load starts only when headPic is non-empty and the
        // inherited isCanLoadingImg flag allows it.
        holder.ivHead.setImageResource(R.drawable.default_avatar_new);
        holder.headUrl = null;
        if (!StringUtils.isEmpty(vo.headPic) && isCanLoadingImg) {
            // The request URL is built by StringUtils.replaceURL from headPic, using 34 dp for
            // both width and height.
            final String url = StringUtils.replaceURL(vo.headPic, DisplayUtils
                    .dip2px(34), DisplayUtils.dip2px(34));
            holder.headUrl = url;
            ImageLoader.load((FragmentActivity) mContext,
                    R.drawable.default_avatar_new,
                    url,
                    new ImageLoadCallback() {
                        @Override
                        public void handler(Bitmap bitmap) {
                            // Example: a row asks for teacher A's image and is rebound to B, so
                            // headUrl now holds B's URL. A's late bitmap fails this check and is
                            // dropped.
                            if (url.equals(holder.headUrl)) {
                                holder.ivHead.setImageBitmap(bitmap);
                            }
                        }
                    });
        }
        holder.tvName.setText(vo.teacherName);
        holder.ivSex.setVisibility(View.VISIBLE);
        // 1 shows the man icon, 2 the woman icon, and any other value hides the icon.
        if (vo.gender == 1) {
            holder.ivSex.setImageResource(R.drawable.man);
        } else if (vo.gender == 2) {
            holder.ivSex.setImageResource(R.drawable.women);
        } else {
            holder.ivSex.setVisibility(View.GONE);
        }
        holder.tvSeniority.setText(vo.seniority + "年教龄");
        // The strip is hidden first and shown again only when the tag text is non-empty, so a
        // recycled row cannot keep the previous teacher's tags.
        holder.autoBreak.setVisibility(View.GONE);
        if (!StringUtils.isEmpty(vo.teacherSmark)) {
            holder.autoBreak.setData(vo.teacherSmark, 4);
            holder.autoBreak.setVisibility(View.VISIBLE);
        }
        // A new listener on each bind captures this row's item, so a tap always opens the teacher
        // currently shown. The context must be a BaseActivity for the cast to work.
        holder.llMain.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                IntentUtils.entryTeacherHomePageActivity((BaseActivity)mContext, vo.teacherNo);
            }
        });
    }
    
    /**
     * Keeps a row's views and the avatar URL it is currently waiting for, which the load callback
     * checks before setting a bitmap.
     */
    static  class TeacherIntroductionListHodler {
        LinearLayout llMain;
        ShapeImageView ivHead;
        TextView tvName;
        ImageView ivSex;
        TextView tvSeniority;
        AutoBreakLinearLayout autoBreak;
        String headUrl;
    }
}
