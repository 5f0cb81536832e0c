/*
 * Payment screen for an order. onCreate takes the course type, source, order number and child
 * courses from the intent, or from saved state when it exists. initUI then builds the PayHelper,
 * registers its WeChat pay receiver and requests the order detail. refresh stores the cash price
 * and card balance and fills the head, middle and bottom layouts. Choosing a pay type enables the
 * pay button and tells the helper, and back either cancels an expired order or asks for
 * confirmation.
 */
package com.galravo.video.activity.course;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ScrollView;

import com.galravo.lib.http.HttpCallback;
import com.galravo.lib.http.HttpException;
import com.galravo.video.BaseActivity;
import com.galravo.video.R;
import com.galravo.video.model.cardcourse.BindCardModel;
import com.galravo.video.model.order.ChildCourse;
import com.galravo.video.model.order.OrderDetail;
import com.galravo.video.request.RequestHelper;
import com.galravo.video.utils.AppInfoUtils;
import com.galravo.video.utils.DateUtils;
import com.galravo.video.utils.UserTrack;
import com.galravo.video.widget.CoursePayBottomLayout;
import com.galravo.video.widget.CoursePayHeadLayout;
import com.galravo.video.widget.CoursePayMiddleLayout;

import java.util.ArrayList;

public class CoursePayActivity extends BaseActivity {

    private static final String TAG = "CoursePayActivity";
    // 工作室
    public final static int COURSETYPE_STUDIO = 1;
    // 班课
    public final static int COURSETYPE_CLASSCOURSE = 2;
    // 一对一
    public final static int COURSETYPE_ONETOONE = 3;

    /**
     * Used when the intent carries no "type" extra; one-to-one orders are handled differently in
     * refresh.
     */
    private int mCourseType = COURSETYPE_CLASSCOURSE;

    private ScrollView mLayoutScrollView;
    private CoursePayHeadLayout mHeadLayout;
    private CoursePayMiddleLayout mMiddleLayout;
    private CoursePayBottomLayout mBottomLayout;
    private ArrayList<ChildCourse> mOtherChildCourse;

