/*
 * Hosts a WebView for the URL given in the intent, with the app's common request parameters
 * appended, and links page and app both ways. The chrome client drives the progress bar and
 * toolbar title and sends file-chooser requests to a system image picker, whose result
 * onActivityResult returns through the stored callback; the view client sends tel: and ddkt links
 * to intents. A JavaScript object named html lets the page close the screen, check login, read
 * common params, open login, set up sharing and switch layer type. Payment-success broadcasts and
 * updatePage call the page's fkls_reload(), and Back walks web history before leaving.
 */
package com.galravo.video.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.sharesdk.framework.ShareSDK;

import com.galravo.video.BaseActivity;
import com.galravo.video.BaseApplication;
import com.galravo.video.R;
import com.galravo.video.activity.home.PaySuccReceiver;
import com.galravo.video.model.ShareNode;
import com.galravo.video.request.RequestAction;
import com.galravo.video.request.RequestHelper;
import com.galravo.video.utils.AppInfoUtils;
import com.galravo.video.utils.DialogUtils;
import com.galravo.video.utils.LogUtils;
import com.galravo.video.utils.StringUtils;

public class WebViewActivity extends BaseActivity{

    private static final String TAG = "WebViewActivity";

    /** android用于选择图片的标识 **/
    private static final int FILECHOOSER_RESULTCODE = 2652;
    /** 是否隐藏头部 **/
    private boolean isHideHead = false;
    /** 视频购买成功的receiv注册 **/
    private PaySuccReceiver mPaySuccReceiver;
    /** 进度条 **/
    private ProgressBar mProgressBar;
    /** 需要加载的url **/
    private String mWebUrl;
    /** webview **/
    private WebView mWebView;
    /** android选择图片的操作 **/
    private ValueCallback<Uri> mUploadMessage;
    /** android 5.0及以上选择图片的操作 **/
    private ValueCallback<Uri[]> mFilePathCallback;
    /** 分享参数 **/
    private ShareNode shareNode;

    // 处理加载进度、页面标题和文件选择
    private WebChromeClient mFileChooserWebChromeClient = new WebChromeClient(){

        // Progress never drops within a load: a report of 30 after 60 is held at 60 until
        // onPageStarted resets the bar to 0. The bar shows while below 100 and onPageFinished
        // hides it; with the head hidden the bar is left alone.
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if(!isHideHead){
                if(mProgressBar == null){
                    return;
                }
                if(newProgress < mProgressBar.getProgress()){
                    newProgress = mProgressBar.getProgress();
                }
                mProgressBar.setProgress(newProgress);
                if(newProgress < 100){
                    mProgressBar.setVisibility(View.VISIBLE);
                }
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String newTitle) {

            LogUtils.e(TAG,"onReceivedTitle ="+newTitle);
            if(!isHideHead){
                setNaviHeadTitle(newTitle);
            }

        }

        // These are not overrides of public API: they match the hidden callbacks older WebView
        // versions call, and all of them ignore acceptType and capture, so the picker always asks
        // for images.
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooserExe(uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType) {
            openFileChooserExe(uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType, String capture) {
            openFileChooserExe(uploadMsg);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            // Stores the array callback and passes null so mUploadMessage is cleared; returning
            // true commits to answering the callback, which onActivityResult does even on cancel,
            // with null.
            mFilePathCallback = filePathCallback;
            openFileChooserExe(null);
            return true;
        }
    };

    // 处理页面加载和url跳转
    private WebViewClient mWebViewclient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogUtils.e(TAG,"onPageStarted__url="+url);
            if(mProgressBar != null){
                // Resetting to 0 restarts the no-going-back clamp in onProgressChanged for each
                // new page.
                mProgressBar.setProgress(0);
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // tel: opens the dialer with the number, and ddkt links become an implicit intent
            // holding only the URI, resolved by intent filters; both return true so the WebView
            // does not load them. Other URLs fall to the base class, which returns false and lets
            // the WebView load them.
            boolean flag = true;
            if(url.startsWith("tel:")){
                LogUtils.e(TAG," shouldOverrideUrlLoading url="+url);
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivity(intent);
            }else if(url.startsWith("ddkt")){
                //自定义url跳转app中的页面
                Uri uri = Uri.parse(url);
                Intent intent = new Intent();
                intent.setData(uri);
                startActivity(intent);
            }else{
                flag = super.shouldOverrideUrlLoading(view, url);
            }
            return flag;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            //获取H5的标题
            LogUtils.e(TAG,"view.getTitle()="+view.getTitle());
            //如果有需求，可以在这里对特定页面（url），不予展示H5的title
            if(!isHideHead){
                setNaviHeadTitle(view.getTitle());
            }else{
                hideProgressBar();
            }
            if(mProgressBar != null){
                mProgressBar.setVisibility(View.GONE);
            }
        }
    };
    /**
     * 下载链接交给外部浏览器处理
     */
    class MyWebViewDownLoadListener implements DownloadListener {

