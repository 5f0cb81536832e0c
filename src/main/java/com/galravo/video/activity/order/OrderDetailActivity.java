/*
 * Shows the details of one order received as the serialized order extra. onCreate binds the views,
 * attaches the service phone helper to the scroll view and requests the detail by orderNo.
 * refreshUI then fills either the one-to-one section for dataType 3 or the general course section.
 * It also maps the status and payment codes to labels, chooses between failure and payment
 * wording, and shows a refund block for status 11. The scroll view and the phone helper layout are
 * made visible only after a detail arrives, and a failed request shows a retry empty view.
 */
package com.galravo.video.activity.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galravo.lib.http.HttpCallback;
import com.galravo.lib.http.HttpException;
import com.galravo.video.BaseActivity;
import com.galravo.video.R;
import com.galravo.video.model.order.ChildCourse;
import com.galravo.video.model.order.Order;
import com.galravo.video.model.order.OrderDetail;
import com.galravo.video.model.teacher.TeacherVO;
import com.galravo.video.request.RequestHelper;
import com.galravo.video.utils.AppInfoUtils;
import com.galravo.video.utils.DateUtils;
import com.galravo.video.utils.DisplayUtils;
import com.galravo.video.utils.ServicePhoneHelper;
import com.galravo.video.utils.StringUtils;

import java.util.ArrayList;

/**
 * 订单详情
 */
public class OrderDetailActivity extends BaseActivity {

    /**
     * 老师姓名、科目
     */
    private TextView mTeacherNameAndSubjectTxt;

    /**
     * 课时
     */
    private TextView mHourCourseTxt;

    /**
     * 课程标题
     */
    private TextView mTitleTxt;

    /**
     * 课程价格
     */
    private TextView mPriceTxt;

    /**
     * 开课时间
     */
    private TextView mDateTxt;

    /**
     * 老师名字
     */
    private TextView mTeacherNameTxt;

    /**
     * 一对一授课详情
     */
    private LinearLayout mChildCourseTimeLL;

    /**
     * 订单状态
     */
    private TextView mOrderStatusTxt;

    /**
     * 失效信息
     */
    private TextView mPayOrLoseInfoTxt;

    /**
     * 失效原因/付款方式
     */
    private TextView mLoseReasonOrPayTypeTxt;

    /**
     * 失效原因/订单价格
     */
    private TextView mLoseReasonOrPriceTxt;

    /**
     * 订单时间/付款时间
     */
    private TextView mOrderTimeOrPayTimeTextTxt;

    /**
     * 订单时间/付款时间内容
     */
    private TextView mOrderTimeOrPayTimeContentTxt;

    /**
     * 退款
     */
    private LinearLayout mRefundLL;

    /**
     * 已退至xxx
     */
    private TextView mRefundToPayTypeTxt;

    /**
     * 退款价格
     */
    private TextView mRefundPriceTxt;

    /**
     * 退款时间
     */
    private TextView mRefundTimeTxt;

    /**
     * 退款警告
     */
    private TextView mRefundWarnTxt;

    /**
     * 滚动layout
     */
    private ScrollView mScrollView;

    /**
     * 服务号码控制器
     */
    private ServicePhoneHelper mPhoneHelper;

