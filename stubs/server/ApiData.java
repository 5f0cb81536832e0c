/*
 * Answers the app's API paths from one in-memory copy of seed.json. The constructor turns the
 * seed's relative "@…" times into epoch ms once, when the server starts, and stores each seed
 * password as its MD5. call() parses the body and finds the caller from the userno and token query
 * pair. Paths in NEED_LOGIN get 8004 without a valid pair, and call() then switches on the path.
 * The handlers read and change the shared teachers, courses, users, orders and vouchers arrays,
 * plus the tokens, codes, writes and nextId that only this object holds.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.MessageDigest;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The API server stand-in's data and answers: seed.json plus what the app writes, in memory.
 * In seed.json "$BASE" is the server's own address, and a time is written relative to the start
 * of the server: "@-2d19:00" is 19:00 (GMT+8) two days ago, "@+30m" / "@-1h" are minutes / hours
 * from now. Money is in cents, times in ms. dataType: 1 studio course, 2 live class course, 3 one-to-one, 4 recorded.
 */
class ApiData {

    static class ApiError extends Exception {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static final int FAIL = 1001;
    static final int PAGE_SIZE = 10;
    static final long ORDER_TTL = 15 * 60 * 1000L;
    static final ZoneId ZONE = ZoneId.of("GMT+08:00");
    /** Paths answered only with a valid userno + token (8004 otherwise). */
    static final Set<String> NEED_LOGIN = new HashSet<>(Arrays.asList(
            "/common/isLogin", "/user/profile3", "/user/editProfile", "/user/course/list3", "/user/course/detail4",
            "/user/orderList2", "/user/orderDetail3", "/user/follows", "/user/follows/hasnewcourse",
            "/user/follows/newcourses", "/user/follow", "/user/unfollow", "/user/coin", "/user/exchangeList",
            "/user/coinRecordList", "/user/receiveCoin", "/user/courseFilterList", "/user/courseFilterCondition",
            "/user/calendar/courseDays", "/user/calendar/dayCourses", "/user/calendar/platDayCourses",
            "/order/create3", "/order/createandpay", "/order/pay", "/order/pay3", "/order/cancelOrder",
            "/order/checkCoinPay", "/orderpay/frontback", "/coupon/orderAvailable", "/coupon/availableList",
            "/card/list", "/card/logs2", "/voucher/bind2", "/course/follow", "/course/unfollow", "/course/follows",
            "/product/courseInfo3", "/product/course/replayvideo3", "/video/download", "/course/attend",
            "/course/answer", "/course/topic/callback", "/course/materialFileList", "/course/material/sendEmail",
            "/course/hasbegining"));

    final String base;
    final JSONObject seed;
    final JSONArray teachers, courses, users, orders, vouchers;
    final Map<String, String> tokens = new HashMap<>();     // token -> userNo
    final Map<String, String> codes = new HashMap<>();      // phone -> last SMS code
    final List<JSONObject> writes = new ArrayList<>();      // feedback, likes, answers, attendance, ...
    final Random random = new Random();
    int nextId = 1;

    ApiData(String base, String seedText) {
        this.base = base;
        seed = JSON.parseObject(resolve(seedText.replace("$BASE", base)));
        teachers = seed.getJSONArray("teachers");
        courses = seed.getJSONArray("courses");
        users = seed.getJSONArray("users");
        orders = seed.getJSONArray("orders");
        vouchers = seed.getJSONArray("vouchers");
        for (Object u : users) {
            JSONObject user = (JSONObject) u;
            user.put("password", md5(user.getString("password")));
        }
        for (int i = 0; i < orders.size(); i++) {
            orders.getJSONObject(i).put("orderId", nextId++);
        }
    }

    /** Replaces the relative times of the seed ("@-2d19:00", "@+30m", "@-1h") with epoch ms. */
    static String resolve(String text) {
        Matcher m = Pattern.compile("\"@([+-]?\\d+)([dhm])(?:(\\d\\d):(\\d\\d))?\"").matcher(text);
        StringBuffer sb = new StringBuffer();
        long now = System.currentTimeMillis();
        while (m.find()) {
            long n = Long.parseLong(m.group(1).replace("+", ""));
            long t;
            if ("d".equals(m.group(2))) {
                t = LocalDate.now(ZONE).plusDays(n).atStartOfDay(ZONE).toInstant().toEpochMilli();
                if (m.group(3) != null) {
                    t += (Long.parseLong(m.group(3)) * 60 + Long.parseLong(m.group(4))) * 60000L;
                }
            } else {
                t = now + n * ("h".equals(m.group(2)) ? 3600000L : 60000L);
            }
            m.appendReplacement(sb, String.valueOf(t));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    synchronized String sentCode(String phone) {
        return codes.get(phone);
    }

    synchronized List<Map<String, Object>> written(String path) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JSONObject w : writes) {
            if (path.equals(w.getString("path"))) list.add(new HashMap<>(w));
        }
        return list;
    }

