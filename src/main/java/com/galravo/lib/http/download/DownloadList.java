/*
 * Presents one cache folder's downloads to list rows. The constructor builds a DownloadHelp and
 * can load every stored payload of the folder as typed entities. ViewHolder binds a row to a file
 * name: refresh installs a fresh MyDownloadCallback as the task's listener, and loadFile toggles
 * the task according to its state. MyDownloadCallback forwards manager events to the holder, saves
 * the state code on each progress for DownloadHelp.getState, pauses downloads when storage runs
 * short, and, after a waiting row was moved to the front, re-queues the interrupted task and the
 * other waiting tasks.
 */
package com.galravo.lib.http.download;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.galravo.video.BaseApplication;
import com.galravo.video.utils.FileUtils;
import com.galravo.video.utils.LogUtils;
import com.lzy.okhttpserver.download.DownloadInfo;
import com.lzy.okhttpserver.download.DownloadManager;
import com.lzy.okhttpserver.download.DownloadService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件下载列表
 */
public class DownloadList <T>{
	/**
	 * File identifiers of the folder from DownloadListHelper; filled only when needLoadEntity is
	 * true.
	 */
	private List<String> mAllTask;
    private DownloadManager mDownloadManager;
    private DownloadHelp mDownloadHelper;
    public DownloadHelp getDownloadHelper() {
		return mDownloadHelper;
	}
	public List<T> getLoadDatas() {
		return mLoadDatas;
	}
	/**
	 * Stays null unless needLoadEntity is true and the folder has at least one task.
	 */
	private List<T> mLoadDatas;

    
	private DownloadList(){}
	public  DownloadList(String dirFileName){
		this(dirFileName,false);
	}
	public  DownloadList(String dirFileName,boolean needLoadEntity){
		mDownloadManager =  DownloadService.getDownloadManager();
		mDownloadHelper = new DownloadHelp(dirFileName);
		/*用于获取已经下载的数据对象*/
		if(needLoadEntity){
			mAllTask = DownloadListHelper.getAllTaskByDirFileName(mDownloadHelper,dirFileName);
			
			DownloadCacheManger cache = DownloadCacheManger.getInstance(dirFileName);
			if(mAllTask!=null&&mAllTask.size()>0){
				mLoadDatas = new ArrayList<T>();
				for (String string : mAllTask) {
		    		// Cast to T unchecked; entries with no stored object are skipped, so
		    		// mLoadDatas can be shorter than mAllTask.
		    		T object = (T) cache.getObject(string);
		    		if(object!=null){
		    			mLoadDatas.add(object);
		    		}
		    	}
			}
		}
	}
    
	
	/**
	 * Abstract per-row binder; subclasses draw the row and handle clicks, and receive download
	 * events through the callback this class creates.
	 */
	public static abstract class ViewHolder implements View.OnClickListener{
    	public String mFileName;
    	private DownloadHelp mDownloadHelper;
    	private View mConvertView;
    	private DownloadInfo mDownloadInfo;
    	private MyDownloadCallback mCallback;
    	public ViewHolder(View convertView,DownloadHelp downloadHelp){
    		mDownloadHelper = downloadHelp;
    		mConvertView = convertView;
    	}
    	public DownloadCallback getCallback() {
			return mCallback;
		}
    	/**
    	 * Builds a new callback on every call and installs it on this file's task, if one exists,
    	 * in place of its previous listener, then lets the subclass redraw.
    	 */
    	public void refresh(String filename){
    		mFileName = filename;
    		mDownloadInfo = mDownloadHelper.getDownloadInfoFromFileName(filename);
    		mCallback = new MyDownloadCallback(mDownloadHelper, mConvertView,this);
			if(mDownloadInfo!=null){
				mDownloadInfo.setListener(mCallback);
			}
			refreshUI();
    	}
    	
