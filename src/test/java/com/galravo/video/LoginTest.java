/*
 * Drives the app's login screens end to end under Robolectric. Each test clicks real views, then
 * polls with waitUntil until a toast, RequestHelper.isLogin() or a text on screen matches, since
 * server answers arrive asynchronously. Accounts are either the seeded users (U10001, U10002) or
 * fresh phones that signUpOnServer registers straight over HTTP through call(). ApiServer supplies
 * the SMS codes it sent and the bodies it received, so a test can type the right code and check
 * what the app posted. State shared between steps lives in SharePreferencesUtils keys, the
 * EMClient singleton and the qiniu.stub.dir system property, which chooseAvatar sets and the
 * @After method clears.
 */
package com.galravo.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galravo.video.activity.home.v150.V150HomeActivity;
import com.galravo.video.activity.login.FirstLoginActivity;
import com.galravo.video.activity.login.ForgetPwdActivity;
import com.galravo.video.activity.login.LoginActivity;
import com.galravo.video.activity.login.SetPwdActivity;
import com.galravo.video.activity.login.SetUserInfoActivity;
import com.galravo.video.activity.setting.SettingActivity;
import com.galravo.video.request.RequestHelper;
import com.galravo.video.utils.Md5Utils;
import com.galravo.video.utils.SharePreferencesUtils;
import com.hyphenate.chat.EMClient;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in by password, sign up by SMS code, reset a password, log out, the splash's login check. */
public class LoginTest extends AppTest {

    /** Where the Qiniu stand-in keeps the uploads of this test. */
    @Rule
    public TemporaryFolder qiniu = new TemporaryFolder();

    /**
     * chooseAvatar points uploads at this test's TemporaryFolder through a system property; JUnit
     * deletes that folder after the test, so clearing the property keeps its path from carrying
     * over into later tests in the same JVM.
     */
    @After
    public void dropQiniuDir() {
        System.clearProperty("qiniu.stub.dir");
    }

