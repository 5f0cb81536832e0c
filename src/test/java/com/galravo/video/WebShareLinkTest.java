/*
 * Robolectric tests for the in-app web page, sharing and ddkt links. The agreement test drives the
 * page's script object "html" by reflection through call, checks how the WebViewClient handles
 * tel: and ddkt: URLs, and shares both from a toolbar button and from a background thread. Share
 * outcomes are checked on the server through ApiServer.written at CALLBACK: each test takes the
 * row count first, and nextCallback returns the single new row. link builds a browsable VIEW
 * intent the way an outside app would and opens SchemeActivity, whose next screen the routing
 * tests inspect, while SchemeManager.startActivity covers links fired from inside the app.
 */
package com.galravo.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galravo.video.activity.WebViewActivity;
import com.galravo.video.activity.course.ClassCourseInfoActivity;
import com.galravo.video.activity.course.CourseListActivity;
import com.galravo.video.activity.course.CoursePayActivity;
import com.galravo.video.activity.home.v150.V150HomeActivity;
import com.galravo.video.activity.login.FirstLoginActivity;
import com.galravo.video.activity.teacher.ClassCourseTeacherListActivity;
import com.galravo.video.scheme.SchemeActivity;
import com.galravo.video.scheme.SchemeManager;
import com.galravo.video.utils.SharePreferencesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import cn.sharesdk.framework.ShareSDK;
import server.ApiServer;

import static com.galravo.video.HomeBrowseTest.find;
import static com.galravo.video.HomeBrowseTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web page and its JS bridge, sharing, deep links and task links. */
public class WebShareLinkTest extends AppTest {

    /**
     * Server path whose written rows record completed shares; rows from other tests may already be
     * there, so counts are always taken before sharing.
     */
    private static final String CALLBACK = "/staticstatistics/sharecallback";

    @Test
    public void userAgreementPageGetsCommonParamsAndItsBridgeAnswers() throws Exception {
        // No login here, so the page is opened in the logged-out state that the token and isLogin
        // checks rely on.
        V150HomeActivity home = startApp();
        home.findViewById(R.id.tabMine).performClick();
        tap(home.getWindow().getDecorView(), "立即登录");
        FirstLoginActivity login = startNext(home);
        login.findViewById(R.id.tvProtocol).performClick();
        final WebViewActivity web = startNext(login);
        WebView view = (WebView) web.findViewById(R.id.webView);
        String url = shadowOf(view).getLastLoadedUrl();
        // Common parameters follow the template path, with version 1.8.0 and the android platform
        // among them.
        assertTrue(url, url.startsWith("http://m.study.example/act/up?tplpath=xieyi20160517&"));
        assertTrue(url, url.contains("&ver=1.8.0&plat=android&"));
        // Logged out, the URL must carry no token parameter.
        assertFalse(url, url.contains("token="));
        assertTrue(shownTexts(web).contains("用户服务协议"));

        // the page's script object "html"
        Object html = shadowOf(view).getJavascriptInterface("html");
        // isLogin answers 0 when logged out; it must return an Integer for this comparison to
        // hold.
        assertEquals(0, call(html, "isLogin"));
        assertTrue(((String) call(html, "getBaseParams")).contains("plat=android"));
        // redirectToLogin must queue the login screen from the web activity.
        call(html, "redirectToLogin");
        assertEquals(FirstLoginActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());

        // links in the page: tel: opens the dialer, ddkt: routes into the app
        WebViewClient client = shadowOf(view).getWebViewClient();
        // true means the WebView does not load the link itself; the dial intent is queued instead.
        assertTrue(client.shouldOverrideUrlLoading(view, "tel:4000000000"));
        Intent dial = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
        // A ddkt link goes through SchemeActivity first, which then starts the course screen with
        // dataId as a string extra.
        client.shouldOverrideUrlLoading(view, "ddkt://galravo.com/classCourseInfo?dataId=101&dataType=2");
        Activity scheme = startNext(web);
        ClassCourseInfoActivity info = startNext(scheme);
        assertEquals("101", info.getIntent().getStringExtra("dataId"));

        // shareAction(1, ...) puts a share button on the bar; its share completes and is reported
        installApp("com.tencent.mm");
        int before = ApiServer.written(CALLBACK).size();
        // Type 1 only adds a share button to the bar; nothing is shared until it is tapped.
        call(html, "shareAction", 1, "协议", "用户服务协议", "http://m.study.example/i.png", "http://m.study.example/xieyi");
        menu(web);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "微信好友");
        // The report names the source type, the platform code and the shared page URL.
        Map<String, Object> sent = nextCallback(before);
        assertEquals("webview", sent.get("type"));
        assertEquals("wx", sent.get("platform"));
        assertEquals("http://m.study.example/xieyi", sent.get("h5url"));