    private PayHelper mHelper;
    /**
     * Source code used for tracking in setListener: 1 lesson, 2 class, 0 vip. It defaults to 2.
     */
    private int fromType;
    /**
     * Set from the order detail and raised by coupon denominations returned in onActivityResult.
     */
    private int cardBalance;
    private int cashPrice;
    private String orderNo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coursepay);
        mCourseType = getIntent().getIntExtra("type", COURSETYPE_CLASSCOURSE);
        fromType = getIntent().getIntExtra("fromtype", 2);
        orderNo = getIntent().getStringExtra("orderNo");
        mOtherChildCourse = (ArrayList<ChildCourse>) getIntent().getSerializableExtra("childcourselist");
        // Saved values replace the intent values, using the same keys that onSaveInstanceState
        // writes.
        if (savedInstanceState != null) {
            mCourseType = savedInstanceState.getInt("type");
            fromType = savedInstanceState.getInt("fromtype");
            orderNo = savedInstanceState.getString("orderNo");
            mOtherChildCourse = (ArrayList<ChildCourse>) savedInstanceState.getSerializable("childcourselist");
        }
        initUI();
    }

    public void initUI() {
        setNaviHeadTitle(R.string.pay);
        // The helper must exist before setListener and the request, since both use it. Its
        // onDestroy is called from this activity's onDestroy.
        mHelper = new PayHelper(mContext, fromType, orderNo);
        mHelper.registWechatPayReceiver();
        mLayoutScrollView = (ScrollView) findViewById(R.id.id_scrollview);
        mHeadLayout = (CoursePayHeadLayout) findViewById(R.id.headLayout);
        mMiddleLayout = (CoursePayMiddleLayout) findViewById(R.id.middleLayout);
        mBottomLayout = (CoursePayBottomLayout) findViewById(R.id.bottomLayout);
        setListener();
        getOrderDetail(orderNo);
    }

    public void setListener() {
        mMiddleLayout.setOnPayTypeSelectListener(new CoursePayMiddleLayout.OnPayTypeSelectListener() {
            @Override
            public void onPayTypeSelect(int payType) {
                mBottomLayout.setBtnEnabled(true);
                mHelper.setPayType(payType);
                // 卡支付
                if (payType == 7) {
                    // Card payment uses cashPrice and cardBalance, which stay 0 until refresh has
                    // run with an order detail.
                    mHelper.setPayCashAndCardBanlance(cashPrice, cardBalance);
                    if (mHelper.getFromType() == 1) {
                        UserTrack.onEvent(mContext, "lesson", "cardpayment");

                    } else if (mHelper.getFromType() == 2) {
                        UserTrack.onEvent(mContext, "class", "cardpayment");

                    }else if (mHelper.getFromType() == 0){
                        UserTrack.onEvent(mContext, "vip", "cardpayment");
                    }
                }
            }
        });
        mBottomLayout.setOnPayListener(new CoursePayBottomLayout.OnPayListener() {
            @Override
            public void gotoPay() {
                if (mHelper != null && mBottomLayout != null) {
                    // The current countdown text is handed to the helper with the pay request.
                    mHelper.pay(mBottomLayout.getCountDownText());
                }
            }
        });
    }

    public void getOrderDetail(String orderNo) {

        showProgressBar();


        RequestHelper.getOrderDetail(orderNo, new HttpCallback<OrderDetail>() {
            @Override
            public void onError(HttpException exception) {
                hideProgressBar();
                if (exception.getStatus() == 8003 || exception.getStatus() == 8004) {
                    AppInfoUtils.anotherDeviceLoginHandler(mContext);  //处理其他地方登录
                } else {
                    showToast(exception.getMessage());
                }
                // Shown after either error branch, so the retry view appears even when the login
                // handler ran.
                showEmptyView("数据请求异常", "点击重试", -1);
            }

            @Override
            public void onResponse(OrderDetail orderDetail) {
                hideProgressBar();
                // A null detail only hides the progress bar, and the content scroll view is not
                // made visible.
                if (orderDetail != null) {
                    refresh(orderDetail);
                }
            }
        }, this);
    }


    public void refresh(final OrderDetail orderDetail) {
        if (orderDetail != null) {

            cardBalance = orderDetail.cardBalance;
            cashPrice = orderDetail.cashPrice;

            long nextCourseTime = 0;
            // For one-to-one orders, the warning time is the first child course's start, and no
            // course id or type is passed to the helper. Other types set both and use
            // nextCourseTime.
            if (mCourseType == CoursePayActivity.COURSETYPE_ONETOONE) {
                if (orderDetail.childCourses!=null&&orderDetail.childCourses.size()>0) {
                    nextCourseTime = orderDetail.childCourses.get(0).startTime;
                }
            } else {
                mHelper.setCourseId(orderDetail.dataId);
                mHelper.setType(mCourseType);
                nextCourseTime = orderDetail.nextCourseTime;
            }
            if (nextCourseTime > 0) {
                // A time of 0 or below gives an empty warning; otherwise it is formatted like
                // "M月d日 HH:mm".
                mHelper.setWarn(DateUtils.getStringByFormat(nextCourseTime, "M月d日 HH:mm"));
            } else {
                mHelper.setWarn("");
            }
            mHeadLayout.setData(mCourseType, orderDetail, mOtherChildCourse);
            mMiddleLayout.setData(orderDetail.cashPrice, orderDetail.cardBalance,false);
            mBottomLayout.setCountDown(orderDetail);
            mLayoutScrollView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each returned coupon's denomination is added to the balance: a balance of 100 with
        // coupons of 20 and 30 becomes 150. Later results keep adding to the new total.
        if (requestCode == 0 && resultCode == 1 && data != null) {
            ArrayList<BindCardModel.Coupon> couponsList = (ArrayList<BindCardModel.Coupon>) data.getSerializableExtra("COUPONSLIST");
            if (couponsList != null && couponsList.size() > 0) {
                for (int i = 0; i < couponsList.size(); i++) {
                    cardBalance += couponsList.get(i).cardDenomination;
                }
            }
            mMiddleLayout.setData(cashPrice, cardBalance,true);
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    public void onLeftNaviBtnClick(View v) {
        back();
    }

    public void back() {
        // A countdown reading "00:00" cancels the order with code 6 at once; otherwise the user
        // confirms leaving.
        if (mBottomLayout != null && "00:00".equals(mBottomLayout.getCountDownText())) {
            mHelper.orderCancel(6);
        } else {
            mHelper.showCancelDialog( "确认要离开支付", "支付未完成，确认离开支付吗?",true);
        }
    }

    @Override
    protected void onDestroy() {
        if (mBottomLayout != null) {
            mBottomLayout.onDestroy();
        }
        if (mHelper != null) {
            mHelper.onDestroy();
        }
        // Bottom layout and helper are released before the activity's own teardown.
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("type", mCourseType);
        outState.putInt("fromtype", fromType);
        outState.putString("orderNo", orderNo);
        // A null list is replaced by an empty one before saving, so a restore reads a list rather
        // than null.
        if (mOtherChildCourse == null) {
            mOtherChildCourse = new ArrayList<ChildCourse>();
        }
        outState.putSerializable("childcourselist", mOtherChildCourse);
        super.onSaveInstanceState(outState);
    }
}
