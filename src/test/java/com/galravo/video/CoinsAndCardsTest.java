/*
 * Tests the coin centre, the course-card list and card exchange, starting from the home screen's
 * "mine" tab and asserting on shown texts, started screens and dialog messages. Each test signs up
 * or logs in, opens the tab with mineTab, then moves screen to screen with tapAndOpen, which
 * clicks a view, takes the screen it started and waits for its texts. find and tapRow reach views
 * by their exact visible text, and tapRow clicks the list row holding that text. exchange fills
 * the number and password fields, taps exchange and returns the message of the dialog that
 * follows, through dialogMessage, which also closes that dialog.
 */
package com.galravo.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ListView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.galravo.video.model.cardcourse.CardListVO;
import com.galravo.video.activity.cardcourse.CardCourseActivity;
import com.galravo.video.activity.cardcourse.MyCardExchangeActivity;
import com.galravo.video.activity.coin.CoinActivity;
import com.galravo.video.activity.course.ClassCourseInfoActivity;
import com.galravo.video.activity.home.v150.V150HomeActivity;
import com.galravo.video.activity.login.FirstLoginActivity;
import com.galravo.video.activity.teacher.ClassCourseTeacherListActivity;
import com.galravo.video.request.RequestHelper;
import com.galravo.video.scheme.SchemeManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Coins and course cards, from the home "mine" tab. */
public class CoinsAndCardsTest extends AppTest {

    /** The home screen on its "mine" tab. */
    static V150HomeActivity mineTab(V150HomeActivity home) {
        home.findViewById(R.id.tabMine).performClick();
        // The tab counts as open only once "叮当币" is among the shown texts, so later lookups see
        // its loaded content.
        waitShown(home, "叮当币");
        return home;
    }

    /** Taps a view of the screen and opens the screen it starts, waiting for all the texts given. */
    static <T extends Activity> T tapAndOpen(Activity from, int id, String... texts) {
        from.findViewById(id).performClick();
        // T is inferred from the caller's variable, so a screen of another class only fails with a
        // ClassCastException where the result is assigned.
        T next = startNext(from);
        waitShown(next, texts);
        return next;
    }

