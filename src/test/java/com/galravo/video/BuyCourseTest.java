/*
 * Drives a course purchase through the real screens. Each test starts the app and signs up its own
 * phone number, so on the shared test server its order list starts with its own order. It then
 * buys the same recorded course from its grade and answers the pay screen in one way. Static
 * helpers find shown texts by walking the view tree, tap the nearest clickable ancestor, wait for
 * started screens and dialogs, and keep the order list in an ActivityController so it can take new
 * intents. Pay outcomes are preset with PayTask.setNextResultStatus and
 * WXAPIFactory.setNextPayErrCode where a test needs one.
 */
package com.galravo.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.galravo.video.activity.course.CoursePayActivity;
import com.galravo.video.activity.course.CoursePayResultActivity;
import com.galravo.video.activity.home.v150.V150HomeActivity;
import com.galravo.video.activity.login.FirstLoginActivity;
import com.galravo.video.activity.order.MyOrderListActivity;
import com.galravo.video.activity.order.OrderDetailActivity;
import com.galravo.video.request.RequestHelper;
import com.galravo.video.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.concurrent.Callable;

import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Buying a course from its page: the pay screen, Alipay / WeChat / card answers, the result, leaving and cancelling. */
public class BuyCourseTest extends AppTest {

    /** A recorded course of 高一 that no other test reads the sales of. */
    static final String COURSE = "高一英语语法精讲";

