package com.galravo.video;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.galravo.video.activity.PhotoViewActivity;
import com.galravo.video.activity.collection.CollectionActivity;
import com.galravo.video.activity.concernteacher.MyConcernTeacherActivity;
import com.galravo.video.activity.concernteacher.NewCourseActivity;
import com.galravo.video.activity.course.AboutClassActivity;
import com.galravo.video.activity.course.ClassCourseInfoActivity;
import com.galravo.video.activity.home.v150.V150HomeActivity;
import com.galravo.video.activity.login.FirstLoginActivity;
import com.galravo.video.activity.teacher.TeacherDetailActivity;
import com.galravo.video.activity.teacher.TeacherHomePageActivity;
import com.galravo.video.scheme.SchemeActions;
import com.galravo.video.scheme.SchemeManager;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static com.galravo.video.CoinsAndCardsTest.find;
import static com.galravo.video.CoinsAndCardsTest.mineTab;
import static com.galravo.video.CoinsAndCardsTest.tapAndOpen;
import static com.galravo.video.CoinsAndCardsTest.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Collections, followed teachers and the teacher pages. */
public class FollowsTest extends AppTest {

    /**
     * Reads the tvFans label as shown, such as 粉丝 12, for the follow test to parse.
     */
    static String fans(Activity page) {
        return ((TextView) page.findViewById(R.id.tvFans)).getText().toString();
    }

    @Test
    public void followedTeachersLeadToNewCoursesAndTheTeachersPage() {
        V150HomeActivity home = startApp();
        login("13800000001", "123456");
        mineTab(home);
        Activity list = tapAndOpen(home, R.id.rlConcernTeacher, "王老师", "8年教龄", "你关注的王老师老师有新课了");

        // ll_head on the followed list leads to NewCourseActivity with the teacher's new courses;
        // rl_main leads to the teacher's home page.
        Activity newCourses = tapAndOpen(list, R.id.ll_head, "五年级数学思维提升班", "六年级数学计算专题");
        assertEquals(NewCourseActivity.class, newCourses.getClass());

        TeacherHomePageActivity page = tapAndOpen(list, R.id.rl_main, "王老师", "教龄 8", "已关注", "五年级数学思维提升班");
        // The avatar opens the photo viewer with one image, the teacher's picture under a
        // files/img path.
        PhotoViewActivity photo = tapAndOpen(page, R.id.ivHead);
        ArrayList<String> images = photo.getIntent().getStringArrayListExtra("imagelist");
        assertEquals(1, images.size());
        assertTrue(images.get(0).endsWith("/files/img/t201.png"));
    }

    @Test
    public void followAndUnfollowShowInTheFollowedList() {
        V150HomeActivity home = startApp();
        // A new account follows no one, so the followed list starts empty.
        signUp("13911050021");
        mineTab(home);
        MyConcernTeacherActivity list = tapAndOpen(home, R.id.rlConcernTeacher, "还没有关注老师");

        // The teacher page comes from a link while the followed list stays alive beneath it.
        SchemeManager.startActivity(list, "ddkt://galravo.com/teacherHomePage?teacherNo=T202");
        TeacherHomePageActivity page = startNext(list);
        waitShown(page, "李老师", "关注", "初一英语阅读公开课");
        // The count is parsed from the label: 粉丝 12 gives 12, so the checks below expect 粉丝 13
        // after following and 粉丝 12 after unfollowing.
        int fans = Integer.parseInt(fans(page).replace("粉丝 ", ""));

        page.findViewById(R.id.tvFollowBottom).performClick();
        waitShown(page, "已关注", "粉丝 " + (fans + 1));
        // The followed list, never reopened, picks up the new teacher.
        waitShown(list, "李老师", "5年教龄");

        page.findViewById(R.id.tvFollowBottom).performClick();
        waitShown(page, "关注", "粉丝 " + fans);
        // A final copy, so the anonymous Callable can capture the list.
        final MyConcernTeacherActivity followed = list;
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                List<String> shown = shownTexts(followed);
                return shown.contains("还没有关注老师") && !shown.contains("李老师");
            }
        });
    }

    @Test
    public void collectedCourseShowsAndCanBeRemoved() {
        V150HomeActivity home = startApp();
        signUp("13911050022");
        mineTab(home);
        CollectionActivity collection = tapAndOpen(home, R.id.rlCollection, "暂无收藏课程");

        SchemeManager.startActivity(collection, "ddkt://galravo.com/classCourseInfo?dataId=102&dataType=2");
        ClassCourseInfoActivity course = startNext(collection);
        waitShown(course, "初一英语阅读公开课");
        // ll_collection collects the course. The collection screen beneath then shows it together
        // with its 管理 entry.
        course.findViewById(R.id.ll_collection).performClick();
        waitShown(collection, "初一英语阅读公开课", "管理");

        find(collection.getWindow().getDecorView(), "管理").performClick();
        TextView delete = (TextView) collection.findViewById(R.id.tt_delete);
        // In manage mode nothing is picked yet, so delete stays disabled.
        assertFalse(delete.isEnabled());
        View row = find(collection.getWindow().getDecorView(), "初一英语阅读公开课");
        // Climbs from the title to its rlMain row, which takes the selection tap. The delete label
        // then counts the selection, here 删除(1).
        while (row.getId() != R.id.rlMain) {
            row = (View) row.getParent();
        }
        row.performClick();
        assertEquals("删除(1)", delete.getText().toString());
        delete.performClick();
        waitShown(collection, "暂无收藏课程");

        // The server kept the removal.
        waitShown(tapAndOpen(home, R.id.rlCollection), "暂无收藏课程");
    }

    @Test
    public void teacherDetailLinkOpensTheTeacherAndBooking() {
        V150HomeActivity home = startApp();
        // The link passes teacher 201 as a string; the booking page receives it as a long extra.
        SchemeManager.startActivity(home, SchemeActions.ACTION_TEACHERDETAIL, "201");
        TeacherDetailActivity detail = startNext(home);
        waitShown(detail, "王老师", "八年小学数学教学经验，擅长思维训练。", "立即约课");

        // Booking asks for a login first.
        detail.findViewById(R.id.tvAboutClassRightNow).performClick();
        // Not signed in yet, so booking opens FirstLoginActivity. After login, the same button
        // opens booking.
        assertEquals(FirstLoginActivity.class, startNext(detail).getClass());
        login("13800000002", "654321");
        detail.findViewById(R.id.tvAboutClassRightNow).performClick();
        Activity about = startNext(detail);
        assertEquals(AboutClassActivity.class, about.getClass());
        assertEquals(201L, about.getIntent().getLongExtra("teacherId", 0));
    }
}
