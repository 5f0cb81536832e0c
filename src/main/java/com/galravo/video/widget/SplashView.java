/*
 * Shows a full-screen splash, then optionally a start-up advertisement, driving both phases with
 * one Handler that reposts a message to itself once a second. start() hides the ad container,
 * fetches base data and the ad asynchronously, starts background IM loading, a login check and a
 * track upload, and begins a three-tick splash countdown. When the splash count reaches zero, the
 * listener's commit() runs, and the ad is shown only if startUpAd has already arrived with isShow
 * 1 and a picture URL. Otherwise, and also when the ad countdown ends, onDestroy() removes pending
 * ticks, hides the view, leaves full screen and calls onSplashViewGone().
 */
package com.galravo.video.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galravo.lib.http.HttpCallback;
import com.galravo.lib.http.HttpException;
import com.galravo.lib.image.ImageLoadCallback;
import com.galravo.lib.image.ImageLoader;
import com.galravo.video.BaseActivity;
import com.galravo.video.BaseApplication;
import com.galravo.video.R;
import com.galravo.video.SystemUtil;
import com.galravo.video.request.RequestHelper;
import com.galravo.video.request.model.BaseDataModel;
import com.galravo.video.scheme.SchemeManager;
import com.galravo.video.threadpool.ThreadPool;
import com.galravo.video.utils.AppInfoUtils;
import com.galravo.video.utils.ServicePhoneHelper;
import com.galravo.video.utils.SharePreferencesUtils;
import com.galravo.video.utils.StringUtils;
import com.galravo.video.utils.UserTrack;
import com.hyphenate.chat.EMClient;

/**
 * 闪屏广告页
 */
public class SplashView extends LinearLayout{
	private OnSplashCommitListener listener;
	private ImageView ivBg;
	private TextView tvJump;
	private RelativeLayout rlMain;
	private Handler mHandler;
	/**
	 * These are the what codes for the two countdown phases handled by mHandler.
	 */
	private static final int SPLASH_TIME = 1;//闪屏时间
	private static final int ADVERTISEMENT_TIME = 2;//广告时间
	/**
	 * This is a tick count rather than a message code: the number of one-second ticks for the
	 * splash, and for the ad when showSecond is not positive.
	 */
	private static final int TIME_COUNT_DOWN = 3;//进入广告页的倒计时
	/**
	 * Filled by the ad callback in start(). It is still null if the response has not arrived when
	 * the splash ends, and in that case no ad is shown.
	 */
	private BaseDataModel.StartUpAd startUpAd;
	
	public SplashView(Context context) {
		super(context);
		init(context);
	}

