/*
 * Constants for app links with scheme "ddkt" and host galravo.com. A link's last path segment
 * names the target page, and SchemeManager turns it into the intent action ACTION_PREFIX plus that
 * page. Query values *s, *d and *l are typed placeholders. The varargs SchemeManager.startActivity
 * fills them in order from its arguments. SchemeManager.buildIntent uses the webview, order and
 * pay templates to decide which incoming parameters become int or long extras.
 */
package com.galravo.video.scheme;

public class SchemeActions {

	/* predefined string prefix of action */
	public static final String ACTION_PREFIX = "com.galravo.video.action.";

	/* use this constant as the scheme of all app urls */
	public static final String SCHEME_APP = "ddkt";

	/**
	 * Only a scheme exactly equal to "http" is routed to the web view; "https" does not match and
	 * goes through intent building.
	 */
	public static final String SCHEME_HTTP = "http";

	/**
	 * The map key under which getQueryParamsByUri stores the last path segment; a query parameter
	 * with this same name overwrites it.
	 */
	public static final String TARGET_PAGE = "target_page";

	/**
	 * Target page value that makes SchemeManager.startActivity(Context, String) send a network
	 * request instead of opening a page; getTargetIntent returns null for it.
	 */
	public static final String TASK = "task";

	/* 打开Web页面 */
	public static final String WEBVIEW = "webview";

	/**
	 * PAY, ORDER and WEBVIEW must equal the last path segments of ACTION_COURSEPAY,
	 * ACTION_ABOUTCLASS and ACTION_WEBVIEW so buildIntent picks those templates; ACTION_PREFIX +
	 * PAY must also match SchemeActivity.PAY_ACTION.
	 */
	public static final String PAY = "pay";

	public static final String ORDER = "order";

	/* 课册详情 */
	public static final String ACTION_CLASSCOURSEDETAIL = "ddkt://galravo.com/classCourseInfo?dataId=*s&dataType=*s";

	/**
	 * <pre>
	 * 写入数据占位符，占位符前后可以有其他字符
	 * 占位符位置代表传入参数的顺序
	 * 调用示例：
	 * SchemeManager.startActivity(BaseActivity, ACTION_CLASSCOURSEDETAIL, 10000012L, "courseType");
	 */
	public static final String PLACE_HOLDER_STRING = "*s";

	/**
	 * Marks an int parameter parsed with Integer.valueOf; a non-numeric value is left out by
	 * buildIntent and stops the varargs startActivity.
	 */
	public static final String PLACE_HOLDER_INT = "*d";

	/**
	 * Marks a long parameter, e.g. teacherId=*l in ACTION_ABOUTCLASS turns "teacherId=42" into a
	 * long extra 42.
	 */
	public static final String PLACE_HOLDER_LONG = "*l";

	// 首页
	public static final String ACTION_HOME = "ddkt://galravo.com/home";

	// 我的资料
	public static final String ACTION_MINE_COLLECTION = "ddkt://galravo.com/minecollection";

	// 录播首页
	public static final String ACTION_RECORDCOURSELIST = "ddkt://galravo.com/recordCourseList";

	// 直播首页
	public static final String ACTION_COURSELIST = "ddkt://galravo.com/myCourseList";

	// 搜索首页
	public static final String ACTION_SEARCHCOURSE = "ddkt://galravo.com/searchCourse";

	// 我的优惠卡兑换
	public static final String ACTION_MYCARDEXCHANGE = "ddkt://galravo.com/myCardExchange";

	// 我的下载
	public static final String ACTION_MYDOWNLOAD = "ddkt://galravo.com/myDownload";

	// 下载设置
	public static final String ACTION_DOWNLOADSETTING = "ddkt://galravo.com/downloadSetting";

	// 课程购买
	public static final String ACTION_COURSEPAY = "ddkt://galravo.com/pay?dataId=*l&dataType=*d&orderNo=*s&payType=*d&times=*s";

	// 课册老师列表
	public static final String ACTION_CLASSCOURSETEACHERLIST = "ddkt://galravo.com/classCourseTeacherList";

	//我的优惠卡
	public static final String ACTION_MINE_CARDCOURSE = "ddkt://galravo.com/cardCourse";

	//我的糖豆
	public static final String ACTION_MY_COIN = "ddkt://galravo.com/myCoin";

	// 最新课程
	public final static String ACTION_NEW_COURSE = "ddkt://galravo.com/newCourse";

	// 老师首页
	public final static String ACTION_TEACHERHOMEPAGE = "ddkt://galravo.com/teacherHomePage";

	// 缓存清晰度设置
	public final static String ACTION_CACHE_CLARITY = "ddkt://galravo.com/cacheClarity";

	// 直播老师1v1
	public static final String ACTION_ONETOONETEACHERLIST = "ddkt://galravo.com/oneToOneTeacherList";

	// 我的关注老师列表
	public static final String ACTION_CONCERN_TEACHER = "ddkt://galravo.com/concernTeacher";

	// 约课
	public static final String ACTION_ABOUTCLASS = "ddkt://galravo.com/order?teacherId=*l";

	// 训练营相关 我的Tab
	public static final String ACTION_MY_COURSE_DETAIL = "ddkt://galravo.com/courseDetail?courseId=*s&type=*s";

	// 训练营相关 训练营之家
	public static final String ACTION_STUDIO_HOME = "ddkt://galravo.com/studioHome";

	// 训练营 训练营简介
	public static final String ACTION_MY_COURSE_STUDIO_INFO = "ddkt://galravo.com/studioCourseInfo?courseId=*s";

	// 老师详情
	public static final String ACTION_TEACHERDETAIL = "ddkt://galravo.com/teacherDetail?teacherId=*s";

	// webview
	public final static String ACTION_WEBVIEW = "ddkt://galravo.com/webview?url=*s&hiddenNav=*d";
}
