/*
 * Shows a live course's details: it reads a course id, shows the not-started fragment as a
 * placeholder, then requests the course details from the server. The reply's status and replay
 * status decide which of three fragments replaces the placeholder, and the reply is handed to that
 * fragment. An error code for a login on another device goes to a shared handler, and other errors
 * are shown as a toast. Leaving a screen opened after a payment brings the class course screen
 * back to the front.
 */
package com.galravo.video.activity.course;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.galravo.lib.http.HttpCallback;
import com.galravo.lib.http.HttpException;
import com.galravo.video.BaseActivity;
import com.galravo.video.R;
import com.galravo.video.fragment.course.BaseCourseInfoFragment;
import com.galravo.video.fragment.course.CourseInfoFinishFragment;
import com.galravo.video.fragment.course.CourseInfoLivingFragment;
import com.galravo.video.fragment.course.CourseInfoUnStartFragment;
import com.galravo.video.model.course.ProductModel;
import com.galravo.video.model.course.StudioCourseVO;
import com.galravo.video.model.course.StudioProductInfoModel;
import com.galravo.video.request.RequestHelper;
import com.galravo.video.utils.AppInfoUtils;

/**
 * 直播课程详情界面
 *
 */
public class CourseInfoActivity extends BaseActivity {
	public static final int TYPE_UNSTART = 1;
	public static final int TYPE_LIVING = 2;
	/**
	 * Status 3 with a replay status of 0; it is shown with the not-started fragment.
	 */
	public static final int TYPE_FINISHBUGNOCUT = 3;
	public static final int TYPE_FINISHED = 4;
	private boolean isPayResult;
	private int mType = TYPE_UNSTART;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_courseinfo);
		String courseId = getIntent().getStringExtra("courseId");
		// A parsable courseId string overrides any ProductModel extra; a parse failure leaves the
		// existing extra in place.
		if(!TextUtils.isEmpty(courseId)){
			try{
				ProductModel productModel = new ProductModel();
				productModel.courseId = Integer.parseInt(courseId);
				getIntent().putExtra("productModel", productModel);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		ProductModel productModel = (ProductModel) getIntent().getSerializableExtra("productModel");
		isPayResult = (getIntent().getIntExtra("isPayResult", 0) == 1);
		if (productModel != null) {
			// The not-started fragment fills the container until the details arrive. The fragment
			// chosen later replaces it, and after recreation replaces the restored ones, which
			// come back without their data.
			if (savedInstanceState == null) {
				FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
				CourseInfoUnStartFragment courseInfoLiveFragment = new CourseInfoUnStartFragment();
				beginTransaction.add(R.id.rlContent, courseInfoLiveFragment).commit();
			}
			// Without a ProductModel, no request is made and the container stays empty.
			getCourseInfo(productModel.courseId);
		}
	}

	public void getCourseInfo(long productId) {
		showProgressBar();
		// The id is sent as its decimal string.
		RequestHelper.studiocoursedetail("" + productId, new HttpCallback<StudioProductInfoModel>() {

			@Override
			public void onError(HttpException e) {
				hideProgressBar();
				// 8003/8004: 账号在其他设备登录
				if (e.getStatus()==8003
						|| e.getStatus()==8004) {
					AppInfoUtils.anotherDeviceLoginHandler(CourseInfoActivity.this);
				} else {
					showToast(e.getMessage());
				}
			}

			@Override
			public void onResponse(StudioProductInfoModel response) {
				hideProgressBar();
				if (response != null) {
					initFragmentByType(response);
				}
			}
		}, this);
	}

	/**
	 * 初始化该类型课程的fragment
	 */
	public void initFragmentByType(StudioProductInfoModel response) {
		StudioCourseVO course = response.course;
		// Status 1 maps to not started and 2 to living. Status 3 maps to finished-but-uncut when
		// replayStatus is 0, and to finished otherwise. Any other status leaves mType at its
		// previous value, so the fragment follows that value.
		if (course.status == 1) {
			this.mType = TYPE_UNSTART;
		} else if (course.status == 2) {
			this.mType = TYPE_LIVING;
		} else if (course.status == 3) {
			if (course.replayStatus == 0) {
				this.mType = TYPE_FINISHBUGNOCUT;
			} else {
				this.mType = TYPE_FINISHED;
			}
		}
		BaseCourseInfoFragment fragment = null;
		if (mType == TYPE_UNSTART || mType == TYPE_FINISHBUGNOCUT) {//没开始和结束没切片
			fragment = new CourseInfoUnStartFragment();
		} else if (mType == TYPE_LIVING) {//正在直播
			fragment = new CourseInfoLivingFragment();
		} else if (mType == TYPE_FINISHED) {//结束已切片
			fragment = new CourseInfoFinishFragment();
		}
		if (fragment != null) {
			fragment.setStudioInfoModel(response);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.rlContent, fragment).commitAllowingStateLoss();
		}
	}

	@Override
	public void finish() {
		// Same return path as the class course detail screen: CLEAR_TOP with SINGLE_TOP brings an
		// existing ClassCourseInfoActivity back instead of stacking a new one.
		if (isPayResult) {
			Intent intent = new Intent(mContext, ClassCourseInfoActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
					Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
		super.finish();
	}
}
