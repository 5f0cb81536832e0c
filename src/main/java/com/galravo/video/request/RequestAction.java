/*
 * Collects the server endpoints as static strings, each built by appending a fixed path to the API
 * host chosen once in ACTION_BASEURL. Separate online and test hosts exist for both the web and
 * API sides, and a system property can replace the default online host for each side. Every
 * endpoint is computed during class initialization in declaration order. Code that changes a host
 * field later does not change any endpoint already built.
 */
package com.galravo.video.request;

/**
 * ACTION_BASEURL is neither final nor a constant expression, so the endpoint strings are not
 * inlined into other classes. They are built at runtime when this class loads, which is what lets
 * the system property take effect. After that they are fixed. For example, assigning
 * ACTION_BASEURL_TEST to ACTION_BASEURL later still leaves ACTION_LOGIN_URL on the host chosen at
 * load time.
 */
public class RequestAction {
        /**
         * Default for ACTION_BASEWEBURL. It is declared above that field, so it already holds its
         * value when the property lookup runs.
         */
        public static String ACTION_WEBURL_ONLINE = "https://m.service.example";
        /**
         * Not read by any initializer here. To reach it, its value has to be supplied as
         * galravo.web.baseurl before the class loads.
         */
        public static String ACTION_WEBURL_TEST = "https://m.dev.service.example";
        /**
         * Web host, chosen independently of ACTION_BASEURL below. Switching one host does not
         * switch the other, and no endpoint in this class is built from this one. The system
         * property galravo.web.baseurl, when set before this class loads, replaces the online host.
         */
        public static String ACTION_BASEWEBURL = System.getProperty("galravo.web.baseurl", ACTION_WEBURL_ONLINE);

        /**
         * Fallback passed to System.getProperty for ACTION_BASEURL. Statics initialize in textual
         * order, so this is already set when that call runs.
         */
        public static String ACTION_BASEURL_ONLINE = "https://api.service.example";
        /**
         * Not referenced by any initializer in this class. Endpoints reach this host only if
         * galravo.api.baseurl is set to it before loading.
         */
        public static String ACTION_BASEURL_TEST = "https://test.api.service.example";
        /**
         * Switches the API host between online and test for every endpoint below. The choice only
         * takes effect through this initializer, because the concatenations run once in
         * declaration order. This field must stay above all of them, since Java rejects the
         * forward reference. The hosts have no trailing slash and every path starts with "/", so
         * ACTION_BASEURL + "/user/login" gets exactly one separator between host and path.
         * The system property galravo.api.baseurl, when set before this class loads, replaces the
         * online host (same form: no trailing slash).
         */
        public static String ACTION_BASEURL = System.getProperty("galravo.api.baseurl", ACTION_BASEURL_ONLINE);

        /**
         * 登录
         */
        public static final String ACTION_LOGIN_URL = ACTION_BASEURL
                + "/user/login";

        /**
         * 获取验证码登录
         */
        public static final String ACTOIN_GETCODE_URL = ACTION_BASEURL
                + "/message/loginCode";
        /**
         * 忘记密码获取验证码
         */
        public static final String ACTION_GETCODE_FORGOTPWD = ACTION_BASEURL
                + "/message/forgotPasswordCode";
        /**
         * 验证码登录
         */
        public static final String ACTION_VERIFYCODELOGIN = ACTION_BASEURL
                + "/user/messageLogin";
        /**
         * 修改密码
         */
        public static final String ACTION_UPDATEPWD = ACTION_BASEURL
                + "/user/resetPassword";
        /**
         * 获取用户信息
         */
        public static final String ACTION_GETUSERINFO = ACTION_BASEURL
                + "/user/profile3";
        /**
         * 获取基础数据
         */
        public static final String ACTION_GETBASEDATA = ACTION_BASEURL
                + "/common/baseData";
        /**
         * 用户修改信息
         */
        public static final String ACTION_UPDATEUSERINFO = ACTION_BASEURL
                + "/user/editProfile";
        /**
         * 支付
         */
        public static final String ACTION_CREATEANDPAY = ACTION_BASEURL
                + "/order/createandpay";

