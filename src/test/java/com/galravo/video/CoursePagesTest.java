/*
 * Tests course pages end to end: following a course and seeing it in collections, a class course
 * whose tabs fill even when data comes before the first layout, exchanging a coin course, the
 * my-courses list with its filter and detail screens, a course detail link with lecture mail, and
 * the course calendar with a live lecture and a finished lecture's statistics. The tests click
 * views, take started screens with startNext and wait on shown texts, dialogs or toasts. Helpers
 * find views by text: withText matches a text or its first space-separated part, row searches only
 * a list's drawn rows, and rowOf climbs from a view to its list row. waitShown reports which texts
 * are missing when a wait fails.
 */
package com.galravo.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galravo.chart.lib.charts.LineChart;
import com.galravo.chart.lib.data.Entry;
import com.galravo.lib.video.google.PlayerActivity;
import com.galravo.lib.video.ijk.VideoPlayerView;
import com.galravo.video.activity.coin.CoinActivity;
import com.galravo.video.activity.course.ClassCourseInfoActivity;
import com.galravo.video.activity.course.CourseDetailActivity;
import com.galravo.video.activity.course.CourseInfoActivity;
import com.galravo.video.activity.home.v150.V150HomeActivity;
import com.galravo.video.fragment.course.OneToOneCourseDetailFragment;
import com.galravo.video.model.course.OneToOneProductInfoModel;
import com.galravo.video.model.play.OndemandPlayData;
import com.galravo.video.model.teacher.TeacherVO;
import com.galravo.video.play.VideoPlayActivity;
import com.galravo.video.request.RequestHelper;
import com.galravo.video.scheme.SchemeManager;
import com.galravo.video.widget.calendar.MyCalendarView;
import com.galravo.video.widget.calendar.vo.Day;
import com.galravo.video.widget.dialog.AlertDialog;
import com.galravo.video.widget.stickyheader.ScrollFragment;
import com.galravo.video.widget.stickyheader.StickHeaderViewPager;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Course pages, my courses, the course calendar and a studio course's statistics. */
public class CoursePagesTest extends AppTest {

