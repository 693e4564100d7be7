package com.brivatia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Drives the app as a user would: from the manifest's launcher, one started screen after another. */
public final class AppRun {
    private AppRun() {
    }

    /** Starts the activity that the manifest names as the launcher. */
    public static Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when the manifest names no launcher; start then
        // throws a NullPointerException on getComponent.
        return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    public static Activity start(Intent intent) {
        try {
            // The intent must name its component explicitly; an implicit intent has no component
            // and fails here. asSubclass throws ClassCastException when the named class is not an
            // Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            // An AssertionError fails the test, so callers need not declare the checked exception.
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper, with its clock, while background work goes on, until the activity
     * starts another one; returns that intent, or null after the time given.
     */
    public static Intent nextStarted(Activity activity, Duration timeout) {
        // The deadline is wall-clock time, while each round below also moves the looper clock 100
        // ms. A 10 s timeout therefore covers far more than 10 s of looper time.
        long end = System.currentTimeMillis() + timeout.toMillis();
        while (true) {
            // Each call takes the intent off the shadow's queue, so a second call returns the next
            // one or null.
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Checking before idling returns an intent that is already there without moving the
            // clock.
            if (next != null || System.currentTimeMillis() > end) {
                return next;
            }
            // Moving the paused main looper's clock runs delayed posts, such as a screen's timer,
            // that are due within it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                // The real sleep lets background threads finish and post their results to the
                // looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the caller sees the same null as a timeout.
                Thread.currentThread().interrupt();
                return null;
            }
        }
    }

    /** Runs the main looper, with its clock, for the time given. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper while background threads work, until done holds; fails after 20 s. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            // Checked before each round, so done is always tested once before this can fail.
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(50);
            SystemClock.sleep(10);
        }
    }

    /** A finger down and up on the middle of the view, through the activity's window. */
    public static void tap(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre in window coordinates: a view at (10, 20) sized 100×40 is tapped at (60, 40).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Dispatching through the decor view runs the parents' hit testing and touch handling,
        // which performClick skips.
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // A View posts its click after ACTION_UP, so the looper must run before the tap has any
        // effect.
        idle(500);
    }
}