    static void waitShown(final Activity activity, final String... texts) {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Every given text must be shown at once. With no texts the empty list is always
                // contained and the wait ends at once.
                return shownTexts(activity).containsAll(Arrays.asList(texts));
            }
        });
    }

    /** Taps the list row that shows the text (a ListView item click). */
    static void tapRow(Activity activity, String text) {
        // find returns the first visible view whose whole text equals the given one, so partial
        // texts do not match here.
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no row shows " + text, view);
        ViewParent parent = view.getParent();
        // Climbs from the matched text to the list's direct child, the row that performItemClick
        // expects. If the text is in no list, the climb reaches the window root, whose parent is
        // not a View, and the cast throws.
        while (!(parent instanceof AbsListView)) {
            view = (View) parent;
            parent = parent.getParent();
        }
        AbsListView list = (AbsListView) parent;
        int position = list.getPositionForView(view);
        // Position and id come from the list itself, so the item listener gets the same arguments
        // a real tap would give.
        list.performItemClick(view, position, list.getItemIdAtPosition(position));
    }

    static View find(View view, String text) {
        // isShown skips texts on hidden pages or tabs, so only what is on screen can be tapped.
        if (view.isShown() && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The message of the dialog on top; its right button closes it. */
    static String dialogMessage() {
        // A one-element array lets the anonymous Callable hand the dialog it saw back out, since
        // it can only capture final locals.
        final Dialog[] dialog = new Dialog[1];
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                dialog[0] = ShadowDialog.getLatestDialog();
                return dialog[0] != null && dialog[0].isShowing();
            }
        });
        // The message is read before the right button is clicked, because that click closes the
        // dialog.
        String message = ((TextView) dialog[0].findViewById(R.id.tt_messageView)).getText().toString();
        dialog[0].findViewById(R.id.btn_right).performClick();
        return message;
    }

    static String exchange(Activity activity, String number, String password) {
        ((EditText) activity.findViewById(R.id.et_numView)).setText(number);
        ((EditText) activity.findViewById(R.id.et_passView)).setText(password);
        activity.findViewById(R.id.exchange_btn).performClick();
        // The returned message may be a local field check or the server's answer; the caller
        // cannot tell which from the text alone.
        return dialogMessage();
    }

    @Test
    public void receivingCoinsRaisesTheBalance() {
        V150HomeActivity home = startApp();
        signUp("13911050011");
        mineTab(home);
        final CoinActivity coin = tapAndOpen(home, R.id.rl_gold, "每日登录", "领金币", "分享好课到朋友圈", "初二语文作文兑换课");
        final TextView balance = (TextView) coin.findViewById(R.id.myCoinView);
        // A new account starts with a balance of "0".
        assertEquals("0", balance.getText().toString());

        find(coin.getWindow().getDecorView(), "领金币").performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Both must hold together: the balance reads "10" and the task shows "已完成".
                return "10".equals(balance.getText().toString()) && shownTexts(coin).contains("已完成");
            }
        });
        ((ViewPager) coin.findViewById(R.id.coin_viewPager)).setCurrentItem(2);
        // The pager page at index 2 must list "每日登录" with "+10".
        waitShown(coin, "每日登录", "+10");

        // A task not yet done opens its link; an exchange row opens the course.
        find(coin.getWindow().getDecorView(), "做任务").performClick();
        assertEquals(ClassCourseTeacherListActivity.class, startNext(coin).getClass());
        tapRow(coin, "初二语文作文兑换课");
        Activity course = startNext(coin);
        assertEquals(ClassCourseInfoActivity.class, course.getClass());
        // The exchange row passes the course id "103" to the course screen as the "dataId" extra.
        assertEquals("103", course.getIntent().getStringExtra("dataId"));
    }

    // Tapping the blank strip under the coin-exchange list closed the coin centre with a crash.
    @Test
    public void tappingTheBlankRowUnderTheExchangeListDoesNothing() {
        V150HomeActivity home = startApp();
        login("13800000001", "123456");
        mineTab(home);
        // Logging in, not signing up, gives an account whose exchange list holds rows.
        CoinActivity coin = tapAndOpen(home, R.id.rl_gold, "初二语文作文兑换课");
        ((ViewPager) coin.findViewById(R.id.coin_viewPager)).setCurrentItem(1);
        View row = find(coin.getWindow().getDecorView(), "初二语文作文兑换课");
        // Climbs from the row text to its enclosing ListView.
        while (!(row instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView list = (ListView) row;
        int last = list.getCount() - 1;
        // The last position holds no item, so it is the blank strip under the rows.
        assertNull(list.getItemAtPosition(last));
        // getChildAt counts only drawn rows, so the position is shifted by the first visible
        // position. For example, last 5 with first visible 2 gives child 3.
        list.performItemClick(list.getChildAt(last - list.getFirstVisiblePosition()), last, list.getItemIdAtPosition(last));
        assertNull(shadowOf(coin).getNextStartedActivity());
        assertFalse(coin.isFinishing());
        // The click must start nothing, must not finish the screen, and must leave the list in
        // view.
        assertTrue(shownTexts(coin).contains("初二语文作文兑换课"));
    }

    @Test
    public void bindingACardAddsIt() {
        V150HomeActivity home = startApp();
        signUp("13911050012");
        mineTab(home);
        // A new account shows both empty states before any card is bound.
        CardCourseActivity cards = tapAndOpen(home, R.id.rl_coupon, "没有可用的购课券", "暂无购课券记录");
        // After this tap the number and password fields sit in the same window, so exchange can be
        // given cards itself.
        cards.findViewById(R.id.exchange_btn).performClick();
        assertEquals("请在有效期内尽快使用", exchange(cards, "V2024002", "666666"));
        waitShown(cards, "可用余额", "100元", "可使用");
        // the two cards of the voucher are in the list (rows below the fold are not drawn)
        int added = 0;
        for (ListView list : views(cards.getWindow().getDecorView(), ListView.class)) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object card = list.getAdapter().getItem(i);
                // Each adapter item counts only if it is a CardListVO.Card titled "体验卡". Items in
                // every ListView of the window are added up, so the total must be exactly 2.
                added += card instanceof CardListVO.Card && "体验卡".equals(((CardListVO.Card) card).title) ? 1 : 0;
            }
        }
        assertEquals(2, added);
        ((ViewPager) cards.findViewById(R.id.view_pager)).setCurrentItem(1);
        // The pager's second page must show the exchange entry "兑换购课卡" with "+100".
        waitShown(cards, "兑换购课卡", "+100");

        // The same card a second time is refused by the server.
        assertEquals("该卡已被兑换", exchange(cards, "V2024002", "666666"));

        // a spent card and an expired one are labelled so
        login("13800000001", "123456");
        // The link opens the card list for the account just logged in. The home screen starts it,
        // so startNext takes it from home.
        SchemeManager.startActivity(home, "ddkt://galravo.com/cardCourse");
        Activity mine = startNext(home);
        waitShown(mine, "可使用");
        scrollTo(mine, "已使用");
        // Scrolls to "已使用" first, then to "已过期".
        scrollTo(mine, "已过期");
    }

    @Test
    public void exchangeChecksItsFieldsAndShowsTheServersRefusal() {
        V150HomeActivity home = startApp();
        login("13800000002", "654321");
        // The exchange screen is reached by its link, not through the card list.
        SchemeManager.startActivity(home, "ddkt://galravo.com/myCardExchange");
        MyCardExchangeActivity exchange = startNext(home);
        assertEquals("请输入卡号", exchange(exchange, "", ""));
        assertEquals("请输入密码", exchange(exchange, "V2024001", ""));
        // The checks run in order: an empty number, then a number with an empty password, then a
        // wrong pair that only the server refuses.
        assertEquals("卡号或密码错误", exchange(exchange, "V2024001", "111111"));
        assertFalse(exchange.isFinishing());
        // After all three refusals the screen is still open and shows its title.
        assertTrue(shownTexts(exchange).contains("卡券兑换"));
    }
}
