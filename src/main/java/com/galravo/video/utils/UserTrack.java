/*
 * Records analytics events as URL-style query lines, queues them in memory, appends them to a
 * local .log file and starts LogFileUploadService once the file holds enough lines. Page and
 * lifecycle calls go straight to MobclickAgent. Each onEvent overload builds a
 * "pagename=...&event=..." line, optionally with a URL-encoded JSON "param", and passes it to
 * printLogToFile. That method appends shared device and user fields, queues the line under
 * sync_file and flushes it through writeListToFile. The log path, zip path and cached line count
 * are static state shared by the writer, counter, uploaders and clearLogFile, and the log path is
 * stored in preferences so later runs keep appending to the same file.
 */
package com.galravo.video.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.galravo.lib.utils.NetWorkUtils;
import com.galravo.video.BaseApplication;
import com.galravo.video.request.RequestHelper;
import com.galravo.video.service.LogFileUploadService;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 统计工具类
 * 
 */
public class UserTrack {

	private final static String TAG = "UserTrack";
	private static final String SUFFIX_LOG_FILE = ".log";
    private static final String END_OF_FILE = ".zip";
    private static final String SERVICE_NAME = "com.galravo.video.service.LogFileUploadService";
    
    /**
     * Evaluated once, when the class is first loaded, so it depends on the application instance at
     * that moment.
     */
    public static final String PATH_RAM_FILES = "/data/data/"+AppInfoUtils.getApplicationName(BaseApplication.getInstance())+"/files";
	
    /**
     * Starts as the bare directory with a trailing slash until createLogFile or the preferences
     * supply a real file path. The endsWith(".log") checks in the upload methods reject this
     * starting value.
     */
    public static String LOG_FILE_PATH = PATH_RAM_FILES + "/";
	
    public static String LOG_ZIP_FILE_PATH = PATH_RAM_FILES + "/log.zip";
	
	/**
	 * Lock shared by the in-memory queue, the log file and line_count; printLogToFile,
	 * getLogLineCount and clearLogFile all take it.
	 */
	public static Object sync_file = new Object();

	//多少条进行上传
	private static int UPLOAD_LOG_MAX_COUNT = 30;

	private static ArrayList<StringBuffer> logList = new ArrayList<StringBuffer>();
	
	/**
	 * Queue size that triggers a flush; at 1, every event is written to the file as soon as it is
	 * logged.
	 */
	private static int MAX = 1;
	
	/**
	 * Cached number of lines in the current log file. A value of -1 means it has not been counted
	 * yet, and any value of 0 or less makes getLogLineCount count the file again.
	 */
	public static int line_count = -1;

	/**
	 * 跳转到页面调用
	 * 
	 * @param pageName
	 */
	public static void onPageStart(String pageName) {
		MobclickAgent.onPageStart(pageName);
	}

	/**
	 * 离开页面调用
	 * @param pageName
	 */
	public static void onPageEnd(String pageName) {
		 MobclickAgent.onPageEnd(pageName);
	}
	
	/**
	 * 恢复统计动作，需要在onResume（）中调用
	 * @param context
	 */
	public static void onResume(Context context){
		MobclickAgent.onResume(context);
	}

	/**
	 * 暂停所有统计动作，需要在onPause（）中调用
	 * @param context
	 */
	public static void onPause(Context context) {
		MobclickAgent.onPause(context);
	}

	/**
	 * 按钮点击
	 * @param context 上下文对象
	 * @param pageName 页面名称
	 * @param event 操作事件（如操作按钮）
	 */
	public static void onEvent(Context context,String pageName, String event) {
		if (context != null) {
		   StringBuffer line = new StringBuffer("pagename=" + pageName + "&event=" + event);
		   printLogToFile(line,context);
		}
	}

