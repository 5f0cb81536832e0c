/*
 * Tests the app's background work under Robolectric: crash logs for uncaught exceptions, and the
 * tracked-event log, which LogFileUploadService zips and writes under the folder named by the
 * oss.stub.dir property. It also covers a Store delivering reducer states to a subscribed
 * activity, and a data-binding screen. Upload tests set the property and network type through
 * ossOn, record events, then take the service start the app requested and run the service by hand.
 * The property is cleared after each test, and the store test puts new Dispatch, RootReducer and
 * Store singletons back so later tests in the process get fresh instances.
 */
package com.galravo.video;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.briterio.annotation.ReducerComponent;
import com.briterio.reducer.RootReducer;
import com.briterio.store.Store;
import com.galravo.video.actioncreator.DownloadActionCreator;
import com.galravo.video.actionreducer.DownloadReducer;
import com.galravo.video.actionstate.DownloadActionState;
import com.galravo.video.activity.databandingtest.DataBandingTestActivity;
import com.galravo.video.service.LogFileUploadService;
import com.galravo.video.utils.UserTrack;
import com.galravo.video.utils.UserTrackHelper;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LogTrackStoreTest extends AppTest {

    /**
     * The rule deletes each test's folders after it ends, so bucket folders do not leak between
     * tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void dropOssDir() {
        // Cleared so a later test does not write into a deleted temporary folder.
        System.clearProperty("oss.stub.dir");
    }

    @Test
    public void uncaughtExceptionLeavesACrashLog() throws Exception {
        // Thrown on a separate thread so it reaches the default uncaught-exception handler instead
        // of failing the test.
        Thread worker = new Thread(new Runnable() {
            public void run() {
                throw new IllegalStateException("课表加载崩溃");
            }
        });
        worker.start();
        worker.join();
        // Logs are found by content, because each file name carries a timestamp.
        final File dir = new File(Environment.getExternalStorageDirectory(), "crazyteachervideo/crashlogs");
        final List<File> crashLog = new ArrayList<File>();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                File[] logs = dir.listFiles();
                for (int i = 0; logs != null && i < logs.length; i++) {
                    if (new String(Files.readAllBytes(logs[i].toPath()), "UTF-8").contains("IllegalStateException: 课表加载崩溃")) {
                        crashLog.add(logs[i]);
                        return true;
                    }
                }
                return false;
            }
        });
        // The name is crash_, a dash-separated date, a space, a dash-separated time, then .log.
        assertTrue(crashLog.get(0).getName().matches("crash_\\d{4}-\\d\\d-\\d\\d \\d\\d-\\d\\d-\\d\\d\\.log"));
    }

    /** On the given network, with the OSS stand-in's folder in a fresh place; returns the log bucket's folder. */
    private File ossOn(int networkType) throws Exception {
        File oss = tmp.newFolder();
        System.setProperty("oss.stub.dir", oss.getPath());
        network(networkType);
        UserTrack.line_count = -1;   // a new process: the count is read from the log file
        // runUploadService searches this folder and all its subfolders for the zip.
        return new File(oss, "example-app-log/live/logs/student");
    }

    private static void network(int type) {
        // Makes a connected network of the given type the active one, which the app's network
        // checks read.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Runs the upload service as Android would for the start request the app made; returns the lines of the one zip uploaded. */
    private static List<String> runUploadService(final File bucketDir) throws Exception {
        // Consumes the next start request, so each call needs its own request from the app.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("no upload started", start);
        // No flags, start id 1.
        Robolectric.buildService(LogFileUploadService.class, start).create().startCommand(0, 1);
        final List<File> zips = new ArrayList<File>();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                zips.clear();
                collectZips(bucketDir, zips);
                // Done only with exactly one zip present and the local log file gone, so the
                // upload has finished and the log was removed after it.
                return zips.size() == 1 && !new File(UserTrack.LOG_FILE_PATH).exists();
            }
        });
        List<String> lines = new ArrayList<String>();
        ZipInputStream zip = new ZipInputStream(new FileInputStream(zips.get(0)));
        ZipEntry entry = zip.getNextEntry();
        // Only the first entry is read; it must be a .log file.
        assertTrue(entry.getName().endsWith(".log"));
        BufferedReader reader = new BufferedReader(new InputStreamReader(zip, "UTF-8"));
        for (String line; (line = reader.readLine()) != null; ) {
            lines.add(line);
        }
        zip.close();
        // The zip is named V1.8.0_ followed by 32 lowercase hex digits.
        assertTrue(zips.get(0).getName().matches("V1\\.8\\.0_[0-9a-f]{32}\\.zip"));
        return lines;
    }

    private static void collectZips(File dir, List<File> out) {
        File[] files = dir.listFiles();
        // A missing folder lists as null and means nothing uploaded yet.
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) collectZips(f, out);
            else if (f.getName().endsWith(".zip")) out.add(f);
        }
    }

    @Test
    public void thirtyTrackedEventsEndAsOneZipInTheBucket() throws Exception {
        File bucket = ossOn(ConnectivityManager.TYPE_WIFI);
        Application app = RuntimeEnvironment.getApplication();
        // 29 events stay below the point where an upload starts; the 30th, from another page,
        // starts one.
        for (int i = 0; i < 29; i++) {
            UserTrackHelper.userTrace4Video_nfs_in(app, 101, 2);
        }
        assertNull(shadowOf(app).peekNextStartedService());
        UserTrack.onEvent(app, "news", "allread");

        List<String> lines = runUploadService(bucket);
        // All 30 lines kept in order; the first is a video_nfs in event with its param, app
        // version and OS appended.
        assertEquals(30, lines.size());
        assertTrue(lines.get(0).startsWith("pagename=video_nfs&event=in&param="));
        assertTrue(lines.get(0).contains("&appver=1.8.0&os=android"));
        assertTrue(lines.get(29).startsWith("pagename=news&event=allread&timestamp="));
    }

    @Test
    public void splashUploadsTheLogLeftFromTheLastRunOnWifiOnly() throws Exception {
        // Starts on mobile data with three events in the log, as a previous run would leave.
        File bucket = ossOn(ConnectivityManager.TYPE_MOBILE);
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 3; i++) {
            UserTrack.onEvent(app, "mine", "coin");
        }
        // not on wifi: the splash leaves the log alone
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Launching the app brings up the splash, which starts no upload off wifi.
        open(launch);
        assertNull(shadowOf(app).peekNextStartedService());

        // Same log, now on wifi: this launch requests the upload.
        network(ConnectivityManager.TYPE_WIFI);
        open(launch);
        List<String> lines = runUploadService(bucket);
        assertEquals(3, lines.size());
        assertTrue(lines.get(2).startsWith("pagename=mine&event=coin&timestamp="));
    }

    // An upload that fails (the server can't be written) deletes the user's tracked events, so the next start has nothing to send.
    @Test
    public void logWhoseUploadFailedIsSentOnTheNextStart() throws Exception {
        // The working folder is saved so it can be put back for the second start.
        File bucket = ossOn(ConnectivityManager.TYPE_WIFI);
        String working = System.getProperty("oss.stub.dir");
        System.setProperty("oss.stub.dir", tmp.newFile().getPath());   // a file where the folder should be
        final Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 3; i++) {
            UserTrack.onEvent(app, "mine", "coin");
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(launch);
        // Run by hand; with the property naming a file, the upload cannot write its zip.
        Robolectric.buildService(LogFileUploadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(app).getNextStoppedService() != null;   // the failed upload ends the service
            }
        });

        // Back to the working folder; the next launch must still send the same three events.
        System.setProperty("oss.stub.dir", working);
        open(launch);
        List<String> lines = runUploadService(bucket);
        assertEquals(3, lines.size());
        assertTrue(lines.get(2).startsWith("pagename=mine&event=coin&timestamp="));
    }

    @ReducerComponent(DownloadReducer.class)
    public static class StoreActivity extends Activity {
        final List<DownloadActionState> states = new ArrayList<DownloadActionState>();

        @Subscribe
        public void onState(DownloadActionState state) {
            states.add(state);
        }
    }

    @Test
    public void dispatchedActionReachesTheReducerAndItsStateTheResumedActivity() throws Exception {
        ActivityController<StoreActivity> controller = Robolectric.buildActivity(StoreActivity.class).setup();
        StoreActivity activity = controller.get();
        DownloadActionCreator creator = new DownloadActionCreator(activity);

        creator.updateMyCourseData();
        // On a resumed activity the state arrives before updateMyCourseData returns, so no wait is
        // needed.
        assertFalse(activity.states.isEmpty());

        // paused: the state waits for the resume
        controller.pause();
        // While paused nothing arrives; the held state is delivered on resume.
        int before = activity.states.size();
        creator.updateMyCourseData();
        assertEquals(before, activity.states.size());
        controller.resume();
        assertTrue(activity.states.size() > before);
        controller.pause().stop().destroy();

        // the store can be had again after it was released
        Store.getInstance().release();
        try {
            assertNotNull(Store.getInstance());
        } finally {
            // new parts for the tests that run after this one in the same process
            Constructor<?> dispatch = Class.forName("com.briterio.store.Dispatch").getDeclaredConstructor();
            dispatch.setAccessible(true);
            ReflectionHelpers.setStaticField(dispatch.getDeclaringClass(), "mInstance", dispatch.newInstance());
            ReflectionHelpers.setStaticField(RootReducer.class, "mRootReducer", new RootReducer());
            ReflectionHelpers.setStaticField(Store.class, "mInstance", null);
        }
    }

    @Test
    public void dataBindingScreenShowsTheModel() {
        final Activity screen = open(new Intent(RuntimeEnvironment.getApplication(), DataBandingTestActivity.class));
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for exactly two shown texts, then checks them in order against the model's
                // values.
                return shownTexts(screen).size() == 2;
            }
        });
        assertEquals("cccm", shownTexts(screen).get(0));
        assertEquals("hjjjjjj", shownTexts(screen).get(1));
    }
}
