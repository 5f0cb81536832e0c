/*
 * Tests the live classroom screen end to end under Robolectric. Each test logs in, walks from the
 * home course tab through the course list and the detail screen into the player, then feeds
 * chat-room messages through EMClient. It then checks what the screen shows and what ApiServer has
 * recorded. Screens opened through enter, or added by hand, are kept in the static entered list
 * and closed in reverse order after every test, so any controller a test builds must be registered
 * there. Helpers poll with waitUntil instead of asserting at once, because list rows, chat lines
 * and server writes appear later.
 */
package com.galravo.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.galravo.video.activity.home.v150.V150HomeActivity;
import com.galravo.video.play.VideoPlayActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Live class: session 1002 of course 101 (on now; owned by the seed's 13800000003), its player, chat room and answer card. */
public class LiveClassTest extends AppTest {

    /** Screens opened with their lifecycle kept, so they can be left (stopped, destroyed) as a user leaves them. */
    static final List<ActivityController<?>> entered = new ArrayList<ActivityController<?>>();

    /**
     * Runs after every test so no activity from one test stays resumed into the next.
     */
    @After
    public void leaveScreens() {
        leaveAll();
    }

    static void leaveAll() {
        // Walks from the newest screen back to the oldest, as backing out would leave them, taking
        // each through pause, stop and destroy.
        for (int i = entered.size() - 1; i >= 0; i--) {
            entered.get(i).pause().stop().destroy();
        }
        // Emptied so the static list carries no finished controllers into the next test.
        entered.clear();
    }

    /** Opens the screen the activity started, keeping its lifecycle. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T enter(Activity from, Class<T> type) {
        // The shadow hands out the next unconsumed start request, so each call uses one up.
        // Checking the component catches a navigation to the wrong screen before it is built.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs create, start, resume and makes the window visible, so the returned activity
        // is on screen; the controller is kept so leaveAll can close it.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        entered.add(c);
        return c.get();
    }

    /** The shown text view whose whole text matches the pattern. */
    static View find(View root, String text) {
        // Only shown views count, so hidden text is skipped. matches needs the whole text to fit
        // the pattern, hence the trailing .* in patterns such as "正在上课.*".
        if (root.isShown() && root instanceof TextView && ((TextView) root).getText().toString().matches(text)) return root;
        if (root instanceof ViewGroup) {
            // Depth-first in child order, so the first match in layout order wins.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /**
     * Polls the whole window, from the decor view down, until a matching shown text appears.
     */
    static void waitShown(final Activity a, final String text) {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return find(a.getWindow().getDecorView(), text) != null;
            }
        });
    }

    static void clickRow(Activity a, String text) {
        waitShown(a, text);
        // The match is a text inside a list row. Climbing parents until the direct child of an
        // AdapterView yields the row itself, which performItemClick and getPositionForView expect,
        // so the text must sit inside an AdapterView.
        View row = find(a.getWindow().getDecorView(), text);
        while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        // Goes through the list's item-click listener as a tap would, with 0 passed as the row id.
        list.performItemClick(row, list.getPositionForView(row), 0);
    }

    /** 我的课程 → the course → its session on now: the live screen, playing, with the room's welcome line. */
    static VideoPlayActivity enterLiveClass() {
        login("13800000003", "333333");
        V150HomeActivity home = startApp();
        // Switching to the course tab brings up the list the course row is clicked in.
        home.findViewById(R.id.tabCourse).performClick();
        clickRow(home, "五年级数学思维提升班.*");
        // The detail screen is opened by the AppTest helper; the live screen after it goes through
        // enter so leaveAll closes it.
        Activity detail = startNext(home);
        clickRow(detail, "正在上课.*");
        final VideoPlayActivity live = enter(detail, VideoPlayActivity.class);
        // Both waits must pass before returning: the room's welcome line on screen, then the video
        // view playing.
        waitShown(live, "欢迎来到巧算直播课");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return live.mVideoView.isPlaying();
            }
        });
        return live;
    }

    /** Another member of room 1002 sends this message. */
    static void deliver(EMMessage m) {
        // Sender, room and chat type are set here, so every helper's message comes from another
        // room1002 member and not from the logged-in user.
        m.setFrom("U20001");
        m.setTo("room1002");
        m.setChatType(EMMessage.ChatType.ChatRoom);
        EMClient.deliverMessage(m);
    }

    static void deliverText(String name, String text) {
        // The text body is a JSON envelope built by pasting values in unescaped, so callers must
        // pass text without quotes or backslashes; deliverText("A", "hi") sends
        // {"userName":"A","message":"hi","userGender":2}.
        deliver(EMMessage.createTxtSendMessage("{\"userName\":\"" + name + "\",\"message\":\"" + text + "\",\"userGender\":2}", "room1002"));
    }

    static void deliverCmd(String action) {
        // Teacher commands travel as CMD messages whose action string carries the JSON.
        EMMessage m = EMMessage.createSendMessage(EMMessage.Type.CMD);
        m.addBody(new EMCmdMessageBody(action));
        deliver(m);
    }

    static String topic(String no, int type, long hideTime) {
        // Always four options and showTime 30. hideTime is an epoch-millis deadline: now + 600000
        // keeps the question open ten minutes, while 1 is long past.
        return "{\"msgType\":\"topic\",\"topicNo\":\"" + no + "\",\"topicType\":" + type + ",\"optionCount\":4,\"showTime\":30,\"hideTime\":" + hideTime + "}";
    }

    /** The server's record of the last call to the path for this key's value, or null. */
    static Map<String, Object> written(String path, String key, String value) {
        // Scans every recorded call and keeps the last match, so a repeated value yields the
        // newest call. String.valueOf lets numeric and string values match the same text; null
        // when nothing matches.
        Map<String, Object> found = null;
        for (Map<String, Object> w : ApiServer.written(path)) {
            if (value.equals(String.valueOf(w.get(key)))) found = w;
        }
        return found;
    }

    static Map<String, Object> last(String path) {
        List<Map<String, Object>> w = ApiServer.written(path);
        // Throws on an empty record, so callers wait with waitMore first.
        return w.get(w.size() - 1);
    }

    /** Waits until the server has kept more calls to the path than the given count. */
    static void waitMore(final String path, final int count) {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // count is the size taken before the action, so this waits for at least one new
                // call.
                return ApiServer.written(path).size() > count;
            }
        });
    }

    static void waitWritten(final String path, final String key, final String value) {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return written(path, key, value) != null;
            }
        });
    }

    @Test
    public void liveClassChatAndAnswerCard() {
        // Counted before entering, so the join report made by this entry can be told from earlier
        // tests' reports.
        int joins = ApiServer.written("/staticstatistics/livejoin").size();
        final VideoPlayActivity live = enterLiveClass();
        waitMore("/staticstatistics/livejoin", joins);
        // The report carries the session id 1002, not the course id 101.
        assertEquals("1002", last("/staticstatistics/livejoin").get("courseid"));

        // chat: my line is listed, another pupil's line comes in
        ((EditText) live.findViewById(R.id.im_input)).setText("老师好");
        // The own line appears in the same "name:  text" form, with two spaces, as incoming lines.
        live.findViewById(R.id.btn_send).performClick();
        waitShown(live, "小刚:  老师好");
        deliverText("小美", "我也来了");
        waitShown(live, "小美:  我也来了");

        // the teacher pushes a 4-option single choice question; the pupil answers B
        String no = "Q" + System.nanoTime();
        deliverCmd(topic(no, 1, System.currentTimeMillis() + 600000));
        // The app acknowledges the topic to the callback path; that write is awaited before the
        // card is checked.
        waitWritten("/course/topic/callback", "topicNo", no);
        final View card = live.findViewById(R.id.portrait_problem_layout);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return card.isShown();
            }
        });
        // optionCount 4 shows options A to D and leaves E hidden.
        assertTrue(card.findViewById(R.id.port_option_d).isShown());
        assertFalse(card.findViewById(R.id.port_option_e).isShown());
        card.findViewById(R.id.port_option_b).performClick();
        card.findViewById(R.id.commit_answer).performClick();
        // Committing hides the card at once, before the answer write is seen.
        assertFalse(card.isShown());
        waitWritten("/course/answer", "topicNo", no);
        assertEquals("B", written("/course/answer", "topicNo", no).get("answer"));

        // the result: correct answer C, mine B
        deliverCmd("{\"msgType\":\"answer\",\"topicNo\":\"" + no + "\",\"topicType\":1,\"answer\":\"C\","
                + "\"answerPercentage\":{\"A\":\"10%\",\"B\":\"30%\",\"C\":\"60%\"}}");
        // The result reopens the card in its answered layout, showing the correct letter, the
        // chosen letter and the percentages; only 60% is checked, via any shown text containing
        // it.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return card.isShown() && card.findViewById(R.id.commit_answer_layout).isShown();
            }
        });
        assertEquals("C", ((TextView) card.findViewById(R.id.answer_correct)).getText().toString());
        assertEquals("B", ((TextView) card.findViewById(R.id.answer_my)).getText().toString());
        assertNotNull(find(card, ".*60%.*"));
    }

    @Test
    public void answerCardRules() {
        final VideoPlayActivity live = enterLiveClass();
        final View card = live.findViewById(R.id.portrait_problem_layout);

        // true/false: nothing chosen is refused, × is committed as B
        String no = "T" + System.nanoTime();
        // Type 3 gives the true/false card: the judge options replace the lettered ones.
        deliverCmd(topic(no, 3, System.currentTimeMillis() + 600000));
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return card.isShown();
            }
        });
        assertTrue(card.findViewById(R.id.port_adjust_option_true).isShown());
        assertFalse(card.findViewById(R.id.port_option_a).isShown());
        card.findViewById(R.id.commit_answer).performClick();
        // Committing with nothing chosen keeps the card up and shows this toast.
        assertEquals("您还没有作答", ShadowToast.getTextOfLatestToast());
        assertTrue(card.isShown());
        // Choosing false sends the letter B.
        card.findViewById(R.id.port_adjust_option_false).performClick();
        card.findViewById(R.id.commit_answer).performClick();
        waitWritten("/course/answer", "topicNo", no);
        assertEquals("B", written("/course/answer", "topicNo", no).get("answer"));

        // a question past its hide time is acknowledged but not shown; an answer to another question is ignored
        String late = "L" + System.nanoTime();
        // hideTime 1 is one millisecond after the epoch, so this question arrives already past its
        // hide time.
        deliverCmd(topic(late, 1, 1));
        // An answer for the earlier true/false topic; the card must stay hidden after it.
        deliverCmd("{\"msgType\":\"answer\",\"topicNo\":\"" + no + "\",\"topicType\":3,\"answer\":\"A\"}");
        // A chat line sent after both commands serves as a marker: once it shows, the commands
        // before it have been handled, given in-order delivery.
        deliverText("小美", "过期了");
        waitShown(live, "小美:  过期了");
        waitWritten("/course/topic/callback", "topicNo", late);
        assertFalse(card.isShown());
    }

    /** Session 1061 (course 106 of 13800000003) opens 10 min early and starts 4 min after the server: entered before
     *  its start, attendance is reported once the start is reached; entered within 5 min after, at once. */
    @Test
    public void attendanceIsReportedOnceTheClassBegins() {
        int before = ApiServer.written("/course/attend").size();
        login("13800000003", "333333");
        V150HomeActivity home = startApp();
        home.findViewById(R.id.tabCourse).performClick();
        clickRow(home, "五年级数学速算晚课.*");
        Activity detail = startNext(home);
        clickRow(detail, "正在上课.*");
        final VideoPlayActivity live = enter(detail, VideoPlayActivity.class);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return live.mVideoView.isPlaying();
            }
        });
        // Five minutes on the main looper's clock pass the session start four minutes ahead, so
        // the per-minute check reaches it.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.MINUTES); // the check runs once a minute
        }
        waitMore("/course/attend", before);
        assertEquals("1061", last("/course/attend").get("orderCourseId"));
        // Exactly one more call: reaching the start reports attendance once, not on every later
        // tick.
        assertEquals(before + 1, ApiServer.written("/course/attend").size());
    }

    // Opening a class that is already over shows its cover, but 40 s later "网络异常，请刷新重试" covered it.
    @Test
    public void finishedClassShowsNoNetworkErrorLater() {
        login("13800000001", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class);
        // A finished session is opened straight by its id instead of through the course lists.
        intent.putExtra("course_ID", 1001); // session 1 of course 101, over two days ago
        intent.putExtra("product_ID", 0);
        intent.putExtra("course_Type", 2);
        ActivityController<VideoPlayActivity> c = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup();
        entered.add(c);
        View screen = c.get().getWindow().getDecorView();
        // Lets start-up work finish before checking that the player did not start.
        settle();
        assertFalse(c.get().mVideoView.isPlaying());
        // 41 seconds of main-looper time goes past the 40 s mark; the error text must still be
        // absent.
        shadowOf(Looper.getMainLooper()).idleFor(41, TimeUnit.SECONDS);
        assertNull(find(screen, "网络异常，请刷新重试"));
    }

    @Test
    public void likesAndLeavingAreReported() {
        VideoPlayActivity live = enterLiveClass();
        for (int i = 0; i < 3; i++) {
            // Three taps, which the like report must carry as three entries.
            live.findViewById(R.id.btn_zan).performClick();
        }
        int outs = ApiServer.written("/staticstatistics/liveout").size();
        int sent = ApiServer.written("/product/likeCourse").size();
        // Removed from entered first so leaveAll does not pause it again. Pause and stop alone
        // must produce the leave and like reports; destroy comes only after they are checked.
        ActivityController<?> c = entered.remove(entered.size() - 1);
        c.pause().stop();
        waitMore("/staticstatistics/liveout", outs);
        assertEquals("1002", last("/staticstatistics/liveout").get("courseid"));
        waitMore("/product/likeCourse", sent);
        Map<String, Object> likes = last("/product/likeCourse");
        assertEquals("1002", likes.get("courseId"));
        // likes is a list with one entry per tap.
        assertEquals(3, ((List<?>) likes.get("likes")).size());
        c.destroy();
    }
}
