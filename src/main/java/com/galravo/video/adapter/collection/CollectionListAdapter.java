/*
 * Shows a list of collected courses and supports an edit mode in which each row displays a
 * selection mark and a tap toggles the item's hasSelect flag instead of opening the course. The
 * base list adapter drives getViewHolder, getItemView, initItemView and updateItemView, and this
 * class fills the holder and binds each item. The edit flag is read when a row is bound, to show
 * or hide the mark, and again when it is clicked, so a change through setEditingState affects taps
 * at once but changes the marks only after rows are bound again. Toggles are reported through an
 * optional OnSelectListener.
 */
package com.galravo.video.adapter.collection;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galravo.video.BaseActivity;
import com.galravo.video.R;
import com.galravo.video.adapter.BaseListAdapter;
import com.galravo.video.model.teacher.ClassCourseTeacherListVO;
import com.galravo.video.utils.IntentUtils;
import com.galravo.video.widget.HomeItemBottom;
import com.galravo.video.widget.HomeItemTop;

import java.util.ArrayList;

public class CollectionListAdapter extends BaseListAdapter<ClassCourseTeacherListVO, CollectionListAdapter.ViewHodler> {

    private boolean edittingState;
    private Context mContext;
    private OnSelectListener mOnSelectListener;
    private Typeface mTypeFace;

    /**
     * Receives the item's new selection state and its row position after each toggle made in edit
     * mode.
     */
    public interface OnSelectListener {
        void onSelect(boolean hasSelect,int position);
    }

    public CollectionListAdapter(Context activity, ArrayList<ClassCourseTeacherListVO> itemLists) {
        super(activity, itemLists);
        this.mContext=activity;
        // The font is loaded once here and handed to every row's bottom view.
        this.mTypeFace = Typeface.createFromAsset(activity.getAssets(), "fonts/font_h.ttf");
    }
    @Override
    protected ViewHodler getViewHolder() {
        return new ViewHodler();
    }

    @Override
    protected View getItemView(Context context) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_list_collection, null);
        return convertView;
    }

    @Override
    protected void initItemView(ViewHodler holder, View convertView) {
        holder.rlMain = (RelativeLayout) convertView.findViewById(R.id.rlMain);
        holder.homeItemTop = (HomeItemTop) convertView.findViewById(R.id.homeItemTop);
        holder.homeItemBottom = (HomeItemBottom) convertView.findViewById(R.id.homeItemBottom);
        holder.tvSpace = (TextView) convertView.findViewById(R.id.tvSpace);
        holder.ivSelect=(ImageView) convertView.findViewById(R.id.iv_select);
    }

    /**
     * Only stores the flag. The caller must refresh the list for the selection marks to appear or
     * disappear.
     */
    public void setEditingState(boolean b) {
        edittingState=b;
    }

    @Override
    protected void updateItemView(final ViewHodler holder, final ClassCourseTeacherListVO vo, final int position) {

        holder.homeItemTop.setData(vo);
        holder.homeItemBottom.setSellStatus(vo.sellStatus);
        // Passes the inherited isCanLoadingImg flag together with the shared typeface.
        holder.homeItemBottom.setData(isCanLoadingImg,vo,mTypeFace);
        // The spacer is shown only above the first row.
        if (position==0){
            holder.tvSpace.setVisibility(View.VISIBLE);
        }else {
            holder.tvSpace.setVisibility(View.GONE);
        }

        //编辑状态下显示选中标记
        if (edittingState){
            holder.ivSelect.setVisibility(View.VISIBLE);
            // The mark follows vo.hasSelect, so a selection lives on the item and survives
            // rebinding of the row.
            if (vo.hasSelect){
                holder.ivSelect.setImageResource(R.drawable.icon_selected);
            }else {
                holder.ivSelect.setImageResource(R.drawable.none_collection);
            }
        }else {
            holder.ivSelect.setVisibility(View.GONE);
        }

        holder.rlMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edittingState){
                    // Both branches flip hasSelect and swap the image on the holder directly,
                    // without rebinding. The listener then gets the new value, so tapping an
                    // unselected item at position 3 shows icon_selected and calls onSelect(true,
                    // 3).
                    if (vo.hasSelect){
                        vo.hasSelect = !vo.hasSelect;
                        holder.ivSelect.setImageResource(R.drawable.none_collection);
                    }else {
                        vo.hasSelect =!vo.hasSelect;
                        holder.ivSelect.setImageResource(R.drawable.icon_selected);
                    }
                    if (mOnSelectListener != null) {
                        mOnSelectListener.onSelect(vo.hasSelect,position);
                    }
                }else {
                    // sellStatus 0 only shows a toast saying the course is off the shelf. Any
                    // other value opens the course info screen with dataId and dataType as
                    // strings, which requires the context to be a BaseActivity.
                    if (vo.sellStatus == 0){
                        Toast.makeText(mContext,"该课程已下架",Toast.LENGTH_SHORT).show();
                    }else {
                        IntentUtils.entryClassCourseInfoActivity((BaseActivity) mContext,vo.dataId+"",vo.dataType+"");
                    }
                }
            }
        });
    }
    /**
     * Its fields are filled once in initItemView and reused on every bind of that row view.
     */
    static class ViewHodler {
        RelativeLayout rlMain;//item适配
        HomeItemTop homeItemTop;
        HomeItemBottom homeItemBottom;
        TextView tvSpace;
        ImageView ivSelect;//是否选中的标记
    }

    /**
     * Replaces any earlier listener. Passing null turns the callback off, because the click
     * handler checks for null.
     */
    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.mOnSelectListener=onSelectListener;
    }

}
