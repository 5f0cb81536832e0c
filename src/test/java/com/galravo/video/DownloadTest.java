/*
 * Drives the download flows end to end under Robolectric. Each test fakes free storage and the
 * active network through shadows, signs in, opens course 104 from the 我的课程 tab and clicks a
 * session's DownLoadProgressView. It then polls with waitUntil until the view's state icon, the
 * files under the app's external files dir or the screen texts reach the expected state. Dialogs
 * are answered through confirmDialog, which reads the texts of the topmost dialog before tapping
 * its right button. Later steps open 我的下载 from the 我的 tab to check what the download list kept,
 * and delete or resume from there.
 */
package com.galravo.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.support.v7.widget.Toolbar;

import com.galravo.lib.http.download.DownloadCacheManger;
import com.galravo.lib.http.download.DownloadList;
import com.galravo.lib.http.download.DownloadTestActivity;
import com.galravo.lib.video.google.PlayerActivity;
import com.galravo.video.activity.course.CourseDetailActivity;
import com.galravo.video.activity.course.PreviewLectureActivity;
import com.galravo.video.activity.home.v150.V150HomeActivity;
import com.galravo.video.activity.setting.DownloadSettingActivity;
import com.galravo.video.model.play.OndemandPlayData;
import com.galravo.video.model.teacher.ClassCourseTeacherListVO;
import com.galravo.video.utils.SharePreferencesUtils;
import com.galravo.video.widget.downloadprogress.DownLoadProgressView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Replay and lecture downloads from the course page, 我的下载, the download settings. */
public class DownloadTest extends AppTest {
    /** The stand-in's video: a 24-byte ftyp box and a 96 KB mdat. */
    private static final long VIDEO_SIZE = 24 + 96 * 1024;

    @Test
    public void replayDownloadRunsToDoneIsListedPlaysAndIsDeleted() {
        // Plenty of room and a mobile network, so the first click meets the network rule and not
        // the storage one.
        freeSpace(100000);
        network(ConnectivityManager.TYPE_MOBILE);
        login("13800000001", "123456");
        final V150HomeActivity home = startApp();
        Activity detail = openCourse104(home).get();
        final DownLoadProgressView first = views(detail.getWindow().getDecorView(), DownLoadProgressView.class).get(0);

        // mobile downloads are not allowed yet: the dialog leads to the download settings
        first.performClick();
        assertTrue(confirmDialog().contains("当前网络环境为2G/3G/4G网络，是否前往个人中心--设置--下载设置 中更改网络限制？"));
        Activity settings = startNext(detail);
        assertEquals(DownloadSettingActivity.class, settings.getClass());
        // A tap on rlAllowCache lifts the mobile restriction, so the second click on the same
        // progress view gets the plain confirm below instead of the settings prompt.
        settings.findViewById(R.id.rlAllowCache).performClick();
        settings.finish();
        first.performClick();
        assertTrue(confirmDialog().contains("当前网络环境为2G/3G/4G网络，确认下载视频？"));
        waitUntil(shows(first, R.drawable.icon_download_over));
        // The file is named by the session's video number, under download/U10001 in the external
        // files dir. A length equal to VIDEO_SIZE shows the whole body was written.
        final File file = new File(detail.getExternalFilesDir(null), "download/U10001/v1041");
        assertEquals(VIDEO_SIZE, file.length());
        // The home activity, still alive under the course page, must reflect the finished session
        // in its course row without being reopened.
        waitUntil(showsText(home, "已下载1/2"));

        tab(home, R.id.tabMine);
        home.findViewById(R.id.rlMyDownload).performClick();
        final Activity downloads = startNext(home);
        waitUntil(showsText(downloads, "01 分数运算"));
        // VIDEO_SIZE is 24 + 96 × 1024 = 98328 bytes, shown as 98.33 kB, so sizes are in decimal
        // kilobytes rounded to two places. The two spaces belong to the row text.
        assertEquals("下载完成  98.33 kB", info(downloads, "01 分数运算"));
        row(downloads, "01 分数运算").performClick();
        // The tap only records the PlayerActivity intent on the shadow. Its video_data extra
        // carries the session as OndemandPlayData with the video number and id checked below.
        Intent play = shadowOf(downloads).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        OndemandPlayData data = (OndemandPlayData) play.getSerializableExtra("video_data");
        assertEquals("v1041", data.currentVideoNo);
        assertEquals(1041, data.dataId);

        ((Toolbar) downloads.findViewById(R.id.myToolBar)).getMenu().performIdentifierAction(R.id.base_menu_first, 0); // 管理
        // In 管理 mode a row tap selects the row for deletion instead of playing it.
        row(downloads, "01 分数运算").performClick();
        downloads.findViewById(R.id.tt_delete).performClick();
        // The confirm text sums the selection: one course of 98328 bytes, shown as 98.33 kB.
        assertTrue(confirmDialog().contains("确认删除所选1门课程，共98.33 kB"));
        waitUntil(showsText(downloads, "尚未下载课程"));
        HomeBrowseTest.frame(); // the list lays out its emptied rows
        // Deleting removes the file itself, not only the list entry.
        assertFalse(file.exists());
        assertFalse(shownTexts(downloads).contains("01 分数运算"));
        tab(home, R.id.tabCourse);
        // The course tab's row falls back to its plain text ending in 0, and the 已下载1/2 count is
        // gone from the home screen.
        waitUntil(showsText(home, "六年级数学计算专题 0"));
        assertFalse(shownTexts(home).contains("已下载1/2"));
    }

