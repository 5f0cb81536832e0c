/*
 * Runs the launch path end to end: opens the launcher intent's activity, moves the main looper 4 s
 * so the splash starts the home screen, waits for the home screen's data from the test API server,
 * then checks the pager's page count, its first title and the texts shown.
 */
package com.galravo.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.galravo.video.activity.SplashActivity;
import com.galravo.video.activity.home.v150.V150HomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, as the README's start command runs it: the launcher activity, the splash's 4 s,
 * then the home screen with the stand-in's grades, subjects and courses. Prints what each screen shows.
 */
public class AppStartTest extends AppTest {

    @Test
    public void splashOpensHomeWithServerData() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = open(launch);
        assertEquals(SplashActivity.class, splash.getClass());
        System.out.println("[splash] " + shownTexts(splash));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        final V150HomeActivity home = startNext(splash);
        // The splash must finish once it has started the home screen.
        assertTrue(splash.isFinishing());
        final ViewPager pager = (ViewPager) home.findViewById(R.id.view_pager);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = (ListView) home.findViewById(R.id.listView);
                // Both loads must be done: more than one page, and at least two rows beyond the
                // list's headers. This keeps the checks below from reading a half-filled screen.
                return pager.getAdapter().getCount() > 1 && list != null && list.getCount() > list.getHeaderViewsCount() + 1;
            }
        });
        // A further 100 ms lets the paused frames lay out the loaded views before their texts are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        System.out.println("[home] " + shownTexts(home));
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("首页", pager.getAdapter().getPageTitle(0).toString());
        assertTrue(shownTexts(home).containsAll(Arrays.asList("数学", "英语", "语文", "五年级数学思维提升班")));
    }
}
