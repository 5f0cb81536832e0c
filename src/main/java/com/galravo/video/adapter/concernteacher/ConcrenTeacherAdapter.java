/*
 * Binds a list of followed teachers to rows of item_concern_teacher, each showing avatar, name, up
 * to three subject labels and years of teaching, and opening the teacher's home page on tap.
 * getViewHolder and getItemView create a row, initItemView fills the holder's view references, and
 * updateItemView binds one TeacherVO to them. The context is cast to BaseActivity for image
 * loading and navigation, so it must be one.
 */
package com.galravo.video.adapter.concernteacher;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class ConcrenTeacherAdapter extends BaseListAdapter<TeacherVO,ConcrenTeacherAdapter.MyViewHolder> {
    /**
     * The same list handed to the base class; only its size is read here, to find the last row.
     */
    private ArrayList<TeacherVO> mDatas;
    private Context mContext;
    public ConcrenTeacherAdapter(Context context, ArrayList<TeacherVO> mDatas) {
        super(context, mDatas);
        this.mDatas=mDatas;
        mContext=context;
    }

    @Override
    protected MyViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected View getItemView(Context context) {
        View concern=LayoutInflater.from(context).inflate(R.layout.item_concern_teacher,null);
        return concern;
    }

    @Override
    protected void initItemView(MyViewHolder holder, View view) {
        holder.rl_main=view.findViewById(R.id.rl_main);
        holder.iv_photo=view.findViewById(R.id.iv_photo);
        holder.tv_name= (TextView) view.findViewById(R.id.tv_name);
        holder.ll_lable=(AutoBreakLinearLayout) view.findViewById(R.id.ll_lable);
        holder.tv_seniority= (TextView) view.findViewById(R.id.tv_seniority);
        holder.tvSpace = (TextView) view.findViewById(R.id.tvSpace);
    }

    @Override
    protected void updateItemView(MyViewHolder holder, final TeacherVO vo, int position) {
        // The default avatar is set first so a recycled row never keeps the previous teacher's
        // photo; it stays when headPic is empty or the base class's isCanLoadingImg flag is off.
        holder.iv_photo.setImageResource(R.drawable.default_avatar_new);
        if(!StringUtils.isEmpty(vo.headPic)&&isCanLoadingImg) {
            // The URL is rewritten by StringUtils.replaceURL with a 45dp width and height
            // converted to pixels.
            ImageLoader.loadNoAnimate((BaseActivity) mContext, holder.iv_photo, R.drawable.default_avatar_new,
                            StringUtils.replaceURL(vo.headPic, DisplayUtils.dip2px(45), DisplayUtils.dip2px(45)));
        }
        holder.tv_name.setText(vo.teacherName);

        //关注老师超过了三个课程标签的处理
        if (vo.subjects != null && vo.subjects.contains(",")) {
            // More than three labels are cut to the first three and written back into vo.subjects,
            // so "a,b,c,d" becomes "a,b,c,". split drops the trailing empty string, so a later
            // rebind finds three labels and leaves the value alone.
            String[] labels = vo.subjects.split(",");
            if (labels.length>3){
                vo.subjects = StringUtils.join(labels[0],",",labels[1],",",labels[2],",");
            }
        }
        if (TextUtils.isEmpty(vo.subjects)) {
            holder.ll_lable.setVisibility(View.GONE);
        }else {
            holder.ll_lable.setVisibility(View.VISIBLE);
            holder.ll_lable.setData(vo.subjects,1);
        }

        holder.tv_seniority.setText(StringUtils.join(String.valueOf(vo.seniority),"年教龄"));



        holder.rl_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.entryTeacherHomePageActivity((BaseActivity)mContext,vo.teacherNo);
            }
        });

        // Only the last row shows the spacer: with five teachers, position 4 gets it.
        if (mDatas.size()-1==position){
            holder.tvSpace.setVisibility(View.VISIBLE);
        }else {
            holder.tvSpace.setVisibility(View.GONE);
        }
    }


    static class MyViewHolder{
        RelativeLayout rl_main;
        ShapeImageView iv_photo;
        TextView tv_name;
        AutoBreakLinearLayout ll_lable;
        TextView tv_seniority;
        TextView tvSpace;
    }
}