        /**
         * 获取首页数据
         */
        public static final String ACTION_HOME_PAGE = ACTION_BASEURL
                + "/home/page";

        /**
         * 获取七牛openToken
         */
        public static final String ACTION_GETTOKEN = ACTION_BASEURL
                + "/common/qiniuToken";

        /**
         * Built like every endpoint: host plus a path starting with "/". The path here sits under
         * /orderpay, separate from the /order paths below.
         */
        public static final String ACTION_ORDERPAYFRONTBACK = ACTION_BASEURL
                + "/orderpay/frontback";
        /**
         * 退出登录
         */
        public static final String ACTION_EXITLOGIN = ACTION_BASEURL
                + "/user/logout";

        /**
         * The trailing digit is part of the literal request path, so it must be kept exactly as
         * written.
         */
        public static final String ACTION_COURSELIST = ACTION_BASEURL
                + "/user/course/list3";
        /**
         * 检查新版本
         */
        public static final String ACTION_UPDATE = ACTION_BASEURL
                + "/common/checkAppUpdate";

        /**
         * Produces the same string as ACTION_LIKE_COURSE further down, so either name targets the
         * same request path.
         */
        public static final String ACTION_LIKECOURSE = ACTION_BASEURL
                + "/product/likeCourse";
        /**
         * Like several paths in this class, the final segment ends in a digit that is sent to the
         * server unchanged.
         */
        public static final String ACTION_COURSEINFO = ACTION_BASEURL
                + "/product/courseInfo3";
        /**
         * Shares the /course prefix with the answer, topic-callback and follow endpoints.
         */
        public static final String ACTION_COURSE_ATTEND = ACTION_BASEURL
                + "/course/attend";
        /**
         * Resolves to host + "/course/answer"; since the host and path are joined by plain
         * concatenation, the path's leading slash is the only separator.
         */
        public static final String ACTION_COMMITANSWER = ACTION_BASEURL
                + "/course/answer";
        /**
         * Nested path: host + "/course/topic/callback", with no trailing slash added.
         */
        public static final String ACTION_RECEIVED_TOPIC = ACTION_BASEURL
                + "/course/topic/callback";
        /**
         * Paired with ACTION_LIVEOUT below; both sit under /staticstatistics, as does
         * ACTION_SHARECALLBACK.
         */
        public static final String ACTION_LIVEJOIN = ACTION_BASEURL
                + "/staticstatistics/livejoin";
        /**
         * Same prefix as ACTION_LIVEJOIN; only the last segment differs.
         */
        public static final String ACTION_LIVEOUT = ACTION_BASEURL
                + "/staticstatistics/liveout";
        /**
         * Identical value to ACTION_LIKECOURSE; both are built from the same host and path in the
         * same initialization pass.
         */
        public static final String ACTION_LIKE_COURSE = ACTION_BASEURL
                + "/product/likeCourse";

        /**
         * 免登录
         */
        public static final String ACTION_ISLOGIN = ACTION_BASEURL
                + "/common/isLogin";
        /**
         * The third endpoint under /staticstatistics. Like every constant here, it is final and
         * set once when the class initializes.
         */
        public static final String ACTION_SHARECALLBACK = ACTION_BASEURL
                + "/staticstatistics/sharecallback";

        /**
         * 意见反馈
         */
        public static final String ACTION_FEEDBACK = ACTION_BASEURL
                + "/home/feedback";

        /**
         * 我的课程详情
         */
        public static final String ACTION_COURSEDETAIL = ACTION_BASEURL
                + "/user/course/detail4";

