/*
 * Checks how the splash screen loads the promoted-app feed. With the local ad server up, AdsConfig
 * is filled from the server's list; with no server, the bundled list is used. In both cases the
 * raw feed is stored through AdsDatabaseHelper before MainActivity opens. startToMain launches
 * from the manifest, waits up to 20 s for the splash to start MainActivity and finish, then builds
 * it. The last test holds the splash's AsyncTask work until after a back press.
 */
package com.brivatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.brivatia.quickgridcollage.activity.MainActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import adserver.AdServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import unnamed.AdsConfig;
import unnamed.AdsDatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    private Activity startToMain() {
        Activity splash = AppRun.launch();
        assertTrue(splash instanceof SplashScreenActivity);
        Intent next = AppRun.nextStarted(splash, Duration.ofSeconds(20));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return AppRun.start(next);
    }

    @Test
    public void startsWithTheAdServersApps() throws Exception {
        AdServer server = AdServer.start(80, new File("stubs/adserver"));
        try {
            Activity main = startToMain();
            assertTrue(main instanceof MainActivity);
        } finally {
            server.stop();
        }
        // The server's first key is skipped: its six other apps, in order.
        assertEquals(6, AdsConfig.appNames.size());
        assertEquals("Server Collage Pro", AdsConfig.appNames.get(0));
        // Index 5 is the sixth and last app kept from the server's list.
        assertEquals("com.example.serverfontart", AdsConfig.packageNames.get(5));
        String stored = new AdsDatabaseHelper(SplashScreenActivity.appContext).getServerDataList().get(0);
        assertTrue(stored.contains("Server Photo Lab"));
    }

    @Test
    public void startsWithTheBundledAppsWhenTheServerIsDown() {
        startToMain();
        // The bundled list holds eight apps, with banner URLs on the adserver.example host.
        assertEquals(8, AdsConfig.appNames.size());
        assertTrue(AdsConfig.bannerUrls.get(0).startsWith("http://adserver.example/banners/"));
        String stored = new AdsDatabaseHelper(SplashScreenActivity.appContext).getServerDataList().get(0);
        // The stored copy includes the eighth, last, bundled name.
        assertTrue(stored.contains(AdsConfig.appNames.get(7)));
    }

    @Test
    public void backWhileTheFeedLoadsOpensNothingMore() {
        List<Runnable> fetches = new ArrayList<>();
        // AsyncTask work is queued here instead of being run, so the fetch can be released only
        // after the back press.
        ShadowPausedAsyncTask.overrideExecutor(fetches::add);
        Activity splash = AppRun.launch();
        splash.onBackPressed();
        // The feed arrives after the back press.
        fetches.forEach(Runnable::run);
        // Waiting 2 s gives no started intent: the splash opened nothing after back.
        assertNull(AppRun.nextStarted(splash, Duration.ofSeconds(2)));
    }
}
