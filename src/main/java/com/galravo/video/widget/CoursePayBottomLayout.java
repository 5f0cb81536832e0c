/*
 * Shows the pay button and a countdown of the time left before a 15-minute order window runs out.
 * setCountDown works out the remaining milliseconds from the order's currentTime and createTime
 * and starts a Handler chain. Each message shows the time left, subtracts one second and reposts
 * itself one second later, until the value reaches zero and "00:00" is shown. Detaching the view
 * or calling onDestroy removes the pending message, which ends the chain. Taps on the pay button
 * go to the registered OnPayListener, if there is one.
 */
package com.galravo.video.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galravo.video.R;
import com.galravo.video.model.order.OrderDetail;
import com.galravo.video.utils.StringUtils;

public class CoursePayBottomLayout extends LinearLayout {

    /**
     * The only message type the handler acts on; any other what value is ignored.
     */
    private static final int MESSAGE_TIME = 0x01;
    private Button mSurePayBtn;
    private TextView mCountDownTxt;
    /**
     * Created with no Looper argument, so messages run on the Looper of the thread that builds
     * this view. arg1 carries the remaining milliseconds from one tick to the next.
     */
    private Handler mHandler=new Handler(){
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
            case MESSAGE_TIME:
                int time_count=msg.arg1;
                // Trace: arg1 2500 shows 2500, then 1500, then 500, then -500. That last value
                // fails the check and shows "00:00", and nothing is reposted.
                if(time_count>0){
                    mCountDownTxt.setText(StringUtils.sFormatMilliSecond(time_count));
                    time_count=time_count-1000;
                    Message message = mHandler.obtainMessage();
                    message.what = MESSAGE_TIME;
                    message.arg1 = time_count;
                    sendMessageDelayed(message, 1000);
                }else {
                    mCountDownTxt.setText("00:00");
                }
                break;
            default:
                break;
            }
           
        };
    };

    public CoursePayBottomLayout(Context context) {
       super(context);
       init(context);
    }

    public CoursePayBottomLayout(Context context, AttributeSet attrs) {
       super(context, attrs);
       init(context);
    }

    public CoursePayBottomLayout(Context context, AttributeSet attrs, int defStyle) {
       super(context, attrs, defStyle);
       init(context);
    }
    
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CoursePayBottomLayout(Context context, AttributeSet attrs, int defStyleAttr,
          int defStyleRes) {
       super(context, attrs, defStyleAttr, defStyleRes);
       init(context);
    }

    private void init(Context context) {
       LayoutInflater.from(context).inflate(R.layout.layout_coursepaybottom, this);
       mSurePayBtn=(Button) findViewById(R.id.btnSurePay);
       mCountDownTxt=(TextView) findViewById(R.id.tvCountDown);
       mSurePayBtn.setOnClickListener(new OnClickListener() {
        
        @Override
        public void onClick(View v) {
            if (onPayListener!=null) {
                onPayListener.gotoPay();
            }
        }
    });
    }
    
    public interface OnPayListener{
        public void gotoPay();
    }

    private OnPayListener onPayListener;
    
    public void setOnPayListener(OnPayListener onPayListener) {
        this.onPayListener = onPayListener;
    }
    
    /**
     * mOrderdetail must not be null. Both times are subtracted as given, so they must share the
     * same clock and unit for the 900000 comparison to mean 15 minutes.
     */
    public void setCountDown(OrderDetail mOrderdetail){
        long currentTime=mOrderdetail.currentTime;
        long createTime=mOrderdetail.createTime;
        // Example: currentTime 1,060,000 and createTime 1,000,000 give a distance of 60000, which
        // leaves 840000 ms. That is about 840 one-second ticks before "00:00".
        long distance=currentTime-createTime;
        // 订单有效期15分钟
        if (distance>=900000L) {
            mCountDownTxt.setText("00:00");
        }else {
            if (mHandler!=null) {
                // Pending MESSAGE_TIME messages are removed here, so only one repost chain runs.
                mHandler.removeMessages(MESSAGE_TIME);
                Message msg=mHandler.obtainMessage();
                msg.what=MESSAGE_TIME;
                msg.arg1=(int)(900000L-distance);
                // sendToTarget queues the first tick with no delay, so the first value appears
                // right away rather than a second later.
                msg.sendToTarget();
            }
        }
    }
    
    /**
     * Returns the countdown text as it is currently shown, trimmed, or "" when the text view is
     * not bound.
     */
    public String getCountDownText(){
        if (mCountDownTxt!=null) {
           return mCountDownTxt.getText().toString().trim();
        }else {
           return "";
        }
    }
    
    public void setBtnEnabled(boolean enabled){
        mSurePayBtn.setEnabled(enabled);
    }

    /**
     * Once the view leaves the window the chain stops. Attaching it again does not restart it;
     * setCountDown has to be called again.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (mHandler!=null) {
            mHandler.removeMessages(MESSAGE_TIME);
        }
        super.onDetachedFromWindow();
    }
    
    /**
     * Lets the owning screen stop the countdown without waiting for the view to detach.
     */
    public void onDestroy(){
        if (mHandler!=null) {
            mHandler.removeMessages(MESSAGE_TIME);
        }
    }
}