	/**
	 * 按钮点击
	 * @param context 上下文对象
	 * @param pageName 页面名称
	 * @param eventId 操作事件（如操作按钮）
	 * @param paramName 参数名称
	 * @param paramValue 参数值(会对此参数值进行Url编码，所以输入的时候不用进行特殊处理)
	 */
	public static void onEvent(Context context, String pageName, String eventId, String paramName, String paramValue) {
		if (context != null) {
			try {
				// If paramValue is null, encoding throws NullPointerException, which this catch
				// does not handle.
				paramValue = URLEncoder.encode(paramValue, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			HashMap<String, String> temp = new HashMap<String, String>();
			temp.put(paramName, paramValue);
			// The value has already been URL-encoded, and the whole JSON is encoded again later,
			// so it is encoded twice. For example, "a b" becomes "a+b" here and ends up as "a%2Bb"
			// inside the param field.
			onEvent(context, pageName,eventId, temp);
		}
	}

	/**
	 * 按钮点击
	 * @param context 上下文对象
	 * @param pageName 页面名称
	 * @param eventId 操作事件（如操作按钮）
	 * @param paramName 参数名称 1
	 * @param paramValue 参数值1(会对此参数值进行Url编码，所以输入的时候不用进行特殊处理)
	 * @param paramName1 参数名称2
	 * @param paramValue1 参数值2(会对此参数值进行Url编码，所以输入的时候不用进行特殊处理)
	 */
	public static void onEvent(Context context, String pageName, String eventId, String paramName, String paramValue, String paramName1, String paramValue1) {
		if (context != null) {
			try {
				paramValue = URLEncoder.encode(paramValue, "UTF-8");
				paramValue1 = URLEncoder.encode(paramValue1, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			HashMap<String, String> temp = new HashMap<String, String>();
			temp.put(paramName, paramValue);
			temp.put(paramName1, paramValue1);

			onEvent(context, pageName, eventId, temp);
		}
	}
	/**
	 * 统计点击行为的各属性<key=value>
	 * 
	 * @param context
	 * @param pageName
	 * @param event
	 * @param parasMap
	 *            custom parameter
	 */
	public static void onEvent(Context context, String pageName, String event, HashMap<String, String> parasMap) {
		if (context != null) {
			StringBuffer sb = new StringBuffer();
			JSONObject json = new JSONObject();
			// Builds one JSON object from every map entry, using each key's toString() as the JSON
			// key.
			for (Iterator<?> iter = parasMap.entrySet().iterator(); iter.hasNext();) {
				Map.Entry entry = (Map.Entry) iter.next();
				Object key = entry.getKey();
				Object value = entry.getValue();
				try {
					json.put(key.toString(), value);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			String param = json.toString();
			try {
				// The JSON text is encoded so its braces, quotes and commas cannot break the
				// &-separated line format.
				param = URLEncoder.encode(param, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			sb.append("pagename=").append(pageName).append("&event=").append(event);
			sb.append("&param=").append(param);
			printLogToFile(sb,context);
		}
	}

	/**
	 * 添加公共参数后写入日志，行数足够时触发上传
	 * @param logString
	 * @param context
	 */
	private static void printLogToFile(StringBuffer logString,Context context) {
		addCommonParams(logString);
		// The regex hides only the token value in the debug log. For example, "&token=abc&x=1" is
		// logged as "&token=***&x=1"; the queued line keeps the real token.
		LogUtils.i(TAG, "printLogToFile,line value:" + logString.toString().replaceAll("&token=[^&]*", "&token=***"));
		synchronized (sync_file) {
			logList.add(logString);
			
			// Because MAX is 1, this branch runs on every call and the queue is flushed right
			// away.
			if (logList.size() >= MAX) {
				writeListToFile();
				
				LogUtils.e("UserTrack AppInfoUtils.isServiceRunning(context, SERVICE_NAME)=", 
						AppInfoUtils.isServiceRunning(context, SERVICE_NAME)+"");
				// An upload is started only when none is already running and the file has reached
				// UPLOAD_LOG_MAX_COUNT (30) lines.
				if (!AppInfoUtils.isServiceRunning(context, SERVICE_NAME)) {
					int count = getLogLineCount();
					if (count >= UPLOAD_LOG_MAX_COUNT) {
						postFileToServer(context);
					}
				}
			}
		}
	}

	/***
	 * 添加公共参数
	 * @param target
	 */
	private static void addCommonParams(StringBuffer target) {
		
		BaseApplication myApp = BaseApplication.getInstance();
		String deviceId = AppInfoUtils.getIMEI(myApp);

		target.append("&timestamp=").append(System.currentTimeMillis());
		target.append("&channel=").append(AppInfoUtils.getChannelCode());
		target.append("&lat=").append(myApp.latitude);
		target.append("&lng=").append(myApp.longitude);
		target.append("&appver=").append(AppInfoUtils.getVersionName());
		target.append("&os=").append("android");
		target.append("&osver=").append(Build.VERSION.RELEASE);
		target.append("&deviceid=").append(deviceId);
		target.append("&net=").append(NetWorkUtils.getCurrentNetwork());
		target.append("&ip=").append(NetWorkUtils.getLocalIpAddress());
		// These fields are appended after the event fields, so each line reads
		// "pagename=...&event=...[&param=...]&timestamp=...", and so on.
		target.append("&session=").append(SharePreferencesUtils.getString("KEY_SESSION_ID"));
		target.append("&sr=").append(AppInfoUtils.getScreenHeight(myApp)+"*"+AppInfoUtils.getScreenWidth(myApp));
		target.append("&brand=").append(Build.BRAND);
		target.append("&clientfrom=").append("s");
		target.append("&opt=").append(AppInfoUtils.getSimOperator(myApp));
		// The sign is the lowercase MD5 of userNo followed by deviceId, so it changes when either
		// one changes.
		target.append("&sign=").append(Md5Utils.getMD5LowerCase(BaseApplication.getInstance().userNo+deviceId));
		target.append("&model=").append(AppInfoUtils.getMobileMode(myApp));
		
		// userno and token are added only while logged in; lines logged while logged out have
		// neither field.
		if(RequestHelper.isLogin()){
			target.append("&userno=").append(BaseApplication.getInstance().userNo);
			target.append("&token=").append(BaseApplication.getInstance().token);
		}
	}

	/**
	 * 写入列表到日志文件
	 */
	public static void writeListToFile() {
		
	   // Returning early here skips opening the file when there is nothing to write.
	   if(logList.isEmpty()){
		   return;
	   }
		
		try {
			
		  File fileLog = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
	                + "/crazyteachervideo");
	        if (!fileLog.exists()) {
	            fileLog.mkdirs();
	        }
	        
			// The stored path wins over the in-memory value, so the same file keeps being used
			// across process restarts until it disappears.
			LOG_FILE_PATH = SharePreferencesUtils.getString("KEY_LOG_FILE_PATH");
			File f = null;
			if(StringUtils.isEmpty(LOG_FILE_PATH)){
				f = createLogFile();
			}else{
				f = new File(LOG_FILE_PATH);
				if(!f.exists()){
					f = createLogFile();
				}
			}
			
			// This call makes sure line_count reflects the existing file before the increments
			// below add to it.
			getLogLineCount();
			// The second argument opens the file in append mode, so earlier lines are kept.
			FileWriter fw = new FileWriter(f.getAbsolutePath(), true);
			BufferedWriter bw = new BufferedWriter(fw);
			int i = 0;
			try {
			for (; i < logList.size(); i++) {
				StringBuffer log = logList.get(i);
				try{
				  bw.write(log.toString());
				}catch(OutOfMemoryError error){
					error.printStackTrace();
					// Returning here still runs the finally block: entries before i are dropped
					// from the queue, and the entry that failed stays queued for the next flush.
					return;
				}
				bw.newLine();
				// If the count was still unknown (-1), the first line written sets it to 1.
				if (line_count < 0) {
					line_count = 1;
				} else {
					line_count++;
				}
			}
			} finally {
			// Entries already written are removed from the list, even when writing stops early.
			logList.subList(0, i).clear();
			bw.close();
			fw.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	/**
	 * 创建日志文件
	 * @return
	 */
	private static File createLogFile(){
		
		// The file name is an MD5 of the time, IMEI and a new UUID, so each new log file gets a
		// different name.
		String name = Md5Utils.getMD5LowerCase(System.currentTimeMillis() + AppInfoUtils.getIMEI(BaseApplication.getInstance()) +  AppInfoUtils.createMUUID());
		
		LOG_FILE_PATH = PATH_RAM_FILES + "/";
		
		String basePath = LOG_FILE_PATH + name;
		// For a name "n", the log file is PATH_RAM_FILES/n.log and the zip file is
		// PATH_RAM_FILES/n.zip, so the two names differ only in their suffix.
		LOG_FILE_PATH = basePath + SUFFIX_LOG_FILE;
		
		LOG_ZIP_FILE_PATH = basePath + END_OF_FILE;
		
		File f = new File(LOG_FILE_PATH);
		if (!f.getParentFile().exists()) {
			f.getParentFile().mkdirs();
		}
		
		if (!f.exists()) {
			try {
				f.createNewFile();
			} catch (Exception e) {
			}
			// The path is stored only when the file did not exist before, so it is saved each time
			// a new name is generated.
			SharePreferencesUtils.insertString("KEY_LOG_FILE_PATH", LOG_FILE_PATH);
		}
		return f;
	}
	
	/**
	 * 获取文件当前行数
	 * 
	 * @return
	 */
	public static int getLogLineCount() {
		// Counting happens only when the cached value is 0 or less. After that, writeListToFile
		// keeps the count current, so the file is not read again.
		if (line_count <= 0) {
			line_count = 0;
			synchronized (sync_file) {
				FileReader fr;
				try {
					// If the file is missing, FileNotFoundException is caught below and the count
					// stays 0.
					fr = new FileReader(LOG_FILE_PATH);
					BufferedReader br = new BufferedReader(fr);
					try {
						while (br.readLine() != null) {
							line_count += 1;
						}
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						try {
							br.close();
							fr.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		return line_count;
	}

	/**
	 * 上传文件到服务器
	 * 
	 * @param context
	 */
	public static void postFileToServer(Context context) {
        //    是否wifi
    	if(!NetWorkUtils.isWifi()){
    		return;
    	}
    	
    	if (!LOG_FILE_PATH.endsWith(SUFFIX_LOG_FILE)) {
            LogUtils.e(TAG, "BaseConst.PATH_RAM_FILES.equals(LOG_FILE_PATH) or LOG_FILE_PATH.endsWith(.log)");
            return;
        }
        
        //    目录或空文件不上传
        File fp = new File(LOG_FILE_PATH);
        if ((null != fp && fp.isDirectory()) || fp == null || fp.length() <= 0) {
            return;
        }
        
		LogUtils.i(TAG, "---postFileToServer---");
		// A running upload is stopped first so the service restarts with the current paths.
		if (AppInfoUtils.isServiceRunning(context, SERVICE_NAME)) {
            LogFileUploadService.stopService(context);
            LogUtils.w(TAG, "stopService firstly!");
        }
		LogFileUploadService.startService(context);
	}
	
	/**
	 * 手动删除日志文件
	 */
	public static void clearLogFile() {
		synchronized (sync_file) {
			File f = new File(LOG_FILE_PATH);
			if (f.exists()) {
				f.delete();
			}
			
			File f1 = new File(LOG_ZIP_FILE_PATH);
			if (f1.exists()) {
				f1.delete();
			}

			// Reset to 0 rather than -1. The stored path is left unchanged, so the next
			// writeListToFile finds the file missing and creates a new one with a new name.
			line_count = 0;
		}
	}

	public static void postFileToServerWithLocalPath(Context context) {

    	if(!NetWorkUtils.isWifi()){
    		return;
    	}
    	
    	// Unlike postFileToServer, this reloads the path from preferences, so it can upload a file
    	// from an earlier run.
    	LOG_FILE_PATH = SharePreferencesUtils.getString("KEY_LOG_FILE_PATH");
    	if(TextUtils.isEmpty(LOG_FILE_PATH)){
    		return;
    	}
    	
    	if (!LOG_FILE_PATH.endsWith(SUFFIX_LOG_FILE)) {
            LogUtils.e(TAG, "LOG_FILE_PATH.endsWith(.log)");
            return;
        }
        
        
        File fp = new File(LOG_FILE_PATH);
        if ((null != fp && fp.isDirectory())|| !fp.exists() || fp == null || fp.length() <= 0 || LOG_FILE_PATH.length() - 4 <= 0) {
            return;
        }else{
        	// The zip path comes from swapping the last four characters (".log") for ".zip"; for
        	// example, ".../n.log" becomes ".../n.zip".
        	LOG_ZIP_FILE_PATH = LOG_FILE_PATH.substring(0, LOG_FILE_PATH.length() - 4) + END_OF_FILE;
        }
		
		LogUtils.i(TAG, "---postFileToServer---");
		
		if (AppInfoUtils.isServiceRunning(context, SERVICE_NAME)) {
            LogFileUploadService.stopService(context);
            LogUtils.w(TAG, "stopService firstly!");
        }
		
		LogFileUploadService.startService(context);
	
	}

	public static long getZipFileLenth() {
		// File.length() returns 0 when the zip does not exist, so a missing file reads as length
		// 0.
		File fp = new File(LOG_ZIP_FILE_PATH);
		if (null != fp ) {
		   return fp.length();
		}
		return 0;
	}
}
