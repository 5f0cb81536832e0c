/*
 * Builds the signed request URLs and JSON bodies for the app's server actions and hands them to
 * HttpRequest, either fire-and-forget or with a typed HttpCallback. Body-carrying calls fill a
 * fastjson JSONObject, serialize it, pass the action and that text to refromURL, and then send the
 * same text with HttpRequest.httpRun. Query-only calls put their arguments in a map, and
 * refromGetURL appends them to the common parameters before signing. Both paths start from
 * getUrlCommonParams, which reads the login flag and preferences through SharePreferencesUtils and
 * reads token, user number and location from BaseApplication. getJoinLiveVideoMsg returns a signed
 * query string instead of sending anything.
 */
package com.galravo.video.request;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galravo.lib.http.HttpCallback;
import com.galravo.lib.http.HttpFileCallback;
import com.galravo.lib.http.HttpRequest;
import com.galravo.lib.utils.NetWorkUtils;
import com.galravo.video.BaseApplication;
import com.galravo.video.activity.course.CanUseDateVO;
import com.galravo.video.activity.home.v120.V120HomeModel;
import com.galravo.video.activity.home.v150.HomeSubjectVO;
import com.galravo.video.activity.home.v150.V150HomeVO;
import com.galravo.video.model.CourseCalendarVO;
import com.galravo.video.model.CourseDayVO;
import com.galravo.video.model.GradeBlockVO;
import com.galravo.video.model.SelectionVO;
import com.galravo.video.model.ShareNode;
import com.galravo.video.model.TeacherCourseListVO;
import com.galravo.video.model.UpdateModel;
import com.galravo.video.model.cardcourse.AvailableCardModel;
import com.galravo.video.model.cardcourse.BindCardModel;
import com.galravo.video.model.cardcourse.CardRecordModel;
import com.galravo.video.model.coin.EarnCoinResultModel;
import com.galravo.video.model.collection.FollowCoursesVO;
import com.galravo.video.model.concernteacher.HasNewCourseModel;
import com.galravo.video.model.course.AvailableCouponModel;
import com.galravo.video.model.course.ClassCourseProductInfoModel;
import com.galravo.video.model.course.LectureModel;
import com.galravo.video.model.course.OneToOneProductInfoModel;
import com.galravo.video.model.course.StatisticsModel;
import com.galravo.video.model.course.StudioProductInfoModel;
import com.galravo.video.model.course.TimeItemVO;
import com.galravo.video.model.course.TimesVO;
import com.galravo.video.model.home.HomeModel;
import com.galravo.video.model.message.OfflineMessageModel;
import com.galravo.video.model.order.OrderDetail;
import com.galravo.video.model.play.OndemandPlayModel;
import com.galravo.video.model.teacher.ClassCourseInfoVO;
import com.galravo.video.model.teacher.ListVO;
import com.galravo.video.model.teacher.TeacherDetailVO;
import com.galravo.video.request.model.BaseDataModel;
import com.galravo.video.request.model.LoginUserInfo;
import com.galravo.video.request.model.VideoCourseModel;
import com.galravo.video.utils.AppInfoUtils;
import com.galravo.video.utils.LogUtils;
import com.galravo.video.utils.Md5Utils;
import com.galravo.video.utils.SharePreferencesUtils;
import com.galravo.video.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static methods and no fields, so every URL is rebuilt from the login and device state
 * current at the moment of the call; nothing is cached between requests.
 */
public class RequestHelper {
	
	/**
	 * 消息推送回调
	 * @param mid 消息ID
	 * @param type    消息类型 1=小米推送,2=极光推送,3=推送宝推送
	 */
	public static void messageCallback(String mid,int type,Context context){
		// The body carries messageId and messageType; type is put as a number, not a string.
		JSONObject jo = new JSONObject();
		jo.put("messageId", mid);
		jo.put("messageType", type);
		
		// The object is serialized once for the signature and once more for sending, with no
		// change in between, so both strings come from the same content.
		String url = refromURL(RequestAction.ACTION_MESSAGE_CALLBACK, jo.toJSONString());

		// No response class and no callback are given, so the caller gets no result or error from
		// this method.
		HttpRequest.httpRun(url, jo.toJSONString(), null, null, context);
	}
	
	/**
	 * 消息注册回调
	 * @param regId  注册ID
	 * @param context
	 */
	public static void pushRegistSuccess(String regId,Context context){
		JSONObject jo = new JSONObject();
		jo.put("registrationId", regId);
		
		String url = refromURL(RequestAction.ACTION_MESSAGE_REGIST, jo.toJSONString());
		
		HttpRequest.httpRun(url, jo.toJSONString(), null, null, context);
	}
	
	/**
	 * 请求离线消息
	 * @param context
	 * @param callback
	 */
	public static void getOfflineMessage(Context context,HttpCallback<OfflineMessageModel> callback){
		// Only read here: the start time for the offline-message query comes from this preference
		// key, which this method never writes.
		String lastTime = SharePreferencesUtils.getString("KEY_XIAOMI_PUSH_LAST_REQUEST");
		LogUtils.e("lastTime=="+lastTime);
		// A missing or empty value becomes "0", so a first run asks for messages from startTime=0.
		if (TextUtils.isEmpty(lastTime)) {
			lastTime = "0";
		}
		Map<String, String> params = new HashMap<>();
		params.put("startTime", lastTime);
		HttpRequest.getHttpRun(refromGetURL(RequestAction.ACTION_MESSAGE_OFFLINE, params), OfflineMessageModel.class, callback, context);
	}
	
	/**
	 * BasePresenter 普通请求
	 * @param action
	 * @param params
	 * @param clazz
	 * @param callback
	 * @param context
	 * @param <T> 返回的实体 class
	 */
	public static <T> void sendRequest(String action,Map<String,String> params,Class<T> clazz,HttpCallback<T> callback, Context context){
		// params may be null or empty; refromGetURL then skips the loop and the URL carries only
		// the common parameters and the sign.
		HttpRequest.getHttpRun(refromGetURL(action,params), clazz, callback, context);
	}
	
	/**
	 * 赚取金币
	 * @param taskId 任务ID buy 购买   push 分享  login 登录
	 * @param callback
	 * @param context
	 */
	public static void earnCoin(String taskId,HttpCallback<EarnCoinResultModel> callback, Context context){
		// taskId is sent as given; the server's reply is parsed into EarnCoinResultModel for the
		// callback.
		JSONObject jo = new JSONObject();
		jo.put("taskId", taskId);
		
		String url = refromURL(RequestAction.ACTION_EARN_COIN, jo.toJSONString());
		
		HttpRequest.httpRun(url, jo.toJSONString(), EarnCoinResultModel.class, callback, context);
	}

	/**
	 * 绑定卡号
	 * @param number 卡号
	 * @param pwd 卡密码
	 * @param callback
	 * @param context
	 */
	public static void bindCard(String number, String pwd, HttpCallback<BindCardModel> callback, Context context){
		JSONObject jo = new JSONObject();
		// The card password is not sent as typed: its MD5 is taken over the password followed by
		// the same fixed suffix used in signing, while the card number stays plain.
		jo.put("voucherPwd", Md5Utils.getMD5(pwd+"SIGN_SECRET_PLACEHOLDER"));
		jo.put("voucherNo", number);

		String str = jo.toJSONString();

		String url = refromURL(RequestAction.ACTION_BIND_CARD, jo.toJSONString());

		HttpRequest.httpRun(url, str, BindCardModel.class, callback, context);
	}