        /**
         * 讲义(下载)列表获取
         */
        public static final String ACTION_LECTURES = ACTION_BASEURL
                + "/course/materialFileList";
        /**
         * 邮件讲义
         */
        public static final String ACTION_EMAIL_LECTURE = ACTION_BASEURL
                + "/course/material/sendEmail";
        /**
         * 请求学习人数，考试人次
         */
        public static final String ACTION_STATISTICS = ACTION_BASEURL
                + "/product/course/statistics";
        /**
         * 直播回放视频播放（全部）
         */
        public static final String ACTION_PLAYVIDEO = ACTION_BASEURL
                + "/product/course/replayvideo3";
        /**
         * 学生回放视频下载
         */
        public static final String ACTION_GET_DOWNLOAD_URL = ACTION_BASEURL + "/video/download";
        /**
         * 首页数据
         */
        public static final String ACTION_NEW_HOME = ACTION_BASEURL + "/home/page3";
        /**
         * 我的订单列表
         */
        public static final String ACTION_ORDERLIST = ACTION_BASEURL + "/user/orderList2";
        /**
         * 订单详情
         */
        public static final String ACTION_ORDERDETAIL = ACTION_BASEURL + "/user/orderDetail3";
        /**
         * 获取优惠券是否可用
         */
        public static final String ACTION_GETORDERAVAILABLE = ACTION_BASEURL + "/coupon/orderAvailable";
        /**
         * 是否有新课程
         */
        public static final String ACTION_HASNEWCOURSE = ACTION_BASEURL + "/user/follows/hasnewcourse";
        /**
         * 我的关注
         */
        public static final String ACTION_FOLLOWS = ACTION_BASEURL + "/user/follows";
        /**
         * 最新课程消息
         */
        public static final String ACTION_NEWCOURSE = ACTION_BASEURL + "/user/follows/newcourses";
        /**
         * 讲次列表的学科老师列表
         */
        public static final String ACTION_COURSE_FOLLOWS = ACTION_BASEURL + "/course/follows";
        /**
         * 关注老师
         */
        public static final String ACTION_COURSE_FOLLOW = ACTION_BASEURL + "/course/follow";
        /**
         * 取关老师
         */
        public static final String ACTION_COURSE_UNFOLLOW = ACTION_BASEURL + "/course/unfollow";
        /**
         * 预约课程支付
         */
        public static final String ACTION_ORDERPAY = ACTION_BASEURL + "/order/pay";
        /**
         * 预约课程支付，已添加优惠券
         */
        public static final String ACTION_ORDERPAY2 = ACTION_BASEURL + "/order/pay3";
        /**
         * 获取老师可使用的日期
         */
        public static final String ACTION_GETCANUSEDATE = ACTION_BASEURL + "/teacher/calendar";
        /**
         * 获取老师该日期可用时间段
         */
        public static final String ACTION_GETCANUSETIMES = ACTION_BASEURL + "/teacher/times";
        /**
         * 预约课程预订单生成
         */
        public static final String ACTION_ORDERCREATE = ACTION_BASEURL + "/order/create3";
        /**
         * 获取取老师全部空闲时间
         */
        public static final String ACTION_ALLCALENDARTIME = ACTION_BASEURL + "/teacher/allCalendarTimes";
        /**
         * 取消预约课
         */
        public static final String ACTION_CANCLEORDER = ACTION_BASEURL + "/order/cancelOrder";
        /**
         * 老师列表
         */
        public static final String ACTION_GETTEACHERLIST = ACTION_BASEURL + "/teacher/list";
        /**
         * 班课老师列表
         */
        public static final String ACTION_GETCLASSCOURSETEACHERLIST = ACTION_BASEURL + "/class/list5";
        /**
         * 录播课列表
         */
        public static final String ACTION_GETRECORDCOURSELIST = ACTION_BASEURL + "/package/list";
        /**
         * 老师详情
         */
        public static final String ACTION_TEACHERDETAIL = ACTION_BASEURL + "/teacher/detailInfo2";
        /**
         * 班课详情
         */
        public static final String ACTION_CLASSCOURSEINFO = ACTION_BASEURL + "/class/detailInfo3";
        /**
         * 使用优惠券时获取可用的列表接口
         */
        public static final String ACTION_AVAILABLE = ACTION_BASEURL + "/coupon/availableList";

