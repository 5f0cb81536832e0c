/*
 * Creates an order for a course and routes the user by the status the server returns. createOrder
 * shows the progress bar and sends the request with the course id, type, payType and selected time
 * items, and its callback parses the JSON reply. Status 1, pending payment, opens the payment
 * screen and passes any conflicting time slots as flagged ChildCourse entries. Status 2, already
 * paid, first notifies the PayCallBack and then shows a success dialog or opens the course detail
 * page. Replies that are empty, lack an order object or carry another status end with only the
 * progress bar hidden.
 */
package com.galravo.video.activity.order;

import android.app.Dialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galravo.lib.http.HttpCallback;
import com.galravo.lib.http.HttpException;
import com.galravo.video.BaseActivity;
import com.galravo.video.model.course.ProductModel;
import com.galravo.video.model.course.TimeItemVO;
import com.galravo.video.model.order.ChildCourse;
import com.galravo.video.request.RequestHelper;
import com.galravo.video.utils.DateUtils;
import com.galravo.video.utils.DialogUtils;
import com.galravo.video.utils.IntentUtils;
import com.galravo.video.utils.StringUtils;

import java.util.ArrayList;

/**
 * 创建订单
 */
public class CreateOrderHelper {
    private long id;
    private int type;
    private int fromType;
    private BaseActivity mContext;
    private PayCallBack payCallBack;
    private ArrayList<TimeItemVO> timeItemVOs;
    private int payType;//6为课程兑换

    /**
     * All collaborators are fixed here. id is both the order target sent to the server and the
     * courseId given to the detail page, and fromType is only forwarded to the payment screen.
     */
    public CreateOrderHelper(BaseActivity context, long id, int type, int payType, ArrayList<TimeItemVO> timeItemVOs, int fromType, PayCallBack payCallBack) {
        mContext = context;
        this.id = id;
        this.type = type;
        this.fromType = fromType;
        this.timeItemVOs = timeItemVOs;
        this.payCallBack = payCallBack;
        this.payType = payType;
    }

    public interface PayCallBack {

        /**
         * Called on status 2 before any dialog or navigation, so the caller can reload its page;
         * the field may be null and is checked before use.
         */
        void paySuccessAndreloadPage();
    }

    public void createOrder() {
        mContext.showProgressBar();

        // Both callback methods hide the progress bar shown above, so it is cleared whether the
        // request fails or returns.
        HttpCallback<String> httpCallback = new HttpCallback<String>() {
            @Override
            public void onError(HttpException e) {
                mContext.hideProgressBar();
                mContext.showToast(e.getMessage());
            }

            @Override
            public void onResponse(String response) {
                mContext.hideProgressBar();

                // An empty reply and a reply without an order object end silently, with no toast.
                if (StringUtils.isEmpty(response)) {
                    return;
                }
                JSONObject json = JSON.parseObject(response);

                JSONObject order;
                if (json.containsKey("order")) {
                    order = json.getJSONObject("order");
                } else {
                    return;
                }
                String orderNo = order.getString("orderNo");
                //订单状态
                int status = order.getIntValue("status");

                if (status == 1) {//待支付
                    if (!StringUtils.isEmpty(orderNo)) {
                        ArrayList<ChildCourse> mChildCourses = null;

                        // Each conflictTimes element gives an int date and int start and end
                        // values. The date and each formatted time are joined with a space and
                        // parsed with the yyMMdd HH:mm pattern into epoch milliseconds. Null
                        // elements are skipped, and when the array is absent or empty the list
                        // stays null and null is passed on.
                        if (json.containsKey("conflictTimes")) {
                            JSONArray jsonArray = json.getJSONArray("conflictTimes");
                            if (jsonArray != null && jsonArray.size() > 0) {

                                mChildCourses = new ArrayList<>();

                                for (int i = 0; i < jsonArray.size(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    if (jsonObject != null) {
                                        ChildCourse mChildCourse = new ChildCourse();
                                        int date = jsonObject.getIntValue("date");
                                        String star = StringUtils.sFormat2(jsonObject.getIntValue("start"));
                                        String end = StringUtils.sFormat2(jsonObject.getIntValue("end"));
                                        String start = date + " " + star;
                                        String endDateTime = date + " " + end;
                                        mChildCourse.startTime = DateUtils.getStringByFormat(start, "yyMMdd HH:mm").getTime();
                                        mChildCourse.endTime = DateUtils.getStringByFormat(endDateTime, "yyMMdd HH:mm").getTime();

                                        mChildCourse.isConflict = true;
                                        mChildCourses.add(mChildCourse);
                                    }


                                }
                            }
                        }

                        IntentUtils.entryCoursePayActivity(mContext, type, fromType, orderNo, mChildCourses);
                    }

                } else if (status == 2) {//已经支付成功
                    String title = "0元抢购";
                    String content = "恭喜您，抢购成功！";
                    // payType 6 swaps both texts for the exchange wording and also takes
                    // precedence over type when the dialog is chosen below.
                    if(payType == 6){
                        title = "课程兑换";
                        content = "恭喜您，兑换成功！";
                    }

                    if (payCallBack != null) {
                        payCallBack.paySuccessAndreloadPage();
                    }

                    if (payType == 6) {
                        showSuccessDialog(title, content);
                    } else if (type == 1) {
                        showSuccessDialog(title, content);
                    } else {
                        // Any type other than 1, without payType 6, opens the course detail page
                        // instead of a dialog, with isShowToast set true.
                        if (mContext != null) {
                            ProductModel productModel = new ProductModel();
                            productModel.courseId = id;
                            productModel.type = type;
                            productModel.isShowToast = true;

                            IntentUtils.entryCourseDetailActivity(mContext, productModel, 0);
                        }
                    }
                }
            }
        };

        RequestHelper.ordercreate(id, type, payType, timeItemVOs, httpCallback, mContext);
    }

    private void showSuccessDialog(String title, String content) {
        // Only one button is wired: its listener dismisses the dialog, while the second button
        // gets an empty label and no listener.
        DialogUtils.show(mContext, title, content, "知道了", new DialogUtils.OnClickDialogListener() {
            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
            }
        }, "", null);
    }
}