	public SplashView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SplashView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	@TargetApi(21)
	public SplashView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}
	
	public void setOnSplashCommitListener(OnSplashCommitListener listener){
		this.listener = listener;
	}
	
	private void init(Context context){
		// A Handler built without a Looper binds to the thread that creates the view, so ticks and
		// the UI changes they make run on that thread.
		mHandler = new Handler(){
			@Override
		    public void handleMessage(Message msg) {
		      int what = msg.what;
		      if(what == SPLASH_TIME){//闪屏页倒计时
		    	  // arg1 carries the ticks left. Starting at 3, the messages read 3, 2, 1, 0 one
		    	  // second apart, so the splash ends about 3 seconds after start().
		    	  int time = msg.arg1;
		    	  if(time > 0){
		    		  time --;
		    		  Message message = mHandler.obtainMessage();
		    		  message.what = SPLASH_TIME;
		    		  message.arg1 = time;
		    		  sendMessageDelayed(message, 1000);
		    	  }else{//闪屏页结束，判断是否有广告页
		    		  // commit() fires once, when the splash count hits zero and before the ad
		    		  // decision.
		    		  if(listener != null){
		    				listener.commit();
		    		  }
		    		  if(startUpAd != null && startUpAd.isShow == 1 && !StringUtils.isEmpty(startUpAd.picUrl)){//显示广告页
		    			  stop(SPLASH_TIME);
		    			  // The ad length is in ticks. For example, showSecond 5 shows the labels
		    			  // 5S down to 1S and ends on the sixth message, five seconds later.
		    			  int t = TIME_COUNT_DOWN;
		    			  if(startUpAd.showSecond > 0){
		    				  t = startUpAd.showSecond;
		    			  }
		    			  // rlMain was made INVISIBLE in start(). It becomes visible only now, so
		    			  // an ad image that loaded early appears only after the splash.
		    			  rlMain.setVisibility(View.VISIBLE);
		    			  startCountDown(ADVERTISEMENT_TIME,t);//进入广告页
		    		  }else{//销毁此页面
						  onDestroy();
		    		  }
		    	  }
		      }else if(what == ADVERTISEMENT_TIME){//广告页倒计时
		    	  int time = msg.arg1;
		    	  if(time > 0){//广告页显示
		    		  // With allowClose 0 the label is a plain countdown. Otherwise it starts with
		    		  // the two-character skip word, and setTextWithDiffrentColor colours
		    		  // characters 0 to 2 semi-transparent white.
		    		  if(startUpAd.allowClose == 0){//不允许关闭
		    			  String text = time+"S";
		    			  tvJump.setText(text);
		    		  }else{
		    			  String text = "跳过 "+time+"S";
		    			  StringUtils.setTextWithDiffrentColor(tvJump, text,0,2,
		    					  getContext().getResources().getColor(R.color.color_80white));
		    		  }
		    		  time --;
		    		  Message message = mHandler.obtainMessage();
		    		  message.what = ADVERTISEMENT_TIME;
		    		  message.arg1 = time;
		    		  sendMessageDelayed(message, 1000);
		    	  }else{//广告页显示结束，进入主页面
		    		  onDestroy();
		    	  }
		      }
		    }
		  };
		LayoutInflater.from(context).inflate(R.layout.layout_advertisement, this);
		rlMain = (RelativeLayout) findViewById(R.id.rlMain);
		tvJump = (TextView) findViewById(R.id.tvJump);
		ivBg = (ImageView) findViewById(R.id.ivBg);
		ivBg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the ad opens its link through SchemeManager and removes the splash 500
				// ms later rather than at once. Without a link, the tap does nothing.
				if(startUpAd != null && !StringUtils.isEmpty(startUpAd.link)){//点击广告跳转广告页
					SchemeManager.startActivity((BaseActivity) getContext(),startUpAd.link);
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							onDestroy();
						}
					}, 500);
				}
			}
		});
		tvJump.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Skip works only while an ad is configured with allowClose 1; any other tap on
				// the label is ignored.
				if(startUpAd != null && startUpAd.isShow == 1 && startUpAd.allowClose == 1){//允许关闭
			    			 onDestroy();
		    	}
			}
		});
	}
	
	public void start(){
		// The host context must be an Activity, because the full-screen flag is set through its
		// window.
		setFullScreenAndBg();
		//获取客服电话
		ServicePhoneHelper phoneHelper = new ServicePhoneHelper();
		phoneHelper.getServicePhoneAndAd(getContext(), new ServicePhoneHelper.OnAdvertisementListener() {
			
			@Override
			public void onAdvertisement(BaseDataModel response) {
				if(listener != null){
					listener.getBaseDatas(response);
				}
				// The ad is stored whether or not it is shown, so the handler can check it when
				// the splash count ends. The picture is requested at screen width and height
				// through replaceURL.
				startUpAd = response.startupAd;
				if(startUpAd != null && startUpAd.isShow == 1 && !StringUtils.isEmpty(startUpAd.picUrl)){
					int w = AppInfoUtils.getScreenWidth(getContext());
					int h = AppInfoUtils.getScreenHeight(getContext());
		    		 ImageLoader.load((FragmentActivity) getContext(), R.drawable.moren, StringUtils.replaceURL(startUpAd.picUrl, w, h),new ImageLoadCallback() {
		 				@Override
		 				public void handler(Bitmap bitmap) {
		 					ivBg.setImageBitmap(bitmap);
		 				}
		 			});
	    	  }
			}
		});
		//更新环信的群和会话
		ThreadPool.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					EMClient.getInstance().groupManager().loadAllGroups();
					EMClient.getInstance().chatManager().loadAllConversations();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// 判断是否已登录
		if(RequestHelper.isLogin()){
			// 获取IM的账号
			RequestHelper.isServerLogin(new HttpCallback<String>() {

				@Override
				public void onError(HttpException exception) {
					int status = exception.getStatus();
					// These three statuses clear the stored login; any other error leaves it as it
					// is.
					if (status == 8003 || status == 8004 || status == 8005) {
						SharePreferencesUtils.exitLogin();
					}
				}

				@Override
				public void onResponse(String response) {
					SystemUtil.initIM();
				}
			},getContext());
		}
		// 发送之前没发送成功的用户使用行为信息
		UserTrack.postFileToServerWithLocalPath(BaseApplication.getInstance());
		// INVISIBLE keeps the ad container in the layout but hidden while the splash runs.
		rlMain.setVisibility(View.INVISIBLE);//开始倒计时和闪屏的显示分离
		startCountDown(SPLASH_TIME,TIME_COUNT_DOWN);//开始闪屏
	}
	
	/**
	 * 设置SplashView全屏和背景
	 */
	private void setFullScreenAndBg(){
		((Activity) getContext()).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	/**
	 * 退出全屏
	 */
	private void exitFullScreenAndBg(){
		  ((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	/**
	 * Sends the first tick immediately; each later tick is reposted by the handler itself.
	 */
	private void startCountDown(int what,int time){
		if (mHandler != null) {
			Message message = mHandler.obtainMessage();
			message.what = what;
			message.arg1 = time;
			message.sendToTarget();
		}
	}
	
	/**
	 * Removing the queued messages of one phase ends that countdown.
	 */
	private void stop(int what) {
		if (mHandler != null) {
			mHandler.removeMessages(what);
		}
	}
	
	/**
	 * This can be reached from the countdown, the skip label or the ad click. It removes both
	 * phases' messages before hiding, so no queued tick reaches it later.
	 */
	private void onDestroy(){
		stop(SPLASH_TIME);
		stop(ADVERTISEMENT_TIME);
		//隐藏后再退出全屏和背景
		setVisibility(GONE);
		exitFullScreenAndBg();
		if(listener != null){
			listener.onSplashViewGone();
		}
	}
	
	/**
	 * The host implements these: commit() when the splash ends, getBaseDatas() with the fetched
	 * response, and onSplashViewGone() after the view is hidden.
	 */
	public interface OnSplashCommitListener {//页面显示完成回调接口
		public void commit();
		public void getBaseDatas(BaseDataModel response);
		public void onSplashViewGone();
	}
}
