package com.galravo.video;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.galravo.video.activity.home.v150.V150HomeActivity;
import com.galravo.video.activity.login.FirstLoginActivity;
import com.galravo.video.activity.login.LoginActivity;
import com.galravo.video.request.RequestHelper;
import com.lzy.okhttputils.OkHttpUtils;

import okhttp3.Dispatcher;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.ApiServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The app under Robolectric against the API stand-in, with the steps a user's run goes through. */
@RunWith(AppTestRunner.class)
public abstract class AppTest {

    /** Frames (animations, layout) run only as the clock moves: the app's endless pulses can't spin idle(). */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /** Moves the main looper's clock (and lets worker threads answer) until the condition holds, 15 s at most. */
    public static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met in time");
    }

    /** Waits until no HTTP call of the app is in flight and its answers have reached the screens. */
    public static void settle() {
        final Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return calls.runningCallsCount() + calls.queuedCallsCount() == 0;
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Opens the screen that the given one started last, as Android would (explicit or by its action). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startNext(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
        return (T) open(intent);
    }

    public static Activity open(Intent intent) {
        String name;
        if (intent.getComponent() != null) {
            name = intent.getComponent().getClassName();
        } else {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            assertNotNull("no activity for " + intent, info);
            name = info.activityInfo.name;
        }
        try {
            return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void installApp(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Sends the broadcast as another app installed on the phone does, then lets it arrive. */
    public static void broadcastFromAnotherApp(Intent intent) throws Exception {
        installApp("com.example.other");
        RuntimeEnvironment.getApplication().createPackageContext("com.example.other", 0).sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The app as its launcher starts it: the splash, its 4 s, then the home screen with its data loaded. */
    public static V150HomeActivity startApp() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = open(launch);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        final V150HomeActivity home = startNext(splash);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ViewPager pager = (ViewPager) home.findViewById(R.id.view_pager);
                return pager.getAdapter().getCount() > 1;
            }
        });
        return home;
    }

    /** Logs in with phone and password on the login screen, as a user does; returns when the screens have taken it in. */
    public static void login(String phone, String password) {
        LoginActivity login = (LoginActivity) open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.etAccount)).setText(phone);
        ((EditText) login.findViewById(R.id.etPwd)).setText(password);
        login.findViewById(R.id.btnCommit).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return RequestHelper.isLogin();
            }
        });
        settle(); // the open screens reload for the login
    }

    /** Signs a new phone up by SMS code, password and nickname, as a new user does; returns logged in. */
    public static void signUp(String phone) {
        signUp(open(new Intent(RuntimeEnvironment.getApplication(), FirstLoginActivity.class)), phone);
    }

    /** The same, from the SMS login screen the app opened. */
    public static void signUp(final Activity first, final String phone) {
        ((EditText) first.findViewById(R.id.etAccount)).setText(phone);
        first.findViewById(R.id.tvGetCode).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ApiServer.sentCode(phone) != null;
            }
        });
        ((EditText) first.findViewById(R.id.etCode)).setText(ApiServer.sentCode(phone));
        first.findViewById(R.id.btnCommit).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(first).peekNextStartedActivity() != null;
            }
        });
        Activity pwd = startNext(first);
        ((EditText) pwd.findViewById(R.id.etPwd)).setText("123456");
        pwd.findViewById(R.id.btnCommit).performClick();
        Activity info = startNext(pwd);
        ((EditText) info.findViewById(R.id.etNickName)).setText("新同学");
        ((TextView) info.findViewById(R.id.tvSex)).setText("男");
        info.findViewById(R.id.btnCommit).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return RequestHelper.isLogin();
            }
        });
        settle(); // the open screens reload for the login
    }

    /** The texts a user sees on the screen, in layout order. */
    public static List<String> shownTexts(Activity activity) {
        List<String> texts = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /** Waits until the text is on screen, scrolling the screen's lists as a user looking for it would. */
    public static void scrollTo(final Activity activity, final String text) {
        waitUntil(new Callable<Boolean>() {
            private int step;

            @Override
            public Boolean call() {
                if (shownTexts(activity).contains(text)) {
                    return true;
                }
                for (AbsListView list : views(activity.getWindow().getDecorView(), AbsListView.class)) {
                    list.setSelection(step % Math.max(1, list.getCount()));
                }
                step++;
                return false;
            }
        });
    }

    /** The shown views of a type under a view, in layout order. */
    public static <T extends View> List<T> views(View view, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(view) && view.isShown()) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
