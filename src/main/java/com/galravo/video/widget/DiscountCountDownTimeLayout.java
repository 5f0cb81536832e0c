/*
 * Shows a countdown of days, hours, minutes and seconds in an inflated layout that ticks once per
 * second. play() clears any queued tick and posts a message holding the remaining milliseconds as
 * a decimal string. The handler subtracts 1000, redraws the fields and posts the next tick one
 * second later while the value is still positive. stop() removes queued ticks and also runs on
 * detach. When every unit reaches zero, the registered listener is told once.
 */
package com.galravo.video.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galravo.video.R;

public class DiscountCountDownTimeLayout extends LinearLayout {

    private static final int ACTION_COUNTDOWN = 1;

    private TextView tvDay;
    private TextView tvDayText;
    private TextView tvHour;
    private TextView tvHourText;
    private TextView tvMinute;
    private TextView tvMinuteText;
    private TextView tvSecond;
    private TextView tvSecondText;

    private OnDiscountCountDownListener listener;

    /**
     * Parses msg.obj back into a long, so it relies on play and sendCountDownMessage storing the
     * value as a string; a non-numeric value throws, is caught, and ends the chain. The first tick
     * from play runs at once and subtracts 1000 before drawing. So play(3000) shows 02, then 01,
     * then 00 (finish), and the queued tick carrying 0 fails the positive check and stops.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            try {
                long lsum =0;
                lsum=Long.parseLong((String) msg.obj);
                if (msg.what == ACTION_COUNTDOWN && lsum > 0) {
                    lsum = lsum - 1000;
                    setDownTimeText(lsum);
                    sendCountDownMessage(lsum);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    public DiscountCountDownTimeLayout(Context context) {
        super(context);
        init(context);
    }

    public DiscountCountDownTimeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DiscountCountDownTimeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DiscountCountDownTimeLayout(Context context, AttributeSet attrs, int defStyleAttr,
                                       int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_discount_countdowntime, this);
        tvDay = (TextView)findViewById(R.id.tvDay);
        tvDayText = (TextView)findViewById(R.id.tvDayText);
        tvHour = (TextView)findViewById(R.id.tvHour);
        tvHourText = (TextView)findViewById(R.id.tvHourText);
        tvMinute = (TextView)findViewById(R.id.tvMinute);
        tvMinuteText = (TextView)findViewById(R.id.tvMinuteText);
        tvSecond = (TextView)findViewById(R.id.tvSecond);
        tvSecondText = (TextView)findViewById(R.id.tvSecondText);
    }

    /**
     * Schedules the next tick one second later; the handler, not this method, decides whether it
     * counts.
     */
    private void sendCountDownMessage(long timeMillis) {
        if (mHandler != null) {
            android.os.Message message = mHandler.obtainMessage();
            message.what = ACTION_COUNTDOWN;
            message.obj = timeMillis + "";
            mHandler.sendMessageDelayed(message, 1000);
        }
    }

    /**
     * Stopping first keeps two calls to play from running two tick chains at once. A value of zero
     * or less is posted but never drawn, because the handler skips non-positive values.
     */
    public void play(long timeMillis) {
        stop();
        if (mHandler != null) {
            android.os.Message message = mHandler.obtainMessage();
            message.what = ACTION_COUNTDOWN;
            message.obj = timeMillis + "";
            message.sendToTarget();
        }
    }

    public void stop() {
        if (mHandler != null) {
            mHandler.removeMessages(ACTION_COUNTDOWN);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes queued ticks so they stop updating and re-posting after the view leaves the
        // window.
        stop();
        super.onDetachedFromWindow();
    }

    private void setDownTimeText(long timeMillis){
        // Splits the milliseconds into units; for example, 90061000 gives d=1, h=1, m=1, s=1.
        // Values under 10 get a leading zero, so 1 shows as "01".
        long DAY = 24 * 60 * 60 * 1000;
        long d = timeMillis / DAY;
        long h = (timeMillis - d * DAY) / (60 * 60 * 1000);
        long m = (timeMillis - d * DAY - h * 60 * 60 * 1000) / (60 * 1000);
        long s = (timeMillis - d * DAY - h * 60 * 60 * 1000 - m * 60 * 1000) / 1000;
        tvDay.setText(String.valueOf(d < 10 ? "0" + d : d));
        tvHour.setText(String.valueOf(h < 10 ? "0" + h : h));
        tvMinute.setText(String.valueOf(m < 10 ? "0" + m : m));
        tvSecond.setText(String.valueOf(s < 10 ? "0" + s : s));
        // Shows everything again on each tick because earlier ticks may have hidden units. Then
        // only leading zero units are hidden, so 0d 0h 5m hides days and hours, while 1d 0h keeps
        // hours visible.
        setViewVisible();
        if(d == 0) {
            tvDay.setVisibility(GONE);
            tvDayText.setVisibility(GONE);
        }
        if(d == 0 && h == 0) {
            tvHour.setVisibility(GONE);
            tvHourText.setVisibility(GONE);
        }
       if(d == 0 && h == 0 && m == 0) {
           tvMinute.setVisibility(GONE);
           tvMinuteText.setVisibility(GONE);
       }
        // Reached only on the tick that lands exactly on 0, so the listener fires once per play.
        if(d == 0 && h == 0 && m == 0 && s ==0 ) {
            tvSecond.setVisibility(GONE);
            tvSecondText.setVisibility(GONE);
            if(listener != null) {
                listener.countdownfinish();
            }
        }
    }

    private void setViewVisible() {
        tvDay.setVisibility(VISIBLE);
        tvDayText.setVisibility(VISIBLE);
        tvHour.setVisibility(VISIBLE);
        tvHourText.setVisibility(VISIBLE);
        tvMinute.setVisibility(VISIBLE);
        tvMinuteText.setVisibility(VISIBLE);
        tvSecond.setVisibility(VISIBLE);
        tvSecondText.setVisibility(VISIBLE);
    }

    public void setOnDiscountCountDownListener(OnDiscountCountDownListener listener) {
        this.listener = listener;
    }

    /**
     * Called from the tick that draws all zeros.
     */
    public interface OnDiscountCountDownListener {
        void countdownfinish();
    }
}