    synchronized Object call(String path, Map<String, String> q, String body) throws ApiError {
        Object parsed = body.trim().isEmpty() ? null : JSON.parse(body);
        JSONObject b = parsed instanceof JSONObject ? (JSONObject) parsed : new JSONObject();
        JSONObject user = null;
        String token = q.get("token");
        if (token != null && q.get("userno") != null && q.get("userno").equals(tokens.get(token))) {
            user = find(users, "userNo", q.get("userno"));
        }
        if (user == null && NEED_LOGIN.contains(path)) {
            throw new ApiError(8004, "登录已失效，请重新登录");
        }
        int page = q.containsKey("page") ? toInt(q.get("page"), 1) : b.getIntValue("page") > 0 ? b.getIntValue("page") : 1;
        long now = System.currentTimeMillis();
        switch (path) {
            // ---- account ----
            case "/user/login": {
                JSONObject u = find(users, "phone", b.getString("phone"));
                if (u == null || u.getString("password") == null
                        || !u.getString("password").equalsIgnoreCase(b.getString("password"))) {
                    throw new ApiError(FAIL, "手机号或密码错误");
                }
                return login(u);
            }
            case "/message/loginCode":
            case "/message/forgotPasswordCode": {
                String phone = b.getString("phone");
                if (phone == null || phone.length() < 11) throw new ApiError(FAIL, "手机号格式不正确");
                if (path.endsWith("forgotPasswordCode") && find(users, "phone", phone) == null) {
                    throw new ApiError(FAIL, "该手机号未注册");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, code);
                // The code is only printed to the console and kept in codes for sentCode(), where
                // a real server would text it to the phone. So a login or reset needs the value
                // read from this log or from sentCode.
                System.out.println("[ApiServer] SMS to " + phone + ": " + code);
                return new JSONObject();
            }
            case "/user/messageLogin": {
                String phone = b.getString("phone");
                checkCode(phone, b.getString("verifyCode"));
                JSONObject u = find(users, "phone", phone);
                if (u == null) {
                    u = jo("userNo", "U" + (20000 + nextId++), "phone", phone, "nickName", "", "headPic", "",
                            "gender", 0, "coinCount", 0, "cards", new JSONArray(), "cardLogs", new JSONArray(),
                            "coinRecords", new JSONArray(), "coupons", new JSONArray(),
                            "followTeachers", new JSONArray(), "followCourses", new JSONArray());
                    users.add(u);
                }
                JSONObject answer = login(u);
                if (u.getString("password") == null) {
                    u.put("regcode", "R" + random.nextInt(1000000));
                    answer.put("regcode", u.getString("regcode"));
                }
                return answer;
            }
            case "/user/resetPassword": {
                checkCode(b.getString("phone"), b.getString("verifyCode"));
                JSONObject u = find(users, "phone", b.getString("phone"));
                if (u == null) throw new ApiError(FAIL, "该手机号未注册");
                u.put("password", b.getString("password"));
                return new JSONObject();
            }
            case "/user/logout":
                if (user != null) tokens.remove(token);
                return new JSONObject();
            case "/common/isLogin":
                return jo("userNo", user.getString("userNo"));
            case "/user/profile3":
                return jo("nickName", user.getString("nickName"), "headPic", user.getString("headPic"),
                        "phone", user.getString("phone"), "gender", user.getIntValue("gender"),
                        "cardAmount", cardBalance(user, now), "coinCount", user.getIntValue("coinCount"));
            case "/user/editProfile": {
                if (b.getString("password") != null) {
                    if (b.getString("regcode") == null || !b.getString("regcode").equals(user.getString("regcode"))) {
                        throw new ApiError(FAIL, "注册信息已失效，请重新获取验证码");
                    }
                    user.put("password", b.getString("password"));
                    user.remove("regcode");
                }
                if (b.getString("nickName") != null) user.put("nickName", b.getString("nickName"));
                if (b.getString("headPic") != null) user.put("headPic", b.getString("headPic"));
                if (b.containsKey("gender")) user.put("gender", b.getIntValue("gender"));
                return new JSONObject();
            }
            case "/user/push/registration":
            case "/message/xiaomi/callback":
            case "/staticstatistics/livejoin":
            case "/staticstatistics/liveout":
            case "/course/attend":
            case "/course/answer":
            case "/course/topic/callback":
                record(path, user, q, b);
                return new JSONObject();
            case "/staticstatistics/sharecallback":
                record(path, user, q, b);
                if (user != null) event(user, "share");
                return new JSONObject();
            case "/home/feedback":
                if (b.getString("content") == null || b.getString("content").trim().isEmpty()) {
                    throw new ApiError(FAIL, "请输入反馈内容");
                }
                record(path, user, q, b);
                return new JSONObject();
            case "/product/likeCourse":
                // POST {likes:[ms...], coursetype, courseId}; the older GET form sends one like
                if (parsed == null) b = jo("courseId", q.get("courseId"), "likes", Collections.singletonList(now));
                record(path, user, q, b);
                return new JSONObject();

            // ---- common data ----
            case "/common/baseData": {
                JSONObject d = jo("currentTime", now);
                JSONObject all = seed.getJSONObject("baseData");
                for (String key : String.valueOf(q.get("keys")).split(",")) {
                    if (all.containsKey(key)) d.put(key, all.get(key));
                }
                return d;
            }
            case "/common/qiniuToken":
                // The upload token is random hex and hosturl is this server's own /files/upload.
                // Qiniu's real upload tokens are signed with account keys and point at Qiniu's
                // upload host, so the app's upload only works against this server.
                return jo("token", "upload-" + Long.toHexString(random.nextLong()), "hosturl", base + "/files/upload",
                        "bucketName", "avatar");
            case "/common/aliyunStsToken":
                // These are random hex strings, not Alibaba Cloud STS credentials, so OSS would
                // reject any request signed with them.
                return jo("assessKeyID", "STS" + nextId++, "assessKeyIDSecret", Long.toHexString(random.nextLong()),
                        "securityToken", Long.toHexString(random.nextLong()));
            case "/common/checkAppUpdate": {
                JSONObject u = (JSONObject) seed.getJSONObject("update").clone();
                String version = u.getString("versionName");
                boolean newer = compareVersion(version, q.get("ver")) > 0;
                u.put("update", newer ? 1 : 0);
                u.put("updateUrl", base + "/files/apk/app-" + version + ".apk");
                try {
                    u.put("size", String.format("%.1fK", ApiServer.apk().length / 1024f));
                } catch (Exception e) {
                    u.put("size", "");
                }
                return u;
            }
            case "/common/getGradeAndSubjectInfo":
                return gradeBlock();
            case "/message/offline": {
                long start = toLong(q.get("startTime"));
                JSONArray list = new JSONArray();
                for (Object m : seed.getJSONArray("messages")) {
                    if (((JSONObject) m).getLongValue("sendTime2") > start) list.add(0, m);
                }
                // newest first (seed order is oldest first): the app keeps the first one's time as its next startTime
                return jo("currentTime", now, "messageList", list);
            }
            case "/share/getShareNode2":
                return shareNode(q.get("type"), q.get("shareId"));

            // ---- home and catalogue ----
            case "/home/page4":
            case "/home/gradeHome":
                return jo("banners", seed.getJSONArray("banners"), "modules", modules(0),
                        "courses", items(publicCourses(0, q.get("gradeIds"), 0), user, now));
            case "/home/subjectHome": {
                int subjectId = toInt(q.get("subjectId"), 0);
                JSONArray mods = modules(subjectId);
                JSONObject p = page(items(publicCourses(0, q.get("gradeIds"), subjectId), user, now), page, "courses", now);
                return jo("module", mods.isEmpty() ? null : mods.get(0), "hasModule", mods.isEmpty() ? 0 : 1,
                        "courses", p.get("courses"), "pageIndex", page, "hasMore", p.getBooleanValue("hasMore") ? 1 : 0);
            }
            case "/home/page3": {
                JSONArray content = new JSONArray();
                for (Object m : modules(0)) {
                    JSONObject mod = (JSONObject) m;
                    content.add(jo("pic", mod.get("imageUrl"), "icon", mod.get("imageUrl"), "title", mod.get("title"),
                            "link", mod.get("link"), "intro", mod.get("intro")));
                }
                return jo("banner", seed.getJSONArray("banners"), "content", content, "timestamp", now);
            }
            case "/home/page": {
                JSONArray list = new JSONArray();
                for (JSONObject c : publicCourses(2, null, 0)) list.add(videoInfo(c, user, now));
                return jo("productList", list, "timestamp", now);
            }
            case "/search1": {
                String word = b.getString("queryStr") == null ? "" : b.getString("queryStr").trim();
                JSONArray found = new JSONArray();
                for (JSONObject c : publicCourses(0, b.getString("grades"), 0)) {
                    JSONObject item = item(c, user, now);
                    if (word.isEmpty() || (item.getString("title") + item.getString("teacherName") + item.getString("labels")).contains(word)) {
                        found.add(item);
                    }
                }
                return page(found, page, "searchList", now);
            }
            case "/class/list5":
                return page(items(publicCourses(2, q.get("gradeId"), toInt(q.get("subjectId"), 0)), user, now), page, "courseList", now);
            case "/package/list":
                return page(items(publicCourses(4, null, 0), user, now), page, "packageList", now);
            case "/teacher/list": {
                JSONArray list = new JSONArray();
                for (Object t : teachers) {
                    if (((JSONObject) t).getIntValue("isSingle") == 1) list.add(teacherVO((JSONObject) t, 0));
                }
                return page(list, page, "teachers", now);
            }
            case "/teacher/detailInfo2":
                return teacherDetail(teacher("teacherId", q.get("teacherId")), user, now);
            case "/teacher/info":
                return teacherDetail(teacher("teacherNo", q.get("teacherNo")), user, now);
            case "/teacher/course/list": {
                String no = teacher("teacherNo", q.get("teacherNo")).getString("teacherNo");
                JSONArray list = new JSONArray();
                for (JSONObject c : publicCourses(0, null, 0)) {
                    if (c.getJSONArray("teacherNos").contains(no)) list.add(item(c, user, now));
                }
                return page(list, page, "records", now);
            }
            case "/teacher/allCalendarTimes":
            case "/teacher/calendar":
                return freeTimes(teacher("teacherId", q.get("teacherId")), toInt(q.get("startTime"), 0), toInt(q.get("endTime"), 0), now);
            case "/teacher/times": {
                int date = toInt(q.get("date"), 0);
                return jo("times", freeTimes(teacher("teacherId", q.get("teacherId")), date, date, now).get("times"));
            }
            case "/class/detailInfo3":
                return classInfo(course(q.get("dataId")), user, now);
            case "/product/course/statistics":
                return statistics(toLong(q.get("courseId")), now);

            // ---- follows ----
            case "/user/follow":
            case "/user/unfollow": {
                JSONObject t = teacher("teacherNo", b.getString("teacherNo"));
                JSONArray follows = user.getJSONArray("followTeachers");
                JSONObject f = find(follows, "teacherNo", t.getString("teacherNo"));
                if (path.endsWith("/follow") && f == null) {
                    follows.add(jo("teacherNo", t.getString("teacherNo"), "followTime", now));
                    t.put("fansCount", t.getIntValue("fansCount") + 1);
                } else if (path.endsWith("/unfollow") && f != null) {
                    follows.remove(f);
                    t.put("fansCount", t.getIntValue("fansCount") - 1);
                }
                return new JSONObject();
            }
            case "/user/follows": {
                JSONArray list = new JSONArray();
                for (JSONObject f : newestFirst(user.getJSONArray("followTeachers"), "followTime")) {
                    list.add(teacherVO(teacher("teacherNo", f.getString("teacherNo")), f.getLongValue("followTime")));
                }
                return page(list, page, "records", now);
            }
            case "/user/follows/hasnewcourse":
            case "/user/follows/newcourses": {
                long since = toLong(q.get("queryTime"));
                JSONArray list = new JSONArray();
                JSONArray names = new JSONArray();
                for (JSONObject c : publicCourses(0, null, 0)) {
                    if (c.getLongValue("publishTime") <= since) continue;
                    for (Object no : c.getJSONArray("teacherNos")) {
                        if (find(user.getJSONArray("followTeachers"), "teacherNo", (String) no) != null) {
                            list.add(item(c, user, now));
                            JSONObject t = teacherVO(teacher("teacherNo", (String) no), 0);
                            if (find(names, "teacherNo", (String) no) == null) names.add(t);
                            break;
                        }
                    }
                }
                if (path.endsWith("newcourses")) return jo("courseList", list, "currentTime", now, "hasMore", false, "page", 1);
                return jo("totalCount", list.size(), "currentTime", now, "teacherCount", names.size(), "courses", list, "teachers", names);
            }
            case "/course/follow": {
                JSONObject c = course(b.getString("dataId"));
                if (followOf(user, c) == null) {
                    user.getJSONArray("followCourses").add(jo("dataType", c.getIntValue("dataType"), "dataId", c.getLongValue("dataId"), "followTime", now));
                }
                return new JSONObject();
            }
            case "/course/unfollow": {
                JSONArray list = parsed instanceof JSONArray ? (JSONArray) parsed : new JSONArray();
                for (Object o : list) {
                    JSONObject f = followOf(user, course(((JSONObject) o).getString("dataId")));
                    if (f != null) user.getJSONArray("followCourses").remove(f);
                }
                return new JSONObject();
            }
            case "/course/follows": {
                JSONArray list = new JSONArray();
                for (JSONObject f : newestFirst(user.getJSONArray("followCourses"), "followTime")) {
                    list.add(item(course(f.getString("dataId")), user, now));
                }
                return page(list, page, "records", now);
            }

            // ---- my courses ----
            case "/user/course/list3": {
                JSONArray list = new JSONArray();
                for (JSONObject c : owned(user)) list.add(productModel(c, now));
                return page(list, page, "courses", now);
            }
            case "/user/courseFilterList": {
                int status = toInt(q.get("courseStatus"), 0), subject = toInt(q.get("subjectId"), 0), type = toInt(q.get("courseType"), 0);
                JSONArray list = new JSONArray();
                for (JSONObject c : owned(user)) {
                    JSONObject item = item(c, user, now);
                    if ((status == 0 || item.getIntValue("status") == status) && (subject == 0 || c.getIntValue("subjectId") == subject)
                            && (type == 0 || c.getIntValue("dataType") == type)) {
                        list.add(item);
                    }
                }
                return page(list, page, "courseList", now);
            }
            case "/user/courseFilterCondition": {
                JSONArray subjects = new JSONArray();
                for (Object s : seed.getJSONArray("subjects")) {
                    for (JSONObject c : owned(user)) {
                        if (c.getIntValue("subjectId") == ((JSONObject) s).getIntValue("subjectId")) {
                            subjects.add(s);
                            break;
                        }
                    }
                }
                return jo("subjectList", subjects, "courseStatusList", seed.get("courseStatusList"), "courseTypeList", seed.get("courseTypeList"));
            }
            case "/user/calendar/courseDays": {
                Set<String> days = new java.util.TreeSet<>();
                for (JSONObject c : owned(user)) {
                    if (c.getIntValue("dataType") == 4) continue;
                    for (Object s : c.getJSONArray("sessions")) {
                        String day = format(((JSONObject) s).getLongValue("startTime"), "yyyy-MM-dd");
                        if (day.replace("-", "").startsWith(String.valueOf(q.get("month")))) days.add(day);
                    }
                }
                return jo("courseDays", new JSONArray(new ArrayList<Object>(days)));
            }
            case "/user/calendar/dayCourses": {
                String day = q.get("day");
                return jo("courseList", dayItems(owned(user), day, user, now),
                        "hasPlatCourse", dayItems(publicCourses(2, null, 0), day, user, now).isEmpty() ? 0 : 1);
            }
            case "/user/calendar/platDayCourses":
                return page(dayItems(publicCourses(2, q.get("gradeIds"), 0), q.get("day"), user, now), page, "courseList", now);
            case "/user/course/detail4":
                return courseDetail(course(q.get("courseId")), user, now);
            case "/course/materialFileList": {
                JSONObject c = course(q.get("dataId"));
                return jo("courseMaterialList", c.getJSONArray("lectures") == null ? new JSONArray() : c.getJSONArray("lectures"));
            }
            case "/course/material/sendEmail":
                if (q.get("email") == null || !q.get("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                    throw new ApiError(FAIL, "邮箱格式不正确");
                }
                record(path, user, q, b);
                return new JSONObject();
            case "/product/courseInfo3": {
                // a studio course page asks with type 1 and the product's id (its current session answers); other callers send a session's id
                JSONObject studio = "1".equals(q.get("type")) ? find(courses, "dataId", q.get("courseId")) : null;
                JSONObject s = studio != null && studio.getIntValue("dataType") == 1 ? nextSession(studio, now) : session(toLong(q.get("courseId")));
                JSONObject c = courseOfSession(s);
                int st = sessionStatus(c, s, now);
                String url = base + "/files/live/" + s.getLongValue("classCourseId") + ".mp4";
                return jo("orderCourseId", s.getLongValue("classCourseId"), "courseId", s.getLongValue("classCourseId"),
                        "type", toInt(q.get("type"), c.getIntValue("dataType")), "playStatus", st == 2 ? 2 : 1,
                        "title", s.getString("title"), "teacherName", teacherNames(c), "coverImageUrl", c.getString("coverPic"),
                        "intro", s.getString("info"), "playUrlLow", st == 2 ? url : "", "playUrlMedium", st == 2 ? url : "",
                        "playUrlHight", st == 2 ? url : "", "beginTimeNum", s.getLongValue("startTime"), "currentTimeNum", now,
                        "chatRoomId", s.getString("chatroom"));
            }
            case "/product/course/replayvideo3":
            case "/video/download": {
                String videoNo = q.get("videoNo");
                if (videoNo == null || videoNo.isEmpty() || find(sessions(), "videoNo", videoNo) == null) {
                    throw new ApiError(FAIL, "视频不存在");
                }
                return jo("type", "mp4", "url", base + "/files/video/" + videoNo + ".mp4", "head", 0, "tail", 0,
                        "ratio", toInt(q.get("ratio"), 2), "ratios", new int[]{1, 2, 3});
            }
            case "/course/hasbegining": {
                boolean live = false;
                for (JSONObject c : owned(user)) {
                    for (Object s : c.getJSONArray("sessions")) live |= sessionStatus(c, (JSONObject) s, now) == 2;
                }
                return jo("hasbegining", live);
            }

            // ---- orders and payment ----
            case "/order/create3":
                return createOrder(user, b, now);
            case "/order/createandpay": {
                JSONObject c = course(b.getString("productId"));
                JSONObject created = createOrder(user, jo("dataType", c.getIntValue("dataType"), "dataId", c.getLongValue("dataId"),
                        "payType", b.getIntValue("payType")), now);
                return pay(user, jo("orderNo", created.getJSONObject("order").getString("orderNo"), "payType", b.getIntValue("payType")), now);
            }
            case "/order/pay":
            case "/order/pay3":
                return pay(user, b, now);
            case "/orderpay/frontback": {
                JSONObject o = order(user, b.getString("orderNo"), now);
                if (o.getIntValue("status") == 1) {
                    if (!"success".equals(b.getString("result"))) {
                        o.put("status", 3);
                        throw new ApiError(FAIL, "支付失败");
                    }
                    paid(user, o, now);
                } else if (o.getIntValue("status") != 2) {
                    throw new ApiError(FAIL, "订单已失效");
                }
                return jo("orderStatus", o.getIntValue("status"));
            }
            case "/order/cancelOrder": {
                JSONObject o = order(user, b.getString("orderNo"), now);
                if (o.getIntValue("status") == 1) {
                    int status = b.getIntValue("status") == 6 ? 6 : 4;
                    o.put("status", status);
                    o.put("cancel", jo("msg", status == 6 ? "订单超时失效" : "用户取消", "orderTime", now));
                }
                return new JSONObject();
            }
            case "/order/checkCoinPay": {
                JSONObject c = course(q.get("dataId"));
                return jo("isCanExchange", user.getIntValue("coinCount") >= c.getIntValue("payCoin") ? 1 : 0,
                        "payCoin", c.getIntValue("payCoin"), "coinCount", user.getIntValue("coinCount"));
            }
            case "/user/orderList2": {
                JSONArray list = new JSONArray();
                for (JSONObject o : newestFirst(orders, "createTime")) {
                    if (o.getString("userNo").equals(user.getString("userNo"))) list.add(orderVO(expire(o, now)));
                }
                return page(list, page, "orders", now);
            }
            case "/user/orderDetail3":
                return orderDetail(user, order(user, q.get("orderNo"), now), now);
            case "/coupon/orderAvailable":
                return jo("currentTime", now, "coupons", user.getJSONArray("coupons"));
            case "/coupon/availableList":
                return jo("currentTime", String.valueOf(now), "canUseCount", user.getJSONArray("coupons").size(),
                        "hasMore", false, "conpons", user.getJSONArray("coupons"));

            // ---- cards and coins ----
            case "/card/list": {
                JSONArray valid = new JSONArray(), invalid = new JSONArray();
                for (JSONObject card : newestFirst(user.getJSONArray("cards"), "expireTime")) {
                    // the card list labels status 1 usable, 2 used, -1 expired (seed "status" is the card's kind)
                    boolean usable = validCard(card, now);
                    JSONObject shown = (JSONObject) card.clone();
                    shown.put("status", usable ? 1 : card.getLongValue("expireTime") > now ? 2 : -1);
                    (usable ? valid : invalid).add(shown);
                }
                Collections.reverse(valid);
                return jo("totalBalance", cardBalance(user, now), "validCardList", valid, "invalidCardList", invalid);
            }
            case "/card/logs2": {
                JSONObject p = page(new JSONArray(new ArrayList<Object>(newestFirst(user.getJSONArray("cardLogs"), "recordTime"))), page, "logs", now);
                return jo("time", String.valueOf(now), "hasMore", p.get("hasMore"), "logs", p.get("logs"));
            }
            case "/voucher/bind2":
                return bindCard(user, b.getString("voucherNo"), b.getString("voucherPwd"), now);
            case "/user/coin": {
                JSONArray list = new JSONArray();
                for (Object t : seed.getJSONArray("coinTasks")) list.add(task(user, (JSONObject) t));
                return jo("infoLink", seed.getString("coinInfoLink"), "totalCoin", user.getIntValue("coinCount"), "taskList", list);
            }
            case "/user/receiveCoin": {
                JSONObject t = find(seed.getJSONArray("coinTasks"), "taskId", b.getString("taskId"));
                if (t == null || task(user, t).getIntValue("status") != 2) throw new ApiError(FAIL, "任务还未完成");
                tasks(user).put(t.getString("taskId"), 3);
                addCoins(user, t.getIntValue("rewardAmount"), t.getString("taskName"), now);
                return jo("totalCoin", user.getIntValue("coinCount"), "taskItem", task(user, t));
            }
            case "/user/coinRecordList": {
                JSONObject p = page(new JSONArray(new ArrayList<Object>(newestFirst(user.getJSONArray("coinRecords"), "recordTime"))), page, "recordList", now);
                return jo("hasMore", p.get("hasMore"), "recordList", p.get("recordList"));
            }
            case "/user/exchangeList": {
                JSONArray list = new JSONArray();
                for (JSONObject c : publicCourses(0, null, 0)) {
                    if (c.getIntValue("buyType") != 1) continue;
                    JSONObject item = item(c, user, now);
                    item.put("type", c.getIntValue("dataType"));
                    list.add(item);
                }
                JSONObject p = page(list, page, "exchangeList", now);
                return jo("hasMore", p.get("hasMore"), "exchangeList", p.get("exchangeList"));
            }
            default:
                throw new ApiError(404, "接口不存在: " + path);
        }
    }

    // ---- account helpers ----

    JSONObject login(JSONObject u) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(token, u.getString("userNo"));
        event(u, "login");
        return jo("userNo", u.getString("userNo"), "token", token);
    }