    /**
     * Depth-first search in child order for a shown TextView whose whole text equals the string;
     * part of a text does not match, and null means no match.
     */
    static View find(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = find(((ViewGroup) root).getChildAt(i), text);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /**
     * Polls through waitUntil, so the test fails once its time limit passes without the text
     * appearing.
     */
    static void waitShown(final Activity activity, final String text) {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return find(activity.getWindow().getDecorView(), text) != null;
            }
        });
    }

    /** Taps the clickable view that holds the text, as a finger on it does. */
    static void tap(Activity activity, String text) {
        waitShown(activity, text);
        View v = find(activity.getWindow().getDecorView(), text);
        // Climbs from the matched text to the nearest ancestor with a click listener, as a touch
        // on a row or button would land there; the text must sit inside such a view.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** Waits for the screen the activity starts (after a server answer) and opens it. */
    static <T extends Activity> T next(final Activity from) {
        // Unlike startNext, this waits, because the screen is started only after a server answer.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        return startNext(from);
    }

    static CoursePayActivity payScreen(Activity from) {
        final CoursePayActivity pay = next(from);
        // Returns only once the pay screen's scroll view is shown, so callers read the screen
        // after its content is up.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return pay.findViewById(R.id.id_scrollview).isShown();
            }
        });
        return pay;
    }

    /** Home → grade 高一 → the course's page → 立即购买 → the pay screen of the new order. */
    static CoursePayActivity buy(V150HomeActivity home) {
        home.findViewById(R.id.tvGrade).performClick();
        // The grade list opens in a popup window outside the activity's view tree, so it is
        // searched through the latest popup's content view.
        find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "高一").performClick();
        tap(home, COURSE);
        Activity info = startNext(home);
        waitShown(info, COURSE + " 0"); // the title after its 录播 mark
        info.findViewById(R.id.tvPay).performClick();
        return payScreen(info);
    }

    /**
     * Waits for a showing dialog and asserts its title and message, so any other dialog fails the
     * test; returns it so the caller can press a button.
     */
    static Dialog dialog(String title, String message) {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(title, ((TextView) d.findViewById(R.id.tt_alert_title)).getText().toString());
        assertEquals(message, ((TextView) d.findViewById(R.id.tt_messageView)).getText().toString());
        return d;
    }

    /** The order list as the screen keeps it open (its countdowns stop when it stops). */
    static ActivityController<MyOrderListActivity> orders(Intent intent, String title) {
        // setup runs create, start and resume; the controller is kept so the test can send it new
        // intents and stop it.
        ActivityController<MyOrderListActivity> c = Robolectric.buildActivity(MyOrderListActivity.class, intent).setup();
        waitShown(c.get(), title);
        return c;
    }

    static void row(ActivityController<MyOrderListActivity> orders, int index) {
        ListView list = (ListView) orders.get().findViewById(R.id.listView);
        // List positions count header rows first, so index 0 is the first data row. getChildAt
        // takes the same number, which matches only while the list is at its top.
        int position = list.getHeaderViewsCount() + index;
        list.performItemClick(list.getChildAt(position), position, 0);
    }

    @Test
    public void alipayCancelledLeavesOrderUnpaidThenPaidAnswerPaysIt() {
        V150HomeActivity home = startApp();
        signUp("13711040001");
        CoursePayActivity pay = buy(home);
        // The checked texts are the course title, its price, the saving and the preselected way to
        // pay.
        assertTrue(shownTexts(pay).containsAll(Arrays.asList(COURSE, "￥49.0", "(已节省20.0元)", "支付宝支付")));
        pay.findViewById(R.id.btnSurePay).performClick();
        // the stand-in's default answer: the user closed the cashier
        dialog("确认要离开支付", "支付过程中出现用户中途取消支付操作").findViewById(R.id.btn_left).performClick();
        // Confirming the leave finishes the pay screen and starts the order list, whose intent is
        // opened below.
        assertTrue(pay.isFinishing());
        ActivityController<MyOrderListActivity> orders = orders(shadowOf(pay).getNextStartedActivity(), COURSE);
        waitShown(orders.get(), "剩余支付时间");
        // The order must still be unpaid: the countdown text is there and the paid text is not.
        assertFalse(shownTexts(orders.get()).contains("已支付"));

        // from the list: leaving the pay screen again keeps the order (no cancel from the order list)
        row(orders, 0);
        CoursePayActivity again = payScreen(orders.get());
        again.onBackPressed();
        dialog("确认要离开支付", "支付未完成，确认离开支付吗?").findViewById(R.id.btn_left).performClick();
        Intent toList = shadowOf(again).getNextStartedActivity();
        assertEquals(MyOrderListActivity.class.getName(), toList.getComponent().getClassName());
        // newIntent delivers the intent to the same order list instance, which must then show the
        // order as unpaid again.
        orders.newIntent(toList);
        waitShown(orders.get(), "剩余支付时间");

        row(orders, 0);
        again = payScreen(orders.get());
        // Presets the status that the next PayTask answer reports, so this try pays.
        PayTask.setNextResultStatus("9000");
        again.findViewById(R.id.btnSurePay).performClick();
        CoursePayResultActivity result = next(again);
        assertTrue(shownTexts(result).contains("购课成功"));
        result.finish();
        // back where the pay screen came from: the order list, which reloads and shows the order paid
        Intent back = shadowOf(result).getNextStartedActivity();
        assertEquals(MyOrderListActivity.class.getName(), back.getComponent().getClassName());
        orders.newIntent(back);
        waitShown(orders.get(), "已支付");
        assertFalse(shownTexts(orders.get()).contains("剩余支付时间"));
        orders.pause().stop();
    }

    @Test
    public void wechatAnswersComeBackThroughItsEntryScreen() {
        V150HomeActivity home = startApp();
        signUp("13711040002");
        CoursePayActivity pay = buy(home);
        pay.findViewById(R.id.rlWechatPay).performClick();
        pay.findViewById(R.id.btnSurePay).performClick();
        // Without the WeChat package installed, the app only shows a toast and starts no screen.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "您还没有安装微信".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertNull(shadowOf(pay).peekNextStartedActivity());

        installApp("com.tencent.mm");
        pay.findViewById(R.id.btnSurePay).performClick();
        // The answer screen opened by the pay call finishes itself; the cancel answer then raises
        // the leave dialog, and its right button keeps the pay screen open.
        assertTrue(next(pay).isFinishing());
        dialog("确认要离开支付", "支付过程中出现用户取消支付").findViewById(R.id.btn_right).performClick();
        assertFalse(pay.isFinishing());

        // Presets the error code of the next answer, which this time ends in a paid order.
        WXAPIFactory.setNextPayErrCode(0);
        pay.findViewById(R.id.btnSurePay).performClick();
        // The answer screen is started first, then the result screen.
        next(pay);
        CoursePayResultActivity result = next(pay);
        assertTrue(shownTexts(result).contains("购课成功"));
        // the cancelled try before must not turn up on the result screen
        assertFalse(shownTexts(result).toString(), shownTexts(result).toString().contains("取消"));
    }

    @Test
    public void wechatSuccessSentByAnotherAppIsNotTaken() throws Exception {
        V150HomeActivity home = startApp();
        signUp("13711040005");
        installApp("com.tencent.mm");
        // a phone below Android 13, where receivers have no export flag
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        final CoursePayActivity pay;
        try {
            // Only the screens built inside buy see level 32; the finally block restores the
            // level, so it does not stay changed after a failure.
            pay = buy(home);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
        pay.findViewById(R.id.rlWechatPay).performClick();
        WXAPIFactory.setNextPayErrCode(0);
        pay.findViewById(R.id.btnSurePay).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(pay).peekNextStartedActivity() != null;
            }
        });
        Intent entry = shadowOf(pay).getNextStartedActivity(); // WeChat is open, not yet answered

        // A success broadcast from another package, sent before WeChat has answered, must not
        // start the result screen.
        broadcastFromAnotherApp(new Intent(WXPayEntryActivity.ACTION).putExtra(WXPayEntryActivity.ISSUCCESS, true));
        settle();
        assertNull(shadowOf(pay).peekNextStartedActivity());

        // Opening the saved answer screen delivers the real success, and only then does the result
        // screen follow.
        open(entry);
        assertTrue(shownTexts(next(pay)).contains("购课成功"));
    }

    @Test
    public void leavingThePayScreenCancelsTheOrder() {
        V150HomeActivity home = startApp();
        signUp("13711040003");
        CoursePayActivity pay = buy(home);
        pay.onBackPressed();
        // The right button keeps the pay screen; a second Back followed by the left button leaves
        // it and cancels the order.
        dialog("确认要离开支付", "支付未完成，确认离开支付吗?").findViewById(R.id.btn_right).performClick();
        assertFalse(pay.isFinishing());
        pay.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
        // The finish does not happen at once, so it is polled for.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return pay.isFinishing();
            }
        });

        // Opens the order list from the tabMine page, as a user would.
        home.findViewById(R.id.tabMine).performClick();
        tap(home, "我的订单");
        ActivityController<MyOrderListActivity> orders = orders(shadowOf(home).getNextStartedActivity(), COURSE);
        assertTrue(shownTexts(orders.get()).contains("已取消"));
        row(orders, 0);
        OrderDetailActivity detail = next(orders.get());
        waitShown(detail, COURSE);
        // The detail screen repeats the cancelled state and the 49 price.
        assertTrue(shownTexts(detail).containsAll(Arrays.asList("已取消", "49元")));
        orders.pause().stop();
    }

    @Test
    public void cardExchangedDuringPaymentPaysTheOrder() {
        V150HomeActivity home = startApp();
        signUp("13711040004");
        CoursePayActivity pay = buy(home);
        assertTrue(shownTexts(pay).contains("暂无可用卡券"));
        pay.findViewById(R.id.rlCoupon).performClick();
        // Peeked rather than taken, so the request can be answered later with receiveResult while
        // startNext still opens the exchange screen.
        Intent asked = shadowOf(pay).peekNextStartedActivityForResult().intent;
        Activity exchange = startNext(pay);
        ((EditText) exchange.findViewById(R.id.et_numView)).setText("V2024101");
        ((EditText) exchange.findViewById(R.id.et_passView)).setText("246810");
        exchange.findViewById(R.id.exchange_btn).performClick();
        dialog("兑换成功", "请在有效期内尽快使用").findViewById(R.id.btn_right).performClick();
        assertTrue(exchange.isFinishing());
        // Hands the exchange screen's result code and intent to the pay screen as the answer to
        // its request.
        shadowOf(pay).receiveResult(asked, shadowOf(exchange).getResultCode(), shadowOf(exchange).getResultIntent());
        assertTrue(shownTexts(pay).contains("可用余额200元"));

        pay.findViewById(R.id.btnSurePay).performClick();
        CoursePayResultActivity result = next(pay);
        // The card balance pays the whole order: 200 - 49 = 151 left.
        assertTrue(shownTexts(result).containsAll(Arrays.asList("购课成功", "本次购课消耗卡券49元,可用余额151元")));
    }
}
