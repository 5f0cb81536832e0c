/*
 * Typewriter effect that reveals a string one more leading character at a time, every mDuration
 * ms. play posts a first message holding count 1 and the full text. The handler shows the prefix
 * of that length and reposts itself with the count plus one; once the count passes the length, it
 * calls the listener's end. setMyText stops any pending run before playing, so two runs never
 * interleave, and detaching also stops.
 */
package com.galravo.video.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galravo.video.utils.StringUtils;

public class MyTextView  extends TextView {
	
	private static final int MESSAGE_TIME = 1;
	/**
	 * Delay between characters in ms; setDuration ignores zero and negative values.
	 */
	private int mDuration =20;
	
	private Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int what = msg.what;
				String txt = (String )msg.obj;
				switch (what) {
				case MESSAGE_TIME:
					int time = msg.arg1 ;
					// Example: for "abc", counts 1 to 3 show "a", "ab" and "abc"; count 4 exceeds
					// length 3, so end fires instead.
					if(time <= txt.length()){
						setText(txt.substring(0,time));
						
						Message message = mHandler.obtainMessage();
						message.what = MESSAGE_TIME;
						time ++;
						message.arg1 = time;
						message.obj = txt;
						sendMessageDelayed(message, mDuration);
					}else{
						if(mListener != null){
							mListener.end();
						}
					}
					break;
				default:
					break;
				}
			}
		};
		
		public MyTextView(Context context) {
		    super(context);
		}

		public MyTextView(Context context, AttributeSet attrs) {
		    super(context, attrs);
		}

		public MyTextView(Context context, AttributeSet attrs, int defStyle) {
		    super(context, attrs, defStyle);
		}

		@TargetApi(21)
		public MyTextView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		    super(context, attrs, defStyle, defStyleRes);
		}
	
		public void setMyText(String txt){
			stop();
			play(txt);
		}
	
		public void setDuration(int duration){
			if(duration > 0){
				mDuration = duration;
			}
		}
		
		public void play(String txt){
			// Text that StringUtils.isEmpty rejects is set directly, with no animation and no
			// listener calls.
			if(!StringUtils.isEmpty(txt)){
				if(mHandler != null){
					Message message = mHandler.obtainMessage();
					message.what = MESSAGE_TIME;
					message.arg1 = 1;
					message.obj = txt;
					message.sendToTarget();
					if(mListener != null){
						mListener.start();
					}
				}
			}else{
				setText(txt);
			}
		}
		
		/**
		 * Removing pending messages does not call end, so after an interrupted run the listener
		 * sees start without end.
		 */
		public void stop(){
			if(mHandler != null){
				mHandler.removeMessages(MESSAGE_TIME);
			}
		}
		
		@Override
		protected void onDetachedFromWindow() {
			stop();
			super.onDetachedFromWindow();
		}
		
		private OnTextAnimationListener mListener;
	
		public void setOnTextAnimationListener(OnTextAnimationListener lis){
			mListener = lis;
		}
	
		public interface OnTextAnimationListener {
			void start();
			void end();
		}
}
