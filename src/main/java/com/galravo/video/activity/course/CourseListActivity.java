/*
 * Shows the user's courses on the shared BaseListActivity, which calls back for the title,
 * adapter, request action, result merging and empty text. A tapped course opens one of two screens
 * depending on its type.
 */
package com.galravo.video.activity.course;

import android.content.Context;

import com.galravo.video.BaseListActivity;
import com.galravo.video.adapter.BaseListAdapter;
import com.galravo.video.adapter.course.CourseListAdapter;
import com.galravo.video.model.course.ProductModel;
import com.galravo.video.model.teacher.ListVO;
import com.galravo.video.request.RequestAction;
import com.galravo.video.utils.IntentUtils;

import java.util.ArrayList;

/**
 * 课程列表
 */
public class CourseListActivity extends BaseListActivity<ProductModel> {

	@Override
	public String getHeadTitle() {
		return "我的课程";
	}

	@Override
	public BaseListAdapter<ProductModel, ?> getListAdapter(Context context, ArrayList<ProductModel> baseVOs) {
		return new CourseListAdapter(context, baseVOs);
	}

	@Override
	public void onListItemClick(ProductModel productModel) {
		if(productModel != null){
			// Studio courses open the course info screen, and every other type opens the course
			// detail screen.
			if(productModel.type == CoursePayActivity.COURSETYPE_STUDIO){
				IntentUtils.entryCourseInfoActivity(mContext, productModel,  0);
			}else{
				IntentUtils.entryCourseDetailActivity(mContext, productModel,  0);
			}
		}
	}

	@Override
	public String getHttpAction() {
		return RequestAction.ACTION_COURSELIST;
	}

	@Override
	public void addList(ListVO response) {
		// Only the courses field of the response is appended. A null or empty list adds nothing
		// and leaves the items already shown.
		if(response.courses != null && response.courses.size() > 0){
			mDatas.addAll(response.courses);
		}
		
	}

	@Override
	public String getEmptyMessage() {
		return "暂无课程";
	}

}