        //**************************************************************************************优惠卡
        /**
         * 优惠卡列表
         */
        public static final String ACTION_CARD_LIST = ACTION_BASEURL + "/card/list";
        /**
         * 优惠卡使用记录
         */
        public static final String ACTION_CARD_COURSE_RECORD = ACTION_BASEURL + "/card/logs2";
        /**
         * 优惠码兑换
         */
        public static final String ACTION_BIND_CARD = ACTION_BASEURL + "/voucher/bind2";
        //**************************************************************************************分享
        /**
         * 获取阿里云STStoken
         */
        public static final String ACTION_ALIYUNSTSTOKEN = ACTION_BASEURL + "/common/aliyunStsToken";
        /**
         * 分享点击
         */
        public static final String ACTION_SHARE = ACTION_BASEURL + "/share/getShareNode2";
        //**************************************************************************************学币
        /**
         * 检验学币抵扣接口
         */
        public static final String ACTION_CHECKCOINPAY = ACTION_BASEURL + "/order/checkCoinPay";
        /**
         * 获取用户学币数量
         */
        public static final String ACTION_USER_COIN = ACTION_BASEURL + "/user/coin";
        /**
         * 学币兑换列表
         */
        public static final String ACTION_EXCHANGE_COIN = ACTION_BASEURL + "/user/exchangeList";
        /**
         * 学币记录列表
         */
        public static final String ACTION_COIN_DETAIL = ACTION_BASEURL + "/user/coinRecordList";
        /**
         * 学币不定时发放
         */
        public static final String ACTION_EARN_COIN = ACTION_BASEURL + "/user/receiveCoin";
        /**
         * 判断是否是正在直播状态
         */
        public static final String ACTION_HAS_BEGIN_LIVE = ACTION_BASEURL + "/course/hasbegining";

        //**************************************************************************************消息推送
        /**
         * 消息推送回执
         */
        public static final String ACTION_MESSAGE_CALLBACK = ACTION_BASEURL + "/message/xiaomi/callback";
        /**
         * 消息推送注册
         */
        public static final String ACTION_MESSAGE_REGIST = ACTION_BASEURL + "/user/push/registration";
        /**
         * 离线消息
         */
        public static final String ACTION_MESSAGE_OFFLINE = ACTION_BASEURL + "/message/offline";
        /**
         * 首页
         */
        public static final String ACTION_150HOMEPAGE = ACTION_BASEURL + "/home/page4";
        /**
         * 获取年级+学科
         */
        public static final String ACTION_GETGRADEANDSUBJECT = ACTION_BASEURL + "/common/getGradeAndSubjectInfo";
        /**
         * 年级首页
         */
        public static final String ACTION_GETGRADEHOME = ACTION_BASEURL + "/home/gradeHome";
        /**
         * 学科首页
         */
        public static final String ACTION_GETSUBJECTHOME = ACTION_BASEURL + "/home/subjectHome";
        /**
         * 搜索
         */
        public static final String ACTION_SEARCH = ACTION_BASEURL + "/search1";
        /**
         * 关注
         */
        public static final String ACTION_FOLLOW = ACTION_BASEURL + "/user/follow";
        /**
         * 取关
         */
        public static final String ACTION_UNFOLLOW = ACTION_BASEURL + "/user/unfollow";
        /**
         * 老师详情
         */
        public static final String ACTION_TEACHERINFO = ACTION_BASEURL + "/teacher/info";
        /**
         * 老师课程列表
         */
        public static final String ACTION_TEACHERCOURSES = ACTION_BASEURL + "/teacher/course/list";
        /**
         * 课程表列表获取
         */
        public static final String ACTION_COURSESFILTERLIST = ACTION_BASEURL + "/user/courseFilterList";
        /**
         * 课程表分类筛选
         */
        public static final String ACTION_COURSEFILTERCONDITION = ACTION_BASEURL + "/user/courseFilterCondition";
        /**
         * 获取所有包含录播以及直播 含有直播的天
         */
        public static final String ACTION_COURSEDAYS = ACTION_BASEURL + "/user/calendar/courseDays";
        /**
         * 获取某一天的课程
         */
        public static final String ACTION_DAYCOURSES = ACTION_BASEURL + "/user/calendar/dayCourses";
        /**
         * 获取更新后的某一天的录播以及更新的日历节点
         */
        public static final String ACTION_PLATDAYCOURSES = ACTION_BASEURL + "/user/calendar/platDayCourses";

}
