/*
 * Runs payment for one order on behalf of the hosting BaseActivity. pay() asks the server for the
 * order's state. A pending order is handed to the Alipay or WeChat SDK, and a paid order goes
 * straight to CoursePayResultActivity. A successful SDK payment calls paynotify to report it to
 * the server before opening the result screen. A failure opens a dialog where the user can leave
 * or keep paying. The setters must run before pay(), and registWechatPayReceiver must run before a
 * WeChat payment. Callbacks share mPayType, mWarn and mStartTime: failures overwrite mWarn, while
 * mStartTime keeps the start time for the success page. onDestroy unregisters the receiver and
 * clears the context.
 */
package com.galravo.video.activity.course;

import android.app.Dialog;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galravo.lib.http.HttpCallback;
import com.galravo.lib.http.HttpException;
import com.galravo.lib.pay.alipay.AliPay;
import com.galravo.lib.pay.alipay.PayCallBack;
import com.galravo.lib.pay.wechatpay.WeChatPay;
import com.galravo.lib.pay.wechatpay.WechatPayCallBack;
import com.galravo.lib.pay.wechatpay.WechatPayReceiver;
import com.galravo.video.BaseActivity;
import com.galravo.video.activity.order.MyOrderListActivity;
import com.galravo.video.request.RequestHelper;
import com.galravo.video.utils.AppInfoUtils;
import com.galravo.video.utils.BusinessLogicUtils;
import com.galravo.video.utils.DialogUtils;
import com.galravo.video.utils.IntentUtils;
import com.galravo.video.utils.LogUtils;
import com.galravo.video.utils.SharePreferencesUtils;
import com.galravo.video.utils.StringUtils;

/**
 * 支付辅助
 */
public class PayHelper {

	//用于区分微信支付对应的订单
	public static final String COURSEPAYACTIVITY_ORDERNO = "COURSEPAYACTIVITY_ORDERNO";

	/**
	 * Origin codes. CoursePayResultActivity.finish() maps each one to the screen it returns to.
	 */
	public static final int FROMTYPE_TEACHERDETAIL = 0;
	public static final int FROMTYPE_STUDIOHOME = 1;
	public static final int FROMTYPE_CLASSINFO = 2;
	public static final int FROMTYPE_MYORDERLIST = 3;

	//支付类型
	public static final int PAYTYPE_ALIPAY = 1;//支付宝
	public static final int PAYTYPE_WECHAT = 2;//微信
	public static final int PAYTYPE_COUPON = 7;//卡券支付

	private String mOrderNo;
	private BaseActivity mContext;
	private WechatPayReceiver mWechatPayReceiver;

	private int mPayType = PAYTYPE_ALIPAY;
	private int mFromType = FROMTYPE_CLASSINFO;
	private long mCourseId;
	private int mType;
	private String mWarn;
	/**
	 * Set only through setWarn, so error messages later written to mWarn cannot replace the start
	 * time shown after a successful payment.
	 */
	private String mStartTime;//开课时间，失败提示不覆盖它
	private int cashPrice;//支付的钱
	private int cardBalance;//优惠券总额

	public PayHelper( BaseActivity context, int fromType, String orderNo ) {
		mContext = context;
		mFromType = fromType;
		mOrderNo = orderNo;
	}

	public void setPayType( int payType ) {
		mPayType = payType;
	}

	public int getFromType() {
		return mFromType;
	}

	public void setCourseId( long courseId ) {
		mCourseId = courseId;
	}

	public void setType( int courseType ) {
		mType = courseType;
	}

	public void setWarn( String warn ) {
		mWarn = warn;
		mStartTime = warn;
	}

	public void setPayCashAndCardBanlance( int cashPrice, int cardBalance ) {
		this.cashPrice = cashPrice;
		this.cardBalance = cardBalance;
	}