	/**
	 * 可用卡号请求
	 * @param page  第几页
	 * @param callback
	 * @param context
	 */
	public static void availableCardRequest(int page ,HttpCallback<AvailableCardModel> callback,Context context){
		Map<String,String> params = new HashMap<>();
		// The page number becomes a decimal string, e.g. page 3 gives page=3 in the query.
		params.put("page", ""+page);
		HttpRequest.getHttpRun(refromGetURL(RequestAction.ACTION_AVAILABLE, params), AvailableCardModel.class, callback, context);
	}

	/**
	 * 卡券记录 历史记录
	 */
	public static void cardCourseRecordRequest(int page,HttpCallback<CardRecordModel> callback,Context context){
		Map<String,String> params = new HashMap<>();
		params.put("page", ""+page);
		HttpRequest.getHttpRun(refromGetURL(RequestAction.ACTION_CARD_COURSE_RECORD, params), CardRecordModel.class, callback, context);
	}


	/**
	 * 精简的首页
	 * @param callback
	 * @param context
	 */
	public static void homeRequest(HttpCallback<V120HomeModel> callback,Context context){
		// With null params the URL is just the action, the common parameters and the sign.
		HttpRequest.getHttpRun(refromGetURL(RequestAction.ACTION_NEW_HOME, null),V120HomeModel.class,callback,context);
	}

	/**
	 * 点播地址接口
	 * @param videoNo	点播视频ID
	 * @param ratio		视频清晰度
	 */
	public static void ondemandPlayVideo(String videoNo,int ratio,HttpCallback<OndemandPlayModel> callback, Context context){
		// ratio is an int here and is turned into its decimal text; getDownloadVideoUrl below uses
		// the same key but takes the value already as a string.
		Map<String,String> paramsMap = new HashMap<>();
		paramsMap.put("videoNo", videoNo);
		paramsMap.put("ratio", String.valueOf(ratio));
		HttpRequest.getHttpRun(refromGetURL(RequestAction.ACTION_PLAYVIDEO, paramsMap),OndemandPlayModel.class, callback, context);
	}
	
	/**
	 * 下载地址接口
	 * @param videoNo	点播视频ID
	 * @param radio		视频清晰度
	 */
	public static void getDownloadVideoUrl(String videoNo,String radio,HttpCallback<OndemandPlayModel> callback, Context context){
		Map<String,String> paramsMap = new HashMap<>();
		paramsMap.put("videoNo", videoNo);
		paramsMap.put("ratio", radio);
		HttpRequest.getHttpRun(refromGetURL(RequestAction.ACTION_GET_DOWNLOAD_URL, paramsMap),OndemandPlayModel.class, callback, context);
	}
	
	public static void isServerLogin(HttpCallback<String> callback, Context context){
		// The reply is delivered as a raw String, with no model parsing.
		HttpRequest.getHttpRun(refromGetURL(RequestAction.ACTION_ISLOGIN, null), String.class, callback, context);
	}
	
	/**
	 * productid is always sent here, even when it is 0 or negative, unlike getJoinLiveVideoMsg
	 * which drops it when not positive.
	 */
	public static void joinLiveVideo(int courseid,int coursetype,int productid,Context context){
		Map<String,String> paramsMap = new HashMap<>();
		paramsMap.put("courseid", String.valueOf(courseid));
		paramsMap.put("coursetype", String.valueOf(coursetype));
		paramsMap.put("productid", String.valueOf(productid));
		HttpRequest.getHttpRun(refromGetURL(RequestAction.ACTION_LIVEJOIN, paramsMap), null, null, context);
	}

