/*
 * Walks the home screen and its catalogue pages under Robolectric, checking pager titles, list
 * contents and the intents that taps start. Lists are read through their adapters with titles(),
 * which takes the public title field of each item, so rows not yet laid out still count. Taps go
 * through tap and clickUp: they let a frame run, then click the view or perform an item click on
 * its list row. Paged lists load more through their footer and reload through pullDown, which
 * feeds touch events and then draws frames so the header can settle. The last test opens the older
 * home screens by intent action or class.
 */
package com.galravo.video;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galravo.video.activity.course.ClassCourseInfoActivity;
import com.galravo.video.activity.home.HomeActivity;
import com.galravo.video.activity.home.SearchActivity;
import com.galravo.video.activity.home.v120.V120HomeActivity;
import com.galravo.video.activity.home.v150.V150HomeActivity;
import com.galravo.video.activity.login.FirstLoginActivity;
import com.galravo.video.activity.teacher.ClassCourseTeacherListActivity;
import com.galravo.video.activity.teacher.OneToOneTeacherListActivity;
import com.galravo.video.activity.teacher.RecordCourseListActivity;
import com.galravo.video.activity.teacher.TeacherDetailActivity;
import com.galravo.video.activity.user.UserCenterActivity;
import com.galravo.video.widget.pulllistview.PullListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home page by grade and subject, search with its history, the catalogues, the older home screens. */
public class HomeBrowseTest extends AppTest {

