/*
 * Holds a pending order's countdown state, which both the adapter and the worker thread read and
 * write; run is empty, so MyOrderListAdapter supplies the loop.
 */
package com.galravo.video.adapter.order;

public class WaitPayCountDownRunnable implements Runnable {

	public CountDownVO countDownVO;
	
	/**
	 * 运行状态
	 */
	public boolean isRun = true;
	
	public long beginTime;
	
	public long serverTime = 0l;
	
	public WaitPayCountDownRunnable(long serverTime, long beginTime, CountDownVO countDownVO) {
		this.serverTime = serverTime;
		this.beginTime  = beginTime;
		this.countDownVO = countDownVO;
	}

	@Override
	public void run() {
	}

}
