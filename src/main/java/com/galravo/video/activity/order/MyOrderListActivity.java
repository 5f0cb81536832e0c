/*
 * Lists the user's orders through the list base class, which fetches pages with the order-list
 * action and feeds them to addList. addList stamps every order with the server time from its page
 * and the device time it arrived. onListItemClick combines the two to judge whether a pending
 * order can still be paid. The adapter keeps countdown runnables in mMaps, and they are stopped
 * and dropped in onStop and when the base class calls clearMRunnable.
 */
package com.galravo.video.activity.order;

import android.content.Context;
import android.content.Intent;

import com.galravo.video.BaseListActivity;
import com.galravo.video.adapter.BaseListAdapter;
import com.galravo.video.adapter.order.MyOrderListAdapter;
import com.galravo.video.adapter.order.WaitPayCountDownRunnable;
import com.galravo.video.model.order.Order;
import com.galravo.video.model.teacher.ListVO;
import com.galravo.video.request.RequestAction;
import com.galravo.video.utils.IntentUtils;

import java.util.ArrayList;
import java.util.Iterator;

/***
 * 我的订单
 */
public class MyOrderListActivity extends BaseListActivity<Order> {

    @Override
    public String getHeadTitle() {
        return "我的订单";
    }

    @Override
    public BaseListAdapter<Order, ?> getListAdapter(Context context, ArrayList<Order> orders) {
        return new MyOrderListAdapter(context, orders);
    }


    @Override
    public void onListItemClick(Order order) {
        if (order != null) {
            if (order.status == 1) {//待支付：超过15分钟进入订单详情，否则进入支付页
                // Age of the order is the server time at load minus orderTime, plus the device
                // time passed since load. For example, 600,000 ms on the server plus 360,000 ms
                // locally gives 960,000, above the 900,000 ms limit, so the detail page opens.
                if (order.currentTime - order.orderTime + (System.currentTimeMillis() - order.localTime) > 15 * 60 * 1000) {
                    IntentUtils.entryMyOrderDetailActivity(mContext, order);
                } else {
                    IntentUtils.entryCoursePayActivity(mContext, order.dataType, 3, order.orderNo, null);
                }
            } else {
                IntentUtils.entryMyOrderDetailActivity(mContext, order);
            }
        }
    }

    @Override
    public String getHttpAction() {
        return RequestAction.ACTION_ORDERLIST;
    }

    @Override
    public void addList(ListVO list) {
        // All orders of one page share a single device timestamp. A null or empty page adds
        // nothing, and orders are appended to mDatas, which this method never clears.
        if (list.orders != null && list.orders.size() > 0) {
            long time = System.currentTimeMillis();
            for (int i = 0; i < list.orders.size(); i++) {
                Order order = list.orders.get(i);
                order.localTime = time;
                order.currentTime = list.currentTime;
                mDatas.add(order);
            }
        }
    }

    @Override
    public String getEmptyMessage() {
        return "暂无订单";
    }

    @Override
    protected void onResume() {
        // Rebinds the existing rows with the data already held before the base onResume runs; no
        // new request is made.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        clearRunnable();

        super.onStop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        onListViewRefresh();
    }

    @Override
    public void clearMRunnable() {
        clearRunnable();
    }


    public void clearRunnable() {
        if (mAdapter != null && ((MyOrderListAdapter) mAdapter).mMaps != null && ((MyOrderListAdapter) mAdapter).mMaps.size() > 0) {

            // Each runnable's isRun flag is set false before the map is emptied, because clearing
            // the map only drops the references and would not stop a runnable that is already
            // running.
            Iterator<WaitPayCountDownRunnable> iterator = ((MyOrderListAdapter) mAdapter).mMaps.values().iterator();
            while (iterator.hasNext()) {
                iterator.next().isRun = false;
            }

            ((MyOrderListAdapter) mAdapter).mMaps.clear();
        }
    }
}