    // After the app is started again, the course row's "已下载1/2" count is lost.
    @Test
    public void downloadCountOnMyCoursesSurvivesAStartOfTheApp() {
        freeSpace(100000);
        // On Wi-Fi the first click downloads at once, with no dialog to answer.
        network(ConnectivityManager.TYPE_WIFI);
        login("13800000001", "123456");
        V150HomeActivity home = startApp();
        Activity detail = openCourse104(home).get();
        DownLoadProgressView first = views(detail.getWindow().getDecorView(), DownLoadProgressView.class).get(0);
        first.performClick();
        waitUntil(shows(first, R.drawable.icon_download_over));
        waitUntil(showsText(home, "已下载1/2"));

        V150HomeActivity again = startApp(); // its course list checks the stored downloads anew
        tab(again, R.id.tabCourse);
        settle();
        assertTrue(shownTexts(again).toString(), shownTexts(again).contains("已下载1/2"));
        // The count is backed by a preference under the key 104_4, which holds a comma-led list of
        // downloaded video numbers. The single entry v1041 gives ",v1041".
        assertEquals(",v1041", SharePreferencesUtils.getDownloadInfo("104_4"));
    }

    @Test
    public void downloadPausedOnTheCoursePageResumesInMyDownloads() throws Exception {
        freeSpace(100000);
        network(ConnectivityManager.TYPE_WIFI);
        login("13800000001", "123456");
        V150HomeActivity home = startApp();
        ActivityController<CourseDetailActivity> course = openCourse104(home);
        final DownLoadProgressView first = views(course.get().getWindow().getDecorView(), DownLoadProgressView.class).get(0);
        first.performClick();
        // Waits until the ring shows and the view takes clicks again, so the second click pauses a
        // running download instead of landing while it connects.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return first.findViewById(R.id.progress_bar).isShown() && first.isEnabled(); // past "connecting"
            }
        });
        first.performClick();
        waitUntil(shows(first, R.drawable.icon_download_pause));
        File file = new File(course.get().getExternalFilesDir(null), "download/U10001/v1041");
        long part = file.length();
        assertTrue(part > 0 && part < VIDEO_SIZE);
        // The length is read again after 300 ms; had writing not stopped, the file would have
        // grown.
        Thread.sleep(300);
        assertEquals(part, file.length());
        // The course page is finished and taken through pause, stop and destroy, so only 我的下载 is
        // left to resume the paused task.
        course.get().finish();
        course.pause().stop().destroy();

        tab(home, R.id.tabMine);
        home.findViewById(R.id.rlMyDownload).performClick();
        final Activity downloads = startNext(home);
        waitUntil(showsText(downloads, "01 分数运算"));
        assertTrue(info(downloads, "01 分数运算").startsWith("已暂停"));
        // ii_download_statue is the row's status button; on a paused row the tap resumes the
        // download up to the full size.
        row(downloads, "01 分数运算").findViewById(R.id.ii_download_statue).performClick();
        waitUntil(infoStarts(downloads, "下载完成"));
        assertEquals(VIDEO_SIZE, file.length());
        String summary = ((TextView) downloads.findViewById(R.id.download_info_view)).getText().toString();
        // The summary bar counts finished courses and their total size, here one course of 98328
        // bytes.
        assertTrue(summary, summary.startsWith("已下载完成1门课程， 共98.33 kB，"));
    }

    @Test
    public void clarityChosenInSettingsIsAskedForByTheNextDownload() {
        freeSpace(100000);
        network(ConnectivityManager.TYPE_WIFI);
        login("13800000001", "123456");
        V150HomeActivity home = startApp();
        tab(home, R.id.tabMine);
        home.findViewById(R.id.rlSetting).performClick();
        Activity settings = startNext(home);
        settings.findViewById(R.id.rlDownloadSet).performClick();
        Activity downloadSettings = startNext(settings);
        // 标清 is the clarity shown before any choice is made.
        assertTrue(shownTexts(downloadSettings).contains("标清"));
        downloadSettings.findViewById(R.id.rlClarity).performClick();
        Activity clarity = startNext(downloadSettings);
        // Picking a clarity closes the chooser at once. The download settings are then opened
        // again from the settings screen to read the new label.
        clarity.findViewById(R.id.rlHigh).performClick();
        assertTrue(clarity.isFinishing());
        settings.findViewById(R.id.rlDownloadSet).performClick();
        assertTrue(shownTexts(startNext(settings)).contains("高清"));

        Activity detail = openCourse104(home).get();
        DownLoadProgressView first = views(detail.getWindow().getDecorView(), DownLoadProgressView.class).get(0);
        first.performClick();
        final ProgressBar ring = (ProgressBar) first.findViewById(R.id.progress_bar);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Some poll must see a value strictly between 0 and 100, so progress is reported
                // while the file is written and not only at the end.
                return ring.isShown() && ring.getProgress() > 0 && ring.getProgress() < 100;
            }
        });
        waitUntil(shows(first, R.drawable.icon_download_over));
        // the ratio the server was asked for is the one kept with the download
        List<OndemandPlayData> kept = new DownloadList<OndemandPlayData>("U10001", true).getLoadDatas();
        assertEquals(3, kept.get(0).clarity);
    }

    @Test
    public void downloadedLectureOpensInThePreview() {
        freeSpace(100000);
        network(ConnectivityManager.TYPE_WIFI);
        login("13800000001", "123456");
        V150HomeActivity home = startApp();
        final Activity detail = openCourse104(home).get();
        // 查看讲义 switches the course page to its lecture list.
        text(detail, "查看讲义").performClick();
        lectureRow(detail).findViewById(R.id.lecture_title_layout).performClick(); // opens the row's actions
        // lectureRow is looked up again before each step instead of holding the first view, so a
        // row the list rebuilds after a state change is still found.
        lectureRow(detail).findViewById(R.id.download_lecture_layout).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The download button's label turns to 已下载 once the lecture is on disk, so the
                // wait ends only then.
                return "已下载".equals(((TextView) lectureRow(detail).findViewById(R.id.download_lecture_btn)).getText().toString());
            }
        });
        lectureRow(detail).findViewById(R.id.preview_lecture_layout).performClick();
        Intent preview = shadowOf(detail).getNextStartedActivity();
        assertEquals(PreviewLectureActivity.class.getName(), preview.getComponent().getClassName());
        // The preview is told the PDF is already downloaded and is given its local path, which
        // must be a nonempty file.
        assertTrue(preview.getBooleanExtra("KEYPREVIEWPDFDOWNLOADFINISH", false));
        File pdf = new File(preview.getStringExtra("KEYPDFPATH"));
        assertTrue(pdf.isFile() && pdf.length() > 0);

        tab(home, R.id.tabMine);
        home.findViewById(R.id.rlMyDownload).performClick();
        Activity downloads = startNext(home);
        // 讲义下载 switches 我的下载 to its lecture list.
        text(downloads, "讲义下载").performClick();
        waitUntil(showsText(downloads, "01 分数运算讲义"));
        row(downloads, "01 分数运算讲义").performClick();
        preview = shadowOf(downloads).getNextStartedActivity();
        assertEquals(PreviewLectureActivity.class.getName(), preview.getComponent().getClassName());
        // Opening the lecture from 我的下载 passes the same path. The name drops the row's "01 "
        // numbering.
        assertEquals(pdf.getPath(), preview.getStringExtra("KEYPDFPATH"));
        assertEquals("分数运算讲义", preview.getStringExtra("KEYPDFNAME"));
    }

    @Test
    public void noNetworkOrAFullPhoneStopsTheDownload() {
        // No fakes are set before sign-in; the network and storage are set just before the clicks
        // they should affect.
        login("13800000001", "123456");
        V150HomeActivity home = startApp();
        Activity detail = openCourse104(home).get();
        final DownLoadProgressView first = views(detail.getWindow().getDecorView(), DownLoadProgressView.class).get(0);
        // With no active network, the click shows a dialog whose confirm opens the system Wi-Fi
        // settings.
        network(null);
        first.performClick();
        assertTrue(confirmDialog().contains("当前网络不可用，请设置网络后重新尝试"));
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(detail).getNextStartedActivity().getAction());

        // With no free blocks but Wi-Fi up, the view ends on the pause icon. The second text of
        // the latest dialog carries the storage message.
        freeSpace(0);
        network(ConnectivityManager.TYPE_WIFI);
        first.performClick();
        waitUntil(shows(first, R.drawable.icon_download_pause));
        assertTrue(dialogTexts().get(1).startsWith("课程下载需要"));
        long part = new File(detail.getExternalFilesDir(null), "download/U10001/v1041").length();
        // File.length gives 0 for a missing file, so the check holds whether or not any bytes were
        // written.
        assertTrue(part < VIDEO_SIZE);
    }

    /** The phone's free storage, in 4 KB blocks. */
    @Test
    public void demoScreenDownloadsItsSampleAndDeletesIt() {
        // Opens DownloadTestActivity directly, outside the login and course flow, so no network or
        // storage fakes are set.
        final Activity demo = open(new Intent(RuntimeEnvironment.getApplication(), DownloadTestActivity.class));
        demo.findViewById(R.id.load_btn).performClick();
        waitUntil(showsText(demo, "下载完成"));
        // The sample lands in the cache dir DownloadCacheManger reports for that key, under a
        // fixed file name, and has the same size as the course video.
        final File file = new File(DownloadCacheManger.getInstance("xxxxxxxxxx").getCacheDir(), "101551_360.mp4");
        assertEquals(VIDEO_SIZE, file.length());
        demo.findViewById(R.id.delete_btn).performClick();
        // Polled, since the file need not be gone when the click returns.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !file.exists();
            }
        });
    }

    /**
     * Fakes the storage for both the external storage dir and the data dir: 100000 blocks in all,
     * with the given count free and available. Whichever path the app measures shows the same
     * room; 100000 leaves the disk empty and 0 leaves no room.
     */
    private static void freeSpace(int blocks) {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, blocks, blocks);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, blocks, blocks);
    }

    /** The active network: a ConnectivityManager type, or null for none. */
    private static void network(Integer type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected, available NetworkInfo of the given type with subtype 0. A null type clears
        // the active network, so the app sees none.
        shadowOf(cm).setActiveNetworkInfo(type == null ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** 我的课程 → the recorded course 104, with its sessions loaded. */
    private static ActivityController<CourseDetailActivity> openCourse104(V150HomeActivity home) {
        tab(home, R.id.tabCourse);
        final ListView list = (ListView) home.findViewById(R.id.homeContent).findViewById(R.id.listView);
        // The adapter must hold more than two items before the scan below runs.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() > 2;
            }
        });
        // Scans the adapter's items rather than the rows on screen and clicks by position. The
        // instanceof check skips items that are not courses.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ClassCourseTeacherListVO && ((ClassCourseTeacherListVO) item).dataId == 104) {
                list.performItemClick(null, i, i);
            }
        }
        // The click only records an intent. The detail page is built from it, and setup runs
        // create, start and resume; the controller goes back to the caller for later lifecycle
        // steps.
        ActivityController<CourseDetailActivity> detail = Robolectric.buildActivity(CourseDetailActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        waitUntil(showsText(detail.get(), "01 分数运算"));
        return detail;
    }

    /** A bottom tab of the home screen, its fragment shown. */
    private static void tab(V150HomeActivity home, int id) {
        home.findViewById(id).performClick();
        // Idling the main looper for 100 ms lets the fragment switch run before the caller reads
        // the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Collects every TextView text of the latest dialog in view-tree order. Callers index into it,
     * as get(1) does for the storage message.
     */
    private static List<String> dialogTexts() {
        List<String> texts = new ArrayList<String>();
        for (TextView v : views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class)) {
            texts.add(v.getText().toString());
        }
        return texts;
    }

    /** Taps the right (confirm) button of the dialog on top; returns its texts. */
    private static List<String> confirmDialog() {
        // Texts are read before the tap, while the dialog's views are still there.
        List<String> texts = dialogTexts();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_right).performClick();
        return texts;
    }

    /**
     * Returns the first TextView, in depth order, whose whole text equals the string. Partial
     * matches don't count, and no match fails the test.
     */
    private static TextView text(Activity activity, String text) {
        for (TextView v : views(activity.getWindow().getDecorView(), TextView.class)) {
            if (text.equals(v.getText().toString())) {
                return v;
            }
        }
        throw new AssertionError("not shown: " + text);
    }

    /** The lecture's row, scrolled back to when the list has moved it away. */
    private static View lectureRow(Activity detail) {
        scrollTo(detail, "01 分数运算讲义");
        // The row is the parent of the title's lecture_title_layout; the download and preview
        // parts are found through it.
        return (View) parent(text(detail, "01 分数运算讲义"), R.id.lecture_title_layout).getParent();
    }

    /**
     * Walks up from v, v itself included, to the first view with the id. Precondition: such an
     * ancestor exists.
     */
    private static View parent(View v, int id) {
        while (v.getId() != id) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The 我的下载 row of the child with this title. */
    private static View row(Activity downloads, String title) {
        // The row is the layout_child_layout above the title, so clicks and info lookups act on
        // the whole child entry.
        return parent(text(downloads, title), R.id.layout_child_layout);
    }

    /**
     * tt_child_info holds the row's state and size, e.g. 已暂停… or "下载完成  98.33 kB".
     */
    private static String info(Activity downloads, String title) {
        return ((TextView) row(downloads, title).findViewById(R.id.tt_child_info)).getText().toString();
    }

    /**
     * Always reads the 01 分数运算 row. Only the prefix is compared, since the rest of the text
     * carries the size.
     */
    private static Callable<Boolean> infoStarts(final Activity downloads, final String start) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return info(downloads, "01 分数运算").startsWith(start);
            }
        };
    }

    /**
     * For waitUntil: true once the activity's shown texts include the string.
     */
    private static Callable<Boolean> showsText(final Activity activity, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shownTexts(activity).contains(text);
            }
        };
    }

    /** The progress view's state icon (download, pause, done, error). */
    private static Callable<Boolean> shows(final DownLoadProgressView view, final int icon) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // statue_iamgeView holds the state icon. The drawable's source resource id, read
                // from its shadow, is compared, and a hidden image matches no state.
                ImageView image = (ImageView) view.findViewById(R.id.statue_iamgeView);
                return image.isShown() && shadowOf(image.getDrawable()).getCreatedFromResId() == icon;
            }
        };
    }
}
