/*
 * Checks the orders part of the app against the orders and teacher timetables that ApiServer
 * seeds, reusing navigation and wait helpers from BuyCourseTest. One test goes from the mine tab
 * into the order list and then into a one-to-one order's detail. Another books times for the same
 * teacher from two screens, so the second finds one of its times taken on the pay screen. The last
 * opens the pay screen from an outside link and again from the app's own link for the same order
 * number.
 */
package com.galravo.video;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.galravo.video.activity.course.AboutClassActivity;
import com.galravo.video.activity.course.CoursePayActivity;
import com.galravo.video.activity.home.v150.V150HomeActivity;
import com.galravo.video.activity.order.MyOrderListActivity;
import com.galravo.video.model.course.TimeItemVO;
import com.galravo.video.model.order.ChildCourse;
import com.galravo.video.model.order.OrderDetail;
import com.galravo.video.scheme.SchemeManager;
import com.galravo.video.widget.CoursePayHeadLayout;
import com.galravo.video.widget.calendar.vo.Day;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static com.galravo.video.BuyCourseTest.find;
import static com.galravo.video.BuyCourseTest.next;
import static com.galravo.video.BuyCourseTest.orders;
import static com.galravo.video.BuyCourseTest.payScreen;
import static com.galravo.video.BuyCourseTest.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My orders with the stand-in's seed orders, booking one-to-one times, and the pay / order links. */
public class MyOrdersTest extends AppTest {

    /**
     * This is the yyMMdd form used both by TimeItemVO.date, read as a number, and by
     * Day.getStringDate2, so a slot's date can be turned into the key of the next day's calendar
     * cell.
     */
    static final DateTimeFormatter YYMMDD = DateTimeFormatter.ofPattern("yyMMdd");

