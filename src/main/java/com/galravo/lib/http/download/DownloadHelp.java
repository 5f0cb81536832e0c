/*
 * Ties a download manager obtained from DownloadService to a per-folder cache
 * (DownloadCacheManger). The cache keeps file name→url, url→payload object, url+"_postfix"→last
 * state code, file name+"_capacityStatue"→space-check flags, and, under the folder name, a JSON
 * list of file names. addTask records the name and then re-queues an existing task or starts a new
 * GET download. getState combines the manager's live code with the cached code and drops tasks
 * whose file is gone. The nested Helper is a process-wide list of extra callbacks.
 */
package com.galravo.lib.http.download;

import android.text.TextUtils;
import android.text.format.Formatter;

import com.alibaba.fastjson.JSON;
import com.galravo.lib.BaseLibApplication;
import com.lzy.okhttpserver.download.DownloadInfo;
import com.lzy.okhttpserver.download.DownloadManager;
import com.lzy.okhttpserver.download.DownloadService;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.request.GetRequest;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DownloadHelp {
	/**
	 * Used whenever a blank folder name is given; both the cache instance and the manager's target
	 * folder are then resolved from it.
	 */
	public static final String DEFAULT_CACHE_NAME="videoCache";
	private DownloadCacheManger mDownloadCacheManger;
    private String mDirFileName;
    private DownloadManager mDownloadManager =  DownloadService.getDownloadManager();
    
	
    DownloadHelp(String dirFileName){
    	// Sets the core pool size of the manager's own thread pool to 1 on every construction, so
    	// it affects that pool as a whole, not only this instance's tasks.
    	mDownloadManager.getThreadPool().setCorePoolSize(1);
    	setDirFileName(dirFileName);
    }
    /**
     * Rebinds the cache and the manager's target folder together so downloaded files land where
     * getFilePath and getState look for them; e.g. "" becomes "videoCache".
     */
    public void setDirFileName(String dirFileName) {
    	if(TextUtils.isEmpty(dirFileName)){
			dirFileName = DEFAULT_CACHE_NAME;
		}
    	mDirFileName = dirFileName;
    	mDownloadCacheManger = DownloadCacheManger.getInstance(dirFileName);
		mDownloadManager.setTargetFolder(mDownloadCacheManger.getCacheDir());
	}
    
    /**
     * Returns silently when fileName is blank, or when url is blank and no url was stored for that
     * name. A null callback falls back to the listener already on the task. For a known url the
     * task is re-added only in manager codes 3, 5, 0 or 1 (pause, error, none, waiting), so a
     * running or finished task is left alone.
     */
    public void addTask(String fileName,String url,Serializable object,DownloadCallback downloadCallback){
    	if(TextUtils.isEmpty(fileName)){
    		return;
    	}
    	if(TextUtils.isEmpty(url)){
    		url = mDownloadCacheManger.getString(fileName);
    		if(TextUtils.isEmpty(url)){
    			return;
    		}
    	}
		DownloadInfo downloadInfo = mDownloadManager.getDownloadInfo(url);
    	if(downloadCallback==null&&downloadInfo!=null){
			downloadCallback = (DownloadCallback) downloadInfo.getListener();
		}
		cacheFileNameInfo(fileName);
    	if(isLoad(url)){
			// downloadInfo is non-null here because isLoad just found this url in the manager.
			int state = downloadInfo.getState();
			if(state==3||state==5||state==0||state==1){
				mDownloadManager.addTask(downloadInfo.getUrl(), downloadInfo.getRequest(),downloadCallback);
			}
    	}else{// 存入数据 启动
    		GetRequest request = OkHttpUtils.get(url);
    		mDownloadManager.addTask(fileName,url, request, downloadCallback);
    		// The payload stored under the url is what getObjectForLoadFinish returns once the
    		// file is complete, and what DownloadList loads as entities.
    		mDownloadCacheManger.put(url, object);
    		mDownloadCacheManger.put(fileName, url);
    	}
    }
    /**
     * Callbacks live in the shared Helper list, so every DownloadHelp instance sees the same set;
     * MyDownloadCallback.finishCallbacks notifies them on completion.
     */
    public void addDownloadCallback(DownloadCallback downloadCallback){
    	Helper.getInstance().addDownloadCallback(downloadCallback);
    }
    public void removeDownloadCallback(DownloadCallback downloadCallback){
    	Helper.getInstance().removeDownloadCallback(downloadCallback);
    }
    List<DownloadCallback> getDownloadCallbacks() {
    	return Helper.getInstance().getDownloadCallbacks();
	}
    /**
     * Stores the raw manager code; getCacheState maps it back through getDownloadState, where 0 or
     * any unlisted code reads as NONE.
     */
    public void putCacheState(String url,int state){
    	mDownloadCacheManger.put(url+"_postfix", state);
    }
    public DownloadState getCacheState(String url){
    	int state = mDownloadCacheManger.getInt(url+"_postfix", 0);//缓存code值
		return getDownloadState(state);
    }
    /**
     * Stores "isShowInProgress,needPauseDownloadTask" with blanks turned into "0"; e.g. (name,
     * null, "1") stores "0,1", which getCapacityStatue splits back into ["0","1"].
     */
    public void putCapacityStatue(String filename,String isShowInProgress,String needPauseDownloadTask){
    	isShowInProgress = TextUtils.isEmpty(isShowInProgress)?"0":isShowInProgress;
    	needPauseDownloadTask = TextUtils.isEmpty(needPauseDownloadTask)?"0":needPauseDownloadTask;
     	mDownloadCacheManger.put(filename+"_capacityStatue", isShowInProgress+","+needPauseDownloadTask);
    }
    public String[] getCapacityStatue(String filename){
    	if(mDownloadCacheManger!=null){
    		return mDownloadCacheManger.getString(filename+"_capacityStatue").split(",");
    	}
    	return new String[0];
    }
    /**
     * Returns the stored payload only when getState reports FINISH and a regular file exists at
     * the cache path; otherwise null.
     */
    public Object getObjectForLoadFinish(String fileName){
		String url = getUrl(fileName);
		DownloadState state = getState(url);
		if(state == DownloadState.FINISH){
			String path = getFilePath(fileName);
			if(!TextUtils.isEmpty(path)){
				File file = new File(path);
            	if(file.exists()&&file.isFile()){//检查文件本身是否存在
            		return mDownloadCacheManger.getObject(url);
            	}
			}
		
		}
		return null;
    }
    public boolean checkFileIsExists(String fileName){
    	String path = getFilePath(fileName);
    	if(!TextUtils.isEmpty(path)){
    		File file = new File(path);
	    	if(file.exists()&&file.isFile()){//检查文件本身是否存在
            	return true;
	    	}
    	}
    	return false;
    }
    public String getFilePath(String fileName){
    	// Built from the cache folder and the name alone; the file need not exist.
    	return mDownloadCacheManger.getCacheDir()+File.separator+fileName;
    }
	public boolean isLoad(String url) {// 是否在下载队列中
		if(!TextUtils.isEmpty(url)){
			DownloadInfo downloadInfo = mDownloadManager.getDownloadInfo(url);
			return downloadInfo!=null;
		}
		return false;
	}
	
	
	/**
	 * Progress is truncated, not rounded: 0.456 gives 45. A task whose total length is not yet
	 * known (0 or less) reports 0.
	 */
	public int percent(String url) {//下载进度
		if(!TextUtils.isEmpty(url)){
			DownloadInfo downloadInfo = mDownloadManager.getDownloadInfo(url);
			if(downloadInfo!=null&&downloadInfo.getTotalLength()>0){
				float precent = downloadInfo.getProgress();
				int percent = (int) (precent * 100);
				return percent;
			}
		}
		return 0;
	}
	public String getNetworkSpeed(String url){
		if(!TextUtils.isEmpty(url)){
			DownloadInfo downloadInfo = mDownloadManager.getDownloadInfo(url);
			if(downloadInfo!=null){
				String speedShow = Formatter.formatFileSize(BaseLibApplication.getContext(), downloadInfo.getNetworkSpeed()) + "/s";
				return speedShow;
			}else{
				return "0K/s";
			}
		}else{
			return "0K/s";
		}
	}
	public long getNetworkSpeedLong(String url){
		if(!TextUtils.isEmpty(url)){
			DownloadInfo downloadInfo = mDownloadManager.getDownloadInfo(url);
			if(downloadInfo!=null){
				return downloadInfo.getNetworkSpeed();
			}
		}
		return 0;
	}
	/**
	 * The size getters return "0K" or 0 when the url is blank or unknown to the manager; string
	 * forms pass the same values through Formatter.formatFileSize.
	 */
	public String getTotalLength(String url){
		if(TextUtils.isEmpty(url)){
			return "0K";
		}else{
			if(mDownloadManager.getDownloadInfo(url)==null){
				return "0K";
			}
			return Formatter.formatFileSize(BaseLibApplication.getContext(), mDownloadManager.getDownloadInfo(url).getTotalLength());
		}
	}
	public long getTotalLengthLong(String url){
		if(!TextUtils.isEmpty(url)){
			if(mDownloadManager.getDownloadInfo(url)!=null){
				return mDownloadManager.getDownloadInfo(url).getTotalLength();
			}
		}
		return 0;
	}
	public String getDownloadLength(String url){
		if(TextUtils.isEmpty(url)){
			return "0K";
		}else{
			if(mDownloadManager.getDownloadInfo(url)==null){
				return "0K";
			}
			return Formatter.formatFileSize(BaseLibApplication.getContext(), mDownloadManager.getDownloadInfo(url).getDownloadLength());
		}
	}
	public long getDownloadLengthLong(String url){
		if(!TextUtils.isEmpty(url)){
			if(mDownloadManager.getDownloadInfo(url)!=null){
				return mDownloadManager.getDownloadInfo(url).getDownloadLength();
			}
		}
		return 0;
	}
	DownloadInfo getDownloadInfo(String url) {
		if(TextUtils.isEmpty(url)){
			return null;
		}
		return mDownloadManager.getDownloadInfo(url);
	}
    DownloadInfo getDownloadInfoFromFileName(String filename) {
    	String url = getUrl(filename);
		return getDownloadInfo(url);
	}
    
    public void pauseTaskFromFileName(String filename) {
    	String url = getUrl(filename);
		pauseTask(url);
	}
    /**
     * Delegates the file name→url lookup to DownloadListHelper with this instance's folder name.
     */
    public String getUrl(String filename) {
    	return DownloadListHelper.getUrlFromFileName(mDirFileName, filename);
	}
	private void pauseTask(String url) {
		if(!TextUtils.isEmpty(url)){
			mDownloadManager.pauseTask(url);
		}
	}
	public void stopAllTask(){
		mDownloadManager.stopAllTask();
	}
	public void pauseAllTask(){
		mDownloadManager.pauseAllTask();
	}
	public void startAllTask(){
		mDownloadManager.startAllTask();
	}
	/**
	 * Removes the task and resets its cached code, drops the name from the folder's JSON list,
	 * then deletes the name→url entry. An unparsable list is logged and left as it was.
	 */
	public void removeTaskFromFileName(String filename) {
		String url = getUrl(filename);
		removeTask(url);
		/*保存文件名信息*/
		String modelString = mDownloadCacheManger.getString(mDirFileName);
		List<String> fileNameCache = null;
		if(!TextUtils.isEmpty(modelString)){
			try {
				fileNameCache = JSON.parseArray(modelString, String.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(fileNameCache!=null&&fileNameCache.contains(filename)){
				fileNameCache.remove(filename);
				mDownloadCacheManger.put(mDirFileName, JSON.toJSONString(fileNameCache));
			}
		}
		mDownloadCacheManger.delete(filename);
	}
	public void removeTask(String url) {
		if(!TextUtils.isEmpty(url)){
			mDownloadManager.removeTask(url);
			// Resetting the cached code makes getCacheState read NONE afterwards.
			putCacheState(url, 0);
		}
	}
	public void restartTask(String url) {
		mDownloadManager.restartTask(url);
	}
    public void restartTaskFromFilename(String filename) {
    	restartTask(getUrl(filename));
	}
    public DownloadState getStateFromFileName(String fileName){
    	String url = getUrl(fileName);
    	return getState(url);
    }
    /**
     * 对已存在fileName 做url是否相等判断
     */
    public DownloadState getStateFromFileName(String fileName,String url){
    	// A blank url falls back to the stored one; a different url remaps the file name to it
    	// before its state is read.
    	if(TextUtils.isEmpty(url)){
    		return getStateFromFileName(fileName);
    	}else{
    		String oldUrl = getUrl(fileName);
    		if(!url.equals(oldUrl)){
    			mDownloadCacheManger.put(fileName, url);
    		}
    		return getState(url);
    	}
    }
   
    /**
     * Returns the first task in manager code 2 (downloading), or null.
     */
    public DownloadInfo getDownloadingInfo() {
    	DownloadInfo downloadingInfo = null;
    	List<DownloadInfo> allTask = mDownloadManager.getAllTask();
    	for (DownloadInfo downloadInfo : allTask) {
			if(downloadInfo.getState() == 2){
				downloadingInfo = downloadInfo;
				break;
			}
		}
		return downloadingInfo;
	}
    /**
     * Collects every task in manager code 1 (waiting), in the manager's list order.
     */
    public List<DownloadInfo> getWaitingInfo(){
    	List<DownloadInfo> waitingInfos = new ArrayList<DownloadInfo>();
    	List<DownloadInfo> allTask = mDownloadManager.getAllTask();
    	for (DownloadInfo downloadInfo : allTask) {
			if(downloadInfo.getState() == 1){
				waitingInfos.add(downloadInfo);
			}
		}
    	return waitingInfos;
	}

	/**
	 * Returns NONE for a blank or unknown url. Otherwise the cached code wins, with two
	 * corrections against the manager's live code and the file on disk.
	 */
	private DownloadState getState(String url) {
    	DownloadState state = DownloadState.NONE;
    	if(TextUtils.isEmpty(url)){
    		return state;
    	}else{
    		DownloadInfo downloadInfo = mDownloadManager.getDownloadInfo(url);//完成下载队列中会出现被删除
    		if(downloadInfo==null){
    			return state;
    		}
    		int dState = downloadInfo.getState();
    		// E.g. cached 2 (LOADING) while the manager reports 0 gives PAUSE, since the cached
    		// value has not yet caught up.
    		state = getCacheState(url);
    		if((state==DownloadState.LOADING||state==DownloadState.WAITING)//等待同步
    				&&dState==0){
    			state = DownloadState.PAUSE;
    			return state;
    		}
    		// Cached PAUSE or FINISH, or cached NONE while the manager has a nonzero code, is kept
    		// only if the file exists; otherwise the task is removed and NONE returned.
    		if(state==DownloadState.PAUSE||state==DownloadState.FINISH//暂停需要验证文件是否存在（防止报错 文件内容为空）
    				||(dState!=0&&state==DownloadState.NONE)){
    			String path = mDownloadCacheManger.getCacheDir()+File.separator+downloadInfo.getFileName();
            	File file = new File(path);
            	if(file.exists()&&file.isFile()){//检查文件本身是否存在
            		return state;
            	}else{
            		removeTask(url);
            		state = DownloadState.NONE;
            		return state;
            	}
            }
    	}
		return state;
	}
	/**
	 * Appends the name to the folder's JSON list only once; an unparsable list is replaced by a
	 * new list holding just this name.
	 */
	private void cacheFileNameInfo(String fileName) {
		List<String> fileNameCache;
		String modelString = mDownloadCacheManger.getString(mDirFileName);
		if(TextUtils.isEmpty(modelString)){
			fileNameCache = new ArrayList<String>();
		}else{
			try {
				fileNameCache = JSON.parseArray(modelString, String.class);
			} catch (Exception e) {
				e.printStackTrace();
				fileNameCache = new ArrayList<String>();
			}
		}
		if(!fileNameCache.contains(fileName)){
			fileNameCache.add(fileName);
			mDownloadCacheManger.put(mDirFileName, JSON.toJSONString(fileNameCache));
		}
	}
	/**
	 * Maps manager codes 1–5 to WAITING, LOADING, PAUSE, FINISH, ERROR; 0 and any other code give
	 * NONE.
	 */
	private DownloadState getDownloadState(int code) {
		DownloadState state = DownloadState.NONE;
		if(code==3){
    		state = DownloadState.PAUSE;
    	}else if(code==2){
    		state = DownloadState.LOADING;
    	}else if(code==4){
    		state = DownloadState.FINISH;
    	}else if(code==1){
    		state = DownloadState.WAITING;
    	}else if(code==5){
    		state = DownloadState.ERROR;
    	}
		return state;
	}
	
	
	/**
	 * Lazily created, process-wide holder of extra callbacks shared by all DownloadHelp instances.
	 */
	static class Helper{
		private static Helper mInstance;
		private List<DownloadCallback> mDownloadCallbacks;
		private Helper(){}
		public static Helper getInstance(){
			if(mInstance == null){
				mInstance = new Helper();
			}
			return mInstance;
		}
		
		
		public List<DownloadCallback> getDownloadCallbacks() {
			return mDownloadCallbacks;
		}
		public void addDownloadCallback(DownloadCallback downloadCallback){
			if(mDownloadCallbacks==null){
				mDownloadCallbacks = new ArrayList<DownloadCallback>();
			}
			// Duplicates, judged by equals, are not added twice.
			if(!mDownloadCallbacks.contains(downloadCallback)){
				mDownloadCallbacks.add(downloadCallback);
			}
		}
		/**
		 * Removes only the first entry identical to the argument.
		 */
		public void removeDownloadCallback(DownloadCallback downloadCallback){
			if(mDownloadCallbacks!=null&&mDownloadCallbacks.contains(downloadCallback)){
				for (Iterator<DownloadCallback> iterator = mDownloadCallbacks.iterator(); iterator.hasNext();) {
					DownloadCallback next = iterator.next();
					if(next == downloadCallback){
						iterator.remove();
						break;
					}
				}
			}
		}
		
	}
	
}