    void checkCode(String phone, String code) throws ApiError {
        if (phone == null || code == null || !code.equals(codes.get(phone))) throw new ApiError(FAIL, "验证码错误");
        codes.remove(phone);
    }

    void record(String path, JSONObject user, Map<String, String> q, JSONObject b) {
        JSONObject w = new JSONObject(new HashMap<String, Object>(q));
        w.putAll(b);
        w.put("path", path);
        w.put("userNo", user == null ? null : user.getString("userNo"));
        w.put("time", System.currentTimeMillis());
        writes.add(w);
    }

    JSONObject tasks(JSONObject user) {
        if (user.getJSONObject("tasks") == null) user.put("tasks", new JSONObject());
        return user.getJSONObject("tasks");
    }

    JSONObject task(JSONObject user, JSONObject t) {
        JSONObject item = (JSONObject) t.clone();
        Integer status = tasks(user).getInteger(t.getString("taskId"));
        if (status != null) item.put("status", status);
        return item;
    }

    /** A done action (login, share, buy) makes the user's open tasks of that kind claimable. */
    void event(JSONObject user, String kind) {
        for (Object o : seed.getJSONArray("coinTasks")) {
            JSONObject t = (JSONObject) o;
            if (kind.equals(t.getString("event")) && task(user, t).getIntValue("status") == 1) {
                tasks(user).put(t.getString("taskId"), 2);
            }
        }
    }