		public abstract void refreshUI();
    	public View getConvertView() {
			return mConvertView;
		}
		/**
		 * Returns the state expected next, not a re-read one: NONE queues and gives WAITING,
		 * LOADING pauses and gives PAUSE, PAUSE re-queues and gives WAITING. ERROR restarts and
		 * FINISH does nothing; both return NONE.
		 */
		public DownloadState loadFile(String fileName,String url,Serializable object){
			DownloadState downloadState = DownloadState.NONE;
			DownloadState originState = mDownloadHelper.getStateFromFileName(fileName,url);
        	if(originState==DownloadState.NONE){//未下载
        		mDownloadHelper.addTask(fileName,url,object,mCallback);
        		mDownloadInfo = mDownloadHelper.getDownloadInfo(url);
        		downloadState = DownloadState.WAITING;
        	}else if(originState==DownloadState.LOADING){//正在下载
        		mDownloadHelper.pauseTaskFromFileName(fileName);
        		downloadState = DownloadState.PAUSE;
        	}else if(originState==DownloadState.PAUSE){//暂停
        		mDownloadHelper.addTask(fileName,url,object,mCallback);
        		downloadState = DownloadState.WAITING;
        	}else if(originState==DownloadState.WAITING){//等待
        		// Moves a waiting file to the front: the current download and the waiting list are
        		// captured before everything is paused.
        		DownloadInfo downlondingInfo = mDownloadHelper.getDownloadingInfo();
        		List<DownloadInfo> waitingInfos = mDownloadHelper.getWaitingInfo();
        		for (DownloadInfo info : waitingInfos) {
            		// Each waiting row skips one UI refresh, so the event raised by pausing it
            		// does not redraw it.
            		if(info.getListener() instanceof MyDownloadCallback){
            			((MyDownloadCallback)info.getListener()).ignoreRefreshUI();
            		}
            	}
        		
        		mDownloadHelper.pauseAllTask();
        		// Added right after the pause, so this file is queued before the others are
        		// re-added.
        		mDownloadHelper.addTask(fileName,url,object,mCallback);
        		// The previously downloading task's callback re-adds itself and the captured
        		// waiting tasks once it sees itself paused.
        		if(downlondingInfo!=null&&downlondingInfo.getListener() instanceof MyDownloadCallback){
            		((MyDownloadCallback)downlondingInfo.getListener()).setDownlondingInfoAndWaitingInfos(downlondingInfo,waitingInfos);
            	}
        		downloadState = DownloadState.LOADING;
        	}else if(originState==DownloadState.ERROR){//错误
        		mDownloadHelper.restartTaskFromFilename(fileName);
        	}else if(originState==DownloadState.FINISH){//完成
        		
        	}
			return downloadState;
		}
		
		/**
		 * Requires refresh to have run so mCallback exists. Afterwards the callback no longer
		 * reaches the holder but still saves state codes.
		 */
		public void release(){
			if(mConvertView instanceof ViewGroup){
				((ViewGroup)mConvertView).removeAllViews();
			}
			mConvertView = null;
			mCallback.release();
		}
		
		public abstract void onPreExecute(DownloadInfo downloadInfo);
		public abstract void onProgress(DownloadInfo downloadInfo);
		public abstract void onFinish(DownloadInfo downloadInfo);
		public abstract void onError(DownloadInfo downloadInfo,String errorMsg,Exception e);
		@Override
		public abstract void onClick(View v);
		/**
		 * Default does nothing; the callback calls it in place of a toast when a holder is
		 * attached.
		 */
		public  void onSDCardCapacityNotEnough(String mFileName,long fileSize){}
    	
    	/**
    	 * Listener installed on a task by ViewHolder.refresh.
    	 */
    	static class MyDownloadCallback extends DownloadCallback{
    		private List<DownloadInfo> waitingInfos;
    		private DownloadInfo downloadingInfo;
    		private DownloadHelp mDownloadHelper;
    		private View mConvertView;
    		private ViewHolder holder;
    		/**
    		 * Set by setDownlondingInfoAndWaitingInfos; while true, onProgress watches for
    		 * downloadingInfo to reach code 3.
    		 */
    		private boolean needCheckPause;
    		/**
    		 * One-shot flag: the next progress event skips the holder's UI update and clears it.
    		 */
    		private boolean ignoreRefreshUI = false;

			public MyDownloadCallback(DownloadHelp downloadHelper,View convertView,ViewHolder holder){
				mConvertView = convertView;
				mDownloadHelper = downloadHelper;
				this.holder = holder;
    		}
			
