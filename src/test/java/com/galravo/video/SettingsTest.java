/*
 * Robolectric tests that reach the settings screen from the mine tab through openSettings and then
 * run four flows: editing the profile with a new avatar, sending feedback, downloading an app
 * update up to the install prompt, and clearing the cache. Results are checked beyond the screen,
 * through ApiServer.written, the stored user info, an HTTP fetch of the avatar and files on disk.
 * The qiniu TemporaryFolder root goes to LoginTest.chooseAvatar, and the avatar bytes are later
 * read from it by key. send triggers the toolbar action, and write creates 6000-byte cache files.
 */
package com.galravo.video;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galravo.video.activity.home.v150.V150HomeActivity;
import com.galravo.video.activity.setting.FeedBackActivity;
import com.galravo.video.activity.setting.SettingActivity;
import com.galravo.video.activity.setting.UpdateUserInfoActivity;
import com.galravo.video.widget.SettingItemView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.zip.ZipFile;

import server.ApiServer;

import static com.galravo.video.LoginTest.backTo;
import static com.galravo.video.LoginTest.mineTab;
import static com.galravo.video.LoginTest.waitShown;
import static com.galravo.video.LoginTest.waitToast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** From "mine" to the settings: profile with avatar, feedback, cache, app update. */
public class SettingsTest extends AppTest {

    /**
     * JUnit creates this folder before each test and deletes it afterwards; the profile test reads
     * the uploaded avatar back from it under the returned key.
     */
    @Rule
    public TemporaryFolder qiniu = new TemporaryFolder();

    @After
    public void dropQiniuDir() {
        // Removing the property after each test keeps a value set during one test from reaching
        // the next.
        System.clearProperty("qiniu.stub.dir");
    }