    /**
     * Followed in the first test, and the last test checks that it is absent from the platform's
     * courses for tomorrow.
     */
    static final String COURSE = "五年级数学思维提升班";
    @Test
    public void followOnCoursePageShowsInCollections() {
        final V150HomeActivity home = startApp();
        final ListView list = (ListView) home.findViewById(R.id.listView);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // row searches only drawn children, so this waits until the course's row is laid
                // out on the home list.
                return row(list, COURSE) != null;
            }
        });
        row(list, COURSE).findViewById(R.id.llMain).performClick();
        final Activity page = startNext(home);
        waitShown(page, COURSE, "王老师", "3次课", "找规律", "199", "收藏");
        // The lesson "图形面积" lies below the first screen and is reached only by scrolling.
        scrollTo(page, "图形面积");
        // the trailer in the introduction plays
        final VideoPlayerView trailer = first(page.getWindow().getDecorView(), VideoPlayerView.class);
        trailer.findViewById(R.id.start).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return trailer.isPlaying();
            }
        });

        // a visitor is sent to sign up first, then follows
        page.findViewById(R.id.ll_collection).performClick();
        // The visitor's tap opens a sign-up screen, and the sign-up is completed there. The page
        // stays open, so the second tap follows as a signed-in user.
        signUp(startNext(page), "13600000901");
        page.findViewById(R.id.ll_collection).performClick();
        waitShown(page, "已收藏");

        home.findViewById(R.id.tabMine).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The collection entry may not exist until the mine tab's content is inflated, so
                // the wait is on findViewById returning non-null.
                return home.findViewById(R.id.rlCollection) != null;
            }
        });
        home.findViewById(R.id.rlCollection).performClick();
        final Activity collections = startNext(home);
        waitShown(collections, COURSE);

        // unfollowing on the course page reaches the open collections by its broadcast
        page.findViewById(R.id.ll_collection).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                List<String> shown = shownTexts(collections);
                // Both must hold: the empty text is shown and the course row is gone, so a list
                // that is merely still loading does not pass.
                return shown.contains("暂无收藏课程") && !shown.contains(COURSE);
            }
        });
        // The page's own button reads "收藏" again after unfollowing.
        assertTrue(shownTexts(page).contains("收藏"));
    }

    @Test
    public void courseTabsFillWhenTheAnswerComesBeforeTheFirstLayout() throws Exception {
        // The intent is built directly, so the screen gets "dataId" "101" and "dataType" "2"
        // without going through a link.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassCourseInfoActivity.class)
                .putExtra("dataId", "101").putExtra("dataType", "2");
        ActivityController<ClassCourseInfoActivity> controller = Robolectric.buildActivity(ClassCourseInfoActivity.class, intent);
        // The lifecycle is driven by hand and stops short of visible(), so the window has had no
        // layout yet.
        controller.create().start().postCreate(null).resume();
        // the answer waits in the main queue before the window's first layout
        Thread.sleep(1500);
        // visible() comes only after the wait, so the first layout happens with the answer already
        // queued.
        controller.visible();
        final StickHeaderViewPager pager = (StickHeaderViewPager) controller.get().findViewById(R.id.stickyHeaderViewPager);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Tab 1 must hold three lessons and tab 2 one teacher; tab 1 is checked for null
                // before its count is read.
                return tab(pager, 1) != null && tab(pager, 1).getCount() == 3 && tab(pager, 2).getCount() == 1;
            }
        });
        assertEquals(Arrays.asList("找规律", "巧算", "图形面积"), HomeBrowseTest.titles(tab(pager, 1)));
        // The teacher tab's adapter items are TeacherVO objects.
        assertEquals("王老师", ((TeacherVO) tab(pager, 2).getItemAtPosition(0)).teacherName);
    }

    static ListView tab(StickHeaderViewPager pager, int position) {
        // The pager's fragment at the position must be a ScrollFragment whose scroll view is a
        // ListView, or the casts throw.
        return (ListView) ((ScrollFragment<?>) pager.getItem(position)).getScrollView();
    }

    @Test
    public void coinCourseAsksTheServerBeforeExchange() {
        // Here the login comes before startApp, so the app starts already logged in.
        login("13800000002", "654321");
        V150HomeActivity home = startApp();
        // The link opens the coin course with id 103, the same id the coin centre's exchange row
        // passes.
        SchemeManager.startActivity(home, "ddkt://galravo.com/classCourseInfo?dataId=103&dataType=2");
        final Activity page = startNext(home);
        waitShown(page, "初二语文作文兑换课", "立即兑换");
        page.findViewById(R.id.tvPay).performClick();
        // This account has too few coins, and the dialog only appears after the server answers.
        AlertDialog refused = latestDialog("您的叮当币不足，请赚取足够的叮当币后进行兑换");
        refused.findViewById(R.id.btn_right).performClick();
        // The right button starts the coin centre, checked through the recorded intent without
        // creating that screen.
        assertEquals(CoinActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // with enough coins the exchange is only confirmed first
        login("13800000001", "123456");
        // The page is not reopened. The same button, tapped after logging in with a richer
        // account, now brings a confirm dialog, which is left unanswered, so no exchange is made.
        page.findViewById(R.id.tvPay).performClick();
        latestDialog("兑换此课程，需要100叮当币,请确认此操作");
    }

    @Test
    public void myCoursesFilterAndOpenTheirDetails() {
        login("13800000001", "123456");
        final V150HomeActivity home = startApp();
        // myCourses returns only once this course is drawn, so the one-to-one row is expected to
        // be drawn as well.
        final ListView list = myCourses(home, "六年级数学计算专题");
        assertTrue(row(list, "王老师 数学 一对一辅导") != null);

        // recorded course: sessions and lectures; a session plays in the on-demand player
        View recorded = row(list, "六年级数学计算专题");
        // The item id is passed as 0; the position comes from the list.
        list.performItemClick(recorded, list.getPositionForView(recorded), 0);
        final CourseDetailActivity detail = startNext(home);
        waitShown(detail, "课程主页", "已售80人", "01 分数运算", "02 简便运算", "01 分数运算讲义");
        View session = rowOf(withText(detail.getWindow().getDecorView(), "01 分数运算"));
        // The session row's parent is the sessions ListView, because rowOf stops at a direct child
        // of a ListView.
        ListView sessions = (ListView) session.getParent();
        sessions.performItemClick(session, sessions.getPositionForView(session), 0);
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        // The player gets its data as a serializable OndemandPlayData extra under "video_data",
        // whose current video number must be "v1041".
        assertEquals("v1041", ((OndemandPlayData) play.getSerializableExtra("video_data")).currentVideoNo);

        // one-to-one course: its teacher
        View oneToOne = row(list, "王老师 数学 一对一辅导");
        list.performItemClick(oneToOne, list.getPositionForView(oneToOne), 0);
        final Activity one = startNext(home);
        // The double spaces in the expected text must match the shown text exactly.
        waitShown(one, "王老师  数学  一对一");
        // a refresh whose answer has no sessions left empties the list
        ListView oneRows = (ListView) one.findViewById(R.id.listview);
        assertTrue(oneRows.getCount() > 0);
        ((OneToOneCourseDetailFragment) ((CourseDetailActivity) one).getSupportFragmentManager()
                .findFragmentById(R.id.rlContent)).refreshUI(new OneToOneProductInfoModel());
        assertEquals(0, oneRows.getCount());

        // the type filter asks the server for that type only
        home.findViewById(R.id.llSelectCourseType).performClick();
        // The type filter opens a popup window, taken as the latest one the application has shown.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        withText(popup, "录播课").performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Both must hold: the one-to-one row is gone and the recorded course is still
                // drawn.
                return row(list, "王老师 数学 一对一辅导") == null && row(list, "六年级数学计算专题") != null;
            }
        });

        // the older list, by its link
        final Activity old = startNext(open(linkIntent("ddkt://galravo.com/myCourseList")));
        waitShown(old, "六年级数学计算专题");
        assertTrue(shownTexts(old).contains("王老师 数学 一对一辅导"));
    }

    @Test
    public void courseDetailLinkNeedsTypeAndLectureMailChecksAddress() {
        login("13800000001", "123456");
        startApp();
        Activity noType = startNext(open(linkIntent("ddkt://galravo.com/courseDetail?courseId=104")));
        // One second of main-looper time passes; after it the detail page must not show "课程主页".
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertFalse(shownTexts(noType).contains("课程主页"));

        // The same course with "type=4" in the link loads normally.
        final Activity detail = startNext(open(linkIntent("ddkt://galravo.com/courseDetail?courseId=104&type=4")));
        waitShown(detail, "01 分数运算讲义");
        View lecture = rowOf(withText(detail.getWindow().getDecorView(), "01 分数运算讲义"));
        lecture.findViewById(R.id.lecture_title_layout).performClick();
        // The lecture title is tapped before its mail entry, in this order.
        lecture.findViewById(R.id.email_lecture_layout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.setEditText("xiaoming.example.com");
        dialog.findViewById(R.id.btn_right).performClick();
        // An address without "@" is refused by a toast, and the dialog stays open for another try.
        assertEquals("您输入的邮箱格式不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        dialog.setEditText("xiaoming@example.com");
        dialog.findViewById(R.id.btn_right).performClick();
        // A valid address closes the dialog at once, and the sent toast comes only after the
        // server's answer, hence the wait.
        assertFalse(dialog.isShowing());
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "讲义已发送，请查收".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void calendarListsDayCoursesAndStudioStatistics() {
        login("13800000004", "444444");
        final V150HomeActivity home = startApp();
        // This account's courses include a live lecture running now and a finished one.
        ListView mine = myCourses(home, "五年级数学直播讲座");

        // the lecture on now: its page's live icon plays the session's stream and joins its chat room
        rowOf(withText(mine, "五年级应用题直播答疑")).findViewById(R.id.llMain).performClick();
        final CourseInfoActivity living = startNext(home);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                View icon = living.findViewById(R.id.ivLiving);
                // The live icon may be missing or hidden until the page's data arrives.
                return icon != null && icon.isShown();
            }
        });
        living.findViewById(R.id.ivLiving).performClick();
        final VideoPlayActivity live = LiveClassTest.enter(living, VideoPlayActivity.class);
        LiveClassTest.waitShown(live, "欢迎来到应用题答疑直播课");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return live.mVideoView.isPlaying();
            }
        });
        // Leaves every live room the lecture opened before the next steps.
        LiveClassTest.leaveAll();

        View courses = home.findViewById(R.id.homeContent);
        ((android.support.v7.widget.Toolbar) courses.findViewById(R.id.myToolBar)).getMenu().performIdentifierAction(R.id.base_menu_first, 0);
        final Activity calendar = startNext(home);

        // the lecture's day is marked; tapping it lists the lecture
        LocalDate today = LocalDate.now(DateTimeZone.forOffsetHours(8));
        final TextView lectureDay = showDay(calendar, today.minusDays(3));
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return lectureDay.getBackground() != null
                        && shadowOf(lectureDay.getBackground()).getCreatedFromResId() == R.drawable.bg_calendar_mark;
            }
        });
        lectureDay.performClick();
        waitShown(calendar, "五年级数学直播讲座");

        // the finished lecture's page draws its statistics
        rowOf(withText(calendar.findViewById(R.id.listView), "五年级数学直播讲座")).findViewById(R.id.llMain).performClick();
        final CourseInfoActivity info = startNext(calendar);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                View icon = info.findViewById(R.id.ivChangeLineChart);
                return icon != null && icon.getVisibility() == View.VISIBLE;
            }
        });
        // The icon must be visible before it is tapped, so the wait is on VISIBLE and not just on
        // the view existing.
        info.findViewById(R.id.ivChangeLineChart).performClick();
        LineChart praise = (LineChart) info.findViewById(R.id.praiseLineChart);
        LineChart comment = (LineChart) info.findViewById(R.id.commentLineChart);
        assertEquals(java.util.Arrays.asList(3f, 12f, 7f, 20f, 9f, 4f), values(praise));
        assertEquals(java.util.Arrays.asList(2f, 6f, 9f, 5f, 3f, 1f), values(comment));
        // The highlight sits at index 3, where the highest praise value 20 lies in the list of
        // six.
        assertEquals(3, praise.getHighlight().getXIndex());
        // The left axis tops out at the largest value, 20.
        assertEquals(20f, praise.getAxisLeft().getAxisMaxValue(), 0f);

        // a day with no own course offers the platform's courses of that day
        showDay(calendar, today.plusDays(1)).performClick();
        // The day after today shows the no-course text and a link to the platform's courses.
        waitShown(calendar, "今天没有课程,");
        calendar.findViewById(R.id.tvGotoSelectCourse).performClick();
        Activity day = startNext(calendar);
        waitShown(day, "初一英语阅读公开课");
        // Only that day's courses are listed, so a course of another day such as COURSE must be
        // absent.
        assertFalse(shownTexts(day).contains(COURSE));
    }

    // ---- steps ----

    /** The 我的课程 tab, once it lists the given course. */
    static ListView myCourses(final V150HomeActivity home, final String title) {
        home.findViewById(R.id.tabCourse).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The list is looked up inside homeContent each time, because it may not exist yet
                // when the tab is first clicked.
                ListView list = (ListView) home.findViewById(R.id.homeContent).findViewById(R.id.listView);
                return list != null && row(list, title) != null;
            }
        });
        // Repeats the lookup that satisfied the wait, so the returned list is the one holding the
        // row.
        return (ListView) home.findViewById(R.id.homeContent).findViewById(R.id.listView);
    }

    /** Turns the calendar to the day's month and returns the day's cell. */
    static TextView showDay(Activity calendar, LocalDate date) {
        MyCalendarView view = (MyCalendarView) calendar.findViewById(R.id.calender);
        ViewGroup header = (ViewGroup) view.getChildAt(0);
        // The header's middle child shows the month as "yyyy年 M月", for example "2024年 3月".
        String month = date.toString("yyyy年 M月");
        while (!month.equals(((TextView) header.getChildAt(1)).getText().toString())) {
            // Header child 0 moves back for past dates, and child 2 moves forward otherwise, until
            // the month text matches.
            header.getChildAt(date.isBefore(LocalDate.now()) ? 0 : 2).performClick();
        }
        // Children before index 2 are skipped; every later child is searched as a week of day
        // cells.
        for (int i = 2; i < view.getChildCount(); i++) {
            ViewGroup week = (ViewGroup) view.getChildAt(i);
            for (int j = 0; j < week.getChildCount(); j++) {
                // Each cell carries its Day as the tag, and cells without one are passed over.
                Day day = (Day) week.getChildAt(j).getTag();
                if (day != null && day.getDate().equals(date)) {
                    return (TextView) week.getChildAt(j);
                }
            }
        }
        // No cell in the shown month had the date.
        throw new AssertionError("no cell for " + date);
    }

    static Intent linkIntent(String link) {
        // ACTION_VIEW with the app's own package, so the link resolves only within the app.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    static void waitShown(final Activity activity, final String... texts) {
        // Unlike the other test class's waitShown, a failure names what is missing. For example,
        // expecting ["A","B"] while showing ["A","C"] fails with "missing [B] in [A, C]".
        try {
            waitUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return shownTexts(activity).containsAll(java.util.Arrays.asList(texts));
                }
            });
        } catch (AssertionError e) {
            List<String> missing = new ArrayList<String>(java.util.Arrays.asList(texts));
            missing.removeAll(shownTexts(activity));
            // The first failure is kept as the cause.
            throw new AssertionError("missing " + missing + " in " + shownTexts(activity), e);
        }
    }

    /** The dialog showing the message, once the server's answer has opened it. */
    static AlertDialog latestDialog(final String message) {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                // The latest dialog must be showing and hold the message, matched by withText's
                // prefix rule.
                return d != null && d.isShowing() && withText(d.getWindow().getDecorView(), message) != null;
            }
        });
        // Reads the latest dialog again, which is the one the wait accepted unless another opened
        // in between.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static List<Float> values(LineChart chart) {
        List<Float> values = new ArrayList<Float>();
        // Only the first data set's y values are read, in the order of its entries.
        for (Entry e : chart.getData().getDataSetByIndex(0).getYVals()) {
            values.add(e.getVal());
        }
        return values;
    }

    // ---- views ----

    /** The row of a list showing the text (or the text and a span after it). */
    static View row(ListView list, String text) {
        // Only children, meaning drawn rows, are searched, so a row scrolled out of view returns
        // null.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), text) != null) return list.getChildAt(i);
        }
        return null;
    }

    /** The list row that holds the view. */
    static View rowOf(View v) {
        // Climbs until the parent is a ListView. A view outside any ListView eventually casts a
        // non-View parent and throws.
        while (!(v.getParent() instanceof ListView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    static View withText(View v, String text) {
        // A space is added to both sides, so the text matches when it equals the given text or
        // starts with it followed by a space. With "A" given, "A" and "A 3" match but "AB" does
        // not. Visibility is not checked, unlike find in the coins test.
        if (v instanceof TextView && (((TextView) v).getText().toString() + " ").startsWith(text + " ")) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T first(View v, Class<T> type) {
        // A depth-first walk that checks the view itself before its children, so an outer match
        // wins. isInstance guards the unchecked cast.
        if (type.isInstance(v)) return (T) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = first(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