    @Test
    public void homeTabsFollowTheGradeAndPageTheSubject() {
        final V150HomeActivity home = startApp();
        final ViewPager pager = (ViewPager) home.findViewById(R.id.view_pager);
        // Before a grade is picked, the pager offers 首页 and three subjects.
        assertEquals(Arrays.asList("首页", "数学", "英语", "语文"), pageTitles(pager));

        // the grade bar: 初二 has 语文 and 英语 only, and the home list shows its courses
        home.findViewById(R.id.tvGrade).performClick();
        // The grade choice is a PopupWindow; its content view is searched for the grade's label.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(pop.getContentView(), "初二");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for the pager to rebuild to three pages and for the home page's list to
                // fill. list() gives null until that page's view exists, and titles() then gives
                // an empty list.
                return pager.getAdapter().getCount() == 3 && titles(list(home, 0)).size() > 0;
            }
        });
        assertEquals("初二", ((TextView) home.findViewById(R.id.tvGrade)).getText().toString());
        assertEquals(Arrays.asList("首页", "语文", "英语"), pageTitles(pager));
        List<String> courses = titles(list(home, 0));
        assertEquals("初二语文作文兑换课", courses.get(0));
        // 初二 lists only its own courses, so a 五年级 course is absent.
        assertFalse(courses.contains("五年级数学思维提升班"));

        // the 语文 page: a first page of ten, the footer loads the rest, a row opens the course
        tap(home.findViewById(R.id.slidingTabLayout), "语文");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return pager.getCurrentItem() == 1 && titles(list(home, 1)).size() == 10;
            }
        });
        final PullListView subject = list(home, 1);
        // The footer is clicked only after a frame, once it has been laid out below the new rows.
        frame();
        subject.mFooterView.performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return titles(subject).size() == 11;
            }
        });
        // The set has as many titles as the list, so the second page added no row already on the
        // first.
        assertEquals(11, new java.util.HashSet<String>(titles(subject)).size());
        tap(subject, titles(subject).get(0));
        ClassCourseInfoActivity info = startNext(home);
        // dataId travels as a string extra.
        assertEquals("103", info.getIntent().getStringExtra("dataId"));

        // the bottom tabs swap the home page for 我的课程 / 我的
        home.findViewById(R.id.tabMine).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.llHomePage).getVisibility());
        assertTrue(home.findViewById(R.id.homeContent).isShown());
        home.findViewById(R.id.tabHome).performClick();
        assertTrue(home.findViewById(R.id.llHomePage).isShown());
    }

    @Test
    public void searchFindsCoursesAndKeepsItsHistory() {
        V150HomeActivity home = startApp();
        home.findViewById(R.id.ivSearch).performClick();
        final SearchActivity search = startNext(home);
        // an empty query asks nothing: no results, no history yet
        WebShareLinkTest.menu(search);
        // mDatas is the activity's result list; it stays empty after the empty query.
        assertEquals(0, search.mDatas.size());
        assertFalse(search.findViewById(R.id.llHistoryContent).isShown());
        assertFalse(search.findViewById(R.id.btn_clear).isShown());

        EditText input = (EditText) search.findViewById(R.id.et_input);
        input.setText("阅读");
        // The IME search action runs the query, as the keyboard's search key would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return search.mDatas.size() == 10;
            }
        });
        assertTrue(search.findViewById(R.id.llHistoryContent).isShown());
        frame();
        // The footer loads the second page, taking the 10 results to 11.
        search.mListView.mFooterView.performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return search.mDatas.size() == 11;
            }
        });
        assertTrue(titles(search.mListView).contains("初一英语阅读公开课"));

        // clearing the input shows the kept history; a tap on it searches again
        input.setText("");
        frame();
        // With the input empty, llHistoryContent is hidden while the history shows its title, the
        // kept query and the clear entry.
        assertFalse(search.findViewById(R.id.llHistoryContent).isShown());
        assertTrue(shownTexts(search).containsAll(Arrays.asList("搜索历史", "阅读", "清空搜索历史")));

        // A fresh SearchActivity opened by its action still lists 阅读, so the history outlives the
        // activity.
        final SearchActivity again = (SearchActivity) open(new Intent("com.galravo.video.action.searchCourse"));
        frame();
        assertTrue(shownTexts(again).contains("阅读"));
        tap(again.findViewById(R.id.lv_history), "阅读");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return again.mDatas.size() == 10;
            }
        });
        ((EditText) again.findViewById(R.id.et_input)).setText("");
        // With the input empty, btn_clear empties the history. A third instance below shows the
        // removal outlives the activity too.
        again.findViewById(R.id.btn_clear).performClick();
        frame();
        assertFalse(shownTexts(again).contains("阅读"));
        SearchActivity third = (SearchActivity) open(new Intent("com.galravo.video.action.searchCourse"));
        assertFalse(shownTexts(third).contains("阅读"));
    }

    @Test
    public void homeModulesOpenTheCataloguesAndTheirItems() {
        final V150HomeActivity home = startApp();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The 录播好课 module shows only after the home data has loaded, so the banner and the
                // module taps wait for it.
                return shownTexts(home).contains("录播好课");
            }
        });

        // the first banner opens its course
        ViewGroup banner = (ViewGroup) home.findViewById(R.id.banner_viewpager);
        // The banner pager's first child is clicked directly; it opens course 101.
        banner.getChildAt(0).performClick();
        assertEquals("101", ((ClassCourseInfoActivity) startNext(home)).getIntent().getStringExtra("dataId"));

        tap(home.getWindow().getDecorView(), "直播大班课");
        final ClassCourseTeacherListActivity classes = startNext(home);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Three live classes, and the filter bar has been filled with its 科目 entry.
                return classes.mDatas.size() == 3 && shownTexts(classes).contains("科目");
            }
        });
        assertTrue(classes.findViewById(R.id.selectGradeAndSubjectView).isShown());
        // the subject filter (from /common/getGradeAndSubjectInfo) narrows the list
        tap(classes.findViewById(R.id.selectGradeAndSubjectView), "科目");
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(pop.getContentView(), "英语");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return classes.mDatas.size() == 1;
            }
        });
        assertEquals(Arrays.asList("初一英语阅读公开课"), titles(classes.mListView));
        tap(classes.mListView, "初一英语阅读公开课");
        ClassCourseInfoActivity info = startNext(classes);
        assertEquals("102", info.getIntent().getStringExtra("dataId"));

        tap(home.getWindow().getDecorView(), "一对一辅导");
        final OneToOneTeacherListActivity teachers = startNext(home);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return teachers.mDatas.size() == 2;
            }
        });
        frame();
        assertTrue(shownTexts(teachers).containsAll(Arrays.asList("王老师", "李老师")));
        // The tap on the row text becomes an item click on the list, so the adapter position picks
        // teacher 202.
        tap(teachers.mListView, "李老师");
        TeacherDetailActivity teacher = startNext(teachers);
        assertEquals("202", teacher.getIntent().getStringExtra("teacherId"));

        // recorded courses: two pages; a pull from the top loads the first page again
        tap(home.getWindow().getDecorView(), "录播好课");
        final RecordCourseListActivity records = startNext(home);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return records.mDatas.size() == 10;
            }
        });
        frame();
        records.mListView.mFooterView.performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // 10 rows plus the second page's 2 give 12.
                return records.mDatas.size() == 12;
            }
        });
        frame();
        pullDown(records.mListView);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The pull leaves 10 rows again: the first page replaces both pages rather than
                // being added to them.
                return records.mDatas.size() == 10;
            }
        });
        tap(records.mListView, "六年级数学计算专题");
        ClassCourseInfoActivity record = startNext(records);
        assertEquals("104", record.getIntent().getStringExtra("dataId"));
    }

    @Test
    public void olderHomeScreensShowTheirData() {
        // the live-room home (link studioHome): its course, price and a buy button that asks for a login
        Activity studio = open(new Intent("com.galravo.video.action.studioHome"));
        final HomeActivity room = (HomeActivity) studio;
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shownTexts(room).contains("五年级数学思维提升班");
            }
        });
        assertTrue(shownTexts(room).containsAll(Arrays.asList("199", "已有120人购买", "立即购买")));
        // The request error text must be absent.
        assertFalse(shownTexts(room).contains("数据请求异常"));
        // swiped to another room on air: its live mark blinks
        ViewPager rooms = (ViewPager) room.findViewById(R.id.videoViewPager);
        rooms.setCurrentItem(2);
        // A frame lets the page change settle before the live marks are checked.
        frame();
        assertTrue(liveMarkRuns(rooms));
        room.findViewById(R.id.tvPay).performClick();
        // Buying without a login opens FirstLoginActivity.
        assertEquals(FirstLoginActivity.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());

        // the v1.2 home with its two tabs and its update check
        final V120HomeActivity v120 = (V120HomeActivity) open(new Intent(RuntimeEnvironment.getApplication(), V120HomeActivity.class));
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shownTexts(v120).containsAll(Arrays.asList("直播大班课", "一对一辅导", "录播好课"));
            }
        });
        // The update check shows a popup with a version label; it is polled because the popup may
        // open after the home screen shows.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                PopupWindow update = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                return update != null && find(update.getContentView(), "V1.9.0") != null;
            }
        });
        v120.findViewById(R.id.id_btn_user).performClick();
        UserCenterActivity mine = startNext(v120);
        assertTrue(shownTexts(mine).contains("登录"));
        mine.findViewById(R.id.id_btn_video).performClick();
        Intent back = shadowOf(mine).getNextStartedActivity();
        assertEquals(V120HomeActivity.class.getName(), back.getComponent().getClassName());
        // The video button in the user center goes back to the v1.2 home with
        // FLAG_ACTIVITY_CLEAR_TOP, so activities above a running home would be closed instead of a
        // new one being stacked.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    // ---- helpers ----

    static boolean liveMarkRuns(ViewGroup pages) {
        // Checks every page child of the pager and is true once one has its video_live_btn shown
        // with a running AnimationDrawable. Each child must have that view holding an
        // AnimationDrawable, or the cast fails.
        for (int i = 0; i < pages.getChildCount(); i++) {
            android.widget.ImageView live = (android.widget.ImageView) pages.getChildAt(i).findViewById(R.id.video_live_btn);
            if (live.isShown() && ((android.graphics.drawable.AnimationDrawable) live.getDrawable()).isRunning()) {
                return true;
            }
        }
        return false;
    }

    /** Lets a frame run (layout of rows just filled). */
    static void frame() {
        // Advances the main looper by 100 ms of fake time, so posted layout and callbacks run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    /**
     * Titles in page order from the adapter, as the tab strip shows them.
     */
    static List<String> pageTitles(ViewPager pager) {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            list.add(pager.getAdapter().getPageTitle(i).toString());
        }
        return list;
    }

    /** The list of the home pager's page at this position. */
    static PullListView list(V150HomeActivity home, int page) {
        ViewPager pager = (ViewPager) home.findViewById(R.id.view_pager);
        // the page's fragment as the adapter holds it (it is there once the pager shows the page)
        View view = ((android.support.v4.app.Fragment) pager.getAdapter().instantiateItem(pager, page)).getView();
        // null while the fragment has no view yet. titles() treats a null list as empty, so waits
        // built on the two keep polling.
        return view == null ? null : (PullListView) view.findViewById(R.id.listView);
    }

    /** The titles of the rows a list holds (its items, not only those on screen). */
    static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<String>();
        // The loop condition turns a null list into an empty result, and null items are skipped.
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item == null) continue;
            try {
                // Reads a public String field named title by reflection, so every listed item type
                // must declare one. A missing field or a value of another type fails the test as
                // an AssertionError.
                titles.add((String) item.getClass().getField("title").get(item));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        return titles;
    }

    static View find(View root, String text) {
        // Depth-first search in child order. The first TextView whose whole text matches wins;
        // otherwise null.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** After a frame (rows just filled get laid out), taps the view showing the text. */
    static void tap(View root, String text) {
        frame();
        clickUp(find(root, text));
    }

    /** Taps the view showing the text, or the nearest parent that takes taps (a list row is tapped as a row). */
    static void clickUp(View v) {
        assertNotNull(v);
        // Climbs while the view has no click listener and has a View parent. It clicks the first
        // view with a listener, or the root whose parent is not a View.
        while (v.getParent() instanceof View && !v.hasOnClickListeners()) {
            // A ListView parent means v is a row, so the list's item click runs with the row's
            // position and item id, as a real tap on the row would.
            if (v.getParent() instanceof ListView) {
                ListView l = (ListView) v.getParent();
                int p = l.getPositionForView(v);
                l.performItemClick(v, p, l.getItemIdAtPosition(p));
                return;
            }
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** A finger pulls the list down from its top and lets go. */
    static void pullDown(ListView list) {
        // All events share the down time t, and each event time is t plus the y reached. The moves
        // go 20 px at a time from y 30 to 390, 19 in all, and the finger lifts at y 400 at t + 500
        // ms.
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 400; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 400, 0));
        // the header settles as the list is drawn (computeScroll): the screen draws its frames
        View root = list.getRootView();
        // The bitmap takes the root's size, so the root must already be laid out with a nonzero
        // size; the test runs frame() before pulling.
        android.graphics.Canvas canvas = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        // 40 rounds of 16 ms, 640 ms in all. Each round idles the looper and then draws, so
        // computeScroll can move the header.
        for (int i = 0; i < 40; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            root.draw(canvas);
        }
    }
}