    @Test
    public void passwordLoginFromMineTab() {
        SharePreferencesUtils.insertBoolean("ISFIRSTLOGIN", true); // logged in on this phone before
        // Registrations already stored for U10001 are counted first, so the check below looks only
        // at entries posted during this login and not at ones left by earlier tests.
        final int before = registrationsOf("U10001").size();
        // Logging the chat client out first means the later wait on getCurrentUser proves that
        // this login signed it in.
        EMClient.getInstance().logout(true);
        V150HomeActivity home = mineTab();
        // With ISFIRSTLOGIN set, the login button opens the password screen;
        // smsSignUpSetsPasswordAndProfile leaves the flag unset and gets the SMS-code screen from
        // the same tap.
        LoginActivity login = startNext(tapLogin(home));
        View commit = login.findViewById(R.id.btnCommit);
        ((EditText) login.findViewById(R.id.etAccount)).setText("13800000001");
        ((EditText) login.findViewById(R.id.etPwd)).setText("wrong1");
        // A wrong password must end in the error toast and leave the app logged out.
        commit.performClick();
        waitToast("手机号或密码错误");
        assertFalse(RequestHelper.isLogin());

        ((EditText) login.findViewById(R.id.etPwd)).setText("123456");
        commit.performClick();
        // The login request is asynchronous, so the test polls until the app reports itself logged
        // in before it checks that the screen closed and the user number was saved.
        waitLogin(true);
        assertTrue(login.isFinishing());
        assertEquals("U10001", SharePreferencesUtils.getString("USERNO"));
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "U10001".equals(EMClient.getInstance().getCurrentUser());
            }
        });
        // The push registration id the app stored locally must be non-empty and must turn up among
        // the registrations posted for U10001 after the count taken at the start.
        final String regId = SharePreferencesUtils.getString("KEY_XIAOMI_PUSH_REGID");
        assertFalse(regId.isEmpty());
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                List<Map<String, Object>> sent = registrationsOf("U10001");
                boolean posted = false;
                // Only entries from index before onward are new; for example, with 2 earlier
                // entries and 3 now, only the last one is inspected.
                for (Map<String, Object> registration : sent.subList(before, sent.size())) {
                    posted |= regId.equals(registration.get("registrationId"));
                }
                return posted;
            }
        });
        // Pausing and resuming home represents the user coming back from the closed login screen;
        // after that, the mine tab is expected to show the seeded user's nickname and data instead
        // of the logged-out view.
        backTo(home);
        waitShown(home, "小明");
        assertTrue(shownTexts(home).contains("300"));
        assertFalse(home.findViewById(R.id.unLoginView).isShown());
    }

    @Test
    public void emptyOrWrongFieldsRefusedThenCodeLogin() throws Exception {
        SharePreferencesUtils.insertBoolean("ISFIRSTLOGIN", true);
        // The login screen is opened directly rather than from home, since this test checks only
        // its fields and the switch to code login.
        LoginActivity login = (LoginActivity) open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        View commit = login.findViewById(R.id.btnCommit);
        // The commit button stays disabled until both account and password hold text, and clearing
        // either one disables it again.
        assertFalse(commit.isEnabled());
        ((EditText) login.findViewById(R.id.etAccount)).setText("13800000001");
        assertFalse(commit.isEnabled());
        ((EditText) login.findViewById(R.id.etPwd)).setText("123456");
        assertTrue(commit.isEnabled());
        ((EditText) login.findViewById(R.id.etAccount)).setText("");
        assertFalse(commit.isEnabled());

        // The code-login link leaves the password screen for the SMS-code screen.
        login.findViewById(R.id.tvCodeLogin).performClick();
        FirstLoginActivity first = startNext(login);
        // Asking for a code with an empty account gives the account hint toast; a ten-digit number
        // starting with 2 then gives the format error toast.
        first.findViewById(R.id.tvGetCode).performClick();
        assertEquals(first.getString(R.string.account_hint_2), ShadowToast.getTextOfLatestToast());
        ((EditText) first.findViewById(R.id.etAccount)).setText("2380000000");
        first.findViewById(R.id.tvGetCode).performClick();
        assertEquals(first.getString(R.string.phone_format_error), ShadowToast.getTextOfLatestToast());

        String phone = signUpOnServer("pw1234"); // has a password: the right code logs straight in
        ((EditText) first.findViewById(R.id.etAccount)).setText(phone);
        first.findViewById(R.id.tvGetCode).performClick();
        waitToast("验证码已成功发送");
        // The main looper is advanced by 100 ms so the countdown scheduled after the send has run
        // before the button is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(first.findViewById(R.id.tvGetCode).isEnabled()); // the countdown runs
        // The wrong code is whichever of 000000 and 111111 differs from the code ApiServer sent,
        // so the check cannot pass by chance; if 000000 was sent, 111111 is typed.
        String wrong = "000000".equals(ApiServer.sentCode(phone)) ? "111111" : "000000";
        ((EditText) first.findViewById(R.id.etCode)).setText(wrong);
        first.findViewById(R.id.btnCommit).performClick();
        waitToast("验证码错误");
        assertFalse(RequestHelper.isLogin());
        ((EditText) first.findViewById(R.id.etCode)).setText(ApiServer.sentCode(phone));
        first.findViewById(R.id.btnCommit).performClick();
        waitLogin(true);
        assertTrue(first.isFinishing());
        // No further screen is started: this account already has a password, so the right code
        // logs in without the password and profile steps.
        assertNull(shadowOf(first).getNextStartedActivity());
    }

    @Test
    public void smsSignUpSetsPasswordAndProfile() throws Exception {
        // newPhone gives a number with no account yet, so the SMS login below creates one and
        // leads into the set-password and profile steps.
        final String phone = newPhone();
        V150HomeActivity home = mineTab();
        final FirstLoginActivity first = startNext(tapLogin(home));
        ((EditText) first.findViewById(R.id.etAccount)).setText(phone);
        first.findViewById(R.id.tvGetCode).performClick();
        waitToast("验证码已成功发送");
        ((EditText) first.findViewById(R.id.etCode)).setText(ApiServer.sentCode(phone));
        first.findViewById(R.id.btnCommit).performClick();
        // The new-account reply arrives asynchronously, so the test waits until a next activity
        // has been started; peeking leaves the intent in place for startNext to take.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(first).peekNextStartedActivity() != null;
            }
        });
        SetPwdActivity setPwd = startNext(first);
        ((EditText) setPwd.findViewById(R.id.etPwd)).setText("abc123");
        setPwd.findViewById(R.id.btnCommit).performClick();
        SetUserInfoActivity info = startNext(setPwd);

        info.findViewById(R.id.ivHead).performClick();
        // chooseAvatar answers the gallery and crop requests that the head tap started, and
        // returns the uploaded file's key, which the saved head picture URL must end with.
        String key = chooseAvatar(info, qiniu.getRoot());
        info.findViewById(R.id.tvSex).performClick();
        pickSex("男");
        ((EditText) info.findViewById(R.id.etNickName)).setText("小新");
        // Once avatar, sex and nickname are filled, the commit button is enabled.
        assertTrue(info.findViewById(R.id.btnCommit).isEnabled());
        info.findViewById(R.id.btnCommit).performClick();
        waitLogin(true);
        assertTrue(info.isFinishing());

        backTo(home);
        waitShown(home, "小新");
        assertTrue(BaseApplication.getInstance().userInfo.headPic.endsWith("/" + key));
        // the server kept the password set on the way
        assertEquals(200, call("/user/login", "{\"phone\":\"" + phone + "\",\"password\":\"" + Md5Utils.getMD5LowerCase("abc123") + "\"}")
                .getIntValue("status"));
    }

    @Test
    public void forgottenPasswordIsReset() throws Exception {
        // The account is made on the server with a known old password, so the test can prove that
        // the old one stops working after the reset.
        String phone = signUpOnServer("oldpw1");
        SharePreferencesUtils.insertBoolean("ISFIRSTLOGIN", true);
        V150HomeActivity home = mineTab();
        LoginActivity login = startNext(tapLogin(home));
        login.findViewById(R.id.tvForgetPwd).performClick();
        ForgetPwdActivity forget = startNext(login);
        ((EditText) forget.findViewById(R.id.etAccount)).setText(phone);
        forget.findViewById(R.id.tvGetCode).performClick();
        waitToast("验证码已成功发送");
        ((EditText) forget.findViewById(R.id.etCode)).setText(ApiServer.sentCode(phone));
        ((EditText) forget.findViewById(R.id.etPwd)).setText("newpw2");
        // The forget-password screen sends the phone, the code and the new password together; on
        // success it toasts and closes, leaving the same LoginActivity underneath, which the steps
        // below reuse.
        forget.findViewById(R.id.btnCommit).performClick();
        waitToast(forget.getString(R.string.updatepwdsuccess));
        assertTrue(forget.isFinishing());

        ((EditText) login.findViewById(R.id.etAccount)).setText(phone);
        ((EditText) login.findViewById(R.id.etPwd)).setText("oldpw1");
        // The old password is now refused and the new one logs in; the nickname shown afterwards
        // is the one signUpOnServer gave the account.
        login.findViewById(R.id.btnCommit).performClick();
        waitToast("手机号或密码错误");
        ((EditText) login.findViewById(R.id.etPwd)).setText("newpw2");
        login.findViewById(R.id.btnCommit).performClick();
        waitLogin(true);
        backTo(home);
        waitShown(home, "新同学");
    }

    @Test
    public void logoutFromSettings() throws Exception {
        // The account is logged in before the home screen starts, so the mine tab should open
        // already showing its nickname.
        login("13800000002", "654321");
        // The token is read before logging out so the server can be asked about it afterwards.
        String token = SharePreferencesUtils.getString("TOKEN");
        V150HomeActivity home = mineTab();
        waitShown(home, "小红");
        // another app's broadcasts neither close the screens nor log the user out
        broadcastFromAnotherApp(new Intent(BaseActivity.EXIT_APP));
        broadcastFromAnotherApp(new Intent(BaseActivity.ANOTHERDEVICELOGINHANDLER));
        assertFalse(home.isFinishing());
        assertTrue(RequestHelper.isLogin());
        home.findViewById(R.id.rlSetting).performClick();
        SettingActivity setting = startNext(home);
        setting.findViewById(R.id.rlExitLogin).performClick();
        // The exit-login tap opens a confirmation dialog; its right button confirms the logout.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        waitLogin(false);
        assertTrue(setting.isFinishing());
        backTo(home);
        waitShown(home, "立即登录");
        assertEquals(8004, call("/common/isLogin?userno=U10002&token=" + token, "").getIntValue("status"));
    }

    @Test
    public void splashChecksTheSavedLogin() {
        // a login saved on an earlier run whose token the server no longer knows
        SharePreferencesUtils.insertBoolean("ISLOGIN", true);
        SharePreferencesUtils.insertString("USERNO", "U10001");
        SharePreferencesUtils.insertString("TOKEN", "expired");
        V150HomeActivity home = mineTab();
        // On start, the app checks the saved login with the server; because the token is unknown,
        // the app must drop to the logged-out view and clear TOKEN to an empty string.
        waitShown(home, "立即登录");
        assertFalse(RequestHelper.isLogin());
        assertEquals("", SharePreferencesUtils.getString("TOKEN"));

        // After a real login, the chat client is logged out and the app restarted, so the restart
        // alone must sign the chat user back in from the saved login.
        login("13800000001", "123456");
        EMClient.getInstance().logout(true);
        startApp();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "U10001".equals(EMClient.getInstance().getCurrentUser());
            }
        });
        assertTrue(RequestHelper.isLogin());
    }

    // ---- steps shared with SettingsTest ----

    /** The app's start, then the "mine" tab. */
    static V150HomeActivity mineTab() {
        // The wait for rlSetting covers the mine tab's views being added after the tab tap is
        // processed rather than at once.
        final V150HomeActivity home = startApp();
        home.findViewById(R.id.tabMine).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return home.findViewById(R.id.rlSetting) != null;
            }
        });
        return home;
    }

    /** Taps the logged-out view's login button; returns the activity that started the login screen. */
    static Activity tapLogin(V150HomeActivity home) {
        waitShown(home, "立即登录");
        ((ViewGroup) home.findViewById(R.id.unLoginView)).getChildAt(1).performClick();
        return home;
    }

    /** The user comes back to a screen from the one above it. */
    static void backTo(Activity activity) {
        // Only pause and resume are called, not stop and restart, which is enough to run the
        // activity's onResume logic again.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
    }

    /**
     * shownTexts is re-read on each poll, so text bound after a later server reply is still found.
     */
    static void waitShown(final Activity activity, final String text) {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shownTexts(activity).contains(text);
            }
        });
    }

    /**
     * Only the latest toast is compared, so a matching toast that has been followed by another one
     * does not satisfy the wait.
     */
    static void waitToast(final String text) {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * in is the awaited state: true waits for a login to finish, false waits for a logout.
     */
    static void waitLogin(final boolean in) {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return RequestHelper.isLogin() == in;
            }
        });
    }

    /** Taps a sex in the app's sex dialog (it acts on touch up). */
    static void pickSex(String sex) {
        // The dialog rows react to touch up rather than to click, so a down and an up event at
        // (1,1) are dispatched instead of performClick; any value other than 男 picks the girl row.
        View row = ShadowDialog.getLatestDialog().findViewById("男".equals(sex) ? R.id.boyLL : R.id.girlLL);
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /**
     * The system gallery the screen opened answers with a photo; the system crop it opens next
     * answers OK with no cropped data (no crop app here), so the app scales the photo itself.
     * Waits for the upload; returns its key in the Qiniu stand-in's folder.
     */
    static String chooseAvatar(final Activity activity, final File qiniuDir) throws Exception {
        // The property is set before any result is delivered, so the upload that follows writes
        // into the given folder.
        System.setProperty("qiniu.stub.dir", qiniuDir.getPath());
        // The head tap must have started a pick request; it is taken from the shadow and answered
        // below with a file URI.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "photo.png");
        photo.getParentFile().mkdirs();
        // A blank 400×300 RGB PNG is written into the DCIM folder of Robolectric's external
        // storage to serve as the chosen photo.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent());
        final File dir = new File(qiniuDir, "avatar");
        // Waits until exactly one file is in the avatar folder and the loading view is gone, so
        // the upload has finished and the screen has taken the result.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return dir.list() != null && dir.list().length == 1 && activity.findViewById(R.id.loadingLL) == null;
            }
        });
        // The uploaded file must be non-empty; the key returned is the folder name plus the file
        // name, for example avatar/ followed by that name.
        assertTrue(new File(dir, dir.list()[0]).length() > 0);
        return "avatar/" + dir.list()[0];
    }

    static String newPhone() {
        // nanoTime % 100000000 gives up to eight digits; adding 100000000 and dropping the leading
        // 1 pads them with zeros, for example 4567 → 100004567 → 00004567 → 13900004567, an
        // 11-digit number.
        return "139" + String.valueOf(System.nanoTime() % 100000000 + 100000000).substring(1);
    }

    /** A new account made on the server (SMS code, then the password step), for a test that changes it. */
    static String signUpOnServer(String pwd) throws Exception {
        String phone = newPhone();
        // A code is requested first so ApiServer holds one for the phone, and the message login
        // uses it; the reply's data field is itself JSON text and is parsed a second time.
        call("/message/loginCode", "{\"phone\":\"" + phone + "\"}");
        JSONObject login = JSON.parseObject(call("/user/messageLogin",
                "{\"phone\":\"" + phone + "\",\"verifyCode\":\"" + ApiServer.sentCode(phone) + "\"}").getString("data"));
        // editProfile is called with the user number and token from that login, and sends the
        // nickname, gender 0, the returned regcode and the lowercase MD5 of the password, the same
        // hash the password login is checked with.
        call("/user/editProfile?userno=" + login.getString("userNo") + "&token=" + login.getString("token"),
                "{\"nickName\":\"新同学\",\"gender\":0,\"regcode\":\"" + login.getString("regcode")
                        + "\",\"password\":\"" + Md5Utils.getMD5LowerCase(pwd) + "\"}");
        return phone;
    }

    /** A call straight to the API stand-in (POST when there is a body); its envelope. */
    static JSONObject call(String path, String body) throws Exception {
        // The base URL comes from the galravo.api.baseurl system property, which must be set
        // before any test calls this.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("galravo.api.baseurl") + path).openConnection();
        if (!body.isEmpty()) {
            // setDoOutput makes HttpURLConnection send a POST; with an empty body the request
            // stays a GET.
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes("UTF-8"));
        }
        // The whole reply is read as UTF-8 and parsed as the JSON envelope; an error HTTP status
        // makes getInputStream throw instead of returning a body.
        return JSON.parseObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
    }

    /**
     * Keeps only the recorded push registration bodies whose userNo matches, in the order
     * ApiServer returns them, so a caller can slice from an earlier count.
     */
    private static List<Map<String, Object>> registrationsOf(String userNo) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> w : ApiServer.written("/user/push/registration")) {
            if (userNo.equals(w.get("userNo"))) list.add(w);
        }
        return list;
    }
}