    /**
     * Copied from the detail in refreshUI. A value of 3 selects the one-to-one layout, 4 hides the
     * start time, and 2 shows a range built from the child course count.
     */
    private int dataType;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderddetail);

        initUI();

        // Created after initUI because init needs mScrollView to be bound.
        mPhoneHelper = new ServicePhoneHelper(this);
        mPhoneHelper.init(mScrollView, false);

        Order order = (Order) getIntent().getSerializableExtra("order");
        // Without an order extra no request is made and the progress bar is never shown.
        if (order != null) {
            showProgressBar();
            getOrderDetail(order);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mPhoneHelper != null) {
            // Releases the phone helper created in onCreate.
            mPhoneHelper.onDestroy();
        }
    }

    public void initUI() {
        setNaviHeadTitle("订单明细");

        mTeacherNameAndSubjectTxt = (TextView) findViewById(R.id.tvTeacherNameAndSubject);
        mChildCourseTimeLL = (LinearLayout) findViewById(R.id.llChildCourseTime);
        mHourCourseTxt = (TextView) findViewById(R.id.tvHourCourse);

        mTitleTxt = (TextView) findViewById(R.id.tvTitle);
        mPriceTxt = (TextView) findViewById(R.id.tvPrice);
        mDateTxt = (TextView) findViewById(R.id.tvDate);
        mTeacherNameTxt = (TextView) findViewById(R.id.tvTeacherName);
        mOrderStatusTxt = (TextView) findViewById(R.id.tvOrderStatus);
        mPayOrLoseInfoTxt = (TextView) findViewById(R.id.tvPayOrLoseInfo);
        mLoseReasonOrPayTypeTxt = (TextView) findViewById(R.id.tvLoseReasonOrPayType);
        mLoseReasonOrPriceTxt = (TextView) findViewById(R.id.tvLoseReasonOrPrice);
        mOrderTimeOrPayTimeTextTxt = (TextView) findViewById(R.id.tvOrderTimeOrPayTimeText);
        mOrderTimeOrPayTimeContentTxt = (TextView) findViewById(R.id.tvOrderTimeOrPayTimeContent);
        mRefundLL = (LinearLayout) findViewById(R.id.llRefund);
        mRefundToPayTypeTxt = (TextView) findViewById(R.id.tvRefundToPayType);
        mRefundPriceTxt = (TextView) findViewById(R.id.tvRefundPrice);
        mRefundTimeTxt = (TextView) findViewById(R.id.tvRefundTime);
        mRefundWarnTxt = (TextView) findViewById(R.id.tvRefundWarn);
        mScrollView = (ScrollView) findViewById(R.id.scrollView);
    }

    public void getOrderDetail(Order order) {
        // The progress bar from onCreate is hidden on both paths. Status 8003 or 8004 goes to the
        // other-device login handler instead of a toast, and the retry empty view is shown for
        // every error. A null response leaves the views untouched.
        RequestHelper.getOrderDetail(order.orderNo, new HttpCallback<OrderDetail>() {
            @Override
            public void onError(HttpException e) {
                hideProgressBar();
                //8003、8004：账号在其他设备登录
                if (e.getStatus() == 8003 || e.getStatus() == 8004) {
                    AppInfoUtils.anotherDeviceLoginHandler(mContext);
                } else {
                    showToast(e.getMessage());
                }
                showEmptyView("数据请求异常", "点击重试", -1);
            }

            @Override
            public void onResponse(OrderDetail response) {
                hideProgressBar();
                if (response != null) {
                    refreshUI(response);
                }
            }
        }, this);
    }

    /**
     * Rebuilds the sections from one detail. The child course rows are removed before being
     * re-added, so a second call does not duplicate them.
     */
    public void refreshUI(OrderDetail orderDetail) {
        dataType = orderDetail.dataType;
        if (orderDetail != null) {
            if (dataType == 3) {//一对一授课

                String subject = "";
                // Only the first subject name is shown; a null or empty array gives an empty
                // subject.
                if (orderDetail.subjectNames != null && orderDetail.subjectNames.length > 0) {
                    subject = orderDetail.subjectNames[0];
                }

                // The heading joins the teacher name, the subject and a fixed one-to-one suffix
                // with single spaces.
                mTeacherNameAndSubjectTxt.setText(orderDetail.teacherName + " " + subject + " 一对一辅导");

                mChildCourseTimeLL.removeAllViews();

                if (orderDetail.childCourses != null && orderDetail.childCourses.size() > 0) {
                    int size = orderDetail.childCourses.size();
                    for (int i = 0; i < size; i++) {
                        ChildCourse childCourse = orderDetail.childCourses.get(i);
                        TextView textView = getTextView();
                        textView.setText(StringUtils.getChildCourseText(childCourse));
                        mChildCourseTimeLL.addView(textView);
                    }
                }

                //课时
                if (orderDetail.buyType == 1) {//叮当币价格
                    // totalHour is divided by 60 as a float, so 90 prints as 1.5. buyType 1 shows
                    // the coin price, and any other value shows the cash price via getPriceText.
                    mHourCourseTxt.setText("共" + (orderDetail.totalHour * 1.0f / 60.0f) + "课时 总价:" + orderDetail.coinPrice + "叮当币");
                } else {
                    mHourCourseTxt.setText("共" + (orderDetail.totalHour * 1.0f / 60.0f) + "课时 总价￥" + StringUtils.getPriceText(orderDetail.cashPrice, false));
                }

                // This branch shows the hour line and the one-to-one block and hides the general
                // course block; the else branch does the reverse.
                mHourCourseTxt.setVisibility(View.VISIBLE);
                findViewById(R.id.llCourseInfo).setVisibility(View.GONE);
                findViewById(R.id.llOneToOneCourseInfo).setVisibility(View.VISIBLE);
            } else {//非一对一授课
                mTitleTxt.setText(orderDetail.title);
                // buyType 1 again selects the coin price, and the cash price here uses the
                // one-argument getPriceText.
                if (orderDetail.buyType == 1) {//叮当币价格
                    mPriceTxt.setText(orderDetail.coinPrice + "叮当币");
                } else {
                    mPriceTxt.setText(StringUtils.getPriceText(orderDetail.cashPrice));
                }


                // dataType 2 passes the child course count, 0 when the list is null, with the
                // start and end times to getOptimizedTime. Other types show the start time alone
                // in month-day-time form.
                if (dataType == 4) {//不显示开课时间
                    mDateTxt.setVisibility(View.GONE);
                } else if (dataType == 2) {
                    mDateTxt.setText(DateUtils.getOptimizedTime(orderDetail.childCourses != null ? orderDetail.childCourses.size() : 0, orderDetail.startTime, orderDetail.endTime));
                } else {
                    mDateTxt.setText(DateUtils.getStringByFormat(orderDetail.startTime, "M月d日 HH:mm"));
                }


                setTeacherName(orderDetail.teacherList);
                mHourCourseTxt.setVisibility(View.GONE);

                findViewById(R.id.llOneToOneCourseInfo).setVisibility(View.GONE);
                findViewById(R.id.llCourseInfo).setVisibility(View.VISIBLE);
            }

            //订单状态:1待支付，2已支付，3支付失败，4已取消，5已支付待确认，6已失效，11已退款
            String payStatusName = "";
            // Codes outside the listed ones leave the status label empty.
            if (orderDetail.orderStatus == 1) {
                payStatusName = "待支付";
            } else if (orderDetail.orderStatus == 2) {
                payStatusName = "已支付";
            } else if (orderDetail.orderStatus == 3) {
                payStatusName = "支付失败";
            } else if (orderDetail.orderStatus == 4) {
                payStatusName = "已取消";
            } else if (orderDetail.orderStatus == 5) {
                payStatusName = "已支付待确认";
            } else if (orderDetail.orderStatus == 6) {
                payStatusName = "已失效";
            } else if (orderDetail.orderStatus == 11) {
                payStatusName = "已退款";
            }

            mOrderStatusTxt.setText(payStatusName);

            // Expired (6) and failed (3) orders share one layout. A default reason and the payTime
            // are written first and are replaced by the cancel message and cancel.orderTime when a
            // cancel record exists. In both cases the time label reads as order time.
            if (orderDetail.orderStatus == 6) {
                mPayOrLoseInfoTxt.setText("失效信息");
                mLoseReasonOrPayTypeTxt.setText("失效原因");
                mLoseReasonOrPriceTxt.setText("规定时间内未完成付款操作");
                mOrderTimeOrPayTimeContentTxt.setText(DateUtils.getStringByFormat(orderDetail.payTime, "yyyy年M月d日 HH:mm"));

                if (orderDetail.cancel != null) {
                    mLoseReasonOrPriceTxt.setText(orderDetail.cancel.msg);
                    mOrderTimeOrPayTimeContentTxt.setText(DateUtils.getStringByFormat(orderDetail.cancel.orderTime, "yyyy年M月d日 HH:mm"));
                }
                mOrderTimeOrPayTimeTextTxt.setText("订单时间");
            } else if (orderDetail.orderStatus == 3) {
                mPayOrLoseInfoTxt.setText("支付失败信息");
                mLoseReasonOrPayTypeTxt.setText("支付失败原因");
                mLoseReasonOrPriceTxt.setText("规定时间内未完成付款操作");
                mOrderTimeOrPayTimeContentTxt.setText(DateUtils.getStringByFormat(orderDetail.payTime, "yyyy年M月d日 HH:mm"));

                if (orderDetail.cancel != null) {
                    mLoseReasonOrPriceTxt.setText(orderDetail.cancel.msg);
                    mOrderTimeOrPayTimeContentTxt.setText(DateUtils.getStringByFormat(orderDetail.cancel.orderTime, "yyyy年M月d日 HH:mm"));
                }
                mOrderTimeOrPayTimeTextTxt.setText("订单时间");
            } else {
                // All other states show payment info. A payType other than 1, 2, 6 or 7 leaves the
                // method label as it was. The cash amount is written first and is replaced by the
                // coin amount for payType 6.
                mPayOrLoseInfoTxt.setText("付款信息");
                if (orderDetail.payType == 1) {
                    mLoseReasonOrPayTypeTxt.setText("支付宝");
                } else if (orderDetail.payType == 2) {
                    mLoseReasonOrPayTypeTxt.setText("微信");
                } else if (orderDetail.payType == 7) {
                    mLoseReasonOrPayTypeTxt.setText("卡券支付");
                } else if (orderDetail.payType == 6) {
                    mLoseReasonOrPayTypeTxt.setText("叮当币支付");
                }

                mLoseReasonOrPriceTxt.setText(StringUtils.getPriceText(orderDetail.payCash));
                if (orderDetail.payType == 6) {//叮当币
                    mLoseReasonOrPriceTxt.setText(orderDetail.payCoin + "叮当币");
                }

                mOrderTimeOrPayTimeTextTxt.setText("付款时间");
                mOrderTimeOrPayTimeContentTxt.setText(DateUtils.getStringByFormat(orderDetail.payTime, "yyyy年M月d日 HH:mm"));
            }

            // The refund block appears only for status 11. For a payType outside 1, 2, 6 and 7 the
            // refund-to label is not set, and the warning sentence is built with an empty method
            // name.
            if (orderDetail.orderStatus == 11) {

                String payName = "";
                if (orderDetail.payType == 1) {
                    payName = "支付宝";
                    mRefundToPayTypeTxt.setText("退至" + payName);
                } else if (orderDetail.payType == 2) {
                    payName = "微信";
                    mRefundToPayTypeTxt.setText("退至" + payName);
                } else if (orderDetail.payType == 6) {
                    payName = "叮当币";
                    mRefundToPayTypeTxt.setText("退至" + payName);
                } else if (orderDetail.payType == 7) {
                    payName = "卡券";
                    mRefundToPayTypeTxt.setText("退至" + payName);
                }

                // The refund amount follows the same rule as the paid amount: coins for payType 6,
                // cash otherwise.
                if (orderDetail.payType == 6) {//叮当币
                    mRefundPriceTxt.setText(orderDetail.payCoin + "叮当币");
                } else {
                    mRefundPriceTxt.setText(StringUtils.getPriceText(orderDetail.payCash));
                }

                // A refundTime of zero or less clears the text instead of formatting it.
                if (orderDetail.refundTime > 0) {
                    mRefundTimeTxt.setText(DateUtils.getStringByFormat(orderDetail.refundTime, "yyyy年M月d日 HH:mm"));
                } else {
                    mRefundTimeTxt.setText("");
                }
                mRefundWarnTxt.setText("叮当课堂已发起退款，款项到账时间以" + payName + "为准");

                mRefundLL.setVisibility(View.VISIBLE);
            } else {
                mRefundLL.setVisibility(View.GONE);
            }


            // Revealed only once the data is filled in, together with the phone helper layout.
            mScrollView.setVisibility(View.VISIBLE);
            mPhoneHelper.showLayout();
        }
    }

    /**
     * 获取每行老师上课时间TextView
     */
    public TextView getTextView() {
        // A fresh view per call, for one child course row. It has wrap-content size, an 8 dp top
        // margin converted to pixels, and text size 12 in the default sp unit.
        TextView textView = new TextView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = DisplayUtils.dip2px(8);
        textView.setLayoutParams(lp);
        textView.setTextColor(getResources().getColor(R.color.color_9b9b9b));
        textView.setTextSize(12);

        return textView;
    }

    public void setTeacherName(ArrayList<TeacherVO> teacherList) {
        // Joins the teacher names with two spaces, so names A and B give "A  B"; a null or empty
        // list sets an empty label.
        String name = "";
        if (teacherList != null && teacherList.size() > 0) {
            for (int i = 0; i < teacherList.size(); i++) {
                if (i == 0) {
                    name = teacherList.get(i).teacherName;
                } else {
                    name = name + "  " + teacherList.get(i).teacherName;
                }

            }
        }

        mTeacherNameTxt.setText(name);
    }
}
