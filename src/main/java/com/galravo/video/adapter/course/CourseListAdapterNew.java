/*
 * Binds ClassCourseTeacherListVO items to rows of the new course list and opens a course screen
 * when a row is tapped. Most of the display is handed to two custom views: the top view receives
 * the whole item, and the head view receives the teacher list with the inherited isCanLoadingImg
 * flag. The inherited mContext must be a BaseActivity, because the click handler casts it.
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
import com.galravo.video.widget.CourseListItemNewTopView;
import com.galravo.video.widget.FifeHeadLayoutView;

import java.util.ArrayList;

/**
 * @description: 新课程列表Adapter
 */
public class CourseListAdapterNew extends BaseListAdapter<ClassCourseTeacherListVO, CourseListAdapterNew.CourseListViewNewHolder>{

    public CourseListAdapterNew(Context context, ArrayList<ClassCourseTeacherListVO> datas) {
        super(context, datas);
    }

    @Override
    protected CourseListViewNewHolder getViewHolder() {
        return new CourseListViewNewHolder();
    }

    @Override
    protected View getItemView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.item_list_courselistnew, null);
    }

    @Override
    protected void initItemView(CourseListViewNewHolder viewHolder, View view) {
        // Looks up the row widgets once per row view, so updateItemView only writes to fields that
        // are already set.
        viewHolder.llMain = view.findViewById(R.id.llMain);
        viewHolder.headView = view.findViewById(R.id.fifeHeadLayoutView);
        viewHolder.topView = view.findViewById(R.id.courseListItemNewTopView);
        viewHolder.tvSpace = view.findViewById(R.id.tvSpace);
        viewHolder.tvIsAreadyLook = view.findViewById(R.id.tvIsAreadyLook);
    }

    @Override
    protected void updateItemView(CourseListViewNewHolder holder, final ClassCourseTeacherListVO vo, int position) {

        holder.topView.setData(vo);

        holder.headView.setData(isCanLoadingImg,vo.teacherList);

        // Only the first row shows the spacer, and every other row hides it.
        if (position == 0) {
            holder.tvSpace.setVisibility(View.VISIBLE);
        } else {
            holder.tvSpace.setVisibility(View.GONE);
        }

        // Rebinding replaces the listener, so a recycled row opens the item it currently shows.
        // The ProductModel is built from that item, and dataType 1 opens the course info screen
        // while any other type opens the course detail screen, both with 0 as the last argument.
        holder.llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vo != null) {
                    ProductModel productModel = ProductModel.buildProductModelByCourse(vo);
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
     * Holds the widgets found in initItemView, so each bind reuses them.
     */
    static class CourseListViewNewHolder {
        LinearLayout llMain;
        FifeHeadLayoutView headView;
        CourseListItemNewTopView topView;
        TextView tvSpace;
        TextView tvIsAreadyLook;
    }
}
