/*
 * Binds each ClassCourseTeacherListVO in the course calendar to one row of
 * item_list_coursecalender and opens a screen when the row is tapped. As a BaseListAdapter
 * subclass, it supplies a fresh holder and the inflated row, finds the row's widgets in
 * initItemView, and binds each item in updateItemView. The context passed to the constructor is
 * read back as the inherited mContext. That context must be a BaseActivity, because the click
 * handler casts it. Which screen opens depends on the item's status and dataType.
 */
package com.galravo.video.adapter.course;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galravo.video.BaseActivity;
import com.galravo.video.R;
import com.galravo.video.adapter.BaseListAdapter;
import com.galravo.video.model.course.ProductModel;
import com.galravo.video.model.teacher.ClassCourseTeacherListVO;
import com.galravo.video.utils.IntentUtils;
import com.galravo.video.utils.StringUtils;
import com.galravo.video.widget.LiveView;

import java.util.ArrayList;

/**
* @description: 课程日历Adapter
*/
public class CourseCalendarAdapter extends BaseListAdapter<ClassCourseTeacherListVO, CourseCalendarAdapter.CourseCalendarHolder> {

    public CourseCalendarAdapter(Context context, ArrayList<ClassCourseTeacherListVO> datas) {
        super(context, datas);
    }

    @Override
    protected CourseCalendarHolder getViewHolder() {
        return new CourseCalendarHolder();
    }

    @Override
    protected View getItemView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.item_list_coursecalender, null);
    }

    /**
     * Looks up every widget that updateItemView writes to. An id missing from the layout leaves a
     * null field, which then fails when the row is bound.
     */
    @Override
    protected void initItemView(CourseCalendarHolder viewHolder, View view) {
        viewHolder.llMain = view.findViewById(R.id.llMain);

        viewHolder.tvSpace = view.findViewById(R.id.tvSpace);

        viewHolder.tvTitle = view.findViewById(R.id.tvTitle);
        viewHolder.tvSubTitle = view.findViewById(R.id.tvSubTitle);
        viewHolder.liveView = view.findViewById(R.id.liveView);
        viewHolder.tvTeacherName = view.findViewById(R.id.tvTeacherName);
        viewHolder.tvCanLook = view.findViewById(R.id.tvCanLook);
    }

    @Override
    protected void updateItemView(CourseCalendarHolder holder, final ClassCourseTeacherListVO vo, int position) {
        // Pads a one-digit sequence number with a leading zero: seq 7 shows as "07" followed by
        // two spaces and the course time title, while seq 12 stays "12".
        String seq = "" + vo.seq;
        if (!StringUtils.isEmpty(seq) && seq.length() == 1) {
            seq = "0" + seq;
        }
        holder.tvTitle.setText(seq + "  " + vo.courseTimeTitle);

        if (!StringUtils.isEmpty(vo.title)) {
            holder.tvSubTitle.setText(vo.title);
            holder.tvSubTitle.setVisibility(View.VISIBLE);
        } else {
            holder.tvSubTitle.setVisibility(View.GONE);
        }

        holder.tvTeacherName.setText(vo.teacherName);

        holder.liveView.setDataByCalendarCourse(vo);

        // The can-look marker shows only when status is 3 and replayStatus is 1. Every other pair
        // hides it, which also clears it on a reused row.
        if (vo.status == 3 && vo.replayStatus == 1) {
            holder.tvCanLook.setVisibility(View.VISIBLE);
        } else {
            holder.tvCanLook.setVisibility(View.GONE);
        }

        // Only the first row shows the tvSpace spacer, and every other row hides it.
        if (position == 0) {
            holder.tvSpace.setVisibility(View.VISIBLE);
        } else {
            holder.tvSpace.setVisibility(View.GONE);
        }

        // A new listener is attached on every bind and replaces the one left by the row's previous
        // item, so the captured final vo is the item the row now shows.
        holder.llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductModel productModel = new ProductModel();
                productModel.courseId = vo.dataId;
                productModel.type = (int)vo.dataType;
                // Status 2 goes straight to the live video screen with the course time id, data id
                // and data type narrowed to int. Any other status opens the info screen for
                // dataType 1 and the detail screen otherwise, both with the ProductModel built
                // above and 0 as the last argument.
                if (vo.status == 2) {
                    IntentUtils.entryLifeVideoActivity((BaseActivity) mContext, (int)vo.courseTimeId, (int)vo.dataId, (int)vo.dataType);
                } else{
                    if (vo.dataType == 1) {
                        IntentUtils.entryCourseInfoActivity((BaseActivity) mContext, productModel, 0);
                    } else {
                        IntentUtils.entryCourseDetailActivity((BaseActivity) mContext, productModel, 0);
                    }
                }

            }
        });
    }

    /**
     * Holds the row widgets found once in initItemView, so each bind reuses them.
     */
    static class CourseCalendarHolder {
        LinearLayout llMain;
        TextView tvSpace;
        TextView tvTitle;
        TextView tvSubTitle;
        LiveView liveView;
        TextView tvTeacherName;
        TextView tvCanLook;
    }
}
