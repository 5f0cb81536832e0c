/*
 * Robolectric tests for a purchased recorded course. myCourse104 logs in as the seeded account,
 * opens the course tab, taps the matching course row and returns the screen that tap starts. The
 * first two tests use that screen to play a session in the on-demand player and to open a lecture
 * in the PDF viewer. The third test skips the course screens and starts the lecture viewer
 * straight from a file path whose bytes are not a PDF, expecting the error text. After each test
 * the @After hook hands cleanup to LiveClassTest.leaveAll.
 */
package com.galravo.video;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galravo.lib.pdf.PdfReader;
import com.galravo.lib.video.google.PlayerActivity;
import com.galravo.lib.video.ijk.media.IjkVideoView;
import com.galravo.video.activity.course.PreviewLectureActivity;
import com.galravo.video.activity.home.v150.V150HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static com.galravo.video.LiveClassTest.clickRow;
import static com.galravo.video.LiveClassTest.enter;
import static com.galravo.video.LiveClassTest.find;
import static com.galravo.video.LiveClassTest.waitShown;
import static org.junit.Assert.assertEquals;

/** The recorded course 104 of the seed's 13800000001: a session plays on demand, a lecture opens as PDF. */
public class ReplayAndLectureTest extends AppTest {

    @After
    public void leaveScreens() {
        LiveClassTest.leaveAll();
    }

    /**
     * The course row is chosen by a title pattern ending in .*, and the returned activity is the
     * one startNext finds after that tap, so callers must not start anything else first.
     */
    static Activity myCourse104() {
        login("13800000001", "123456");
        V150HomeActivity home = startApp();
        home.findViewById(R.id.tabCourse).performClick();
        clickRow(home, "六年级数学计算专题.*");
        return startNext(home);
    }

    /**
     * The view is passed in final so the anonymous Callable can read it; the test stays blocked
     * until isPlaying reports true.
     */
    static void waitPlaying(final IjkVideoView video) {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return video.isPlaying();
            }
        });
    }

    @Test
    public void replayPlaysWithEpisodesAndClarity() {
        Activity detail = myCourse104();
        clickRow(detail, "01 分数运算");
        PlayerActivity player = enter(detail, PlayerActivity.class);
        // The cast ties the test to ondemand_video_view being an IjkVideoView; any other view type
        // fails here with ClassCastException.
        IjkVideoView video = (IjkVideoView) player.findViewById(R.id.ondemand_video_view);
        waitPlaying(video);
        assertEquals("分数运算", ((TextView) player.findViewById(R.id.video_title)).getText().toString());
        // Standard clarity is expected before the user picks anything, which gives the later
        // switch to high something to be checked against.
        assertEquals("标清", ((TextView) player.findViewById(R.id.ondemand_clarity)).getText().toString());

        player.findViewById(R.id.ondemand_anthology_btn).performClick();
        // The episode list must show the same session's row, so it is filled from this course.
        waitShown(player, "01 分数运算");

        // Tapping the clarity label opens the choices, and the high button is tapped from them.
        player.findViewById(R.id.ondemand_clarity).performClick();
        player.findViewById(R.id.ondemand_hight_btn).performClick();
        assertEquals("高清", ((TextView) player.findViewById(R.id.ondemand_clarity)).getText().toString());
        // Playback must resume after the clarity switch, so playing is awaited a second time.
        waitPlaying(video);
    }

    @Test
    public void lectureOpensAsPdfWithItsPages() {
        Activity detail = myCourse104();
        // The handout row can appear after the screen starts, so its text is awaited before find
        // searches for it.
        waitShown(detail, "01 分数运算讲义");
        View title = find(detail.getWindow().getDecorView(), "01 分数运算讲义");
        while (title.getId() != R.id.lecture_title_layout) title = (View) title.getParent();
        // The preview button is looked up under the title layout's parent, so it must sit in that
        // same entry, not elsewhere on the screen.
        title.performClick();
        ((View) title.getParent()).findViewById(R.id.preview_lecture_layout).performClick();
        final PreviewLectureActivity preview = enter(detail, PreviewLectureActivity.class);
        final PdfReader pdf = (PdfReader) preview.findViewById(R.id.pdfview);
        // Visibility alone is not enough, since the reader can be shown before its pages load and
        // the page-count assertion would then race.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return pdf.isShown() && pdf.getPageCount() > 0;
            }
        });
        // The seeded handout has three pages.
        assertEquals(3, pdf.getPageCount());
        assertEquals("分数运算讲义", ((TextView) preview.findViewById(R.id.tt_pdf_title)).getText().toString());
        waitShown(preview, "1");
    }

    @Test
    public void damagedDownloadedLectureShowsError() throws Exception {
        // a finished download opens from its path alone, as DownloadAdapter starts it
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "broken.pdf");
        // The file holds the nine ASCII bytes of "not a pdf", enough to fail PDF parsing.
        FileOutputStream out = new FileOutputStream(file);
        out.write("not a pdf".getBytes("UTF-8"));
        out.close();
        // Only the path and display-name extras are set, the same pair a finished download passes,
        // so no course or server data is involved.
        Activity preview = open(new Intent(RuntimeEnvironment.getApplication(), PreviewLectureActivity.class)
                .putExtra("KEYPDFPATH", file.getPath()).putExtra("KEYPDFNAME", "坏讲义"));
        waitShown(preview, "打开PDF文件出错");
    }
}