    void addCoins(JSONObject user, int amount, String title, long now) {
        user.put("coinCount", user.getIntValue("coinCount") + amount);
        user.getJSONArray("coinRecords").add(jo("title", title, "coinCost", amount, "recordTime", now));
    }

    boolean validCard(JSONObject card, long now) {
        return card.getIntValue("balance") > 0 && card.getLongValue("expireTime") > now;
    }

    int cardBalance(JSONObject user, long now) {
        int sum = 0;
        for (Object c : user.getJSONArray("cards")) {
            if (validCard((JSONObject) c, now)) sum += ((JSONObject) c).getIntValue("balance");
        }
        return sum;
    }

    JSONObject bindCard(JSONObject user, String no, String pwd, long now) throws ApiError {
        JSONObject v = find(vouchers, "voucherNo", no);
        if (v == null || pwd == null || !md5(v.getString("password") + "SIGN_SECRET_PLACEHOLDER").equalsIgnoreCase(pwd)) {
            throw new ApiError(FAIL, "卡号或密码错误");
        }
        if (v.getString("boundBy") != null) throw new ApiError(FAIL, "该卡已被兑换");
        v.put("boundBy", user.getString("userNo"));
        JSONArray detail = new JSONArray();
        Map<Integer, Integer> counts = new java.util.LinkedHashMap<>();
        int total = 0;
        for (Object o : v.getJSONArray("cards")) {
            JSONObject spec = (JSONObject) o;
            int den = spec.getIntValue("denomination");
            String cardNo = "C" + (1000 + nextId++);
            user.getJSONArray("cards").add(jo("cardNo", cardNo, "title", spec.getString("title"), "status", spec.getIntValue("status"),
                    "denomination", den, "balance", den, "expireTime", now + spec.getLongValue("days") * 86400000L));
            detail.add(jo("cardNo", cardNo, "amount", den));
            counts.put(den, counts.containsKey(den) ? counts.get(den) + 1 : 1);
            total += den;
        }
        user.getJSONArray("cardLogs").add(jo("title", "兑换购课卡", "totalAmount", total, "recordTime", now,
                "totalCount", detail.size(), "detailInfo", detail));
        JSONArray cards = new JSONArray();
        for (Map.Entry<Integer, Integer> e : counts.entrySet()) cards.add(jo("cardCount", e.getValue(), "cardDenomination", e.getKey()));
        return jo("cards", cards);
    }

    // ---- orders ----

    JSONObject order(JSONObject user, String orderNo, long now) throws ApiError {
        JSONObject o = find(orders, "orderNo", orderNo);
        if (o == null || !o.getString("userNo").equals(user.getString("userNo"))) throw new ApiError(FAIL, "订单不存在");
        return expire(o, now);
    }

    /** An order left unpaid for 15 minutes lapses (status 6). */
    JSONObject expire(JSONObject o, long now) {
        if (o.getIntValue("status") == 1 && now - o.getLongValue("createTime") >= ORDER_TTL) {
            o.put("status", 6);
            o.put("cancel", jo("msg", "订单超时失效", "orderTime", o.getLongValue("createTime") + ORDER_TTL));
        }
        return o;
    }

    JSONObject createOrder(JSONObject user, JSONObject b, long now) throws ApiError {
        int dataType = b.getIntValue("dataType");
        int payType = b.getIntValue("payType");
        JSONObject c;
        JSONArray conflicts = new JSONArray();
        if (dataType == 3) {
            c = oneToOneCourse(teacher("teacherId", b.getString("dataId")), b.getJSONArray("times"), conflicts, now);
        } else {
            c = course(b.getString("dataId"));
            if (owns(user, c)) throw new ApiError(FAIL, "您已购买过该课程");
        }
        JSONObject o = jo("orderNo", "O" + now + nextId, "orderId", nextId++, "userNo", user.getString("userNo"),
                "dataType", c.getIntValue("dataType"), "dataId", dataType == 3 ? b.getLongValue("dataId") : c.getLongValue("dataId"),
                "courseId", c.getLongValue("dataId"), "status", 1, "payType", payType, "cashPrice", c.getIntValue("amount"),
                "payCash", 0, "payCoin", 0, "createTime", now);
        if (payType == 6 || c.getIntValue("buyType") == 1) {
            int cost = c.getIntValue("payCoin");
            if (c.getIntValue("buyType") != 1) throw new ApiError(FAIL, "该课程不能兑换");
            if (user.getIntValue("coinCount") < cost) throw new ApiError(FAIL, "叮当币不足");
            addCoins(user, -cost, "兑换课程", now);
            o.put("payType", 6);
            o.put("payCoin", cost);
            paid(user, o, now);
        } else if (c.getIntValue("amount") == 0) {
            paid(user, o, now);
        }
        orders.add(o);
        return jo("order", jo("orderNo", o.getString("orderNo"), "status", o.getIntValue("status")), "conflictTimes", conflicts);
    }