	public void registWechatPayReceiver() {
		// WeChat results arrive as broadcasts. Each callback acts only when the order number
		// stored under COURSEPAYACTIVITY_ORDERNO matches this helper's order, which is the same
		// key given to WeChatPay in pay(), so results for other orders are ignored.
		mWechatPayReceiver = new WechatPayReceiver(mContext, new WechatPayCallBack() {

			@Override
			public void onWechatPaySuccess() {
				if (StringUtils.isEmpty(mOrderNo)) {
					return;
				}

				String wId = (String) SharePreferencesUtils.getString(COURSEPAYACTIVITY_ORDERNO);
				if (mOrderNo.equals(wId)) {
					mPayType = PAYTYPE_WECHAT;
					paynotify("success");
				}
			}

			@Override
			public void onWechatPayError( String error ) {
				if (StringUtils.isEmpty(mOrderNo)) {
					return;
				}
				String wId = (String) SharePreferencesUtils.getString(COURSEPAYACTIVITY_ORDERNO);
				if (mOrderNo.equals(wId)) {
					mWarn = error;
					redirectToPayResult(false);
				}
			}
		});
		mWechatPayReceiver.registReceiver();
	}

	public void pay( String downTime ) {
		// A countdown of "00:00" means the payment window has run out. Instead of paying, the user
		// is told and the order is cancelled with code 6.
		if ("00:00".equals(downTime)) {
			DialogUtils.show(mContext, "提示",
					"同学，小叮当15分钟都没等到您，快去重新购买吧", "确认",
					new DialogUtils.OnClickDialogListener() {

						@Override
						public void onClick( Dialog dialog ) {
							dialog.dismiss();
							orderCancel(6);
						}
					}, "", null);
		} else {
			mContext.showProgressBar();
			RequestHelper.orderPay(mOrderNo, mPayType,
					new HttpCallback<String>() {

						@Override
						public void onError( HttpException e ) {

							mContext.hideProgressBar();
							// Statuses 8003 and 8004 go to the other-device login handler, and any
							// other error is shown as a toast.
							if (e.getStatus() == 8003
									|| e.getStatus() == 8004) {
								AppInfoUtils.anotherDeviceLoginHandler(mContext);
							} else {
								mContext.showToast(e.getMessage());
							}
						}

						@Override
						public void onResponse( String response ) {
							mContext.hideProgressBar();
							JSONObject json = JSON.parseObject(response);
							if (json != null) {

								int orderStatus = json.getIntValue("orderStatus");// 1：待支付，2：支付成功
								if (orderStatus == 1) {
									if (json.containsKey("payInfo")) {
										JSONObject jsonObject = json.getJSONObject("payInfo");
										// 支付宝
										if (mPayType == PAYTYPE_ALIPAY) {
											String orderInfo = jsonObject.getString("orderInfo");
											// An empty orderInfo starts nothing and shows no
											// message.
											if (!StringUtils.isEmpty(orderInfo)) {
												alipay(orderInfo);
											}
										}
										// 微信
										else if (mPayType == PAYTYPE_WECHAT) {
											WeChatPay weChatPay = new WeChatPay(mContext, COURSEPAYACTIVITY_ORDERNO, mOrderNo);
											weChatPay.wechatPay(jsonObject);
										}
									} else {
										//卡券支付取不到支付信息时按支付失败处理
										if (mPayType == PAYTYPE_COUPON) {
											redirectToPayResult(false);
										}
									}
								} else if (orderStatus == 2) {
									// 已经支付
									redirectToPayResult(true);

									//这里需要考虑实际使用优惠券付款的情况
									if (mPayType == PAYTYPE_COUPON) {
										BusinessLogicUtils.setGoldOrCouponChanged(true);// 更新卡券列表
									}
								}
							}
						}
					},
					mContext);
		}
	}

	/**
	 * The host activity closes whether the cancel request succeeds or fails.
	 */
	public void orderCancel( int type ) {
		mContext.showProgressBar();
		RequestHelper.orderCancle(mOrderNo, type,
				new HttpCallback<String>() {

					@Override
					public void onError( HttpException e ) {
						mContext.hideProgressBar();
						mContext.finish();
					}

					@Override
					public void onResponse( String response ) {
						mContext.hideProgressBar();
						// 退出当前界面
						mContext.finish();
					}
				},
				mContext);
	}

