/*
 * Checks the reminder alarm that the app arms when it starts. When the alarm fires, a notification
 * for a promoted app that is not installed may be posted, and the alarm is re-armed for the next
 * whole hour. Each test fixes the local hour with clockAt and starts the app through its splash,
 * which stores the feed and arms the alarm. It then fires the alarm through the AlarmManager
 * shadow and waits until a new alarm replaces it. Fake installs through the PackageManager shadow
 * steer which app is chosen, and the assertions read the notification's views, bitmaps, sound and
 * intent.
 */
package com.brivatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.quickgridcollage.R;
import com.brivatia.quickgridcollage.activity.MainActivity;

import java.io.File;
import java.io.InputStream;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import adserver.AdServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

import unnamed.AdsConfig;
import unnamed.AdsDatabaseHelper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReminderReceiverTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final AlarmManager alarms = context.getSystemService(AlarmManager.class);
    private final NotificationManager notifications = context.getSystemService(NotificationManager.class);

    /** Sets the default time zone so that the local time now is hour:30. */
    private static void clockAt(int hour) {
        long day = 86400000L;
        // The shift from UTC that moves now % day, the UTC milliseconds since midnight, onto
        // hour:30, kept in 0..day-1. For example, hour 9 at 14:00 UTC gives 9.5 h - 14 h = -4.5 h,
        // which floorMod turns into 19.5 h.
        long offset = Math.floorMod(hour * 3600000L + 1800000L - System.currentTimeMillis() % day, day);
        // An offset over half a day is moved down by one day, so the zone stays within ±12 h and
        // fits an int of milliseconds. 19.5 h becomes -4.5 h, and 14:00 UTC then reads as 09:30
        // local.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "test"));
    }

    /** Fires the reminder alarm as the system would, and waits until the receiver has re-armed it. */
    private void fireAlarm() {
        // peek leaves the alarm at the head of the queue; fireAlarm then delivers its
        // PendingIntent to the receiver.
        ShadowAlarmManager.ScheduledAlarm fired = shadowOf(alarms).peekNextScheduledAlarm();
        shadowOf(alarms).fireAlarm(fired);
        // Comparing by identity ends the wait only when an alarm other than the fired one is at
        // the head; waitFor fails after 20 s.
        AppRun.waitFor(() -> shadowOf(alarms).peekNextScheduledAlarm() != null
                && shadowOf(alarms).peekNextScheduledAlarm() != fired);
    }

    /** Starts the app from its launcher; the splash goes on to MainActivity. */
    private static void startApp() {
        Activity splash = AppRun.launch();
        // The MainActivity intent is only checked, not built, so no main screen runs in these
        // tests.
        assertEquals(MainActivity.class.getName(),
                AppRun.nextStarted(splash, Duration.ofSeconds(20)).getComponent().getClassName());
    }

    private int nextAlarmHour() {
        Calendar at = Calendar.getInstance();
        // Read in the default zone that clockAt set, so the hour is local; minute 0 means the
        // alarm lands on a whole hour.
        at.setTimeInMillis(shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime);
        assertEquals(0, at.get(Calendar.MINUTE));
        return at.get(Calendar.HOUR_OF_DAY);
    }

    private static View shown(Notification notification, boolean large) {
        // large picks the expanded bigContentView; the views are inflated into a throwaway
        // FrameLayout parent so that ids can be searched.
        return (large ? notification.bigContentView : notification.contentView)
                .apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
    }

    private static Bitmap image(View view, int id) {
        // Assumes the image view holds a BitmapDrawable; any other drawable fails the cast.
        return ((BitmapDrawable) ((ImageView) view.findViewById(id)).getDrawable()).getBitmap();
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // Only the package names are set, which is enough for the app's installed-package lookup
        // to see pkg.
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    @Test
    public void alarmAtARolloutHourPostsAnAppThatIsNotInstalled() throws Exception {
        // Local time 09:30 falls in a rollout hour.
        clockAt(9);
        AdServer server = AdServer.start(80, new File("stubs/adserver"));
        try {
            // The app's start stores the ad server's JSON and arms the alarm.
            startApp();
            // Five of the server's apps are marked installed, so the notification must pick one of
            // the apps left over.
            for (String app : new String[]{"servercollagepro", "serverstickerbox", "serverframestudio",
                    "serverblurtool", "serverfontart"}) {
                install("com.example." + app);
            }
            // Not the first notification: only the hour lets it out.
            context.getSharedPreferences(AdsConfig.BASE_URL, 0).edit().putString("isFristNoti", "0").commit();
            // Fired before the server stops, because the icon and banner are fetched from it.
            fireAlarm();
        } finally {
            server.stop();
        }
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        // Exactly one notification; its tap opens the store page of the app that was not
        // installed.
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("market://details?id=com.example.serverphotolab",
                shadowOf(notification.contentIntent).getSavedIntent().getDataString());
        View small = shown(notification, false);
        assertEquals("Server Photo Lab", ((TextView) small.findViewById(R.id.app_name)).getText().toString());
        // Its icon and banner come from the server (a violet placeholder), resized.
        Bitmap icon = image(small, R.id.app_icon);
        // The icon is resized to 200 px wide, and its centre pixel (100, 100) keeps the exact
        // opaque colour.
        assertEquals(200, icon.getWidth());
        assertEquals(0xFF6A1B9A, icon.getPixel(100, 100));
        Bitmap banner = image(shown(notification, true), R.id.card_image);
        assertEquals(720, banner.getWidth());
        assertEquals(500, banner.getHeight());
        // (pixel >> 16) & 0xFF is the red byte of the ARGB value; it may differ from 0x6A by 4 at
        // most after resizing.
        assertEquals(0x6A, (banner.getPixel(360, 250) >> 16) & 0xFF, 4);
        // The sound is the small audio file pinned at the number the code names.
        assertEquals("android.resource://" + context.getPackageName() + "/2131230733", notification.sound.toString());
        try (InputStream sound = context.getResources().openRawResource(2131230733)) {
            // The first four bytes of the resource must read RIFF.
            assertEquals("RIFF", new String(sound.readNBytes(4), "US-ASCII"));
        }

        // One hour after 09:30, on the hour.
        assertEquals(10, nextAlarmHour());
        // BootReceiver is enabled at start, so a reboot can re-arm the alarm.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, context.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(context, BootReceiver.class)));
    }

    @Test
    public void aStartWithoutNetworkStoresNoFeedAndArmsNothing() {
        // A null active network makes the app see no connection at start.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        startApp();
        assertTrue(new AdsDatabaseHelper(context).getServerDataList().isEmpty());
        // No alarm fires into the empty feed.
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
    }

    @Test
    public void outsideTheHoursOnlyTheFirstNotificationIsPostedAndTheAlarmIsReArmed() {
        clockAt(10);
        // The server is down: the start stores the bundled feed and arms the alarm.
        startApp();
        // From 10:30 the next whole hour is 11.
        assertEquals(11, nextAlarmHour());
        // The first notification goes out at once, whatever the hour.
        fireAlarm();
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        // Cleared so that the count after the second firing shows only what that firing posted.
        notifications.cancelAll();
        fireAlarm();
        // The second firing comes at 10:30, outside the hours, and is not the first, so nothing is
        // posted.
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        assertEquals(11, nextAlarmHour());
    }

    @Test
    public void bootCompletedReArmsTheAlarm() {
        clockAt(20);
        // The app's start stored a feed, armed the alarm and enabled BootReceiver; a reboot clears the alarm.
        startApp();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, context.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(context, BootReceiver.class)));
        // Taking the head alarm off the queue acts as the reboot; the null check confirms that
        // none is left.
        shadowOf(alarms).getNextScheduledAlarm();
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Running the main looper delivers the broadcast to BootReceiver, which re-arms for 21:00,
        // the hour after 20:30.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(21, nextAlarmHour());
    }

    @Test
    public void withEveryPromotedAppInstalledNothingIsPostedAndTheAlarmIsReArmed() {
        clockAt(10);
        startApp();
        // Group 1 holds each "pkg_name" value in the stored feed's JSON text; for example
        // "pkg_name": "com.a.b" yields com.a.b.
        Matcher pkg = Pattern.compile("\"pkg_name\"\\s*:\\s*\"([^\"]+)\"")
                .matcher(new AdsDatabaseHelper(context).getServerDataList().get(0));
        while (pkg.find()) {
            // Installing every listed package leaves no candidate, so the receiver posts nothing
            // but still re-arms.
            install(pkg.group(1));
        }
        fireAlarm();
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        assertEquals(11, nextAlarmHour());
    }
}