    /** A one-to-one order gets its own course whose sessions are the free times asked for. */
    JSONObject oneToOneCourse(JSONObject t, JSONArray times, JSONArray conflicts, long now) throws ApiError {
        if (times == null || times.isEmpty()) throw new ApiError(FAIL, "请选择上课时间");
        JSONArray sessions = new JSONArray();
        int minutes = 0;
        for (Object o : times) {
            JSONObject time = (JSONObject) o;
            long start = dayStart(time.getIntValue("date")) + time.getIntValue("start") * 60000L;
            long end = dayStart(time.getIntValue("date")) + time.getIntValue("end") * 60000L;
            if (booked(t, start, end, now)) {
                conflicts.add(time);
                continue;
            }
            minutes += time.getIntValue("end") - time.getIntValue("start");
            long id = 5000 + nextId++;
            sessions.add(jo("classCourseId", id, "seq", sessions.size() + 1, "title", "第" + (sessions.size() + 1) + "次辅导",
                    "startTime", start, "endTime", end, "videoNo", "", "chatroom", "room" + id, "info", "", "canDownload", false));
        }
        if (sessions.isEmpty()) throw new ApiError(FAIL, "所选时间已被预约，请重新选择");
        int subject = t.getJSONArray("subjects").isEmpty() ? 0 : t.getJSONArray("subjects").getIntValue(0);
        JSONObject c = jo("dataId", 3000 + nextId++, "dataType", 3, "private", true, "teacherNos", Collections.singletonList(t.getString("teacherNo")),
                "title", t.getString("teacherName") + " " + subjectName(subject) + " 一对一辅导", "subjectId", subject,
                "gradeIds", t.getJSONArray("grades"), "amount", t.getIntValue("price") * minutes / 60,
                "originalAmount", t.getIntValue("price") * minutes / 60, "buyType", 0, "payCoin", 0, "labels", "一对一",
                "publishTime", now, "sessions", sessions, "lectures", new JSONArray());
        courses.add(c);
        return c;
    }

    boolean booked(JSONObject t, long start, long end, long now) {
        for (Object o : orders) {
            JSONObject order = expire((JSONObject) o, now);
            if (order.getIntValue("dataType") != 3 || order.getIntValue("status") > 2) continue;
            JSONObject c = find(courses, "dataId", order.getString("courseId"));
            if (c == null || !c.getJSONArray("teacherNos").contains(t.getString("teacherNo"))) continue;
            for (Object s : c.getJSONArray("sessions")) {
                JSONObject session = (JSONObject) s;
                if (start < session.getLongValue("endTime") && end > session.getLongValue("startTime")) return true;
            }
        }
        return false;
    }

    JSONObject pay(JSONObject user, JSONObject b, long now) throws ApiError {
        JSONObject o = order(user, b.getString("orderNo"), now);
        int payType = b.getIntValue("payType");
        if (o.getIntValue("status") == 2) return jo("orderStatus", 2);
        if (o.getIntValue("status") != 1) throw new ApiError(FAIL, "订单已失效，请重新下单");
        o.put("payType", payType);
        if (payType == 7) {
            int price = o.getIntValue("cashPrice");
            if (cardBalance(user, now) < price) return jo("orderStatus", 1);
            JSONArray detail = new JSONArray();
            List<JSONObject> cards = newestFirst(user.getJSONArray("cards"), "expireTime");
            Collections.reverse(cards);
            for (JSONObject card : cards) {
                if (price == 0 || !validCard(card, now)) continue;
                int take = Math.min(price, card.getIntValue("balance"));
                card.put("balance", card.getIntValue("balance") - take);
                price -= take;
                detail.add(jo("cardNo", card.getString("cardNo"), "amount", -take));
            }
            user.getJSONArray("cardLogs").add(jo("title", "购买课程", "totalAmount", -o.getIntValue("cashPrice"),
                    "recordTime", now, "totalCount", detail.size(), "detailInfo", detail));
            paid(user, o, now);
            return jo("orderStatus", 2);
        }
        // WeChat Pay needs a prepayId from WeChat's order API and a sign made with the merchant
        // key. Here appId and partnerId are fixed, prepayId is built from the order number and
        // sign is a bare MD5 of it, so the WeChat SDK cannot finish a payment. The order stays at
        // status 1 until /orderpay/frontback reports a result.
        JSONObject payInfo = payType == 2
                ? jo("appId", "wx-app", "partnerId", "1900000001", "prepayId", "wx" + o.getString("orderNo"), "package", "Sign=WXPay",
                "nonceStr", Long.toHexString(random.nextLong()), "timeStamp", String.valueOf(now / 1000), "sign", md5(o.getString("orderNo")))
                : jo("orderInfo", "out_trade_no=\"" + o.getString("orderNo") + "\"&total_fee=\"" + o.getIntValue("cashPrice") / 100.0 + "\"");
        return jo("orderStatus", 1, "payInfo", payInfo);
    }

    void paid(JSONObject user, JSONObject o, long now) {
        o.put("status", 2);
        o.put("payTime", now);
        if (o.getIntValue("payType") != 6) o.put("payCash", o.getIntValue("cashPrice"));
        JSONObject c = find(courses, "dataId", o.getString("courseId"));
        c.put("orderCount", c.getIntValue("orderCount") + 1);
        event(user, "buy");
    }

    JSONObject orderVO(JSONObject o) {
        JSONObject c = find(courses, "dataId", o.getString("courseId"));
        JSONObject t = firstTeacher(c);
        return jo("status", o.getIntValue("status"), "orderNo", o.getString("orderNo"), "orderId", o.getIntValue("orderId"),
                "title", c.getString("title"), "dataId", o.getLongValue("dataId"), "payTime", o.getLongValue("payTime"),
                "orderTime", o.getLongValue("createTime"), "dataType", o.getIntValue("dataType"),
                "subjectNames", Collections.singletonList(subjectName(c.getIntValue("subjectId"))), "payType", o.getIntValue("payType"),
                "teacherName", t.getString("teacherName"), "teacherNo", t.getString("teacherNo"), "payCoin", o.getIntValue("payCoin"),
                "payCash", o.getIntValue("payCash"), "price", o.getIntValue("cashPrice"));
    }

    JSONObject orderDetail(JSONObject user, JSONObject o, long now) {
        JSONObject c = find(courses, "dataId", o.getString("courseId"));
        JSONObject t = firstTeacher(c);
        JSONArray children = new JSONArray();
        long next = 0;
        for (Object s : c.getJSONArray("sessions")) {
            JSONObject session = (JSONObject) s;
            children.add(jo("classCourseId", session.getLongValue("classCourseId"), "orderCourseId", session.getLongValue("classCourseId"),
                    "title", session.getString("title"), "startTime", session.getLongValue("startTime"), "endTime", session.getLongValue("endTime"),
                    "seq", session.getIntValue("seq"), "status", sessionStatus(c, session, now)));
            if (next == 0 && session.getLongValue("startTime") > now) next = session.getLongValue("startTime");
        }
        JSONObject d = orderVO(o);
        d.putAll(jo("currentTime", now, "cancel", o.get("cancel"), "totalHour", minutes(c), "status", courseStatus(c, now),
                "orderStatus", o.getIntValue("status"), "courseId", c.getLongValue("dataId"), "hasDiscnt", c.getIntValue("hasDiscnt"),
                "buyType", c.getIntValue("buyType"), "nextCourseTime", next, "createTime", o.getLongValue("createTime"),
                "expireTime", c.getLongValue("expireTime"), "subjects", Collections.singletonList(c.getIntValue("subjectId")),
                "startTime", firstStart(c), "endTime", lastEnd(c), "refundTime", 0, "cashPrice", o.getIntValue("cashPrice"),
                "coinPrice", c.getIntValue("payCoin"), "originalAmount", c.getIntValue("originalAmount"), "teacherId", t.getLongValue("teacherId"),
                "cardBalance", cardBalance(user, now), "teacherList", teacherList(c), "childCourses", children,
                "servicePhone", seed.getJSONObject("baseData").getString("servicePhone"),
                "serviceTime", seed.getJSONObject("baseData").getString("serviceTime"), "courseStatus", courseStatus(c, now)));
        return d;
    }

    // ---- courses ----

    JSONObject course(String dataId) throws ApiError {
        JSONObject c = find(courses, "dataId", dataId);
        if (c == null) throw new ApiError(FAIL, "课程不存在");
        return c;
    }

    JSONArray sessions() {
        JSONArray all = new JSONArray();
        for (Object c : courses) all.addAll(((JSONObject) c).getJSONArray("sessions"));
        return all;
    }