	/**
	 * Returns the signed query string instead of sending a request; passing "" as the action means
	 * the user-info exception in getUrlCommonParams never applies, so userno and token appear only
	 * when ISLOGIN is true.
	 */
	public static String getJoinLiveVideoMsg(int courseid,int coursetype,int productid){
		Map<String, String> params = new HashMap<>();
		params.put("courseid", String.valueOf(courseid));
		params.put("coursetype", String.valueOf(coursetype));
		// Example: productid 0 leaves the map with courseid and coursetype only, so the string
		// ends "...&courseid=12&coursetype=2&sign=..." in whatever order the HashMap yields.
		if(productid > 0) {
			params.put("productid", String.valueOf(productid));
		}
		String urlParams = getUrlCommonParams("");
		if (params != null && params.size() > 0) {
			// Entries follow HashMap iteration order, not insertion order; the sign is computed
			// over this same string, so the order only has to be the same for both, which it is.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				urlParams += "&" + entry.getKey() + "=" + entry.getValue();
			}
		}
		// The signature input is the query text without a leading '?' or an action path, followed
		// by the fixed suffix.
		String jniSign = Md5Utils.getMD5(urlParams + "SIGN_SECRET_PLACEHOLDER");
		// sign is appended after hashing, so it is never part of its own input.
		String result = urlParams+"&sign=" + jniSign;
		return result;
	}

	/**
	 * Same three keys as joinLiveVideo, sent to the leave action; productid is always included.
	 */
	public static void outLiveVideo(int courseid,int coursetype,int productId,Context context){
		Map<String,String> paramsMap = new HashMap<>();
		paramsMap.put("courseid", String.valueOf(courseid));
		paramsMap.put("coursetype", String.valueOf(coursetype));
		paramsMap.put("productid", String.valueOf(productId));
		HttpRequest.getHttpRun(refromGetURL(RequestAction.ACTION_LIVEOUT, paramsMap), null, null, context);
	}


	/**
	 * A null list sends nothing; an empty list still sends a request with an empty likes array.
	 */
	public static void lickCourse(int courseid,int coursetype,List<Long> timeStamps,Context context){
		if (timeStamps != null){
			JSONObject jo = new JSONObject();
			jo.put("likes", timeStamps);
			// coursetype and courseId go into the body as strings, while likes keeps the list of
			// Long timestamps.
			jo.put("coursetype", String.valueOf(coursetype));
			jo.put("courseId", String.valueOf(courseid));

			String str = jo.toJSONString();

			// Both the body string and the signature are produced before the list is cleared
			// below, so they capture the collected timestamps; moving the clear above these lines
			// would send and sign an empty likes array.
			String url = refromURL(RequestAction.ACTION_LIKE_COURSE, jo.toJSONString());

			// 请求体已生成，清空已收集的点赞时间
			timeStamps.clear();
			// The caller's list is already empty by the time the request is handed off, whatever
			// its outcome.
			HttpRequest.httpRun(url, str, null, null, context);
		}
	}

	/**
	 * 给互动题选择答案
	 * @param topicNo
	 * @param answer
	 * @param context
	 */
	public static void videoCommitAnswer(int courseId,String topicNo,String answer,Context context){
		// Only topicNo and answer go into the query; the reply is not delivered to any callback.
		Map<String,String> paramsMap = new HashMap<>();
		paramsMap.put("topicNo", topicNo);
		paramsMap.put("answer", answer);
		HttpRequest.getHttpRun(refromGetURL(RequestAction.ACTION_COMMITANSWER, paramsMap), null, null, context);
	}

	/**
	 * 收到练习后的已接受回调
	 * @param topicNo 练习编号
	 * @param context
	 */
	public static void receiveTopicCallback(String topicNo,Context context){
		// Sends only topicNo as a receipt notice, with no callback.
		Map<String,String> paramsMap = new HashMap<>();
		paramsMap.put("topicNo", topicNo);
		HttpRequest.getHttpRun(refromGetURL(RequestAction.ACTION_RECEIVED_TOPIC, paramsMap), null, null, context);
	}

	/**
	 * 课程详情业务
	 */
	public static void videoCourseInfo(int courseId, int type, HttpCallback<VideoCourseModel> callback, Context context){
		// type goes out as its decimal text next to courseId, and the reply is parsed into
		// VideoCourseModel.
		Map<String,String> paramsMap = new HashMap<>();
		paramsMap.put("courseId", String.valueOf(courseId));
		paramsMap.put("type", String.valueOf(type));
		HttpRequest.getHttpRun(refromGetURL(RequestAction.ACTION_COURSEINFO, paramsMap), VideoCourseModel.class, callback, context);
	}

	public static void videoAttend(int orderCourseId , Context context){
		// orderCourseId is put as a string value in the body, not as a number.
		JSONObject jo = new JSONObject();
		jo.put("orderCourseId", String.valueOf(orderCourseId));

		String str = jo.toJSONString();

		String url = refromURL(RequestAction.ACTION_COURSE_ATTEND, jo.toJSONString());

		HttpRequest.httpRun(url, str, null, null, context);
	}

	/**
	 * 视频点赞
	 * @param courseId 课程ID
	 * @param productId 产品ID
	 * @param context
	 */
	public static void likeCourse(int courseId,int productId,Context context){
		// Unlike lickCourse, this like is a query request with productId and courseId and carries
		// no timestamps.
		Map<String,String> paramsMap = new HashMap<>();
		paramsMap.put("productId", String.valueOf(productId));
		paramsMap.put("courseId", String.valueOf(courseId));

		HttpRequest.getHttpRun(refromGetURL(RequestAction.ACTION_LIKECOURSE, paramsMap), null, null, context);
	}

	/**
	 * 应用更新
	 * @param versionName 版本名 (解释:2.1.1 [ver=x.x.x])
	 */
	public static void appUpdate(String versionName, HttpCallback<UpdateModel> callback, Context context){
		Map<String,String> paramsMap = new HashMap<>();
		// appId is always the fixed text "100" in this request.
		paramsMap.put("appId", "100");
		// The common parameters already contain a ver key from AppInfoUtils, so the query carries
		// ver twice, this argument second; both are inside the signed text.
		paramsMap.put("ver", versionName);
		HttpRequest.getHttpRun(refromGetURL(RequestAction.ACTION_UPDATE, paramsMap), UpdateModel.class,callback,context);
	}


	/**
	 * 获取首页数据
	 */
	public static void getHomeDatas(HttpCallback<HomeModel> callback, Context context) {
		// No extra parameters; the reply is parsed into HomeModel.
		HttpRequest.getHttpRun(refromGetURL(RequestAction.ACTION_HOME_PAGE, null), HomeModel.class, callback, context);
	}
	
	/**
	 * 文件传输
	 * @param url 地址
	 * @param fileDir 文件目录
	 * @param fileName 文件名
	 * @param fc 回调接口
	 */
	public static void downloadFile(String url,String fileDir,String fileName,HttpFileCallback fc){
		// Passes the URL straight through: no common parameters and no sign are added, and no
		// Context is needed.
		HttpRequest.loadFile(url, fileDir, fileName, fc);
	}
	
	/**
	 * 登录接口
	 * @param account 账号
	 * @param pwd 密码
	 * @param callback
	 * @param context
	 */
	public static void login(String account, String pwd, HttpCallback<String> callback, Context context) {
		// The password is replaced by its lowercase MD5 before it is put in the body, so the plain
		// text is never serialized.
		String md5LowerCase = Md5Utils.getMD5LowerCase(pwd);
		JSONObject jo = new JSONObject();
		jo.put("phone", account);
		jo.put("password", md5LowerCase);
		// toString on a fastjson object yields its JSON text; this single string is both signed
		// and sent.
		String str = jo.toString();

		String url = refromURL(RequestAction.ACTION_LOGIN_URL, str);

		HttpRequest.httpRun(url, str, String.class, callback, context);
	}

	/**
	 * 发送手机验证码
	 * @param phone 手机号
	 * @param isForgetPwd 是否忘记密码
	 * @param callback
	 * @param context
	 */
	public static void getLoginCode(String phone,boolean isForgetPwd, HttpCallback<String> callback, Context context) {
		JSONObject json = new JSONObject();
		json.put("phone", phone);
		String str = json.toString();
		String requestAction = RequestAction.ACTOIN_GETCODE_URL;
		// The flag only picks the action; the body is {"phone":...} in both cases.
		if(isForgetPwd){
			requestAction = RequestAction.ACTION_GETCODE_FORGOTPWD;
		}
		String url = refromURL(requestAction, str);
		HttpRequest.httpRun(url, str, String.class, callback, context);
	}

	/**
	 * 验证码登录
	 * @param phone 手机号
	 * @param verifyCode 验证码
	 * @param callback
	 * @param context
	 */
	public static void verifyCodeLogin(String phone, String verifyCode, HttpCallback<String> callback, Context context) {
		// Phone and code are sent as typed, without hashing.
		JSONObject json = new JSONObject();
		json.put("phone", phone);
		json.put("verifyCode", verifyCode);
		String str = json.toString();
		String url = refromURL(RequestAction.ACTION_VERIFYCODELOGIN, str);
		HttpRequest.httpRun(url, str, String.class, callback, context);
	}

	/**
	 * 更新密码
	 * @param phone
	 * @param password
	 * @param verifyCode
	 * @param callback
	 * @param context
	 */
	public static void updatePwd(String phone, String password, String verifyCode, HttpCallback<String> callback, Context context) {
		// As in login, only the lowercase MD5 of the new password is sent, alongside the phone and
		// verification code.
		String md5LowerCase = Md5Utils.getMD5LowerCase(password);
		JSONObject json = new JSONObject();
		json.put("phone", phone);
		json.put("password", md5LowerCase);
		json.put("verifyCode", verifyCode);
		String str = json.toString();
		String url = refromURL(RequestAction.ACTION_UPDATEPWD, str);
		HttpRequest.httpRun(url, str, String.class, callback, context);
	}
	
	/**
	 * 获取用户信息
	 * @param callback
	 * @param context
	 */
	public static void getUserInfo(HttpCallback<LoginUserInfo> callback, Context context){
		String url = refromGetURL(RequestAction.ACTION_GETUSERINFO, null);
		HttpRequest.getHttpRun(url, LoginUserInfo.class, callback, context);
	}
	
	/**
	 * 更新用户信息
	 * @param nickName  昵称 必填
	 * @param headPic   头像 非必填
	 * @param gender    性别 必填
	 * @param password  密码 非必填
	 * @param callback
	 * @param context
	 */
	public static void updateUserInfo(String nickName, String headPic,int gender, String password,String regcode,HttpCallback<String> callback, Context context){
		// nickName, headPic and gender are always put; password and regcode are added only when
		// non-empty.
		JSONObject json = new JSONObject();
		json.put("nickName", nickName);
		json.put("headPic", headPic);
		json.put("gender", gender);
		if(!StringUtils.isEmpty(password)){
		    // A non-empty password is hashed the same way as in login, so an empty one simply
		    // leaves the key out.
		    json.put("password", Md5Utils.getMD5LowerCase(password));
		}
		if(!StringUtils.isEmpty(regcode)){
			json.put("regcode", regcode);
		}
		String str = json.toString();
		// Using ACTION_UPDATEUSERINFO lets getUrlCommonParams add userno and token even while
		// ISLOGIN is false, as long as BaseApplication holds both values.
		String url = refromURL(RequestAction.ACTION_UPDATEUSERINFO, str);
		HttpRequest.httpRun(url, str, String.class, callback, context);
	}
	
	/**
	 * 创建订单并支付
	 * @param productId 产品ID
	 * @param payType   支付类型
	 * @param callback
	 * @param context
	 */
	public static void createandpay(long productId,int payType,HttpCallback<String> callback, Context context){
		JSONObject json = new JSONObject();
		json.put("productId", productId);
		json.put("payType", payType);
		// subPayType is always 1 in this body; orderPay below sends the same fixed value.
		json.put("subPayType", 1);
		String str = json.toString();
		String url = refromURL(RequestAction.ACTION_CREATEANDPAY, str);
		HttpRequest.httpRun(url, str, String.class, callback, context);
	}
	
	/**
	 * 根据订单号，查询该订单可以使用優惠劵的列表
	 * @param orderNo 订单号
	 * @param callback
	 * @param context
	 */
	public static void checkCouponAvailable(String orderNo, HttpCallback<AvailableCouponModel> callback, Context context){
		Map<String,String> map = new HashMap<String, String>();
		// orderNo is the only query parameter; the reply lists coupons as AvailableCouponModel.
		map.put("orderNo", orderNo);
		String url = refromGetURL (RequestAction.ACTION_GETORDERAVAILABLE, map);
		HttpRequest.getHttpRun(url, AvailableCouponModel.class, callback, context);
	}
	
	/**
	 * 订单pay
	 * @param orderNo 订单号
	 * @param payType 支付类型
	 * @param callback
	 * @param context
	 */
	public static void orderPay(String orderNo, int payType, HttpCallback<String> callback, Context context){
		JSONObject json = new JSONObject();
		json.put("orderNo", orderNo);
		json.put("payType", payType);
		json.put("subPayType", 1);
		String str = json.toString();
		// Same body shape as createandpay but keyed by an existing orderNo instead of a productId.
		String url = refromURL(RequestAction.ACTION_ORDERPAY2, str);
		HttpRequest.httpRun(url, str, String.class, callback, context);
	}
	
	/**
	 * 获取七牛token
	 * @param type （1-上传头像）
	 * @param callback
	 * @param context
	 */
	public static void getQiniuToken(int type,HttpCallback<String> callback, Context context){
		Map<String,String> map = new HashMap<String, String>();
		// type becomes its decimal text; the reply is a raw String.
		map.put("type", type+"");
		String url = refromGetURL(RequestAction.ACTION_GETTOKEN, map);
		HttpRequest.getHttpRun(url, String.class, callback, context);
	}
	
	/**
	 * 支付后前后台同步校验
	 * @param orderNo 订单号
	 * @param result 0-支付成功，1-支付失败
	 * @param callback
	 * @param context
	 */
	public static void orderpayfrontback(String orderNo,String result, HttpCallback<String> callback, Context context){
		JSONObject json = new JSONObject();
		json.put("orderNo", orderNo);
		// result is sent as the caller's string, not converted to a number.
		json.put("result", result);
		String str = json.toString();
		String url = refromURL(RequestAction.ACTION_ORDERPAYFRONTBACK, str);
		HttpRequest.httpRun(url, str, String.class, callback, context);
	}
	
	/**
	 * 登出
	 * @param callback
	 * @param context
	 */
	public static void exitlogin(HttpCallback<String> callback, Context context){
		// No parameters beyond the common ones, which still include userno and token if ISLOGIN is
		// set at call time.
		String url =  refromGetURL(RequestAction.ACTION_EXITLOGIN, null);
		HttpRequest.getHttpRun(url, String.class, callback, context);
	}
	
	/**
	 * 分享成功回调
	 * @param type 
	 * 			0直播 1点播 2回放 3题 4答案 5练习题答案 6(家庭辅导)练习题 
	  *			7(家庭辅导)答案 8创建讨论话题，9分享问题，10模拟考试，11分享作业  12 分享素材 
	 * @param h5url 被分享页面对应的h5url
	 * @param platform 分享出来的平台：0:微信好友。1:朋友圈 2:qq好友
	 */
	public static void shareCallBack(String type,String h5url,String platform, HttpCallback<String> callback, Context context){
		JSONObject json = new JSONObject();
		// All three fields are put as strings exactly as given.
		json.put("type", type);
		json.put("h5url", h5url);
		json.put("platform", platform);
		String str = json.toString();
		String url =  refromURL(RequestAction.ACTION_SHARECALLBACK, str);
		HttpRequest.httpRun(url, str, String.class, callback, context);
	}
	
	/**
	 * 意见反馈
	 * @param content 反馈内容
	 * @param callback
	 * @param context
	 */
	public static void feedBack(String content, HttpCallback<String> callback, Context context){
		JSONObject json = new JSONObject();
		// The feedback text is the only body field; the reply is a raw String.
		json.put("content", content);
		String str = json.toString();
		String url = refromURL(RequestAction.ACTION_FEEDBACK, str);
		HttpRequest.httpRun(url, str, String.class, callback, context);
	}
	
	/**
	 * 工作室订单详情
	 * @param courseId 课程ID
	 */
	public static void studiocoursedetail(String courseId,  HttpCallback<StudioProductInfoModel> callback, Context context){
		Map<String,String> map = new HashMap<String, String>();
		map.put("courseId", courseId);
		// studiocoursedetail, onetotonecoursedetail and classcoursedetail all call
		// ACTION_COURSEDETAIL and differ only in type ("1" here, "3" for one-to-one, caller-chosen
		// for class courses) and in the reply model.
		map.put("type", "1");
		String url = refromGetURL(RequestAction.ACTION_COURSEDETAIL, map);
		HttpRequest.getHttpRun(url, StudioProductInfoModel.class, callback, context);
	}
	
	/**
	 * 1对1订单详情
	 * @param courseId 课程ID
	 */
	public static void onetotonecoursedetail(String courseId, HttpCallback<OneToOneProductInfoModel> callback, Context context){
		Map<String,String> map = new HashMap<String, String>();
		map.put("courseId", courseId);
		map.put("type", "3");
		String url = refromGetURL(RequestAction.ACTION_COURSEDETAIL, map);
		HttpRequest.getHttpRun(url, OneToOneProductInfoModel.class, callback, context);
	}
	
	/**
	 * 班课订单详情
	 * @param courseId 课程ID
	 * @param type 2集中3分散
	 */
	public static void classcoursedetail(String courseId, int type, HttpCallback<ClassCourseProductInfoModel> callback, Context context){
		Map<String,String> map = new HashMap<String, String>();
		map.put("courseId", courseId);
		// The int type becomes its text, e.g. 2 gives type=2.
		map.put("type", type+"");
		String url = refromGetURL(RequestAction.ACTION_COURSEDETAIL, map);
		HttpRequest.getHttpRun(url, ClassCourseProductInfoModel.class, callback, context);
	}

	/**
	 * 课件列表
	 * @param productId 产品ID
	 * @param courseType 2直播，3重播
	 */
	public static void courseLectureList(String productId, int courseType, HttpCallback<LectureModel> callback, Context context){
		Map<String,String> map = new HashMap<String, String>();
		// The product id travels under the key dataId and the course type under dataType.
		map.put("dataId", productId);
		map.put("dataType", courseType+"" );
		String url = refromGetURL(RequestAction.ACTION_LECTURES, map);
		HttpRequest.getHttpRun(url, LectureModel.class, callback, context);
    }
	
	/**
	 * 发送课件到邮箱
	 * @param courseId 课程id
	 * @param type	1上课 2回放 3题 4答案 5答疑 6作业 7模考 10讲义
	 * @param emailAdd 邮箱
	 * @param callback
	 * @param context
	 */
	public static void emailLecture(String courseId,String type,String emailAdd,HttpCallback<String> callback, Context context){
		Map<String, String> map = new HashMap<String, String>();
		map.put("courseId", courseId);
		// type is sent under the key dataType and the address under email, all as query
		// parameters.
		map.put("dataType", type);
		map.put("email", emailAdd);
		String url = refromGetURL(RequestAction.ACTION_EMAIL_LECTURE, map);
		HttpRequest.getHttpRun(url, String.class, callback, context);
	}

	/**
	 * 获取得分明细
	 * @param courseId
	 * @param callback
	 * @param context
	 */
	public static void getStatistics(String courseId,HttpCallback<StatisticsModel> callback, Context context){
		Map<String, String> map = new HashMap<String, String>();
		map.put("courseId", courseId);
		// courseId is the only query parameter; the reply is parsed into StatisticsModel.
		String url = refromGetURL(RequestAction.ACTION_STATISTICS, map);
		HttpRequest.getHttpRun(url, StatisticsModel.class, callback, context);
	}
	
	/**
	 * 获取订单详情
	 * @param orderNo 订单号
	 * @param callback
	 * @param context
	 */
	public static void getOrderDetail(String orderNo,HttpCallback<OrderDetail> callback, Context context){
		Map<String, String> map = new HashMap<String, String>();
		map.put("orderNo", orderNo);
		// orderNo is the only query parameter; the reply is parsed into OrderDetail.
		String url = refromGetURL(RequestAction.ACTION_ORDERDETAIL, map);
		HttpRequest.getHttpRun(url, OrderDetail.class, callback, context);
	}
	
	/**
	 * 获取老师 可约日期
	 * @param teacherId 老师ID
	 * @param startTime 起始时间（时间戳）
	 * @param endTime 结束时间（时间戳）
	 * @param callback
	 * @param context
	 */
	public static void getCanUseDate(long teacherId,String startTime,String endTime, HttpCallback<CanUseDateVO> callback, Context context){
		Map<String, String> map = new HashMap<String, String>();
		// teacherId is turned to text by concatenation; startTime and endTime pass through
		// unchanged.
		map.put("teacherId", teacherId+"");
		map.put("startTime", startTime);
		map.put("endTime", endTime);
		String url = refromGetURL(RequestAction.ACTION_GETCANUSEDATE, map);
		HttpRequest.getHttpRun(url, CanUseDateVO.class, callback, context);
	}

	/**
	 * 获取老师 日历上面的可用时间
	 * @param teacherId 老师ID
	 * @param startTime 起始时间（时间戳）
	 * @param endTime 结束时间（时间戳）
	 * @param callback
	 * @param context
	 */
	public static void getAllCalendarTimes(long teacherId,String startTime,String endTime, HttpCallback<CanUseDateVO> callback, Context context){
		Map<String, String> map = new HashMap<>();
		map.put("teacherId", teacherId+"");
		map.put("startTime", startTime);
		map.put("endTime", endTime);
		// Same three parameters and reply model as getCanUseDate, but a different action.
		String url = refromGetURL(RequestAction.ACTION_ALLCALENDARTIME, map);
		HttpRequest.getHttpRun(url, CanUseDateVO.class, callback, context);
	}
	
	/**
	 * 查询老师在某天可预约的时间段
	 * @param teacherId
	 * @param date
	 * @param callback
	 * @param context
	 */
	public static void getCanAboutTimes(long teacherId,String date, HttpCallback<TimesVO> callback, Context context){
		Map<String, String> map = new HashMap<String, String>();
		map.put("teacherId", teacherId+"");
		// date is passed through as given; the reply lists time slots as TimesVO.
		map.put("date", date);
		String url = refromGetURL(RequestAction.ACTION_GETCANUSETIMES, map);
		HttpRequest.getHttpRun(url, TimesVO.class, callback, context);
	}
	
	/**
	 * 提交订单创建(生成订单号)
	 * @param id 产品ID
	 * @param type 1日程、3一对一
	 * @param payType 支付方式 3优惠券支付  4金币支付
	 * @param times 时间集合
	 * @param callback
	 * @param context
	 */
	public static void ordercreate(long id,int type,int payType,ArrayList<TimeItemVO> times, HttpCallback<String> callback, Context context){
		JSONObject json = new JSONObject();
		json.put("dataType", type);
		json.put("payType", payType);
		json.put("dataId", id);
		// times is added only when the list is non-null and non-empty; otherwise the body has just
		// dataType, payType and dataId.
		if(times != null && times.size() > 0){
			JSONArray jsonArray = new JSONArray();
			for(int i=0; i<times.size(); i++){
				TimeItemVO timeItemVO = times.get(i);
				JSONObject jsonObject = new JSONObject();
				// Each item keeps its list position in the array and renames startTime and endTime
				// to start and end, e.g. two items give "times":[{...},{...}] in list order.
				jsonObject.put("seq",timeItemVO.seq);
				jsonObject.put("date",timeItemVO.date);
				jsonObject.put("start",timeItemVO.startTime);
				jsonObject.put("end",timeItemVO.endTime);
				jsonArray.add(jsonObject);
			}
			json.put("times", jsonArray);
		}
		String str = json.toString();
		
		// The full body, including the times array, is signed and then sent as the same string.
		String url = refromURL(RequestAction.ACTION_ORDERCREATE, str);
		HttpRequest.httpRun(url, str, String.class, callback, context);
	}
	
	/**
	 * 取消订单
	 * @param orderNo
	 * @param status 状态
	 * @param callback
	 * @param context
	 */
	public static void orderCancle(String orderNo,int status, HttpCallback<String> callback, Context context){
		JSONObject json = new JSONObject();
		json.put("orderNo", orderNo);
		// status is put as a number next to orderNo.
		json.put("status", status);
		String str = json.toString();
		String url = refromURL(RequestAction.ACTION_CANCLEORDER, str);
		HttpRequest.httpRun(url, str, String.class, callback, context);
	}
	
	/**
	 * 获取列表(老师、最新最热课程)
	 * @param page 第几页
	 * @param timestamp 查询参数（第一页传0，后面页数返回）
	 * @param action 请求接口
	 * @param callback
	 * @param context
	 */
	public static void getList(int page, long timestamp, String action, HttpCallback<ListVO> callback, Context context){
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", page+"");
		// timestamp is sent only from the second page on and only when positive: page 1 with 500
		// sends page only, page 2 with 0 sends page only, page 2 with 500 sends both.
		if(page > 1 && timestamp > 0)
			map.put("timestamp", timestamp+"");
		String url = refromGetURL(action, map);
		HttpRequest.getHttpRun(url, ListVO.class, callback, context);
	}
	
	public static void getLists(int page, long queryTime, String action, HttpCallback<ListVO> callback, Context context){
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", page+"");
		// Same rule as getList, but the value travels under the key queryTime.
		if(page > 1 && queryTime > 0)
			map.put("queryTime", queryTime+"");
		String url = refromGetURL(action, map);
		HttpRequest.getHttpRun(url, ListVO.class, callback, context);
	}

	/**
	 * 首页班课老师和课程列表（高中班课，其他班课）
	 * @param page
	 * @param timestamp
	 * @param action
	 * @param gradeId
	 * @param subjectId
	 * @param callback
	 * @param context
	 */
	public static void getClassCourseTeacherList(int page, long timestamp, String action,String gradeId,String subjectId, HttpCallback<ListVO> callback, Context context){
		Map<String, String> map = new HashMap<>();
		map.put("page", page+"");
		if(page > 1 && timestamp > 0)
			map.put("timestamp", timestamp+"");
		// gradeId and subjectId are always put; a null argument becomes the text null in the query
		// through string concatenation.
		map.put("gradeId",gradeId);
		map.put("subjectId",subjectId);
		String url = refromGetURL(action, map);
		HttpRequest.getHttpRun(url, ListVO.class, callback, context);
	}

	/**首页当日课程列表
	 * @param day
	 * @param gradeIds
	 * @param page
	 * @param callback
	 * @param context
	 */
	public static void getPlatDayCourses(String day,String gradeIds,int page,HttpCallback<ListVO> callback, Context context){
		Map<String,String> map = new HashMap<>();
		map.put("page",page+"");
		map.put("day",day);
		// No paging cursor here: page, day and gradeIds are always sent as given.
		map.put("gradeIds",gradeIds);
		String url = refromGetURL(RequestAction.ACTION_PLATDAYCOURSES,map);
		HttpRequest.getHttpRun(url,ListVO.class,callback,context);
	};
	
	/**
	 * 关注的老师最新更新课程列表
	 * @param page 第几页
	 * @param queryTime 查询参数（第一页传0，后面页数返回）
	 * @param action 
	 * @param callback
	 * @param context
	 */	
	public static void getConcernTeacherList(int page, long queryTime, String action, HttpCallback<ListVO> callback, Context context){
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", page+"");
		// Same page and queryTime rule as getLists, with a debug log of the value that is sent.
		if(page > 1 && queryTime > 0) {
			map.put("queryTime", queryTime+"");
			LogUtils.d("Tag","getConcernTeacherList:"+queryTime);
		}
		String url = refromGetURL(action, map);
		HttpRequest.getHttpRun(url, ListVO.class, callback, context);
	}
	
	/**
	 * 关注老师课程的下拉刷新
	 * @param queryTime
	 * @param action
	 * @param callback
	 * @param context
	 */
	public static void getNewCourses(long queryTime, String action, HttpCallback<ListVO> callback, Context context){
		Map<String, String> map = new HashMap<>();
		// There is no page key; with queryTime 0 or less the map stays empty and the URL carries
		// only the common parameters.
		if(queryTime > 0) {
			map.put("queryTime", queryTime+"");
			LogUtils.d("Tag","getNewCourses:"+queryTime);
		}
		String url = refromGetURL(action, map);
		HttpRequest.getHttpRun(url, ListVO.class, callback, context);
	}
	
	/**
	 * 关注老师是否有新课程
	 * @param queryTime
	 * @param callback
	 * @param context
	 */
	public static void hasNewCourse(long queryTime, HttpCallback<HasNewCourseModel> callback, Context context){
		Map<String, String> map = new HashMap<>();
		// Same queryTime rule as getNewCourses, sent to a fixed action with a HasNewCourseModel
		// reply.
		if(queryTime > 0) {
			map.put("queryTime", queryTime+"");
			LogUtils.d("Tag","hasNewCourse:"+queryTime);
		}
		String url = refromGetURL(RequestAction.ACTION_HASNEWCOURSE, map);
		HttpRequest.getHttpRun(url, HasNewCourseModel.class, callback, context);
	}
	
	/**
	 * 关注课程列表
	 */
	public static void getFollowCourseLists(int page, long queryTime, HttpCallback<FollowCoursesVO> callback, Context context){
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", page+"");
		// queryTime is sent only for page 2 onward and only when positive.
		if(page > 1 && queryTime > 0)
			map.put("queryTime", queryTime+"");
		String url = refromGetURL(RequestAction.ACTION_COURSE_FOLLOWS, map);
		HttpRequest.getHttpRun(url, FollowCoursesVO.class, callback, context);
	}
	
	/**
	 * 关注课程
	 * @param dataType     编码 9:老师课程5:点播 6:回播 8:直播
	 * @param dataId       课程id
	 */
	public static void followCourse(long dataType,long dataId, HttpCallback<String> callback, Context context){
		JSONObject json = new JSONObject();
		// Both values are put as numbers in a single-object body.
		json.put("dataType", dataType);
		json.put("dataId", dataId);		
		String str = json.toString();
		String url = refromURL(RequestAction.ACTION_COURSE_FOLLOW, str);
		HttpRequest.httpRun(url, str, String.class, callback, context);
	}
	
	/**
	 * 取消关注课程
	 * @param selectList   每项包含 dataType(编码 9:老师课程5:点播 6:回播 8:直播) 和 dataId(课程id)
	 */
	public static void unFollowCourse(ArrayList<Map<String, Long>> selectList, HttpCallback<String> callback, Context context){
		// The body is a JSON array rather than an object; an empty list sends "[]", and a null
		// list fails at size().
		JSONArray jsonArray = new JSONArray();
		for(int i=0; i<selectList.size(); i++){
			JSONObject json = new JSONObject();
			// Each map is read for dataType and dataId; a missing key yields null for that field.
			json.put("dataType", selectList.get(i).get("dataType"));
			json.put("dataId", selectList.get(i).get("dataId"));
			jsonArray.add(json);
		}		
		String str = jsonArray.toString();
		String url = refromURL(RequestAction.ACTION_COURSE_UNFOLLOW, str);
		HttpRequest.httpRun(url, str, String.class, callback, context);
	}
	
	/**
	 * 获取老师详情后后生成老师分享链接
	 * @param teacherId 老师ID
	 * @param callback
	 * @param context
	 */
	public static void getTeacherDetail(String teacherId,  HttpCallback<TeacherDetailVO> callback, Context context){
		Map<String,String> map = new HashMap<String, String>();
		// Concatenating "" turns a null teacherId into the text null.
		map.put("teacherId", teacherId+"");
		String url = refromGetURL(RequestAction.ACTION_TEACHERDETAIL, map);
		HttpRequest.getHttpRun(url, TeacherDetailVO.class, callback, context);
	}
	
	/**
	 * 
	 * @param teacherNo 老师工号
	 * @param callback
	 * @param context
	 */
	public static void getTeacherHomePage(String teacherNo, HttpCallback<TeacherDetailVO> callback, Context context){
		Map<String,String> map = new HashMap<String, String>();
		// Uses the teacher number, not the id, and a different action, yet parses into the same
		// TeacherDetailVO as getTeacherDetail.
		map.put("teacherNo", teacherNo+"");
		String url = refromGetURL(RequestAction.ACTION_TEACHERINFO, map);
		HttpRequest.getHttpRun(url, TeacherDetailVO.class, callback, context);
	}

	/**
	 * 班课老师，高中/初中课程列表封面
	 * @param classId
	 * @param dataType
	 * @param callback
	 * @param context
	 */
	public static void getClassCourseInfo(String classId,String dataType,HttpCallback<ClassCourseInfoVO> callback, Context context){
		Map<String,String> map = new HashMap<>();
		// classId travels under the key dataId.
		map.put("dataId",classId);
		map.put("dataType",dataType);
		String url = refromGetURL(RequestAction.ACTION_CLASSCOURSEINFO,map);
		HttpRequest.getHttpRun(url,ClassCourseInfoVO.class,callback,context);
	}
    
    /**
     * 阿里云获取STSToken 
     * @param callback
     * @param context
     */
	public static void getAliStsToken(HttpCallback<String> callback, Context context) {
		// No parameters beyond the common ones; the reply is a raw String.
		String url = refromGetURL(RequestAction.ACTION_ALIYUNSTSTOKEN, null);
		HttpRequest.getHttpRun(url, String.class, callback, context);
	}
	
	/**
	 * 生成分享链接
	 * @param type 1讲义；2线上试听课；3回放；4点播；5老师；6最新课程；7最热课程
	 * @param id   如果type=1,则传入讲义id；如果type为其他值,传入老师id
	 */
	public static void getShareNode(String type,String id,HttpCallback<ShareNode> callback, Context context){
		Map<String,String> map = new HashMap<String, String>();
		map.put("type", type);
		// id travels under the key shareId next to type.
		map.put("shareId", id);
		String url = refromGetURL(RequestAction.ACTION_SHARE, map);
		HttpRequest.getHttpRun(url, ShareNode.class, callback, context);
	}
    
    /**
  	 * <p>功能描述：【获取多个基础数据】</p>
  	 * @param param：学生端学校userSchool、老师端学校teaSchool、科目年级subjectGrade、每日一练挂件horseLamp、
  	 *              搜索关键字searchKeys，用”,”分割(例：userSchool,teaSchool)
  	 */
    public static void getBaseData(String param,HttpCallback<BaseDataModel> callback, Context context){
    	Map<String,String> map = new HashMap<String, String>();
		// The comma-separated list is sent as one value under keys, e.g.
		// keys=userSchool,teaSchool.
		map.put("keys", param);
		String url = refromGetURL(RequestAction.ACTION_GETBASEDATA, map);
		HttpRequest.getHttpRun(url, BaseDataModel.class, callback, context);
    }

	/**
	 * 查询下单的时候是否能用金币支付
	 * @param type 1日程、3一对一
	 *
	 **/
	public static void checkCoinPay(String type,String dataId, HttpCallback<String> callback, Context context) {
		Map<String,String> map = new HashMap<String, String>();
		// type and dataId are passed through as given; the reply is a raw String.
		map.put("type", type);
		map.put("dataId", dataId);
		String url = refromGetURL(RequestAction.ACTION_CHECKCOINPAY, map);
		HttpRequest.getHttpRun(url, String.class, callback, context);
	}

	/**
	 * 1.5版首页
	 * @param callback
	 * @param context
	 */
	public static void getHomePage(HttpCallback<V150HomeVO> callback,Context context){
		// No parameters beyond the common ones; the reply is parsed into V150HomeVO.
		String url = refromGetURL(RequestAction.ACTION_150HOMEPAGE, null);
		HttpRequest.getHttpRun(url, V150HomeVO.class, callback, context);
	}

	/**
	 * 获取学段和年级
	 * @param callback
	 * @param context
	 * @param type 1-有上课记录,2-有视听课记录,3-最新课程
	 */
	public static void getGradeAndSubject(HttpCallback<GradeBlockVO> callback,Context context,int type){
		Map<String,String> map = new HashMap<String, String>();
		// type becomes its decimal text under the key type.
		map.put("type", type+"");
		String url = refromGetURL(RequestAction.ACTION_GETGRADEANDSUBJECT, map);
		HttpRequest.getHttpRun(url, GradeBlockVO.class, callback, context);
	}

	/**
	 * 年级首页
	 * @param callback
	 * @param context
	 * @param gradeId :该年级对应的id
	 * @param isGroup ：0-散拼,1-集中
	 */
	public static void getGradeHome(HttpCallback<V150HomeVO> callback,Context context,String gradeId,String isGroup){
		Map<String,String> map = new HashMap<String, String>();
		// The single gradeId argument is sent under the plural key gradeIds, so a comma list can
		// be passed through.
		map.put("gradeIds", gradeId);
		map.put("isGroup", isGroup);
		String url = refromGetURL(RequestAction.ACTION_GETGRADEHOME, map);
		HttpRequest.getHttpRun(url, V150HomeVO.class, callback, context);
	}

	/**
	 * 科目首页
	 * @param callback
	 * @param context
	 * @param gradeId : 1000,1001
	 * @param subjectId：该科目对应的id
	 * @param page ：页码
	 * @param isGroup ：0-散拼,1-集中
	 */
	public static void getSubjectHome(HttpCallback<HomeSubjectVO> callback,Context context,String gradeId,String subjectId,int page,String isGroup){
		// All four values are sent on every call; page becomes its decimal text.
		Map<String,String> map = new HashMap<>();
		map.put("gradeIds", gradeId);
		map.put("subjectId", subjectId);
		map.put("page", page+"");
		map.put("isGroup", isGroup);
		String url = refromGetURL(RequestAction.ACTION_GETSUBJECTHOME, map);
		HttpRequest.getHttpRun(url, HomeSubjectVO.class, callback, context);
	}

	/**
	 * 搜索
	 * @param callback
	 * @param page 页码
	 * @param queryStr 查询字符串
	 * @param grades 需要搜索的年级：1000,1001
	 * @param context
	 */
	public static void getSearch(HttpCallback<ListVO> callback,int page,String queryStr,String grades,Context context){
		JSONObject json = new JSONObject();
		json.put("page", page);
		// pageSize is always 10; page stays a number in the body while queryStr and grades are
		// strings.
		json.put("pageSize", 10);
		json.put("queryStr", queryStr);
		json.put("grades", grades);
		String str = json.toString();
		String url = refromURL(RequestAction.ACTION_SEARCH,str);
		HttpRequest.httpRun(url, str,ListVO.class,callback,context);
	}

	/**
	 * 关注
	 * @param callback
	 * @param teacherNo : 要关注的老师工号
	 * @param context
	 */
	public static void follow(HttpCallback<String> callback,String teacherNo,Context context){
		JSONObject json = new JSONObject();
		// follow and unfollow build the identical body and differ only in the action they sign and
		// call.
		json.put("teacherNo", teacherNo);
		String str = json.toString();
		String url = refromURL(RequestAction.ACTION_FOLLOW,str);
		HttpRequest.httpRun(url,str,String.class,callback,context);
	}

	/**
	 * 取消关注
	 * @param callback
	 * @param teacherNo : 要取消关注的老师工号
	 * @param context
	 */
	public static void unfollow(HttpCallback<String> callback,String teacherNo,Context context){
		JSONObject json = new JSONObject();
		json.put("teacherNo", teacherNo);
		String str = json.toString();
		String url = refromURL(RequestAction.ACTION_UNFOLLOW,str);
		HttpRequest.httpRun(url,str,String.class,callback,context);
	}

	/**
	 * 老师有哪些课程
	 * @param callback
	 * @param teacherNo：老师工号
	 * @param page ：页码
	 * @param queryTime：查询参数（第一页传0，后面页数返回）
	 * @param context
	 */
	public static void getTeacherCourses(String teacherNo,int page,long queryTime,HttpCallback<TeacherCourseListVO> callback,Context context){
		Map<String,String> map = new HashMap<String, String>();
		map.put("teacherNo", teacherNo);
		map.put("page", page+"");
		// pageSize is always 10, and queryTime follows the same page-2-and-positive rule as the
		// list methods.
		map.put("pageSize", 10+"");
		if(page > 1 && queryTime > 0)
			map.put("queryTime", queryTime+"");
		String url = refromGetURL(RequestAction.ACTION_TEACHERCOURSES, map);
		HttpRequest.getHttpRun(url, TeacherCourseListVO.class, callback, context);
	}

	/**
	 * 获取课程分类列表
	 * @param callback
	 * @param context
	 */
	public static void getCourseFilterCondition(HttpCallback<SelectionVO> callback,Context context){
		// No parameters beyond the common ones; the reply is parsed into SelectionVO.
		String url = refromGetURL(RequestAction.ACTION_COURSEFILTERCONDITION, null);
		HttpRequest.getHttpRun(url, SelectionVO.class, callback, context);
	}

	public static void getCourseFilterList(String courseStatus,String subjectId,String courseType,int page,HttpCallback<ListVO> callback,Context context){
		Map<String,String> map = new HashMap<String, String>();
		// Concatenating "" turns any null argument into the text null; all four keys are always
		// present.
		map.put("courseStatus", courseStatus+"");
		map.put("subjectId", subjectId+"");
		map.put("courseType", courseType+"");
		map.put("page", page+"");
		String url = refromGetURL(RequestAction.ACTION_COURSESFILTERLIST, map);
		HttpRequest.getHttpRun(url, ListVO.class, callback, context);
	}

	public static void getCourseDays(String month,HttpCallback<CourseDayVO> callback,Context context){
		Map<String,String> map = new HashMap<String, String>();
		// month is the only parameter and is passed through as text.
		map.put("month",month+"");
		String url = refromGetURL(RequestAction.ACTION_COURSEDAYS, map);
		HttpRequest.getHttpRun(url, CourseDayVO.class, callback, context);
	}

	public static void getDayCourses(String day,String gradeIds, HttpCallback<CourseCalendarVO> callback,Context context){
		Map<String,String> map = new HashMap<String, String>();
		// day and gradeIds are both always sent; the reply is parsed into CourseCalendarVO.
		map.put("day",day+"");
		map.put("gradeIds", gradeIds);
		String url = refromGetURL(RequestAction.ACTION_DAYCOURSES, map);
		HttpRequest.getHttpRun(url, CourseCalendarVO.class, callback, context);
	}


	/**
	  *POST请求 http请求必须参数的拼接URL
	 * @param url
	 * @param postBody
	 * @return
	 */
	private static String refromURL(String url,String postBody){
		// The action is passed on so getUrlCommonParams can apply its user-info exception.
		String urlParams = getUrlCommonParams(url);
		/**
		 * 计算签名
		 */
		String jniSign = Md5Utils.getMD5(urlParams + postBody + "SIGN_SECRET_PLACEHOLDER");
		// The body itself never appears in the URL; only the action, the common parameters and the
		// sign do.
		return url+"?"+urlParams+"&sign="+jniSign;
	}

	/**
	 * 获get请求URL
	 * @param url
	 * @param params  请求参数
	 * @return
	 */
	private static String refromGetURL(String url , Map<String,String> params){
		// The action is both the URL prefix and the key for the user-info exception in
		// getUrlCommonParams.
		String urlParams = getUrlCommonParams(url);
		if (params != null && params.size() > 0) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// Extra parameters come after the common ones, in HashMap iteration order, each as
				// &key=value with the value's text as is.
				urlParams += "&" + entry.getKey() + "=" + entry.getValue();
			}
		}
		/**
		 * 计算签名
		 */
		String jniSign = Md5Utils.getMD5(urlParams + "SIGN_SECRET_PLACEHOLDER");
		return url + "?" + urlParams + "&sign=" + jniSign;
	}

	/**
	 * 获取URL统一拼接参数
	 * @param url
	 * @return
	 */
	public static String getUrlCommonParams(String url){
		/**
		 * 获取HTTP 请求URL的 公共参数
		 */
		String urlParams = "";
		// All device and session values below come from the application instance, so this must not
		// run before BaseApplication.getInstance() can return it.
		BaseApplication context = BaseApplication.getInstance();
		String userNo = "";
		if (isLogin()) {// 如果是登录的 最先从BaseApplication 赋值 如果获取不到再从本地缓存取
			// Example: if the in-memory userNo is empty but the USERNO preference holds a value,
			// that stored value is used; the same fallback applies to the token.
			userNo = context.userNo;
			if (StringUtils.isEmpty(userNo)) {
				userNo = SharePreferencesUtils.getString("USERNO");
			}

			String token = context.token;
			if (StringUtils.isEmpty(token)) {
				token = SharePreferencesUtils.getString("TOKEN");
			}
			// The trailing "&" lets the fixed block below start directly with ch=.
			urlParams = "userno="
					+ userNo
					+ "&token="
					+ token + "&";
		} else if(RequestAction.ACTION_UPDATEUSERINFO.equals(url) || RequestAction.ACTION_GETUSERINFO.equals(url)){ // 特殊的接口 没登录也需要用这些参数
			// Logged-out exception: both in-memory values must be non-empty, and there is no
			// preference fallback; if either is empty, neither is sent.
			if (!StringUtils.isEmpty(context.token) && !StringUtils.isEmpty(context.userNo)) {
				urlParams = "userno="
						+ context.userNo
						+ "&token="
						+ context.token + "&";
			}
		}

		// Always appended, logged in or not; without the login block the string starts with ch=.
		// Screen size is height*width, and the session id comes from the KEY_SESSION_ID
		// preference.
		urlParams = urlParams + "ch=" + AppInfoUtils.getChannelCode()
				+ "&lat=" + context.latitude
				+ "&lng=" + context.longitude
				+ "&ver=" + AppInfoUtils.getVersionName()
				+ "&plat=android"
				+ "&osver=" + Build.VERSION.RELEASE
				+ "&deviceid=" + AppInfoUtils.getIMEI(context)
				+ "&network=" + NetWorkUtils.getCurrentNetwork()
				+ "&ip=" + NetWorkUtils.getLocalIpAddress()
				+ "&sr=" + AppInfoUtils.getScreenHeight(context) + "*" + AppInfoUtils.getScreenWidth(context)
				+ "&brand=" + Build.BRAND
				+ "&sid="+SharePreferencesUtils.getString("KEY_SESSION_ID")
				+ "&model=" + AppInfoUtils.getMobileMode(context);
		return urlParams;
	}
	
	/**
	 * 是否登录
	 */
	public static boolean isLogin(){
		// Login state is only this stored flag; a token held in BaseApplication does not count by
		// itself.
		return SharePreferencesUtils.getBoolean("ISLOGIN");
	}
}
