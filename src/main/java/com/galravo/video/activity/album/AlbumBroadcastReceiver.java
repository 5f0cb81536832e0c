/*
 * Receives app-internal broadcasts carrying album selection results and forwards them to one
 * listener. A caller registers the receiver on its context, may swap the listener at any time, and
 * must later unregister it from the same context. Each matching broadcast is routed by its
 * maxcount extra to either the single-path or the list callback.
 */
package com.galravo.video.activity.album;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.galravo.video.utils.StringUtils;

import java.util.ArrayList;

/**
 * <p>
 * <b>照片选择 操作广播接收器</b>
 * 
 */
public class AlbumBroadcastReceiver extends BroadcastReceiver {
	/**
	 * Serves as both the only filtered action and the check in onReceive, so senders must set
	 * exactly this action.
	 */
	public static final String BROADCAST_TAG_ALBUM_SELECTED = "com.galravo.video.activity.album.AlbumBroadcastReceiver";

	private Context mContext;
	private AlbumSelectedListener mAlbumSelectedListener;
	
	/**
	 * 构造
	 * @param context 上下文
	 */
	public AlbumBroadcastReceiver(Context context) {
		this(context, null);
	}
	
	/**
	 * 构造
	 * @param context 上下文
	 * @param albumSelectedListener 处理回调监听
	 */
	public AlbumBroadcastReceiver(Context context, AlbumSelectedListener albumSelectedListener) {
		mContext  = context;
		mAlbumSelectedListener = albumSelectedListener;
	}
	
	/**
	 * 注册广播接收器
	 */
	public void registerAlbumReceiver() {
		IntentFilter intentAlbumFilter = new IntentFilter();
		intentAlbumFilter.addAction(BROADCAST_TAG_ALBUM_SELECTED);
		// From API 33 the receiver is registered as not exported; on older releases it instead
		// requires senders to hold a permission named after the app's package.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(this, intentAlbumFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(this, intentAlbumFilter, mContext.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
		}
	}
	
	/**
	 * 反注册广播
	 */
	public void unRegisterAlbumReceiver() {
		// Android throws IllegalArgumentException if this receiver is not currently registered
		// with mContext, so pair each call with one registerAlbumReceiver.
		mContext.unregisterReceiver(this);
	}
	
	/**
	 * 设置照片选择事件监听
	 * @param albumSelectedListener
	 */
	public void setAlbumSelectedListener(AlbumSelectedListener albumSelectedListener) {
		this.mAlbumSelectedListener = albumSelectedListener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
        if(BROADCAST_TAG_ALBUM_SELECTED.equals(action)) {
        	// A missing maxcount counts as 9, so only an explicit 1 selects single mode: maxcount
        	// 1 calls the String overload, maxcount 3 calls the list overload.
        	int currentMaxCount = intent.getIntExtra("maxcount", 9);
            String singleImgPath = intent.getStringExtra("path");
            ArrayList<String> multiImgPaths = intent.getStringArrayListExtra("chooseimgs");
            
            if(mAlbumSelectedListener != null) {
            	if(currentMaxCount == 1) {
                	// An empty or missing path in single mode produces no callback.
                	if(!StringUtils.isEmpty(singleImgPath)) {
                		mAlbumSelectedListener.onAlbumSelected(singleImgPath);
                	}
                } else {
                	// The list is passed as read, so it is null when the chooseimgs extra is
                	// absent.
                	mAlbumSelectedListener.onAlbumSelected(multiImgPaths);
                }
            }
        }
	}
	
	public interface AlbumSelectedListener {
		/**
		 * 单图选择回调
		 * @param imgPath
		 */
		void onAlbumSelected(String imgPath);
		
		/**
		 * 多图选择回调
		 * @param imgPaths
		 */
		void onAlbumSelected(ArrayList<String> imgPaths);
	}
}