    @Test
    public void ordersListAndDetailShowTheServersOrders() {
        V150HomeActivity home = startApp();
        login("13800000001", "123456");
        home.findViewById(R.id.tabMine).performClick();
        waitShown(home, "我的订单");
        home.findViewById(R.id.rlMyOrder).performClick();
        // The list is held as an ActivityController so the test can pause and stop it at the end.
        ActivityController<MyOrderListActivity> orders = orders(shadowOf(home).getNextStartedActivity(), "六年级数学计算专题");
        assertTrue(shownTexts(orders.get()).containsAll(Arrays.asList("高一英语语法精讲", "已取消", "49元",
                "王老师 数学 一对一", "300元", "99元", "已支付")));

        ListView list = (ListView) orders.get().findViewById(R.id.listView);
        // Only rows currently laid out are searched; the matching row is clicked with its own
        // position.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), "王老师 数学 一对一") != null) {
                list.performItemClick(list.getChildAt(i), i, 0);
            }
        }
        Activity detail = next(orders.get());
        waitShown(detail, "王老师 数学 一对一辅导");
        assertTrue(shownTexts(detail).toString(), shownTexts(detail).containsAll(Arrays.asList("已支付", "卡券支付", "300元")));
        orders.pause().stop();
    }

    @Test
    public void bookingOneToOneTimesShowsATakenTimeOnThePayScreen() {
        startApp();
        signUp("13711040011");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ddkt://galravo.com/order?teacherId=201"));
        // Two separate screens for the same teacher are opened from the same link, so two bookings
        // compete for one time.
        AboutClassActivity first = startNext(open(link));
        AboutClassActivity second = startNext(open(link));
        final GridView times = (GridView) first.findViewById(R.id.gvTimeTable);
        final GridView times2 = (GridView) second.findViewById(R.id.gvTimeTable);
        // Both timetables load asynchronously, so the test waits until each grid has items.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return times.getCount() > 0 && times2.getCount() > 0;
            }
        });
        // Paying without a chosen time must be refused with a toast.
        first.findViewById(R.id.tvPay).performClick();
        assertEquals("亲，请选择上课时间", ShadowToast.getTextOfLatestToast());

        // the first screen books the first free time; the second one asks for it and one more
        times.performItemClick(null, 0, 0);
        first.findViewById(R.id.tvPay).performClick();
        CoursePayActivity pay = payScreen(first);
        assertTrue(shownTexts(pay).containsAll(Arrays.asList("王老师 数学 一对一辅导", "共1.0课时 总价￥150.0,需支付")));
        times2.performItemClick(null, 0, 0);
        int date = ((TimeItemVO) times2.getItemAtPosition(0)).date;
        // The second screen takes the same first slot, then moves its calendar to the day after
        // that slot's date and takes that day's first slot, so its summary reads 2.0 hours.
        dayCell(second.findViewById(R.id.calender), LocalDate.parse(String.valueOf(date), YYMMDD).plusDays(1).format(YYMMDD)).performClick();
        times2.performItemClick(null, 0, 0);
        assertTrue(shownTexts(second).contains("共计2.0课时"));
        second.findViewById(R.id.tvPay).performClick();
        pay = payScreen(second);
        // Counts the rows flagged as taken; exactly one must be flagged, and the total then covers
        // 1.0 hours at 150.0.
        int taken = 0;
        for (String text : shownTexts(pay)) {
            taken += text.endsWith("该时间已经被占用") ? 1 : 0;
        }
        assertEquals(shownTexts(pay).toString(), 1, taken);
        assertTrue(shownTexts(pay).contains("共1.0课时 总价￥150.0,需支付"));

        // the head given the same order again shows the same rows and leaves the order's own list
        CoursePayHeadLayout head = (CoursePayHeadLayout) pay.findViewById(R.id.headLayout);
        OrderDetail order = new OrderDetail();
        order.childCourses = new ArrayList<>(Arrays.asList(new ChildCourse()));
        ArrayList<ChildCourse> takenTimes = new ArrayList<>(Arrays.asList(new ChildCourse()));
        // One own course plus one taken time gives 2 rows after both calls; appending on each call
        // would have given 4, and the order's childCourses still holding 1 entry shows the taken
        // time was not added to it.
        head.setData(CoursePayActivity.COURSETYPE_ONETOONE, order, takenTimes);
        head.setData(CoursePayActivity.COURSETYPE_ONETOONE, order, takenTimes);
        assertEquals(2, ((ViewGroup) head.findViewById(R.id.llChildCourseTime)).getChildCount());
        assertEquals(1, order.childCourses.size());
    }

    static View dayCell(View view, String yyMMdd) {
        // Depth-first search over the view tree for a cell whose tag is a Day with the given date
        // string; the instanceof test in the loop condition keeps plain views from being cast, and
        // null comes back when no cell matches.
        if (view.getTag() instanceof Day && yyMMdd.equals(((Day) view.getTag()).getStringDate2())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View cell = dayCell(((ViewGroup) view).getChildAt(i), yyMMdd);
            if (cell != null) {
                return cell;
            }
        }
        return null;
    }

    @Test
    public void payLinksOpenThePayScreen() {
        V150HomeActivity home = startApp();
        signUp("13711040012");
        // a link from outside (a web page) that orders a course
        Activity link = open(new Intent(Intent.ACTION_VIEW, Uri.parse("ddkt://galravo.com/pay?dataId=105&dataType=4")));
        CoursePayActivity pay = payScreen(link);
        assertTrue(shownTexts(pay).containsAll(Arrays.asList("高一英语语法精讲", "￥49.0")));
        // The order number the pay screen was started with is kept to build the app's own pay
        // link.
        String orderNo = pay.getIntent().getStringExtra("orderNo");

        // the app's own link to pay that order
        SchemeManager.startActivity(home, "ddkt://galravo.com/pay?orderNo=" + orderNo);
        // SchemeManager starts the next screen from home, which is taken and handed to payScreen;
        // the same order number must reach it.
        CoursePayActivity again = payScreen(startNext(home));
        assertEquals(orderNo, again.getIntent().getStringExtra("orderNo"));
        assertTrue(shownTexts(again).contains("高一英语语法精讲"));
    }
}
