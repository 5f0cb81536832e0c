/*
 * TextView that runs a one-second countdown through a Handler, showing the remaining seconds and
 * staying disabled until time runs out. Each message carries the seconds left in arg1 and
 * schedules the next one. When the count reaches zero the view is enabled again and shows the send
 * text.
 */
package com.galravo.video.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galravo.video.R;

public class CountDownTextView extends TextView {

	private Context mContext;

	private final static int MESSAGE_TIME = 1;
	private final static int TIME_COUNT_DOWN = 60;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			final int what = msg.what;
			if (what == MESSAGE_TIME) {
				setEnabled(false);
				setClickable(false);
				setTextColor(getResources().getColor(R.color.color_8c8d98));
				int time = msg.arg1;
				// Starting from 60, the first tick shows 59 and the tick with 1 shows 0; the next
				// message carries 0 and takes the else branch, so the whole run lasts about 60
				// seconds.
				if (time > 0) {
				    String timeCountDownFormat = mContext
                            .getString(R.string.register_checkcode_countdown);
					time--;
					String checkcool = String.format(timeCountDownFormat, time);
					setText(checkcool);					
					Message message = mHandler.obtainMessage();
					message.what = MESSAGE_TIME;
					message.arg1 = time;
					sendMessageDelayed(message, 1000);
				} else {
					setEnabled(true);
					setClickable(true);					
					setTextColor(getResources().getColor(R.color.color_ffd400));
					setText(R.string.send);
				}
			}
		}
	};

	public CountDownTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public CountDownTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CountDownTextView(Context context) {
		super(context);
		init(context);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public CountDownTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		
		init(context);
	}
	
	public void init(Context context) {
		mContext = context;
	}

	/**
	 * The first tick is sent with no delay, so the view is disabled right away.
	 */
	public void play() {
		if (mHandler != null) {
			Message message = mHandler.obtainMessage();
			message.what = MESSAGE_TIME;
			message.arg1 = TIME_COUNT_DOWN;
			message.sendToTarget();
		}
	}

	/**
	 * Removing pending ticks stops the count and leaves the view in whatever disabled state the
	 * last tick set.
	 */
	public void stop() {
		if (mHandler != null)
			mHandler.removeMessages(MESSAGE_TIME);
	}

	@Override
	protected void onDetachedFromWindow() {
		stop();
		super.onDetachedFromWindow();
	}
}