			@Override
    		public void onProgress(DownloadInfo downloadInfo){
				// Flags come from onAdd: index 1 "1" pauses this file on every progress while it
				// stays set; index 0 "1" means the size was unknown when the task was added, so
				// the space check runs here once.
				String[] capacityStatue = mDownloadHelper.getCapacityStatue(downloadInfo.getFileName());
				if(capacityStatue.length==2){//是否需要暂停
					if(TextUtils.equals(capacityStatue[1], "1")){
						mDownloadHelper.pauseTaskFromFileName(downloadInfo.getFileName());
					}
					if(TextUtils.equals(capacityStatue[0], "1")&&downloadInfo.getTotalLength()>0){
    					mDownloadHelper.putCapacityStatue(downloadInfo.getFileName(), "0", "0");
    					long residuarySize = downloadInfo.getTotalLength()-downloadInfo.getDownloadLength();
    	     			long availableSDCardCapacity = FileUtils.availableSDCardCapacity();
    	    			// E.g. total 100,000,000 and downloaded 20,000,000 leave 80,000,000;
    	    			// capacity 84,000,000 minus 5,242,880 is 78,757,120, below 80,000,000, so
    	    			// all tasks pause and this event ends before UI and state updates.
    	    			if (availableSDCardCapacity-5*1024*1024<residuarySize) {//剩余容量 - 剩余文件容量 < 5m 暂停操作
    	    				mDownloadHelper.pauseAllTask();
    	    				if(holder!=null){
    	    					holder.onSDCardCapacityNotEnough(downloadInfo.getFileName(),downloadInfo.getTotalLength()-downloadInfo.getDownloadLength());
    	    				}else{
								Toast.makeText(BaseApplication.getContext(), "存储空间不足，下载已暂停", Toast.LENGTH_LONG).show();
							}
        					return;
        				}
        			}
				}
    			 
    			// Runs only for the task that was interrupted by a queue jump. When it reports
    			// code 3 it re-adds itself, then each captured waiting task, and disarms the
    			// check.
    			if(needCheckPause){
    				if(TextUtils.equals(downloadingInfo.getFileName(), downloadInfo.getFileName())){
    					try {
    	    				if(downloadInfo.getState() == 3){
    	    					mDownloadHelper.addTask(downloadInfo.getFileName(), downloadInfo.getUrl(), null, (DownloadCallback)downloadInfo.getListener());
    	    					if(waitingInfos!=null){
    	    						for (DownloadInfo info : waitingInfos) {
    	    							mDownloadHelper.addTask(info.getFileName(), info.getUrl(), null, (DownloadCallback)info.getListener());
    	    						}
    	    						waitingInfos.clear();
    	    						waitingInfos = null;
    	    					}
    	    					needCheckPause = false;
    	    					downloadingInfo = null;
    	    				}
    	    			} catch (Exception e) {
    						e.printStackTrace();
    					}
    				}
    				
    			}
    			
    			try {
    				if(mConvertView!=null&&holder!=null){
	    				if(!ignoreRefreshUI){
	    					holder.onProgress(downloadInfo);
	    				}else{
	    					ignoreRefreshUI = false;
	    				}
	    			}
				} catch (Exception e) {
					e.printStackTrace();
				}
    			try {
    				// Saves the manager's code on each progress event; DownloadHelp.getCacheState
    				// reads it back.
    				mDownloadHelper.putCacheState(downloadInfo.getUrl(), downloadInfo.getState());
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    		}
    		@Override
    		public void onFinish(DownloadInfo downloadInfo){
    			LogUtils.e("》》》》》》onFinish=="+downloadInfo.getFileName()+"this === "+this);
    			try {
					if(mConvertView!=null&&holder!=null){
						holder.onFinish(downloadInfo);
		    		}
				} catch (Exception e) {
					e.printStackTrace();
				}
    			finishCallbacks(downloadInfo);
    		}
    		
    		@Override
    		public void onError(DownloadInfo downloadInfo, String errorMsg, Exception e) {
    			if(mConvertView!=null&&holder!=null){
    				holder.onError(downloadInfo,errorMsg,e);
        		}
    		}
    		/**
    		 * 添加任务回调
    		 */
    		@Override
    		public void onAdd(DownloadInfo downloadInfo) {
    			// With a known size the space check uses the same 5*1024*1024 margin but pauses
    			// only this file and stores "0,1"; otherwise "0,0".
    			if(downloadInfo.getTotalLength()>0){
    				long residuarySize = downloadInfo.getTotalLength()-downloadInfo.getDownloadLength();
        			long availableSDCardCapacity = FileUtils.availableSDCardCapacity();
        			if (availableSDCardCapacity-5*1024*1024<residuarySize) {//剩余容量 - 剩余文件容量 < 5m 暂停操作
        				
        				mDownloadHelper.pauseTaskFromFileName(downloadInfo.getFileName());
        				if(holder!=null){
        					holder.onSDCardCapacityNotEnough(downloadInfo.getFileName(),downloadInfo.getTotalLength());
        				}else{
							Toast.makeText(BaseApplication.getContext(), "存储空间不足，下载已暂停", Toast.LENGTH_LONG).show();
						}
        				mDownloadHelper.putCapacityStatue(downloadInfo.getFileName(), "0", "1");
        			}else{
        				mDownloadHelper.putCapacityStatue(downloadInfo.getFileName(), "0", "0");
        			}
    			}else{
    				// Size unknown yet: "1,0" defers the space check to the first progress event
    				// with a known length.
    				mDownloadHelper.putCapacityStatue(downloadInfo.getFileName(), "1", "0");
    			}
    		}
			
			public void release(){
				mConvertView = null;
				holder = null;
			}
    		/**
    		 * After the row's own onFinish, each callback registered through
    		 * DownloadHelp.addDownloadCallback is notified; a failure in one is logged and the
    		 * rest still run.
    		 */
    		private void finishCallbacks(DownloadInfo downloadInfo) {
    			List<DownloadCallback> downloadCallbacks = mDownloadHelper.getDownloadCallbacks();
    			if(downloadCallbacks!=null){
    				for (DownloadCallback mDownloadCallback : downloadCallbacks) {
    					try {
    						mDownloadCallback.onFinish(downloadInfo);
						} catch (Exception e) {
							e.printStackTrace();
						}
    					
					}
    			}
    			
			}
    		
			/**
			 * Arms the re-queue check in onProgress for the task that was interrupted by
			 * loadFile's WAITING branch.
			 */
			public void setDownlondingInfoAndWaitingInfos(DownloadInfo downlondingInfo,
					List<DownloadInfo> waitingInfos) {
				this.downloadingInfo = downlondingInfo;
				this.waitingInfos = waitingInfos;
				needCheckPause = true;
			}
			public void ignoreRefreshUI() {
				ignoreRefreshUI = true;
			}
			
			
		}
	}
}