    JSONObject session(long id) throws ApiError {
        JSONObject s = find(sessions(), "classCourseId", String.valueOf(id));
        if (s == null) throw new ApiError(FAIL, "课程不存在");
        return s;
    }

    JSONObject courseOfSession(JSONObject s) {
        for (Object c : courses) {
            if (((JSONObject) c).getJSONArray("sessions").contains(s)) return (JSONObject) c;
        }
        return null;
    }

    /** Public courses of a type (0 any), for any of the grade ids ("1005,1006"; empty or 0 any) and a subject (0 any). */
    List<JSONObject> publicCourses(int dataType, String gradeIds, int subjectId) {
        Set<Integer> grades = new HashSet<>();
        if (gradeIds != null) {
            for (String g : gradeIds.split(",")) {
                if (toInt(g.trim(), 0) != 0) grades.add(toInt(g.trim(), 0));
            }
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : newestFirst(courses, "publishTime")) {
            if (c.getBooleanValue("private") || (dataType != 0 && c.getIntValue("dataType") != dataType)
                    || (subjectId != 0 && c.getIntValue("subjectId") != subjectId)) {
                continue;
            }
            boolean gradeOk = grades.isEmpty();
            for (Object g : c.getJSONArray("gradeIds")) gradeOk |= grades.contains(((Number) g).intValue());
            if (gradeOk) list.add(c);
        }
        return list;
    }

    boolean owns(JSONObject user, JSONObject c) {
        return paidOrder(user, c) != null;
    }

    JSONObject paidOrder(JSONObject user, JSONObject c) {
        if (user == null) return null;
        for (Object o : orders) {
            JSONObject order = (JSONObject) o;
            if (order.getString("userNo").equals(user.getString("userNo")) && order.getIntValue("status") == 2
                    && order.getLongValue("courseId") == c.getLongValue("dataId")) {
                return order;
            }
        }
        return null;
    }