	public void alipay( String orderInfo ) {
		AliPay aliPay = new AliPay(mContext, new PayCallBack() {

			@Override
			public void onSuccess() {
				mPayType = PAYTYPE_ALIPAY;
				LogUtils.e("CoursePayActivity http", " AliPay");
				// 支付成功
				paynotify("success");
			}

			@Override
			public void onError( String errormsg ) {
				// Falls back to a generic failure text when the SDK gives no message.
				String warn = !StringUtils.isEmpty(errormsg) ? errormsg : "课程支付失败，请重试";
				mWarn = warn;
				redirectToPayResult(false);
			}
		});
		aliPay.pay(orderInfo);
	}

	/**
	 * Reports the client-side result to the server. On error, the result screen opens directly in
	 * its failure state with the server's message, with no dialog. On a response, the success
	 * screen opens.
	 */
	public void paynotify( String tradestatus ) {
		LogUtils.e("CoursePayActivity http", " paynotify");

		RequestHelper.orderpayfrontback(
				mOrderNo,
				tradestatus,
				new HttpCallback<String>() {

					@Override
					public void onError( HttpException e ) {
						// 支付失败
						boolean isPaySuccess = false;
						String warn = e.getMessage();
						if (mContext != null) {
							IntentUtils.entryCoursePayResultActivity(
									mContext,
									isPaySuccess,
									warn,
									mOrderNo,
									mCourseId,
									mType,
									mFromType,
									mPayType,
									cashPrice,
									cardBalance);
							mContext.finish();
						}
					}

					@Override
					public void onResponse( String response ) {
						// 支付成功/或者订单已支付
						boolean isPaySuccess = true;
						redirectToPayResult(isPaySuccess);
					}
				},
				mContext);
	}

	/**
	 * On success the result screen gets mStartTime rather than mWarn. On failure the dialog title
	 * changes when mWarn contains the cancel phrase, and the message appends mWarn to a fixed
	 * prefix.
	 */
	public void redirectToPayResult( boolean isPaySuccess ) {
		if (isPaySuccess) {
			if (mContext == null) {
				return;
			}
			IntentUtils.entryCoursePayResultActivity(
					mContext,
					isPaySuccess,
					mStartTime,
					mOrderNo,
					mCourseId,
					mType,
					mFromType,
					mPayType,
					cashPrice,
					cardBalance);
			mContext.finish();
		} else {
			String title = "支付失败";
			if (!StringUtils.isEmpty(mWarn)) {
				if (mWarn.contains("取消支付")) {
					title = "确认要离开支付";
				}
			}
			String errorstr = "支付过程中出现" + mWarn;
			showCancelDialog(title, errorstr, false);
		}
	}

	public void showCancelDialog( String title, String content, final boolean isBack ) {
		// Skips the dialog when onDestroy has already cleared the context or the activity is
		// closing.
		if (mContext == null || mContext.isFinishing()) {
			return;
		}
		DialogUtils.show(mContext, title, content,
				"确认离开", new DialogUtils.OnClickDialogListener() {

					@Override
					public void onClick( Dialog dialog ) {
						dialog.dismiss();
						// Leaving cancels the order with code 4 only when isBack is true and the
						// user did not come from the order list. Otherwise it opens the order
						// list. Calls from redirectToPayResult pass false, so they always go to
						// the order list.
						if (isBack && mFromType != FROMTYPE_MYORDERLIST) {
							orderCancel(4);
						} else {
							redirectToOrderList();
						}
					}
				},
				"继续支付",
				new DialogUtils.OnClickDialogListener() {

					@Override
					public void onClick( Dialog dialog ) {
						dialog.dismiss();
					}

				});
	}

	public void redirectToOrderList() {
		Intent intent = new Intent(mContext, MyOrderListActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mContext.startActivity(intent);
		//发送广播关闭其他界面
		mContext.sendBroadcast(new Intent("ACTION_CLOSETHIS"));
		mContext.finish();
	}

	public void onDestroy() {
		if (mWechatPayReceiver != null) {
			try {
				// Exceptions are swallowed here because Android throws when the receiver is not
				// registered.
				mContext.unregisterReceiver(mWechatPayReceiver);
			} catch (Exception e) {
			}
		}

		// Callbacks that check mContext do nothing after this point.
		mContext = null;
	}
}
