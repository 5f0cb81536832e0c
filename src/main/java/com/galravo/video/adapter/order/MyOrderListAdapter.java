/*
 * Shows the user's orders as list rows and runs a 15-minute payment countdown for each pending
 * order. updateItemView fills in time, title and price, then either writes a fixed status text or,
 * for status 1, starts or retargets a background timer tied to the row's holder. Each timer ticks
 * once a second and posts its CountDownVO to handler, which writes the text and switches to the
 * expired label at "00:00". stopRunnable and expiry both remove a holder's timer from mMaps, so
 * the next bind can start a new one.
 */
package com.galravo.video.adapter.order;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galravo.video.R;
import com.galravo.video.adapter.BaseListAdapter;
import com.galravo.video.model.order.Order;
import com.galravo.video.threadpool.ThreadPool;
import com.galravo.video.utils.DateUtils;
import com.galravo.video.utils.LogUtils;
import com.galravo.video.utils.StringUtils;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class MyOrderListAdapter extends BaseListAdapter<Order, MyOrderListAdapter.MyOrderListHolder> {
	/**
	 * One countdown runnable per recycled holder. A reused row keeps its running timer and only
	 * has its data swapped. Workers remove their own entry, so the map is concurrent.
	 */
	public ConcurrentHashMap<MyOrderListHolder, WaitPayCountDownRunnable> mMaps = new ConcurrentHashMap<>();
	
	public MyOrderListAdapter(Context context, ArrayList<Order> list) {
		super(context, list);
	}

	@Override
	protected MyOrderListHolder getViewHolder() {
		return new MyOrderListHolder();
	}

	@Override
	protected View getItemView(Context context) {
		return LayoutInflater.from(context).inflate(R.layout.item_list_myorderlist, null);
	}

	@Override
	protected void initItemView(final MyOrderListHolder holder, View view) {
		holder.tvTime       = (TextView) view.findViewById(R.id.tvTime);
		holder.llWaitPay    = (LinearLayout) view.findViewById(R.id.llWaitPay);
		holder.tvDownTime   = (TextView) view.findViewById(R.id.tvDownTime);
		holder.tvOrderStatus= (TextView) view.findViewById(R.id.tvOrderStatus);
		holder.tvTitle      = (TextView) view.findViewById(R.id.tvTitle);
		holder.tvPrice      = (TextView) view.findViewById(R.id.tvPrice);
		holder.tvSpace		= (TextView) view.findViewById(R.id.tvSpace);
	}

	@Override
	protected void updateItemView(final MyOrderListHolder holder, Order order, int position) {
		String time = "";
		LogUtils.d("Tag", "Position:" + position);
		// The spacer is shown only below the last row; other rows hide it again because rows are
		// reused.
		if(position == mDatas.size() - 1) {
			holder.tvSpace.setVisibility(View.VISIBLE);
		}else {
			holder.tvSpace.setVisibility(View.GONE);
		}
		
		int dataType = order.dataType;
		time = DateUtils.getStringByFormat(order.orderTime, "M月d日 HH:mm");
		holder.tvTime.setText(time);
		// Types 1, 2 and 4 show the order title; type 3 joins teacher name, first subject (empty
		// when none) and a fixed suffix.
		if(dataType == 1 || dataType == 2 || dataType == 4) {
			holder.tvTitle.setText(order.title);
		}else if(dataType == 3) {
			String subject = "";
			if(order.subjectNames != null && order.subjectNames.length > 0)
				subject = order.subjectNames[0];
			holder.tvTitle.setText(StringUtils.join(order.teacherName, " ", subject, " 一对一"));
		}
		
		// Statuses 2, 11 and 5 show the amount actually paid, in coins when payType is 6,
		// otherwise cash; all other statuses show the list price.
		boolean flag = (order.status == 2) || (order.status == 11) || (order.status == 5);
		if(flag) {
			if(order.payType == 6) {
				holder.tvPrice.setText(order.payCoin + "叮当币");
			}else {
				holder.tvPrice.setText(StringUtils.getPriceText(order.payCash));
			}
		}else {
			holder.tvPrice.setText(StringUtils.getPriceText(order.price));
		}
		
		//订单状态：1为(待支付) 2为(已支付)  3为(支付失败) 4为(订单已取消) 5为(已支付,待确认)
		//11为已退款， 6为(失效的)
		if(order.status == 1) {
			//长时间15分钟倒计时
			if(order.currentTime - order.orderTime + (System.currentTimeMillis() - order.localTime) > 15 * 60 * 1000) {
				// Elapsed time is the server time at fetch minus order time, plus local time since
				// fetch; e.g. orderTime T, currentTime T+10 min, and 6 local minutes later gives
				// 16 min, so the row shows expired and its timer stops.
				stopRunnable(holder);
				holder.llWaitPay.setVisibility(View.GONE);
				holder.tvOrderStatus.setVisibility(View.VISIBLE);
				holder.tvOrderStatus.setText("已失效");
			}else{
				holder.tvOrderStatus.setVisibility(View.GONE);
				
				// A holder that already has a running timer keeps it; if the row now shows a
				// different order, the timer's fields are rewritten in place so the next tick
				// counts for the new order. A rebind with the same order changes nothing.
				if(mMaps != null &&  mMaps.containsKey(holder)) {
					WaitPayCountDownRunnable wpcdr = mMaps.get(holder);
					if(wpcdr != null && wpcdr.isRun) {//线程一直在运行
						if(wpcdr.countDownVO != null && !wpcdr.countDownVO.orderNo.equals(order.orderNo)) { //不同订单号
							//更新所对应的数据
							wpcdr.countDownVO.orderNo = order.orderNo;
							wpcdr.serverTime = order.currentTime + (System.currentTimeMillis() - order.localTime);
							wpcdr.beginTime  = order.orderTime;
							
							// Remaining time is 15 minutes minus elapsed; e.g. 12 minutes elapsed
							// leaves 180000 ms to format. Once past the limit, the timer is
							// stopped and removed and the text becomes "00:00".
							long curTime = wpcdr.serverTime - wpcdr.beginTime;
							if(curTime >= 15 * 60 * 1000) {
								wpcdr.isRun = false;
								mMaps.remove(holder);
								wpcdr.countDownVO.text = "00:00";
							}else{
								long countDownTime =  15 * 60 * 1000 - curTime;
								String  time1 = StringUtils.sFormatMilliSecond(countDownTime);
								wpcdr.countDownVO.text = time1;
							}
							
							holder.tvDownTime.setText(wpcdr.countDownVO.text);
							//如果倒计时结束
					    	if("00:00".equals(wpcdr.countDownVO.text)) {
					    		holder.llWaitPay.setVisibility(View.GONE);
					    		holder.tvOrderStatus.setVisibility(View.VISIBLE);
					    		holder.tvOrderStatus.setText("已失效");
					    	}							
						}						
					}
				}else{
					// With no timer for this holder, a new one is built from the server-adjusted
					// current time, run on ThreadPool and recorded in mMaps.
					CountDownVO countDownVO = new CountDownVO(
							holder.tvDownTime, holder.llWaitPay, holder.tvOrderStatus, order.orderNo);
					WaitPayCountDownRunnable wpcdr = new WaitPayCountDownRunnable(order.currentTime + (System.currentTimeMillis() - order.localTime), order.orderTime, countDownVO) {
						@Override
						public void run() {
							while (isRun) {
								long curTime = serverTime - beginTime;
								
								if(curTime >= 15 * 60 * 1000) {
									isRun = false;
									// Removing itself on expiry lets the next bind of this holder
									// start a fresh timer. A newer timer bound since is kept.
									mMaps.remove(holder, this);
									countDownVO.text = "00:00";
								}else{
									long countDownTime =  15 * 60 * 1000 - curTime;
									String  time = StringUtils.sFormatMilliSecond(countDownTime);
									countDownVO.text = time;
								}
								
								// The worker never touches views; it hands the CountDownVO to
								// handler. serverTime advances by 1000 ms per tick to match the
								// sleep.
								Message message = new Message();
								message.obj = countDownVO;
								handler.sendMessage(message);
								serverTime = serverTime + 1000;
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					};
					ThreadPool.getInstance().execute(wpcdr);
					mMaps.put(holder, wpcdr);
				}
				holder.llWaitPay.setVisibility(View.VISIBLE);
			}
		}else {
			// Non-pending orders stop any timer on this holder, so a reused row stops counting,
			// and show a label for statuses 2, 3, 4, 5, 6 and 11; other values show empty text.
			holder.llWaitPay.setVisibility(View.GONE);
			holder.tvOrderStatus.setVisibility(View.VISIBLE);
			stopRunnable(holder);
			String status = "";
			if(order.status == 2) {
				status = "已支付";
			}
			else if(order.status == 3) {
				status = "支付失败";
			}
			else if(order.status == 4) {
				status = "已取消";
			}
			else if(order.status == 5) {
				status = "已支付待确认";
			}
			else if(order.status == 6) {
				status = "已失效";
			}
			else if(order.status == 11) {
				status = "已退款";
			}
			holder.tvOrderStatus.setText(status);
		}
	}
	
	/**
	 * Built with the no-argument constructor, this handler runs on the Looper of the thread that
	 * constructs the adapter, and applies each tick's text to the views in its CountDownVO.
	 */
	Handler handler = new Handler() {
	    @Override
        public void handleMessage(Message msg) {
			CountDownVO countDownVO = (CountDownVO) msg.obj;
	    	countDownVO.tvCountDown.setText(countDownVO.text);
	    	//如果倒计时结束
	    	if("00:00".equals(countDownVO.text)) {
	    		countDownVO.llCountDown.setVisibility(View.GONE);
	    		countDownVO.tvOrderStatus.setVisibility(View.VISIBLE);
	    		countDownVO.tvOrderStatus.setText("已失效");
	    	}
	    }
	};
	
	/**
	 * Clearing isRun makes the worker leave its loop after its current sleep; the removal lets the
	 * next bind start a fresh timer.
	 */
	public void stopRunnable(MyOrderListHolder holder) {
		if(mMaps != null && mMaps.size() > 0) {
			if(mMaps.containsKey(holder)) {
				// A worker may have removed its own entry since the check.
				WaitPayCountDownRunnable wpcdr = mMaps.remove(holder);
				if(wpcdr != null) {
					wpcdr.isRun = false;
				}
			}
		}
	}
	
	
	/**
	 * It declares no equals or hashCode, so mMaps keys holders by identity, giving one entry per
	 * row view.
	 */
	static class MyOrderListHolder {
		TextView       tvTime;
		LinearLayout   llWaitPay;
		TextView       tvDownTime;
		TextView       tvOrderStatus;
		TextView       tvTitle;
		TextView       tvPrice;
		TextView       tvSpace;
	}

}