        // shareAction(2, ...) opens the share dialog at once; pages call it on the WebView's own thread
        final Object bridge = html;
        // The one-element array carries any failure back from the thread, since an exception
        // inside run would not fail the test.
        final Throwable[] failed = new Throwable[1];
        Thread pageThread = new Thread(new Runnable() {
            public void run() {
                try {
                    call(bridge, "shareAction", 2, "协议", "用户服务协议", "http://m.study.example/i.png", "http://m.study.example/xieyi");
                } catch (Throwable e) {
                    failed[0] = e;
                }
            }
        });
        // Taken before the thread runs, so the new share dialog can be told apart from the one
        // opened earlier.
        final Dialog shareBar = ShadowDialog.getLatestDialog();
        pageThread.start();
        // join waits for the bridge call to finish and makes failed[0] visible to the test thread.
        pageThread.join();
        assertNull(failed[0]);
        // The dialog is shown later on the main thread, so the test polls until a newer dialog is
        // showing.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != shareBar && ShadowDialog.getLatestDialog().isShowing();
            }
        });

        // close must finish the web activity.
        call(html, "close");
        assertTrue(web.isFinishing());
    }

    @Test
    public void courseShareUsesTheServersNodeAndReportsOnlyCompletedShares() {
        final V150HomeActivity home = startApp();
        // The home list loads asynchronously, so the course title is awaited before it is tapped.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return find(home.getWindow().getDecorView(), "五年级数学思维提升班") != null;
            }
        });
        tap(home.getWindow().getDecorView(), "五年级数学思维提升班");
        ClassCourseInfoActivity info = startNext(home);
        installApp("com.tencent.mm");
        int before = ApiServer.written(CALLBACK).size();

        // 朋友圈: the node comes from /share/getShareNode2, the completed share is posted back
        shareTo(info, "朋友圈");
        Map<String, Object> sent = nextCallback(before);
        assertEquals("moments", sent.get("platform"));
        assertEquals("class_course", sent.get("type"));
        // The h5url comes from the server's share node for course 101, not from the app.
        assertTrue(String.valueOf(sent.get("h5url")).endsWith("/h5/share?title=course101"));

        // a cancelled share is not reported; QQ, not installed, is refused with a notice
        ShareSDK.setNextShareResult(ShareSDK.SHARE_CANCEL);
        shareTo(info, "微信好友");
        shareTo(info, "QQ");
        // QQ was never installed, so the app shows its not-installed notice instead of sharing.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.uninstallqq), ShadowToast.getTextOfLatestToast());
        // Frames run for one second so a late report would have time to arrive; only the one
        // completed share may be counted.
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            HomeBrowseTest.frame();
        }
        assertEquals(before + 1, ApiServer.written(CALLBACK).size());
    }

    @Test
    public void everyLinkPageOpensItsScreen() {
        // Each row pairs a link path with query and the activity class name under
        // com.galravo.video that it must open.
        String[][] pages = {
                {"home", "activity.home.v150.V150HomeActivity"},
                {"studioHome", "activity.home.HomeActivity"},
                {"searchCourse", "activity.home.SearchActivity"},
                {"classCourseInfo?dataId=101&dataType=2", "activity.course.ClassCourseInfoActivity"},
                {"classCourseTeacherList", "activity.teacher.ClassCourseTeacherListActivity"},
                {"oneToOneTeacherList", "activity.teacher.OneToOneTeacherListActivity"},
                {"recordCourseList", "activity.teacher.RecordCourseListActivity"},
                {"teacherHomePage?teacherNo=T201", "activity.teacher.TeacherHomePageActivity"},
                {"teacherDetail?teacherId=201", "activity.teacher.TeacherDetailActivity"},
                {"order?teacherId=201", "activity.course.AboutClassActivity"},
                {"myCourseList", "activity.course.CourseListActivity"},
                {"courseDetail?courseId=104&type=4", "activity.course.CourseDetailActivity"},
                {"studioCourseInfo?courseId=401", "activity.course.CourseInfoActivity"},
                {"minecollection", "activity.collection.CollectionActivity"},
                {"concernTeacher", "activity.concernteacher.MyConcernTeacherActivity"},
                {"newCourse", "activity.concernteacher.NewCourseActivity"},
                {"myCoin", "activity.coin.CoinActivity"},
                {"cardCourse", "activity.cardcourse.CardCourseActivity"},
                {"myCardExchange", "activity.cardcourse.MyCardExchangeActivity"},
                {"myDownload", "activity.download.DownloadActivity"},
                {"downloadSetting", "activity.setting.DownloadSettingActivity"},
                {"cacheClarity", "activity.setting.CatchClarityActivity"},
                {"webview?url=http%3A%2F%2Fm.app.example%2Fact%3Fid%3D1&hiddenNav=1", "activity.WebViewActivity"},
        };
        for (String[] page : pages) {
            Activity target = startNext(link("ddkt://galravo.com/" + page[0]));
            // page[0] is the assertion message, so a failure names the link that broke.
            assertEquals(page[0], "com.galravo.video." + page[1], target.getClass().getName());
            Intent in = target.getIntent();
            // Extras are checked by their types: dataId as a string, teacherId as a long and
            // hiddenNav as an int.
            if (page[0].startsWith("classCourseInfo")) {
                assertEquals("101", in.getStringExtra("dataId"));
            } else if (page[0].startsWith("order")) {
                assertEquals(201L, in.getLongExtra("teacherId", 0));
            } else if (page[0].startsWith("webview")) {
                assertEquals(1, in.getIntExtra("hiddenNav", 0));
                // The encoded url parameter is loaded decoded, with a ch parameter added after its
                // own query.
                assertTrue(shadowOf((WebView) target.findViewById(R.id.webView)).getLastLoadedUrl()
                        .startsWith("http://m.app.example/act?id=1&ch="));
            }
        }
        // the host is not looked at (the download links use another one)
        assertEquals("com.galravo.video.activity.setting.DownloadSettingActivity",
                startNext(link("ddkt://app.example/downloadSetting")).getClass().getName());

        // an unknown page opens nothing; pay asks for a login first
        for (String page : new String[]{"nopage", "pay?dataType=4&orderNo=O20240003"}) {
            // Logged out, a pay link is treated like an unknown page.
            SchemeActivity scheme = link("ddkt://galravo.com/" + page);
            Intent next = shadowOf(scheme).getNextStartedActivity();
            // Opening nothing means either no intent is queued or the queued intent resolves to no
            // activity.
            assertTrue(next == null || RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0) == null);
            // SchemeActivity must finish itself in both cases.
            assertTrue(scheme.isFinishing());
        }

        // in the app an http link opens the web page without its bar, another scheme opens nothing
        Activity from = startNext(link("ddkt://galravo.com/myCardExchange"));
        // From inside the app an http link opens the web page with ishidehead set, so the page has
        // no bar.
        SchemeManager.startActivity(from, "http://m.app.example/act?id=2");
        Intent web = shadowOf(from).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getBooleanExtra("ishidehead", false));
        // An https link is not treated like http here; the intent it yields resolves to no
        // activity.
        SchemeManager.startActivity(from, "https://m.app.example/act");
        Intent other = shadowOf(from).getNextStartedActivity();
        assertNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(other, 0));
    }

    @Test
    public void taskLinkWithoutALiveCourseOffersTheClassCourses() {
        // The seeded account used here has no session running now, which leads to the no-course
        // dialog.
        login("13800000001", "123456");
        V150HomeActivity home = startApp();
        SchemeManager.startActivity(home, "ddkt://galravo.com/task?url=/course/hasbegining");
        // The task request goes to the server, so the test polls until a showing dialog carries
        // the no-course text.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && find(d.getWindow().getDecorView(), "没有符合条件的课程") != null;
            }
        });
        // 去购课 must lead to the class course teacher list.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去购课");
        assertEquals(ClassCourseTeacherListActivity.class, startNext(home).getClass());

        // logged in, a pay link with an order number goes to the payment page
        Intent pay = shadowOf(link("ddkt://galravo.com/pay?dataType=4&orderNo=O20240003")).getNextStartedActivity();
        // Logged in, the pay link reaches the payment page with the order number passed through.
        assertEquals(CoursePayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("O20240003", pay.getStringExtra("orderNo"));
    }

    @Test
    public void taskLinkWithALiveCourseOpensMyCourses() {
        // 13800000003 owns course 101, whose second session runs from 30 min before to 30 min after the server's start
        login("13800000003", "333333");
        final V150HomeActivity home = startApp();
        SchemeManager.startActivity(home, "ddkt://galravo.com/task?url=/course/hasbegining");
        // The task's request returns asynchronously, so the test waits for a queued start before
        // checking which screen it is.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(home).peekNextStartedActivity() != null;
            }
        });
        assertEquals(CourseListActivity.class, startNext(home).getClass());
        // logged out, the task's request is refused and nothing opens
        SharePreferencesUtils.exitLogin();
        SchemeManager.startActivity(home, "ddkt://galravo.com/task?url=/course/hasbegining");
        // Frames run for one second so a refused request has time to come back; nothing may be
        // started.
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            HomeBrowseTest.frame();
        }
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    // ---- helpers ----

    /** A ddkt link from outside the app (VIEW), as Android hands it to SchemeActivity. */
    static SchemeActivity link(String url) {
        // BROWSABLE is added to match how a browser delivers a link to SchemeActivity.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        view.addCategory(Intent.CATEGORY_BROWSABLE);
        return (SchemeActivity) open(view);
    }

    /**
     * Picks the first public method, inherited ones included, with the given name and argument
     * count; parameter types are not compared, and boxed numbers are unboxed by invoke. A target
     * exception arrives wrapped in InvocationTargetException, and no match throws
     * NoSuchMethodException.
     */
    static Object call(Object target, String name, Object... args) throws Exception {
        for (java.lang.reflect.Method m : target.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                return m.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** Taps the bar's first menu button (share). */
    static void menu(Activity activity) {
        // A frame runs first so pending UI work, such as the share button added after shareAction,
        // happens before the menu action.
        HomeBrowseTest.frame();
        ((Toolbar) activity.findViewById(R.id.myToolBar)).getMenu().performIdentifierAction(R.id.base_menu_first, 0);
    }

    static void shareTo(Activity page, final String platform) {
        // The current dialog is kept so that only a dialog opened by this tap counts.
        final Dialog last = ShadowDialog.getLatestDialog();
        menu(page);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d != last && d.isShowing();
            }
        });
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), platform);
    }

    /**
     * Waits for the count to grow, asserts that exactly one row was added and returns that row,
     * found at index before.
     */
    static Map<String, Object> nextCallback(final int before) {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ApiServer.written(CALLBACK).size() > before;
            }
        });
        List<Map<String, Object>> all = ApiServer.written(CALLBACK);
        assertEquals(before + 1, all.size());
        return all.get(before);
    }
}
