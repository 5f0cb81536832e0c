/*
 * Feeds push messages into the app through MiPushClient.deliverMessage and follows them through
 * the unread badge on the mine tab, the message centre, a message's detail and the screen its link
 * opens. Pass-through pushes are expected to be stored and counted while the app runs. An arrived
 * push must post a system notification whose tap starts the splash screen under the linked screen.
 * The seeded messages must appear once the app has gone to the background and come back, which is
 * faked by replacing the shadow ActivityManager's process list. The last test checks that the
 * in-app test screen validates its fields and sends an article message that EMClient delivers back
 * to the logged-in user.
 */
package com.galravo.video;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.galravo.video.activity.SplashActivity;
import com.galravo.video.activity.course.ClassCourseInfoActivity;
import com.galravo.video.activity.home.v150.V150HomeActivity;
import com.galravo.video.activity.message.MessageActivity;
import com.galravo.video.activity.message.MessageDetailActivity;
import com.galravo.video.message.MessageTestActivity;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PushMessageTest extends AppTest {

    /**
     * Every push carries this link, which opens the class course screen with dataId 101.
     */
    private static final String COURSE_LINK = "ddkt://galravo.com/classCourseInfo?dataId=101&dataType=2";

    private static MiPushMessage push(String title, String content, String type, String link) {
        // Each call builds a new message: the id is "P" plus nanoTime, so two pushes in one test
        // get different ids, and the notify id is nanoTime's low 16 bits, 0 to 65535.
        MiPushMessage m = new MiPushMessage();
        m.setMessageId("P" + System.nanoTime());
        m.setNotifyId((int) (System.nanoTime() & 0xffff));
        m.setTitle(title);
        m.setDescription(content);
        m.setContent(content);
        // The payload is a JSON string under the data key holding the sender type, the link and
        // the send time in milliseconds; the values are joined in unescaped, so they must contain
        // no quotes.
        m.setExtra(Collections.singletonMap("data",
                "{\"messageFrom\":\"" + type + "\",\"linkUrl\":\"" + link + "\",\"sendTime\":\"" + System.currentTimeMillis() + "\"}"));
        return m;
    }

    private static View badge(final Activity home) {
        // The badge belongs to the mine tab's views, which appear only after the tab tap is
        // processed, so the test waits for the view before returning it.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return home.findViewById(R.id.unread_icon) != null;
            }
        });
        return home.findViewById(R.id.unread_icon);
    }

    private static void waitVisible(final View view, final int visibility) {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return view.getVisibility() == visibility;
            }
        });
    }

    /**
     * Pause then resume represents the user returning from the screen above; onResume runs again.
     */
    private static void backTo(Activity activity) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
    }

    /**
     * Waits for at least rows entries plus the footer child; for example, rows 2 needs 3 children,
     * and a longer list also passes.
     */
    private static void waitRows(final ListView list, final int rows) {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() >= rows + 1;    // + the footer
            }
        });
    }

    @Test
    public void pushedMessageIsStoredCountedListedReadAndOpened() {
        V150HomeActivity home = startApp();
        login("13800000002", "654321");
        home.findViewById(R.id.tabMine).performClick();
        View badge = badge(home);
        // With nothing unread, the badge must start hidden, so its becoming visible proves the
        // push was counted.
        waitVisible(badge, View.GONE);

        MiPushClient.deliverMessage(RuntimeEnvironment.getApplication(),
                push("系统通知", "明天停课一次", "1000", COURSE_LINK), MiPushClient.DELIVER_PASS_THROUGH);
        waitVisible(badge, View.VISIBLE);

        home.findViewById(R.id.my_message).performClick();
        MessageActivity centre = startNext(home);
        ListView types = (ListView) centre.findViewById(R.id.msg_listview);
        waitRows(types, 1);
        assertTrue(shownTexts(centre).contains("明天停课一次"));
        // Tapping the first row of the type list opens that type's messages.
        types.performItemClick(types.getChildAt(0), 0, 0);

        MessageDetailActivity detail = startNext(centre);
        ListView messages = (ListView) detail.findViewById(R.id.listView);
        waitRows(messages, 1);
        assertTrue(shownTexts(detail).contains("明天停课一次"));

        // back on the home screen the message counts as read
        backTo(home);
        waitVisible(badge, View.GONE);

        // The row's see-detail link must start the screen for COURSE_LINK, carrying the link's
        // dataId as an extra.
        messages.getChildAt(0).findViewById(R.id.tt_see_detail).performClick();
        Activity course = startNext(detail);
        assertTrue(course instanceof ClassCourseInfoActivity);
        assertEquals("101", course.getIntent().getStringExtra("dataId"));
    }

    // leaving the message list before its messages have shown crashes the app
    @Test
    public void leavingTheMessageListBeforeItLoadsDoesNotCrash() throws Exception {
        V150HomeActivity home = startApp();
        login("13800000002", "654321");
        home.findViewById(R.id.tabMine).performClick();
        MiPushClient.deliverMessage(RuntimeEnvironment.getApplication(),
                push("系统通知", "明天停课一次", "1000", COURSE_LINK), MiPushClient.DELIVER_PASS_THROUGH);
        waitVisible(badge(home), View.VISIBLE);

        home.findViewById(R.id.my_message).performClick();
        // back pressed at once: the list's answer reaches the main thread only after the screen is gone
        Robolectric.buildActivity(MessageActivity.class, shadowOf(home).getNextStartedActivity())
                .setup().pause().stop().destroy();
        // Real time passes so the list's background request can finish; idling the main looper
        // then runs its reply after the screen is destroyed, and the test fails only if that
        // throws.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    @Test
    public void tappedNotificationOpensTheAppThenTheLink() {
        Application app = RuntimeEnvironment.getApplication();
        // DELIVER_ARRIVED with no activity running must post exactly one system notification,
        // titled with the push title.
        MiPushClient.deliverMessage(app, push("直播提醒", "今晚七点开课", "1002", COURSE_LINK), MiPushClient.DELIVER_ARRIVED);
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("直播提醒", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // PendingIntent.send declares a checked exception, which is rethrown as an AssertionError
        // so the test fails with its cause.
        try {
            shown.get(0).contentIntent.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // The tap's handling starts activities asynchronously, so the test waits until the
        // application shadow has recorded one.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        // no task of the app is alive: the launcher first, the link's screen on top of it (newest comes first)
        Intent top = shadowOf(app).getNextStartedActivity();
        Intent below = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), below.getComponent().getClassName());
        assertTrue(open(top) instanceof ClassCourseInfoActivity);
    }

    @Test
    public void offlineMessagesArriveWhenTheAppComesBackToTheFront() throws Exception {
        V150HomeActivity home = startApp();
        login("13800000002", "654321");
        home.findViewById(R.id.tabMine).performClick();
        View badge = badge(home);
        waitVisible(badge, View.GONE);

        // Home pressed: the app leaves the foreground, later the user returns to it
        setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        // The app stays in the background for 800 ms of real time; the badge turning visible after
        // the return shows the unread state was refreshed on coming back.
        Thread.sleep(800);
        setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        waitVisible(badge, View.VISIBLE);

        home.findViewById(R.id.my_message).performClick();
        MessageActivity centre = startNext(home);
        // Two message type rows are expected, carrying the two seeded texts.
        waitRows((ListView) centre.findViewById(R.id.msg_listview), 2);
        List<String> texts = shownTexts(centre);
        assertTrue(texts.contains("欢迎使用"));
        assertTrue(texts.contains("直播即将开始"));

        // 全部已读 on the toolbar: back home the badge is gone
        final Activity list = centre;
        // The toolbar's first menu button is added after the screen loads, so the test waits for
        // it before tapping.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.findViewById(R.id.base_menu_first) != null;
            }
        });
        centre.findViewById(R.id.base_menu_first).performClick();
        backTo(home);
        waitVisible(badge, View.GONE);
    }

    /**
     * Replaces the shadow ActivityManager's running processes with a single entry for this
     * process, so code that reads running processes sees the app at the given importance.
     */
    private static void setImportance(int importance) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.pid = android.os.Process.myPid();
        info.processName = RuntimeEnvironment.getApplication().getPackageName();
        info.importance = importance;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(info));
    }

    @Test
    public void testScreenSendsAnArticleMessage() {
        // The test screen sends to U10002, so the chat client must report that user before the
        // listener can expect the message.
        login("13800000002", "654321");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "U10002".equals(EMClient.getInstance().getCurrentUser());
            }
        });
        // A CopyOnWriteArrayList is used because the EMClient listener may be called on another
        // thread while the test polls the list.
        final List<EMMessage> received = new CopyOnWriteArrayList<EMMessage>();
        // Only onMessageReceived records anything; the other callbacks are there because the
        // interface requires them.
        EMMessageListener listener = new EMMessageListener() {
            public void onMessageReceived(List<EMMessage> messages) {
                received.addAll(messages);
            }

            public void onCmdMessageReceived(List<EMMessage> messages) {
            }

            public void onMessageReadAckReceived(List<EMMessage> messages) {
            }

            public void onMessageDeliveryAckReceived(List<EMMessage> messages) {
            }

            public void onMessageChanged(EMMessage message, Object change) {
            }
        };
        EMClient.getInstance().chatManager().addMessageListener(listener);
        try {
            Activity page = open(new Intent(RuntimeEnvironment.getApplication(), MessageTestActivity.class));
            View send = page.findViewById(R.id.commit_btn);
            send.performClick();
            // The screen checks userNo, title and intro in that order and toasts for the first
            // empty one; the link is filled too before the send that goes through.
            assertEquals("请输入userNo", ShadowToast.getTextOfLatestToast());
            ((EditText) page.findViewById(R.id.edit_userno)).setText("U10002");
            send.performClick();
            assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
            ((EditText) page.findViewById(R.id.edit_title)).setText("新文章");
            send.performClick();
            assertEquals("请输入简介", ShadowToast.getTextOfLatestToast());
            ((EditText) page.findViewById(R.id.edit_intro)).setText("简介");
            ((EditText) page.findViewById(R.id.edit_link)).setText(COURSE_LINK);
            send.performClick();
            // The condition is size == 1 rather than at least one, so if two messages arrived
            // before a check, the wait would never be satisfied.
            waitUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return received.size() == 1;
                }
            });
            EMMessage m = received.get(0);
            assertEquals("System", m.getFrom());
            assertEquals("article", m.getStringAttribute("type", null));
            assertEquals(COURSE_LINK, m.getStringAttribute("actionLink", null));
        } finally {
            // The listener is removed in finally so it does not stay on the EMClient singleton for
            // later tests, even when an assertion fails.
            EMClient.getInstance().chatManager().removeMessageListener(listener);
        }
    }
}
