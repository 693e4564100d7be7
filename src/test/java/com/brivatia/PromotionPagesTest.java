/*
 * Tests three promotion screens reached from MainActivity: the more-apps grid filled from the
 * local ad server, the gift slider built from AdsConfig's lists, and the exit page's wallpapers,
 * one of which a rewarded ad unlocks. Screens are built one at a time. A button's click queues an
 * intent on the Robolectric shadow, and AppRun.start builds the activity that intent names. The
 * gift test empties the static AdsConfig.bannerUrls, and the exit test turns AdRequest's test fill
 * on and then off again.
 */
package com.brivatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.android.support.exitpage.activity.WallpaperListActivity;
import com.brivatia.quickgridcollage.R;
import com.brivatia.quickgridcollage.activity.MainActivity;
import com.daimajia.slider.library.SliderLayout;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.time.Duration;

import adserver.AdServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AdsConfig;

@RunWith(RobolectricTestRunner.class)
public class PromotionPagesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The screen MainActivity's button opens. */
    private static Activity fromMain(Activity main, int button) {
        main.findViewById(button).performClick();
        // performClick runs the listener at once, so the intent is already queued;
        // getNextStartedActivity takes it off the queue.
        return AppRun.start(shadowOf(main).getNextStartedActivity());
    }

    private static void idleWhile(long millis) {
        // The looper's clock always moves 100 ms whatever millis is, while the real sleep of
        // millis gives background threads time to work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Test
    public void moreAppsListsTheServersAppsAndATapOpensTheStore() throws Exception {
        AdServer server = AdServer.start(80, new File("stubs/adserver"));
        try {
            Activity moreAds = fromMain(AppRun.start(new Intent(context, MainActivity.class)), R.id.btn_main_more_apps);
            GridView grid = moreAds.findViewById(R.id.ads_holder);
            // At most 100 rounds of a 50 ms sleep, about 5 s, waiting for the adapter that is set
            // once the server's list has loaded.
            for (int i = 0; i < 100 && grid.getAdapter() == null; i++) idleWhile(50);
            assertEquals(4, grid.getAdapter().getCount());
            // Position 2 is the third cell, which is expected to open the store page of
            // com.example.serverstickerbox.
            grid.performItemClick(null, 2, 2);
            Intent store = shadowOf(moreAds).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=com.example.serverstickerbox", store.getDataString());
        } finally {
            // Stopped in finally so that port 80 is free for the next test even when an assertion
            // fails.
            server.stop();
        }
    }

    @Test
    public void giftShowsOneCardPerPromotedAppOrNoInternet() {
        Activity splash = AppRun.launch();
        // No server runs in this test, so the splash falls back to the bundled list before it
        // opens MainActivity.
        Activity main = AppRun.start(AppRun.nextStarted(splash, Duration.ofSeconds(20)));
        assertTrue(AdsConfig.bannerUrls.size() > 1);

        Activity gift = fromMain(main, R.id.btn_main_gift);
        // The slider's first child is taken to be its ViewPager of cards.
        ViewPager cards = (ViewPager) ((SliderLayout) gift.findViewById(R.id.slider)).getChildAt(0);
        assertEquals(AdsConfig.bannerUrls.size(), cards.getAdapter().getCount());
        TextView firstName = cards.getChildAt(0).findViewById(R.id.textView1);
        assertEquals(AdsConfig.appNames.get(0), firstName.getText().toString());
        assertEquals(View.GONE, gift.findViewById(R.id.noIn).getVisibility());

        // With the static list emptied, a second gift screen started from the same main screen
        // shows the no-internet view instead of the slider.
        AdsConfig.bannerUrls.clear();
        gift = fromMain(main, R.id.btn_main_gift);
        assertEquals(View.VISIBLE, gift.findViewById(R.id.noIn).getVisibility());
        assertEquals(View.GONE, gift.findViewById(R.id.slider).getVisibility());
    }

    @Test
    public void exitPageSetsAFreeWallpaperAtOnceAndALockedOneAfterTheReward() {
        Activity main = AppRun.start(new Intent(context, MainActivity.class));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
        WallpaperListActivity exit = (WallpaperListActivity) AppRun.start(shadowOf(main).getNextStartedActivity());
        WallpaperManager wallpapers = WallpaperManager.getInstance(context);

        // The slider opens on a free wallpaper, so one tap sets lib_wallpaper_bg_1 at once.
        exit.findViewById(R.id.wall).performClick();
        assertTrue(wallpapers.hasResourceWallpaper(R.drawable.lib_wallpaper_bg_1));

        // Test fill lets the rewarded ad load; it is set on the class, so finally turns it off for
        // the tests that follow.
        AdRequest.setTestFill(true);
        try {
            WallpaperListActivity.rewardedAd.loadAd();
            // The slider moves on by itself every 4 s: to the third wallpaper, a locked one.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
            // 9 s covers the slider's moves at 4 s and 8 s, so this tap lands on the third
            // wallpaper, which opens the unlock dialog instead of being set.
            exit.findViewById(R.id.wall).performClick();
            Dialog popup = ShadowDialog.getLatestDialog();
            assertTrue(popup.isShowing());
            assertFalse(wallpapers.hasResourceWallpaper(R.drawable.lib_wallpaper_bg_3));
            popup.findViewById(R.id.button_unlock).performClick();
            // The unlock click alone sets nothing; the wallpaper is set by work queued on the main
            // looper, which idle() then runs.
            assertFalse(wallpapers.hasResourceWallpaper(R.drawable.lib_wallpaper_bg_3));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(wallpapers.hasResourceWallpaper(R.drawable.lib_wallpaper_bg_3));
        } finally {
            AdRequest.setTestFill(false);
        }
    }
}