    @Test
    public void profileEditWithAvatarShowsOnMine() throws Exception {
        // A freshly signed-up account carries the default nickname 新同学, which the test awaits on
        // the mine tab and on the edit screen.
        String phone = LoginTest.signUpOnServer("pass12");
        login(phone, "pass12");
        V150HomeActivity home = mineTab();
        waitShown(home, "新同学");
        ImageView avatar = (ImageView) home.findViewById(R.id.id_user_image);
        // Kept for an identity comparison: the avatar counts as reloaded once the ImageView holds
        // a different Drawable object.
        final Drawable before = avatar.getDrawable();
        SettingActivity setting = openSettings(home);
        setting.findViewById(R.id.rlUserInfo).performClick();
        final UpdateUserInfoActivity edit = startNext(setting);
        waitShown(edit, "新同学");
        // Save stays disabled until a field changes.
        assertFalse(edit.findViewById(R.id.btnSave).isEnabled());

        edit.findViewById(R.id.llHead).performClick();
        // The head tap opens a chooser dialog, and its album option is taken from the latest
        // dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvFromAlbum).performClick();
        String key = LoginTest.chooseAvatar(edit, qiniu.getRoot());
        edit.findViewById(R.id.llSex).performClick();
        // Choosing 女 is checked after the round trip as gender 2.
        LoginTest.pickSex("女");
        ((EditText) edit.findViewById(R.id.etNickName)).setText("改名了");
        assertTrue(edit.findViewById(R.id.btnSave).isEnabled());
        edit.findViewById(R.id.btnSave).performClick();
        waitToast("保存成功");
        // A successful save closes the edit screen.
        assertTrue(edit.isFinishing());

        backTo(setting);
        // Settings is finished explicitly so going back lands on home, where the new nickname must
        // show.
        setting.finish();
        backTo(home);
        waitShown(home, "改名了");
        String headPic = BaseApplication.getInstance().userInfo.headPic;
        // The server returns headPic as a URL whose last path segment is the upload key.
        assertTrue(headPic.endsWith("/" + key)); // as the server gives it
        // which serves the uploaded bytes there, and nothing where no upload is
        assertArrayEquals(java.nio.file.Files.readAllBytes(new File(qiniu.getRoot(), key).toPath()),
                new java.net.URL(headPic).openStream().readAllBytes());
        // Appending "x" names a key with no upload, which must answer 404.
        assertEquals(404, ((java.net.HttpURLConnection) new java.net.URL(headPic + "x").openConnection()).getResponseCode());
        assertEquals(2, BaseApplication.getInstance().userInfo.gender);
        // avatar is not final, so a final copy is made for the anonymous Callable.
        final ImageView shown = avatar;
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shown.getDrawable() != before;
            }
        });
    }

    @Test
    public void feedbackIsStored() {
        login("13800000001", "123456");
        SettingActivity setting = openSettings(mineTab());
        setting.findViewById(R.id.rlFeedBack).performClick();
        final FeedBackActivity feedback = startNext(setting);
        // The server store can already hold feedback rows from earlier tests, so the assertions
        // compare against this count, not zero.
        int stored = ApiServer.written("/home/feedback").size();
        ((EditText) feedback.findViewById(R.id.etContent)).setText("   ");
        send(feedback);
        assertEquals("请输入您的反馈", ShadowToast.getTextOfLatestToast());
        assertEquals(stored, ApiServer.written("/home/feedback").size());

        // nanoTime makes the text unique, so the last stored row can be matched to this send.
        String text = "视频偶尔卡顿 " + System.nanoTime();
        ((EditText) feedback.findViewById(R.id.etContent)).setText(text);
        // The hint must hide once real text is entered.
        assertFalse(feedback.findViewById(R.id.tvHint).isShown());
        send(feedback);
        waitToast("反馈成功");
        assertTrue(feedback.isFinishing());
        List<Map<String, Object>> kept = ApiServer.written("/home/feedback");
        // The newest row is the last one in the list.
        Map<String, Object> last = kept.get(kept.size() - 1);
        assertEquals(text, last.get("content"));
        // U10001 is the seeded account's user number.
        assertEquals("U10001", last.get("userNo"));
    }

    @Test
    public void updateIsDownloadedAndInstallAsked() throws Exception {
        login("13800000001", "123456");
        SettingActivity setting = openSettings(mineTab());
        // The shown version is 1.8.0; the update offered below is V1.9.0.
        assertTrue(shownTexts(setting).contains("当前版本号1.8.0"));
        setting.findViewById(R.id.rlCheckUpdate).performClick();
        final Application app = RuntimeEnvironment.getApplication();
        // The popup appears only after the check request returns, so the test polls for it.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing();
            }
        });
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertEquals("V1.9.0", ((TextView) popup.getContentView().findViewById(R.id.pop_version)).getText().toString());
        // Confirming with btn_right must close the popup before the download starts.
        popup.getContentView().findViewById(R.id.btn_right).performClick();
        assertFalse(popup.isShowing());
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // peek leaves the queued intent in place, so getNextStartedActivity below can take
                // it.
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        });
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Opening the data path as a zip and finding AndroidManifest.xml shows that a real APK
        // reached disk, not just an intent.
        ZipFile apk = new ZipFile(install.getData().getPath());
        assertNotNull(apk.getEntry("AndroidManifest.xml"));
        apk.close();
    }

    @Test
    public void clearCacheEmptiesTheCacheFolders() throws Exception {
        login("13800000001", "123456");
        Application app = RuntimeEnvironment.getApplication();
        // One file in the internal image cache and one in the external cache give two locations
        // the clear must empty.
        File image = write(new File(app.getCacheDir(), "image_manager_disk_cache/a.0"));
        File apk = write(new File(app.getExternalCacheDir(), "old.apk"));
        final SettingActivity setting = openSettings(mineTab());
        final TextView size = ((SettingItemView) setting.findViewById(R.id.rlClearCache)).getRightTextView();
        // The size label starts empty and is filled once the size is worked out, so the test waits
        // for any text.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return size.getText().length() > 0;
            }
        });
        // With at least 12000 bytes written the label is not "0K", and its unit must be kB.
        assertNotEquals("0K", size.getText().toString());
        assertTrue(size.getText().toString().endsWith("kB"));
        setting.findViewById(R.id.rlClearCache).performClick();
        // After clearing, the label reads "0K", a different unit string from kB.
        waitShown(setting, "0K");
        assertFalse(image.exists());
        assertFalse(apk.exists());
    }

    private static SettingActivity openSettings(V150HomeActivity home) {
        // The 设置 row text is awaited first, so the mine tab has finished laying out before the row
        // is tapped.
        waitShown(home, "设置");
        home.findViewById(R.id.rlSetting).performClick();
        return startNext(home);
    }

    /** Taps the toolbar's 发送. */
    private static void send(Activity activity) {
        ((Toolbar) activity.findViewById(R.id.myToolBar)).getMenu().performIdentifierAction(R.id.base_menu_first, 0);
    }

    /**
     * Missing parent folders are created first; the 6000 zero bytes only give the cache a
     * measurable size.
     */
    private static File write(File file) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[6000]);
        out.close();
        return file;
    }
}