        private MyWebViewDownLoadListener() {
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
        {
            //调用外部浏览器下载
            Uri uri = Uri.parse(url);
            // The URL goes to an ACTION_VIEW intent; user agent, disposition, mime type and length
            // are not used.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // ShareSDK is set up with the application before initUI, so sharing from the toolbar or
        // from shareAction finds it ready.
        ShareSDK.initSDK(BaseApplication.getInstance());
        initUI();
    }

    public void initUI() {

        // Registered here and unregistered in onDestroy; on payment success the page reloads
        // itself through fkls_reload(), and orderNo and courseId go unused.
        mPaySuccReceiver = new PaySuccReceiver(new PaySuccReceiver.PaySuccReceiverCallback() {
            @Override
            public void handler(String orderNo, long courseId) {
                //调用平台的刷新接口
                executeJavascript("javascript:fkls_reload()");
            }
        });
        registerReceiver(mPaySuccReceiver,mPaySuccReceiver.getFilter());

        mProgressBar = (ProgressBar)findViewById(R.id.progressBar);
        mWebView = (WebView)findViewById(R.id.webView);

        // Settings, clients and the JS bridge are installed before loadUrl below, so the first
        // page already has them.
        initWebView();
        //初始化界面参数
        isHideHead = getIntent().getBooleanExtra("ishidehead",false);

        // Either extra hides the head: ishidehead set to true or hiddenNav equal to 1.
        int hiddenNav = getIntent().getIntExtra("hiddenNav",0) ;
        if(hiddenNav == 1){
            isHideHead = true;
        }

        // The intent title shows until the page reports its own, unless the head is hidden.
        String title = getIntent().getStringExtra("title");
        if(!StringUtils.isEmpty(title)){
            setNaviHeadTitle(title);
        }

        mWebUrl = getIntent().getStringExtra("url");
        // Common params join with ? when the URL has no query and with & otherwise, so /p becomes
        // /p?<params> and /p?a=1 becomes /p?a=1&<params>.
        if(!StringUtils.isEmpty(mWebUrl)){
            Uri uri = Uri.parse(mWebUrl);
            if(uri!= null){
                String param = uri.getEncodedQuery();
                if(StringUtils.isEmpty(param)){
                    mWebUrl += "?" + RequestHelper.getUrlCommonParams("");
                }else{
                    mWebUrl += "&" + RequestHelper.getUrlCommonParams("");
                }
            }
        }
        LogUtils.e(TAG,"webUrl="+mWebUrl);

        // With no url extra nothing is loaded and the WebView stays blank.
        if(!StringUtils.isEmpty(mWebUrl)){
            mWebView.loadUrl(mWebUrl);
            if(!isHideHead){
                fakeProgessValue();
            }
        }

        // With the head hidden, the toolbar and the inline bar are removed and showProgressBar()
        // stands in until onPageFinished calls hideProgressBar().
        if(isHideHead){
            //隐藏头部
            mToolbar.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
            showProgressBar();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtils.e(TAG,"onNewIntent");
        super.onNewIntent(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void initWebView() {

        WebSettings webSetting = mWebView.getSettings();
        //增加UserAgent的标识
        String userAgent = webSetting.getUserAgentString();
        // Appends fkls_video to the default user agent so pages can tell they run inside the app.
        webSetting.setUserAgentString(userAgent + " " +"fkls_video");
        LogUtils.e(TAG,"UserAgent="+webSetting.getUserAgentString());

        // 启用JS
        webSetting.setJavaScriptEnabled(true);
        // 允许JavaScript打开窗口
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);

        webSetting.setDomStorageEnabled(true);
        webSetting.setDatabaseEnabled(true);

        // One private app directory named database serves both the web database path and the
        // geolocation database path.
        String databasePath = this.getDir("database", Context.MODE_PRIVATE).getPath();
        webSetting.setDatabasePath(databasePath);
        webSetting.setGeolocationEnabled(true);
        webSetting
                .setGeolocationDatabasePath(databasePath);
        // 允许开启多窗口
        webSetting.setSupportMultipleWindows(true);
        webSetting.setLoadWithOverviewMode(true);
        // 允许访问文件
        webSetting.setAllowFileAccess(true);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSetting.setPluginState(WebSettings.PluginState.ON);
        webSetting.setUseWideViewPort(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.requestFocus();
        mWebView.requestFocusFromTouch();
        // 设置WebChromeClient,处理加载进度、标题和文件选择
        setWebChromeClient();
        // 设置WebViewClient,处理页面加载和url跳转
        setWebViewClient();

        //设置下载链接
        mWebView.setDownloadListener(new MyWebViewDownLoadListener());

        // 设置一些JS可以访问Java的接口
        addJavascriptInterface();

        //打开调试
        AppInfoUtils.setWebViewDebug(true, RequestAction.ACTION_BASEURL);

        // On API 19 and up the WebView starts with a software layer; the page can switch it to
        // hardware through setLayerType().
        if(Build.VERSION.SDK_INT >= 19){
            //使用软件绘制
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /** android选择图片的调度 **/
    public void openFileChooserExe(ValueCallback<Uri> uploadMsg) {
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "file Browser"), FILECHOOSER_RESULTCODE);
    }

    /**
     * 设置webChromeClient,处理网页加载进度、标题以及文件选择
     */
    protected void setWebChromeClient() {
        mWebView.setWebChromeClient(mFileChooserWebChromeClient);
    }

    /**
     * 设置webViewClient,可以让浏览器处理页面加载，url跳转等
     */
    protected void setWebViewClient() {
        mWebView.setWebViewClient(mWebViewclient);
    }

    /**
     * 给WebView中加入java代码响应JS.添加JavaScript接口,
     */
    @SuppressLint("JavascriptInterface")
    protected void addJavascriptInterface() {
        mWebView.addJavascriptInterface(new BaseJSInterface(), "html");
    }


    /** android选择图片返回回调 **/
    @Override
    protected void onActivityResult(final int requestCode,
                                    final int resultCode, final Intent intent) {
        // 将选择的图片返回给网页
        super.onActivityResult(requestCode, resultCode, intent);
        // Only the chooser request is handled, and only when a callback is waiting.
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage && null == mFilePathCallback) {
                return;
            }
            Uri result = null;
            // Cancel or a missing intent leaves result null, so the array callback gets null
            // rather than an empty array.
            if (intent != null && resultCode == RESULT_OK) {
                result = intent.getData();
            }
            // The 5.0+ callback wins when set; each callback is cleared after one use so the next
            // chooser starts fresh.
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(result == null ? null : new Uri[]{result});
                mFilePathCallback = null;
                return;
            }
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
    }

    /** 模拟进度条的显示 **/
    private void fakeProgessValue() {

    }

    @Override
    public void onLeftNaviBtnClick(View v) {

        // Toolbar back and the device Back key both step back through web history first and only
        // leave when there is none.
        if(mWebView.canGoBack()){
            mWebView.goBack();
        }else{
            super.onLeftNaviBtnClick(v);
        }
    }

    @Override
    public void onRightNaviBtnClick(View v){
        super.onRightNaviBtnClick(v);
        // The share dialog opens only after the page has called shareAction with type 1.
        if(shareNode != null){
            DialogUtils.showShareDialog(mContext, shareNode);
        }
    }

    @Override
    public void updatePage() {
        super.updatePage();
        // Asks the page to reload itself through its fkls_reload() function instead of reloading
        // the URL.
        executeJavascript("javascript:fkls_reload()");
        LogUtils.e(TAG,"updatePage webUrl="+mWebUrl);
    }

    public void executeJavascript(String url){
        // Loading a javascript: URL runs the script in the current page.
        mWebView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Routes the Back key to the toolbar back handler, with no view.
        onLeftNaviBtnClick(null);
    }

    /**
     * 用于js主动操作的接口
     */
    public class BaseJSInterface {

        protected BaseJSInterface() {
        }

        /**
         * 用于js主动关闭webView
         */
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void close() {
            // Hides the keyboard before the screen closes.
            hideSoftInput();
            finish();
        }

        /**
         * 判断使用是否登录
         */
        @SuppressWarnings("unused")
        @JavascriptInterface
        public int isLogin() {
            LogUtils.e(TAG," isLogin");
            // Answers 1 or 0 rather than a boolean.
            if(RequestHelper.isLogin()){
                return 1;
            }else{
                return 0;
            }
        }

        /**
         * 获取基本参数
         * @return
         */
        @SuppressWarnings("unused")
        @JavascriptInterface
        public String getBaseParams(){
            // The same string that initUI appends to the page URL.
            return RequestHelper.getUrlCommonParams("");
        }

        /**
         * 跳到登陆界面
         */
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void redirectToLogin(){
            mContext.redirectToLogin();
        }

        /**
         * 分享
         * @param type  1:显示分享按钮  2:直接调起分享
         * @param title
         * @param desc
         * @param imgUrl
         * @param link
         */
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void shareAction(int type, String title, String desc, String imgUrl, String link){
            LogUtils.e(TAG," type=" + type + " title=" + title + " desc=" + desc + " imgUrl=" + imgUrl + " link=" + link);
            // JavaScript interface methods run off the UI thread, so toolbar and dialog work is
            // posted with runOnUiThread. Type 1 stores the node for the toolbar share button, type
            // 2 shows the dialog at once without touching the field, and other types do nothing.
            if(type == 1){
                shareNode = ShareNode.getShareNode(title,desc,imgUrl,link);
                shareNode.fromType = "webview";
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setNaviRightButton(R.drawable.share_b,"分享");
                    }
                });
            }else if(type == 2){
                final ShareNode shareNode = ShareNode.getShareNode(title,desc,imgUrl,link);
                shareNode.fromType = "webview";
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.showShareDialog(mContext,shareNode);
                    }
                });
            }
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void setLayerType(){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Switches from the software layer set in initWebView to a hardware layer.
                    mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }
            });
        }

    }

    @Override
    protected void onDestroy() {
        // Balances the registerReceiver call in initUI.
        if(mPaySuccReceiver != null){
            unregisterReceiver(mPaySuccReceiver);
        }
        if(mProgressBar != null){
            mProgressBar = null;
        }
        // The WebView is stopped, emptied and destroyed, and the field cleared, before the process
        // exit below.
        mWebView.stopLoading();
        mWebView.removeAllViews();
        mWebView.destroy();
        mWebView = null;

        //关闭WebView时，关闭进程
        System.exit(0);

        super.onDestroy();
    }
}
