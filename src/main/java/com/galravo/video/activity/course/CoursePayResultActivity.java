/*
 * Shows the outcome of a course purchase from the values passed in its launch intent, and sends
 * the user back to the screen the payment began from when it closes. initUI reads the extras once,
 * saves the course id, course type and origin in fields, and fills the status icon, title and
 * warning text. On success it also broadcasts PAYSUCCESS with the order number and course id, and
 * for coupon payments it shows the amount used and the balance left. finish() and onClick later
 * read the saved fields to choose which activity to open.
 */
package com.galravo.video.activity.course;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galravo.video.BaseActivity;
import com.galravo.video.R;
import com.galravo.video.activity.home.HomeActivity;
import com.galravo.video.activity.order.MyOrderListActivity;
import com.galravo.video.activity.teacher.TeacherDetailActivity;
import com.galravo.video.model.course.ProductModel;
import com.galravo.video.utils.DisplayUtils;
import com.galravo.video.utils.IntentUtils;
import com.galravo.video.utils.StringUtils;

public class CoursePayResultActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "CoursePayResultActivity";
	public static final String PAYSUCCESS = "CoursePayResultActivityPAYSUCCESS";

	private ImageView mStatusImg;
	private TextView mStatusTxt;
	private TextView mWarnTxt;
	private Button checkCourse;

	private int mType;// 课程类型
	/**
	 * Holds one of the PayHelper.FROMTYPE_* values. finish() uses it to pick the screen to return
	 * to.
	 */
	private int mFromType;
	private long mCourseId;

	@Override
	protected void onCreate( @Nullable Bundle bundle ) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_coursepayresult);
		initUI();
	}

	public void initUI() {
		this.setNaviHeadTitle(R.string.pay);
		mStatusImg = (ImageView) this.findViewById(R.id.ivStatusImage);
		mStatusTxt = (TextView) this.findViewById(R.id.tvStatusTxt);
		mWarnTxt = (TextView) this.findViewById(R.id.tvWarnTxt);
		checkCourse = (Button) this.findViewById(R.id.btn_check_my_course);
		TextView tvWarnNewTxt = (TextView) this.findViewById(R.id.tvWarnNewTxt);

		Intent intent = this.getIntent();
		boolean isPaySuccess = intent.getBooleanExtra("ispaysuccess", false);
		String warn = intent.getStringExtra("warn");
		String orderNo = intent.getStringExtra("orderNo");
		long courseId = intent.getLongExtra("courseId", 0);
		mCourseId = courseId;
		int type = intent.getIntExtra("type", 0);
		mType = type;
		// When the extra is missing, the origin defaults to the home screen.
		int fromType = intent.getIntExtra("fromtype", PayHelper.FROMTYPE_STUDIOHOME);
		mFromType = fromType;

		int payType = intent.getIntExtra("payType", 0);// 本次支付的支付类型
		int cashPrice = intent.getIntExtra("cashPrice", 0);// 支付的钱
		int cardBalance = intent.getIntExtra("cardbanlance", 0);// 优惠券总额

		checkCourse.setOnClickListener(this);

		if (isPaySuccess) {

			//发送支付成功广播
			Intent intentsend = new Intent(PAYSUCCESS);
			intentsend.putExtra("orderNo", orderNo);
			intentsend.putExtra("courseId", courseId);
			sendBroadcast(intentsend);

			mStatusImg.setImageResource(R.drawable.chenggong);
			mStatusTxt.setText("购课成功");

			//优惠券支付类型的缴费支付结果
			if (payType == PayHelper.PAYTYPE_COUPON) {
				// Moves the warning line down to make room for the coupon line shown above it.
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mWarnTxt.getLayoutParams();
				lp.topMargin = DisplayUtils.dip2px(10);
				mWarnTxt.setLayoutParams(lp);

				// Amounts arrive as integers in hundredths. Whole values print without decimals:
				// 1500 gives "15" and 1550 gives "15.5".
				String p = "";//支付金额，单位为元
				if ((cashPrice % 100) == 0) {
					p = "" + cashPrice / 100;
				} else {
					p = "" + (cashPrice * 1.0 / 100);
				}
				// The balance left is the coupon total minus this payment. For example, 5000 -
				// 1550 = 3450 prints as "34.5".
				String c = "";//优惠券余额
				if (((cardBalance - cashPrice) % 100) == 0) {
					c = "" + (cardBalance - cashPrice) / 100;
				} else {
					c = "" + (cardBalance - cashPrice) * 1.0 / 100;
				}
				String cardWarn = "本次购课消耗卡券" + p + "元,可用余额" + c + "元";
				// The fixed prefix is 8 characters, so the amount runs from index 8 to 8 +
				// p.length(). The 6-character text between the two numbers puts the balance after
				// that, ending just before the final unit character.
				StringUtils.setTextWithDiffrentColor(tvWarnNewTxt, cardWarn, 8, 8 + p.length(), 8 + p.length() + 6, cardWarn.length() - 1,
						getResources().getColor(R.color.color_ff965d));
				tvWarnNewTxt.setVisibility(View.VISIBLE);
			}

			// The 5-character prefix comes before warn, so the coloured range covers only the warn
			// text itself.
			String text = "该课程将于" + warn + "开始上课";
			StringUtils.setTextWithDiffrentColor(
					mWarnTxt,
					text,
					text.indexOf(warn),
					("该课程将于" + warn).length(),
					this.getResources().getColor(R.color.color_737373));

			checkCourse.setVisibility(View.VISIBLE);
		} else {
			mStatusImg.setImageResource(R.drawable.shibai);
			mStatusTxt.setText("购课失败");
			mWarnTxt.setText(warn);
			checkCourse.setVisibility(View.GONE);
		}
		// An empty warning hides the line in both the success and the failure layout.
		if (StringUtils.isEmpty(warn)) {
			mWarnTxt.setVisibility(View.GONE);
		}
	}

	@Override
	public void finish() {
		Intent intent = null;
		if (mFromType == PayHelper.FROMTYPE_TEACHERDETAIL) {
			intent = new Intent(mContext, TeacherDetailActivity.class);
		} else if (mFromType == PayHelper.FROMTYPE_STUDIOHOME) {
			intent = new Intent(mContext, HomeActivity.class);
		} else if (mFromType == PayHelper.FROMTYPE_CLASSINFO) {
			intent = new Intent(mContext, ClassCourseInfoActivity.class);
		} else if (mFromType == PayHelper.FROMTYPE_MYORDERLIST) {
			intent = new Intent(mContext, MyOrderListActivity.class);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		this.startActivity(intent);
		super.finish();
	}

	@Override
	public void onClick( View v ) {
		// Builds a minimal product from the saved id and type. Type 1 opens the course info screen
		// and any other type opens the course detail screen.
		ProductModel productModel = new ProductModel();
		productModel.courseId = mCourseId;
		productModel.type = mType;
		if (productModel.type == 1) {
			IntentUtils.entryCourseInfoActivity(this, productModel, 1);
		} else {
			IntentUtils.entryCourseDetailActivity(this, productModel, 1);
		}
	}
}
