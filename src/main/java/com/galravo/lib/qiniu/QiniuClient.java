/*
 * Uploads one or more local files to Qiniu storage and reports each step to a QiniuCallBackImpl.
 * Both upload methods walk the stored path list and start one asynchronous put per file, each with
 * its own UploadManager. Successful path-to-key pairs go into a map shared by that call's
 * completion handlers, and once the map holds an entry for every path, the keys are reported in
 * list order through onUploadFinished. Each upload's cancellation signal polls the isCanceled
 * flag, and breakPointUpload adds a file recorder so chunked uploads can resume after an
 * interruption.
 */
package com.galravo.lib.qiniu;

import android.content.Context;
import android.os.SystemClock;

import com.galravo.video.utils.FileUtils;
import com.galravo.video.utils.LogUtils;
import com.galravo.video.utils.Md5Utils;
import com.galravo.video.utils.StringUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.Recorder;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.persistent.FileRecorder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class QiniuClient {
    private static final String TAG = "QiniuClient";
    
    /**
     * Local file paths to upload; their order decides the order of keys passed to
     * onUploadFinished.
     */
    private ArrayList<String> mDatas;
    private String mToken;
    private QiniuCallBackImpl mCallBack;

    private boolean isHasFail = false;
    /**
     * Read by every in-flight upload's cancellation signal; uploads never reset it, so it stays
     * set until setCanceled(false).
     */
    private boolean isCanceled = false;

    /**
     * Wraps the single path in a new list so both upload methods treat it like the list
     * constructor.
     */
    public QiniuClient(String token, String mPath, QiniuCallBackImpl callBack) {
        super();
        mToken = token;
        mCallBack = callBack;
        mDatas = new ArrayList<String>();
        mDatas.add(mPath);
    }

    /**
     * Keeps the caller's list object itself, so later changes to that list change what gets
     * uploaded.
     */
    public QiniuClient(String token, ArrayList<String> mDatas, QiniuCallBackImpl callBack) {
        super();
        mToken = token;
        mCallBack = callBack;
        this.mDatas = mDatas;
    }

    public boolean getCanceled() {
        return isCanceled;
    }

    public void setCanceled(boolean canceled) {
        this.isCanceled = canceled;
    }

    /** 文件上传 */
    public void doUpload(String prePath) {
        /** 上传成功的文件路径与对应的key */
        final Map<String, String> imgUrlMap = new HashMap<String, String>();
        int len = mDatas.size();
        for (int i = 0; i < len; i++) {
            final int index = i;
            String uploadUrl = "";
            // 生成上传的key
            if (StringUtils.isEmpty(prePath)) {
                uploadUrl = "fkls-headpic/" + Md5Utils.getMD5(System.currentTimeMillis()+"") + ".jpg";
            } else {
                uploadUrl = prePath + "/" + Md5Utils.getMD5(System.currentTimeMillis()+"") + ".jpg";
            }
            final String key =  uploadUrl;
            
            // Fired once per file, before that file's upload begins, not once per batch.
            mCallBack.onUploadStart(); // 上传进行中
            
            final String path = mDatas.get(i);
            Map<String, String> params = new HashMap<String, String>();
            params.put("x:arg", "value");

            // Progress reports carry the loop index so the listener can tell which file of the
            // batch moved; the cancellation signal lets setCanceled(true) stop uploads already in
            // flight.
            UploadOptions options = new UploadOptions(params, null, false, new UpProgressHandler() {
                public void progress(String key, double percent) {
                    LogUtils.e("QiniuClient progress() ", " i="+index + " key= "+key + " percent="+percent);
                    mCallBack.onUploadProgress(index, key, percent); // 进度
                }
            }, new UpCancellationSignal() {
                public boolean isCancelled() {
                    return getCanceled();
                }
            });
            
            UploadManager upLoadManager = new UploadManager();
            // put returns at once and completion arrives later, so the loop starts all uploads
            // without waiting for earlier ones.
            upLoadManager.put(path, key, mToken, new UpCompletionHandler() {
                public void complete(String key, ResponseInfo info, JSONObject res) {
                    LogUtils.e("QiniuClient complete() ", " key="+key + " info="+info + " json="+res);
                    // On success the path is stored with the key the handler received; a null info
                    // counts as failure with an empty error text.
                    if (info != null && info.isOK()) {
                        imgUrlMap.put(path, key);
                        mCallBack.onItemFinished(); // 上传完成
                        // Example: with three paths, only the handler that adds the third success
                        // builds the list; a failed file never gets a map entry, so
                        // onUploadFinished is then not called for that batch.
                        if (imgUrlMap.size() == mDatas.size()) {
                            ArrayList<String> imgUrlList = new ArrayList<String>();
                            // Keys are collected in mDatas order, not completion order, since
                            // uploads can finish in any order.
                            for (String path : mDatas) {
                                if(imgUrlMap.containsKey(path)){
                                    imgUrlList.add(imgUrlMap.get(path));
                                    LogUtils.e(TAG, " i="+index  + " url= "+path);
                                }
                            }
                            mCallBack.onUploadFinished(imgUrlList);
                        }
                    } else {
                        String error = "";
                        if(info !=null){
                            error = info.error;
                        }
                        mCallBack.onItemFailed(path, error); // 上传失败
                    }
                }
            }, options);
        }
    }
    
    /**
     * 文件断点续传
     * @param context 需要上下文
     * @param key 上传文件的key
     */
    public void breakPointUpload(Context context, String key) {
        /** 上传成功的文件路径与对应的key */
        final Map<String, String> imgUrlMap = new HashMap<String, String>();
        // Same flow as doUpload, but every file is sent under the caller's key argument through an
        // UploadManager configured for resumable chunked uploads.
        int len = mDatas.size();
        for (int i = 0; i < len; i++) {
            final int index = i;
            mCallBack.onUploadStart(); // 上传进行中
            
            final String path = mDatas.get(i);
            // Upload progress records are written under this directory.
            String dirPath = FileUtils.getSdCardPath(context);
            try {
                Recorder recorder = new FileRecorder(dirPath); // 断点续传
                KeyGenerator keyGen = new KeyGenerator() {
                    @Override
                    public String gen(String key, File file) {
                        // Record name is the key, or the thread's CPU time in ms when the key is
                        // empty, joined by "_._" to the reversed absolute path; key "v1" with
                        // "/sdcard/a.mp4" gives "v1_._4pm.a/dracds/".
                        return StringUtils.isEmpty(key) ? SystemClock.currentThreadTimeMillis() + "_._" + new StringBuffer(file.getAbsolutePath()).reverse() : key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
                    }
                }; // 设定断点记录文件的文件名
    
                // Files above 1 MiB go up in 512 KiB chunks with 6 s connect and 60 s response
                // timeouts; the recorder lets an interrupted chunked upload resume from saved
                // progress.
                Configuration config = new Configuration.Builder()
                                                        .chunkSize(512 * 1024) // 分片上传时，每片的大小
                                                        .putThreshhold(1024 * 1024) // 启用分片上传阀值
                                                        .connectTimeout(6) // 链接超时
                                                        .responseTimeout(60) // 服务器响应超时
                                                        .recorder(recorder) // recorder分片上传时，已上传片记录器
                                                        .recorder(recorder, keyGen) // keyGen 分片上传时，生成标识符，用于片记录器区分是那个文件的上传记录
                                                        .build();
                
                UploadManager upLoadManager = new UploadManager(config);
    
                Map<String, String> params = new HashMap<String, String>();
                params.put("x:arg", "value");
                UploadOptions options = new UploadOptions(params, null, false, new UpProgressHandler() {
                    @Override
                    public void progress(String key, double percent) {
                        LogUtils.e("QiniuClient progress() ", " i="+index + " key= "+key + " percent="+percent);
                        mCallBack.onUploadProgress(index, key, percent); // 进度
                    }
                }, new UpCancellationSignal() {
                    @Override
                    public boolean isCancelled() {
                        return getCanceled();
                    }
                });
                
                upLoadManager.put(path, key, mToken, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        LogUtils.e("QiniuClient complete() ", " key="+key + " info="+info + " json="+res);
                        
                        if (info.isOK()) {
                            // Here the stored key comes from the "key" field of the server's JSON
                            // reply rather than the handler's key argument.
                            imgUrlMap.put(path, res.optString("key"));
                            mCallBack.onItemFinished(); // 上传完成
                            if (imgUrlMap.size() == mDatas.size()) {
                                ArrayList<String> imgUrlList = new ArrayList<String>();
                                for (String path : mDatas) {
                                    if(imgUrlMap.containsKey(path)){
                                        imgUrlList.add(imgUrlMap.get(path));
                                        LogUtils.e(TAG, " i="+index  + " url= "+path);
                                    }
                                }
                                mCallBack.onUploadFinished(imgUrlList);
                            }
                        } else {
                            String error = "";
                            if(info !=null){
                                error = info.error;
                            }
                            mCallBack.onItemFailed(path, error); // 上传失败
                        }
                    }
                }, options);
            } catch (IOException e) {
                // An IOException while setting up this file's upload is only logged; the file gets
                // neither an item callback nor a map entry.
                LogUtils.e("QiniuClient breakPointUpload() IOException", e.getMessage());
                e.printStackTrace();
            }
        }
    }
}