    List<JSONObject> owned(JSONObject user) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : newestFirst(courses, "publishTime")) {
            if (owns(user, c)) list.add(c);
        }
        return list;
    }

    /** Session state: 1 not started, 2 on now (from "openTime" if the room opens before the start), 3 over; recorded sessions are always over. */
    int sessionStatus(JSONObject c, JSONObject s, long now) {
        if (c.getIntValue("dataType") == 4 || now >= s.getLongValue("endTime")) return 3;
        return now >= s.getLongValue(s.containsKey("openTime") ? "openTime" : "startTime") ? 2 : 1;
    }

    int replayStatus(JSONObject c, JSONObject s, long now) {
        return sessionStatus(c, s, now) == 3 && s.getString("videoNo") != null && !s.getString("videoNo").isEmpty() ? 1 : 0;
    }

    /** Course state: 1 not started, 2 running, 3 over (recorded courses count as running). */
    int courseStatus(JSONObject c, long now) {
        if (c.getIntValue("dataType") == 4) return 2;
        return now < firstStart(c) ? 1 : now >= lastEnd(c) ? 3 : 2;
    }

    long firstStart(JSONObject c) {
        JSONArray s = c.getJSONArray("sessions");
        return s.isEmpty() ? 0 : s.getJSONObject(0).getLongValue("startTime");
    }

    long lastEnd(JSONObject c) {
        JSONArray s = c.getJSONArray("sessions");
        return s.isEmpty() ? 0 : s.getJSONObject(s.size() - 1).getLongValue("endTime");
    }

    int minutes(JSONObject c) {
        long sum = 0;
        for (Object s : c.getJSONArray("sessions")) {
            sum += ((JSONObject) s).getLongValue("endTime") - ((JSONObject) s).getLongValue("startTime");
        }
        return (int) (sum / 60000);
    }

    /** The next session not yet over (the last one when all are over). */
    JSONObject nextSession(JSONObject c, long now) {
        JSONArray sessions = c.getJSONArray("sessions");
        for (Object s : sessions) {
            if (((JSONObject) s).getLongValue("endTime") > now) return (JSONObject) s;
        }
        return sessions.isEmpty() ? new JSONObject() : sessions.getJSONObject(sessions.size() - 1);
    }

    JSONObject firstTeacher(JSONObject c) {
        return find(teachers, "teacherNo", c.getJSONArray("teacherNos").getString(0));
    }

    String teacherNames(JSONObject c) {
        StringBuilder sb = new StringBuilder();
        for (Object no : c.getJSONArray("teacherNos")) {
            sb.append(sb.length() == 0 ? "" : "  ").append(find(teachers, "teacherNo", (String) no).getString("teacherName"));
        }
        return sb.toString();
    }

    JSONArray teacherList(JSONObject c) {
        JSONArray list = new JSONArray();
        for (Object no : c.getJSONArray("teacherNos")) list.add(teacherVO(find(teachers, "teacherNo", (String) no), 0));
        return list;
    }

    JSONObject followOf(JSONObject user, JSONObject c) {
        if (user == null) return null;
        for (Object o : user.getJSONArray("followCourses")) {
            if (((JSONObject) o).getLongValue("dataId") == c.getLongValue("dataId")) return (JSONObject) o;
        }
        return null;
    }

    /** A course as a list row (ClassCourseTeacherListVO, HomeRecordCourseVO, coin exchange row). */
    JSONObject item(JSONObject c, JSONObject user, long now) {
        JSONObject t = firstTeacher(c);
        JSONObject next = nextSession(c, now);
        int live = next.isEmpty() ? 2 : sessionStatus(c, next, now) - 1;
        int replay = 0;
        for (Object s : c.getJSONArray("sessions")) replay |= replayStatus(c, (JSONObject) s, now);
        return jo("dataId", c.getLongValue("dataId"), "dataType", c.getIntValue("dataType"), "title", c.getString("title"),
                "teacherId", t.getLongValue("teacherId"), "teacherName", t.getString("teacherName"), "teacherNo", t.getString("teacherNo"),
                "headPic", t.getString("headPic"), "gender", t.getIntValue("gender"), "seniority", t.getIntValue("seniority"),
                "teacherList", teacherList(c), "amount", c.getIntValue("amount"), "originalAmount", c.getIntValue("originalAmount"),
                "price", c.getIntValue("amount"), "hasDiscnt", c.getIntValue("hasDiscnt"), "buyType", c.getIntValue("buyType"),
                "payCoin", c.getIntValue("payCoin"), "orderStatus", owns(user, c) ? 1 : 0, "status", courseStatus(c, now),
                "sellStatus", 1, "totalHour", minutes(c), "totalCount", c.getIntValue("totalCount"),
                "courseTimeCount", c.getJSONArray("sessions").size(), "validLength", c.getString("validLength"),
                "expireTime", c.getLongValue("expireTime"), "labels", c.getString("labels"), "orderCount", c.getIntValue("orderCount"),
                "startDateTime", firstStart(c), "endDateTime", lastEnd(c), "liveStartTime", next.getLongValue("startTime"),
                "liveEndTime", next.getLongValue("endTime"), "liveStatus", live, "replayStatus", replay);
    }

    JSONArray items(List<JSONObject> list, JSONObject user, long now) {
        JSONArray items = new JSONArray();
        for (JSONObject c : list) items.add(item(c, user, now));
        return items;
    }

    /** Rows for the sessions of these courses on one day ("yyyyMMdd"), each carrying its session. */
    JSONArray dayItems(List<JSONObject> list, String day, JSONObject user, long now) {
        JSONArray items = new JSONArray();
        for (JSONObject c : list) {
            if (c.getIntValue("dataType") == 4) continue;
            for (Object o : c.getJSONArray("sessions")) {
                JSONObject s = (JSONObject) o;
                if (!format(s.getLongValue("startTime"), "yyyyMMdd").equals(day)) continue;
                JSONObject item = item(c, user, now);
                item.putAll(jo("courseTimeId", s.getLongValue("classCourseId"), "courseTimeTitle", s.getString("title"),
                        "seq", s.getIntValue("seq"), "status", sessionStatus(c, s, now), "replayStatus", replayStatus(c, s, now),
                        "startDateTime", s.getLongValue("startTime"), "endDateTime", s.getLongValue("endTime")));
                items.add(item);
            }
        }
        return items;
    }

    JSONObject productModel(JSONObject c, long now) {
        JSONObject t = firstTeacher(c);
        JSONObject next = nextSession(c, now);
        int replay = 0;
        for (Object s : c.getJSONArray("sessions")) replay |= replayStatus(c, (JSONObject) s, now);
        return jo("courseId", c.getLongValue("dataId"), "startTime", firstStart(c), "endTime", lastEnd(c), "title", c.getString("title"),
                "cover", c.getString("coverPic"), "teacherName", t.getString("teacherName"), "teacherNo", t.getString("teacherNo"),
                "type", c.getIntValue("dataType"), "replayStatus", replay, "status", 2, "payCoin", c.getIntValue("payCoin"),
                "price", c.getIntValue("amount"), "payType", c.getIntValue("buyType"), "courseCount", c.getJSONArray("sessions").size(),
                "playStatus", next.isEmpty() ? 2 : sessionStatus(c, next, now) - 1, "teacherList", teacherList(c),
                "playCourse", jo("id", next.getString("classCourseId"), "startTime", next.getLongValue("startTime"), "endTime", next.getLongValue("endTime")));
    }

    JSONArray classCourses(JSONObject c, long now) {
        JSONArray list = new JSONArray();
        for (Object o : c.getJSONArray("sessions")) {
            JSONObject s = (JSONObject) o;
            list.add(jo("dataId", s.getLongValue("classCourseId"), "dataType", c.getIntValue("dataType"), "chatroom", s.getString("chatroom"),
                    "coverPic", c.getString("coverPic"), "videoNo", s.getString("videoNo"), "classCourseId", s.getLongValue("classCourseId"),
                    "startTime", s.getLongValue("startTime"), "endTime", s.getLongValue("endTime"), "courseDate", s.getLongValue("startTime"),
                    "title", s.getString("title"), "seq", s.getIntValue("seq"), "info", s.getString("info"),
                    "status", sessionStatus(c, s, now), "teacherName", teacherNames(c), "canDownload", s.getBooleanValue("canDownload"),
                    "duration", (s.getLongValue("endTime") - s.getLongValue("startTime")) / 1000, "replayStatus", replayStatus(c, s, now)));
        }
        return list;
    }

    /** /class/detailInfo3: ClassCourseInfoVO. */
    JSONObject classInfo(JSONObject c, JSONObject user, long now) {
        JSONObject info = item(c, user, now);
        JSONObject t = firstTeacher(c);
        JSONObject paid = paidOrder(user, c);
        info.putAll(jo("phone", t.getString("phone"), "isContact", t.getIntValue("isContact"), "isFollow", followOf(user, c) == null ? 0 : 1,
                "startDate", firstStart(c), "endDate", lastEnd(c), "times", c.getJSONArray("sessions").size(),
                "isSellOut", c.getIntValue("totalCount") > 0 && c.getIntValue("orderCount") >= c.getIntValue("totalCount") ? 1 : 0,
                "isCanBuy", paid == null ? 1 : 0, "courses", classCourses(c, now), "introModuleList", c.get("introModuleList"),
                "currentTime", now, "introduction", c.getString("introduction"), "orderAmount", paid == null ? 0 : paid.getIntValue("payCash"),
                "discntEndTime", c.getLongValue("discntEndTime")));
        // the catalog (CourseCatalogAdapter) reads a session as 6 live class or 7 recorded video
        for (Object s : info.getJSONArray("courses")) ((JSONObject) s).put("dataType", c.getIntValue("dataType") == 4 ? 7 : 6);
        return info;
    }

    /** /user/course/detail4: one answer for the class, one-to-one and studio detail models. */
    JSONObject courseDetail(JSONObject c, JSONObject user, long now) {
        JSONObject t = firstTeacher(c);
        JSONObject teacherInfo = jo("teacherName", t.getString("teacherName"), "gender", t.getIntValue("gender"),
                "headPic", t.getString("headPic"), "teacherNo", t.getString("teacherNo"), "seniority", t.getIntValue("seniority"),
                "grades", names(t.getJSONArray("grades"), seed.getJSONArray("grades"), "gradeId", "gradeName"),
                "subjects", names(t.getJSONArray("subjects"), seed.getJSONArray("subjects"), "subjectId", "subjectName"));
        JSONArray oneToOne = new JSONArray();
        JSONArray replays = new JSONArray();
        for (Object o : c.getJSONArray("sessions")) {
            JSONObject s = (JSONObject) o;
            oneToOne.add(jo("id", s.getLongValue("classCourseId"), "startTime", s.getLongValue("startTime"), "endTime", s.getLongValue("endTime"),
                    "status", sessionStatus(c, s, now), "replayStatus", replayStatus(c, s, now)));
            if (replayStatus(c, s, now) == 1) {
                replays.add(jo("dataId", s.getLongValue("classCourseId"), "dataType", c.getIntValue("dataType"), "videoNo", s.getString("videoNo"),
                        "title", s.getString("title"), "seq", s.getIntValue("seq"),
                        "duration", (s.getLongValue("endTime") - s.getLongValue("startTime")) / 1000));
            }
        }
        JSONObject first = nextSession(c, now);
        return jo("currentTime", now, "teacherInfo", teacherInfo, "teacherList", teacherList(c), "classCourses", classCourses(c, now),
                "classInfo", jo("id", c.getLongValue("dataId"), "title", c.getString("title"), "buyType", c.getIntValue("buyType"),
                        "startDate", firstStart(c), "endDate", lastEnd(c), "orderCount", c.getIntValue("orderCount"),
                        "totalCount", c.getIntValue("totalCount"), "expireTime", c.getLongValue("expireTime"),
                        "status", owns(user, c) ? 2 : 1, "totalHour", minutes(c), "amount", c.getIntValue("amount")),
                "orderCourses", oneToOne, "orderInfo", jo("id", c.getLongValue("dataId"), "startDate", firstStart(c), "endDate", lastEnd(c)),
                "course", jo("id", first.getLongValue("classCourseId"), "productId", c.getLongValue("dataId"), "title", c.getString("title"),
                        "startTime", first.getLongValue("startTime"), "endTime", first.getLongValue("endTime"), "chatroom", first.getString("chatroom"),
                        "coverPic", c.getString("coverPic"), "type", c.getIntValue("dataType"), "price", c.getIntValue("amount"),
                        "replayStatus", first.isEmpty() ? 0 : replayStatus(c, first, now), "info", c.getString("introduction"),
                        "status", first.isEmpty() ? 3 : sessionStatus(c, first, now), "hasStatistics", replays.isEmpty() ? 0 : 1,
                        "replayVideos", replays));
    }

    /** /home/page (the studio home): live class courses as VideoInfo. */
    JSONObject videoInfo(JSONObject c, JSONObject user, long now) {
        JSONArray list = new JSONArray();
        for (Object o : c.getJSONArray("sessions")) {
            JSONObject s = (JSONObject) o;
            list.add(jo("orderCourseId", s.getLongValue("classCourseId"), "courseId", s.getLongValue("classCourseId"), "title", s.getString("title"),
                    "coverImageUrl", c.getString("coverPic"), "teacherName", teacherNames(c), "beginTimeNum", s.getLongValue("startTime"),
                    "currentTimeNum", now, "intro", s.getString("info")));
        }
        boolean owned = owns(user, c);
        int status = courseStatus(c, now) - 1;
        // as HomeActivity reads them: orderStatus 1 bought, canOrder 0 open / 1 closed, price in cents
        return jo("productId", c.getLongValue("dataId"), "type", 1, "status", status, "orderStatus", owned ? 1 : 0,
                "replayStatus", owned ? 1 : 0, "title", c.getString("title"), "coverImageUrl", c.getString("coverPic"),
                "price", c.getIntValue("amount"), "orderCount", c.getIntValue("orderCount"), "info", c.getString("introduction"),
                "totalCount", c.getIntValue("totalCount"), "canOrder", owned || status == 2 ? 1 : 0,
                "buyButtonText", owned ? "已购买" : status == 2 ? "已结课" : "立即购买", "courseList", list,
                "shareNode", shareNodeOf(c), "localtime", now);
    }

    JSONObject statistics(long courseId, long now) {
        JSONObject s = find(sessions(), "classCourseId", String.valueOf(courseId));
        long start = s == null ? 0 : s.getLongValue("startTime");
        // counts kept from the session's live run ("stats": {"admire": [[sec, num], ...], "discuss": ...}), plus likes sent since
        JSONObject kept = s == null || s.getJSONObject("stats") == null ? new JSONObject() : s.getJSONObject("stats");
        Map<Integer, Integer> perMinute = perSec(kept.getJSONArray("admire"));
        for (JSONObject w : writes) {
            if (!"/product/likeCourse".equals(w.getString("path")) || w.getLongValue("courseId") != courseId) continue;
            for (Object like : w.getJSONArray("likes")) {
                int sec = (int) Math.max(0, (((Number) like).longValue() - start) / 60000 * 60);
                perMinute.put(sec, perMinute.containsKey(sec) ? perMinute.get(sec) + 1 : 1);
            }
        }
        JSONArray admire = points(perMinute), discuss = points(perSec(kept.getJSONArray("discuss")));
        return jo("currentTime", now, "duration", s == null ? 0 : (s.getLongValue("endTime") - start) / 1000, "discussMax", max(discuss),
                "admireMax", max(admire), "discuss", discuss, "admire", admire);
    }

    static Map<Integer, Integer> perSec(JSONArray pairs) {
        Map<Integer, Integer> map = new java.util.TreeMap<>();
        for (int i = 0; pairs != null && i < pairs.size(); i++) map.put(pairs.getJSONArray(i).getIntValue(0), pairs.getJSONArray(i).getIntValue(1));
        return map;
    }

    static JSONArray points(Map<Integer, Integer> perSec) {
        JSONArray list = new JSONArray();
        for (Map.Entry<Integer, Integer> e : perSec.entrySet()) list.add(jo("sec", e.getKey(), "num", e.getValue()));
        return list;
    }

    static int max(JSONArray points) {
        int max = 0;
        for (int i = 0; i < points.size(); i++) max = Math.max(max, points.getJSONObject(i).getIntValue("num"));
        return max;
    }

    // ---- teachers ----

    JSONObject teacher(String key, String value) throws ApiError {
        JSONObject t = find(teachers, key, value);
        if (t == null) throw new ApiError(FAIL, "老师不存在");
        return t;
    }

    JSONObject teacherVO(JSONObject t, long followTime) {
        JSONArray subjectNames = names(t.getJSONArray("subjects"), seed.getJSONArray("subjects"), "subjectId", "subjectName");
        StringBuilder subjects = new StringBuilder();
        for (Object n : subjectNames) subjects.append(subjects.length() == 0 ? "" : ",").append(n);
        return jo("id", t.getLongValue("teacherId"), "gender", t.getIntValue("gender"), "headPic", t.getString("headPic"),
                "gradeNames", names(t.getJSONArray("grades"), seed.getJSONArray("grades"), "gradeId", "gradeName"),
                "subjectNames", subjectNames, "age", t.getIntValue("age"), "teacherName", t.getString("teacherName"),
                "teacherNo", t.getString("teacherNo"), "teacherSmark", t.getString("teacherSmark"), "subjects", subjects.toString(),
                "grades", t.getJSONArray("grades"), "price", t.getIntValue("price"), "seniority", t.getIntValue("seniority"),
                "followTime", followTime);
    }

    JSONObject teacherDetail(JSONObject t, JSONObject user, long now) {
        JSONObject d = (JSONObject) t.clone();
        d.remove("slots");
        boolean followed = user != null && find(user.getJSONArray("followTeachers"), "teacherNo", t.getString("teacherNo")) != null;
        d.putAll(jo("subjectNames", names(t.getJSONArray("subjects"), seed.getJSONArray("subjects"), "subjectId", "subjectName"),
                "gradeNames", names(t.getJSONArray("grades"), seed.getJSONArray("grades"), "gradeId", "gradeName"),
                "status", 1, "isConcern", followed ? 1 : 0, "followed", followed ? 1 : 0, "currentTime", now));
        return d;
    }

    /** Free one-to-one times of a teacher between two yyMMdd days: its daily slots from tomorrow on, less the booked ones. */
    JSONObject freeTimes(JSONObject t, int from, int to, long now) {
        JSONArray times = new JSONArray();
        List<Integer> dates = new ArrayList<>();
        LocalDate day = LocalDate.now(ZONE).plusDays(1);
        LocalDate fromDay = from > 0 ? LocalDate.parse(String.format("%06d", from), DateTimeFormatter.ofPattern("yyMMdd")) : day;
        LocalDate toDay = to > 0 ? LocalDate.parse(String.format("%06d", to), DateTimeFormatter.ofPattern("yyMMdd")) : day.plusDays(30);
        if (fromDay.isAfter(day)) day = fromDay;
        for (; !day.isAfter(toDay); day = day.plusDays(1)) {
            int date = Integer.parseInt(day.format(DateTimeFormatter.ofPattern("yyMMdd")));
            long dayStart = dayStart(date);
            for (Object o : t.getJSONArray("slots")) {
                JSONArray slot = (JSONArray) o;
                if (booked(t, dayStart + slot.getIntValue(0) * 60000L, dayStart + slot.getIntValue(1) * 60000L, now)) continue;
                times.add(jo("date", date, "startTime", slot.getIntValue(0), "endTime", slot.getIntValue(1), "seq", times.size() + 1));
                if (!dates.contains(date)) dates.add(date);
            }
        }
        return jo("teacherId", t.getLongValue("teacherId"), "price", t.getIntValue("price"), "startTime", from, "endTime", to,
                "latestDate", dates.isEmpty() ? 0 : dates.get(0), "dates", dates, "times", times);
    }

    // ---- home, grades, share ----

    JSONArray modules(int subjectId) {
        JSONArray list = new JSONArray();
        for (Object m : seed.getJSONArray("modules")) {
            if (((JSONObject) m).getIntValue("subjectId") == subjectId) list.add(m);
        }
        return list;
    }

    JSONObject gradeBlock() {
        JSONObject block = jo("subjectIdOrder", seed.get("subjectIdOrder"), "primaryGrades", new JSONArray(),
                "juniorGrades", new JSONArray(), "highGrades", new JSONArray());
        for (Object o : seed.getJSONArray("grades")) {
            JSONObject g = (JSONObject) o;
            JSONArray subjects = new JSONArray();
            for (Object id : g.getJSONArray("subjectIds")) subjects.add(find(seed.getJSONArray("subjects"), "subjectId", String.valueOf(id)));
            block.getJSONArray(g.getString("level") + "Grades").add(jo("gradeId", g.getIntValue("gradeId"),
                    "gradeName", g.getString("gradeName"), "subjects", subjects, "isGroup", 0));
        }
        return block;
    }

    String subjectName(int id) {
        JSONObject s = find(seed.getJSONArray("subjects"), "subjectId", String.valueOf(id));
        return s == null ? "" : s.getString("subjectName");
    }

    /** type 2 course, 5 recorded course (shareId dataId), 3 teacher by teacherId, 4 teacher by teacherNo. */
    JSONObject shareNode(String type, String id) throws ApiError {
        if ("3".equals(type) || "4".equals(type)) {
            JSONObject t = teacher("3".equals(type) ? "teacherId" : "teacherNo", id);
            return jo("title", t.getString("teacherName") + "的主页", "desc", t.getString("teacherSmark"), "imgUrl", t.getString("headPic"),
                    "link", base + "/h5/share?title=" + t.getString("teacherNo"), "shareType", "1");
        }
        return shareNodeOf(course(id));
    }

    JSONObject shareNodeOf(JSONObject c) {
        return jo("title", c.getString("title"), "desc", c.getString("introduction"), "imgUrl", c.getString("coverPic"),
                "link", base + "/h5/share?title=course" + c.getLongValue("dataId"), "shareType", "1");
    }

    // ---- small helpers ----

    /** One page of a list: the rows under key plus the paging fields of ListVO / V170BaseListVO. */
    JSONObject page(JSONArray all, int page, String key, long now) {
        int from = Math.min((page - 1) * PAGE_SIZE, all.size()), to = Math.min(from + PAGE_SIZE, all.size());
        return jo(key, new JSONArray(all.subList(from, to)), "page", page, "pageSize", PAGE_SIZE, "size", to - from,
                "totalCount", all.size(), "totalPage", (all.size() + PAGE_SIZE - 1) / PAGE_SIZE, "hasMore", to < all.size(),
                "queryTime", now, "timestamp", now, "currentTime", now);
    }

    static List<JSONObject> newestFirst(JSONArray list, final String key) {
        List<JSONObject> sorted = new ArrayList<>();
        for (Object o : list) sorted.add((JSONObject) o);
        Collections.sort(sorted, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.getLongValue(key), a.getLongValue(key));
            }
        });
        return sorted;
    }

    static JSONObject find(JSONArray list, String key, String value) {
        if (value == null) return null;
        for (Object o : list) {
            if (o instanceof JSONObject && value.equals(((JSONObject) o).getString(key))) return (JSONObject) o;
        }
        return null;
    }

    static JSONArray names(JSONArray ids, JSONArray table, String idKey, String nameKey) {
        JSONArray names = new JSONArray();
        for (Object id : ids) {
            JSONObject row = find(table, idKey, String.valueOf(id));
            if (row != null) names.add(row.getString(nameKey));
        }
        return names;
    }

    static JSONObject jo(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static long dayStart(int yyMMdd) {
        return LocalDate.parse(String.format("%06d", yyMMdd), DateTimeFormatter.ofPattern("yyMMdd")).atStartOfDay(ZONE).toInstant().toEpochMilli();
    }

    static String format(long ms, String pattern) {
        return DateTimeFormatter.ofPattern(pattern).format(Instant.ofEpochMilli(ms).atZone(ZONE));
    }

    static int compareVersion(String a, String b) {
        String[] x = String.valueOf(a).split("\\."), y = String.valueOf(b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = (i < x.length ? toInt(x[i], 0) : 0) - (i < y.length ? toInt(y[i], 0) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    static int toInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    static long toLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
