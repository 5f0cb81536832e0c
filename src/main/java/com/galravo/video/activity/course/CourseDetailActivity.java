/*
 * Opens a course's detail page and puts in the fragment that matches the course type: a one-to-one
 * fragment for type 3, and a class-course fragment for types 2 and 4. The course can arrive either
 * as string extras courseId and type, or as a serialized ProductModel extra. The string form is
 * converted to a ProductModel first. Leaving a screen opened after a payment brings the class
 * course screen back to the front.
 */
package com.galravo.video.activity.course;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.Toast;

import com.galravo.video.BaseActivity;
import com.galravo.video.R;
import com.galravo.video.fragment.course.ClassCourseDetailFragment;
import com.galravo.video.fragment.course.OneToOneCourseDetailFragment;
import com.galravo.video.model.course.ProductModel;

/**
 * 课程详情界面
 *
 */
public class CourseDetailActivity extends BaseActivity {
	/**班级课程*/
	public static final int TYPE_CLASSCOURSE = 2;
	/**一对一辅导*/
	public static final int TYPE_ONETOONE = 3;
	/**直播回放*/
	public static final int TYPE_RECORD = 4;
	/**该类型是否刚支付完成*/
	private boolean isPayResult;
	/**该类型课程代表班级课程*/
	private int mType = TYPE_CLASSCOURSE;
	/**是否提示去我的课程中查看此课*/
	private boolean isShowToast = false;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_courseinfo);
		String courseId = getIntent().getStringExtra("courseId");
		String type = getIntent().getStringExtra("type");
		// Both strings must be present, and both must parse as integers. If either parse throws,
		// no new model is stored, and any ProductModel extra already in the intent is used.
		if(!TextUtils.isEmpty(courseId) && !TextUtils.isEmpty(type)){
			try{
				ProductModel productModel = new ProductModel();
				productModel.courseId = Integer.parseInt(courseId);
				productModel.type = Integer.parseInt(type);
				getIntent().putExtra("productModel", productModel);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		ProductModel productModel = (ProductModel) getIntent().getSerializableExtra("productModel");
		// Only an int extra equal to 1 marks the screen as opened after a payment.
		isPayResult = (getIntent().getIntExtra("isPayResult", 0) == 1);
		if (productModel != null) {
			this.mType = productModel.type;//默认传上来是2，是班级课程，3是1对1
			this.isShowToast = productModel.isShowToast;
		}
		FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
		// The fragment is added only on a fresh start, because after recreation the fragment
		// manager restores it. Types other than 2, 3 and 4 add no fragment.
		if (savedInstanceState == null && mType == TYPE_ONETOONE) {//1对1
			beginTransaction.add(R.id.rlContent,new OneToOneCourseDetailFragment()).commit();
		}else if (savedInstanceState == null && (mType == TYPE_CLASSCOURSE || mType == TYPE_RECORD)) {//班级,直播回放
			beginTransaction.add(R.id.rlContent, new ClassCourseDetailFragment()).commit();
		}
		if(isShowToast){
			Toast.makeText(this, "您还可以去我的课程中查看此课(∩_∩)", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void finish() {
		if (isPayResult) {
			Intent intent = new Intent(mContext, ClassCourseInfoActivity.class);
			// CLEAR_TOP with SINGLE_TOP returns to an existing ClassCourseInfoActivity, closing
			// the activities above it, instead of opening another copy.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
					Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
		super.finish();
	}
}
