/*
 * Binds the class-course rows in one teacher's detail list. The overrides supply a holder, an
 * inflated row, the row's looked-up subviews, and the binding for each position. The top and
 * bottom home-item widgets take the row's VO. The bottom widget also gets the shared typeface and
 * the base class's isCanLoadingImg flag. Tapping a row opens the class-course info screen for that
 * row's dataId and dataType.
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
import com.galravo.video.widget.HomeItemBottom;
import com.galravo.video.widget.HomeItemTop;

import java.util.ArrayList;

/**
 * 同一个老师的老师详情里面 班课列表数据适配器
 */
public class ClassCourseTeacherListAdapter extends BaseListAdapter<ClassCourseTeacherListVO, ClassCourseTeacherListAdapter.ClassCourseTeacherListHodler> {

    /**
     * Loaded once per adapter from the font asset and handed to every row's bottom widget, so
     * binding a row never reloads the font.
     */
    private Typeface mTypeFace;

    public ClassCourseTeacherListAdapter(Context context, ArrayList<ClassCourseTeacherListVO> datas) {
        super(context, datas);
        mTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/font_h.ttf");
    }

    @Override
    protected ClassCourseTeacherListHodler getViewHolder() {
        return new ClassCourseTeacherListHodler();
    }

    @Override
    protected View getItemView(Context context) {
        // Inflated with a null parent, so the root's XML layout params are not resolved against
        // the list.
        return LayoutInflater.from(context).inflate(R.layout.item_list_classcourseteacherlist, null);
    }

    @Override
    protected void initItemView(ClassCourseTeacherListHodler holder, View contentView) {
        holder.llMain = (LinearLayout) contentView.findViewById(R.id.llMain);
        holder.homeItemTop = (HomeItemTop) contentView.findViewById(R.id.homeItemTop);
        holder.homeItemBottom = (HomeItemBottom) contentView.findViewById(R.id.homeItemBottom);
        holder.tvSpace = (TextView) contentView.findViewById(R.id.tvSpace);
    }

    @Override
    protected void updateItemView(ClassCourseTeacherListHodler holder, final ClassCourseTeacherListVO vo, final int position) {
        holder.homeItemTop.setData(vo);
        holder.homeItemBottom.setData(isCanLoadingImg, vo, mTypeFace);

        // Only the first row shows the top spacer; the else branch matters because a recycled view
        // may still be VISIBLE from an earlier position 0.
        if (position == 0) {
            holder.tvSpace.setVisibility(View.VISIBLE);
        } else {
            holder.tvSpace.setVisibility(View.GONE);
        }

        // A fresh listener is set on each bind and captures this row's vo, so a recycled view
        // opens the item it currently shows; dataId and dataType are turned into strings by
        // concatenating "".
        holder.llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.entryClassCourseInfoActivity((BaseActivity) mContext, vo.dataId + "", vo.dataType + "");
            }
        });
    }

    /**
     * Caches the row's subviews so findViewById runs only when a row view is first created.
     */
    static class ClassCourseTeacherListHodler {
        LinearLayout llMain;
        HomeItemTop homeItemTop;
        HomeItemBottom homeItemBottom;

        TextView tvSpace;
    }
}
