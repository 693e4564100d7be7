/*
 * Opens SettingActivity from MainActivity and checks two features: that the chosen export size
 * persists across a restart, and the branches of the rate dialog. The rate dialog has two steps on
 * the same two buttons. The first step answers like (right) or dislike (left). The second step,
 * after a like, is rate (right) or later (left); after a dislike, right means suggest. Each answer
 * writes a "true" string into the "rate_pics" SharedPreferences, and the tests read those values
 * back. Robolectric gives each test a fresh application, so the preferences start empty every
 * time.
 */
package com.brivatia.quickgridcollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.brivatia.AppRun;
import com.brivatia.quickgridcollage.activity.MainActivity;
import com.brivatia.quickgridcollage.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.DeviceUtils;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private Activity openSettings() {
        // This builds MainActivity directly through its create, start and resume steps instead of
        // going through AppRun.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_main_settings).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        return AppRun.start(next);
    }

    private Dialog clickRate(Activity settings) {
        settings.findViewById(R.id.btn_set_rate).performClick();
        // Idling lets the dialog show before ShadowDialog is asked for the most recently shown
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Idling after every click lets the dialog's posted changes land before the next
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SharedPreferences ratePrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("rate_pics", Context.MODE_PRIVATE);
    }

    @Test
    public void lowerQualityIsKeptAcrossARestart() {
        Activity settings = openSettings();
        assertEquals("Version 1.0", ((TextView) settings.findViewById(R.id.txt_set_version)).getText().toString());
        // btn_set_follow brings up the quality choices. Picking radio_mini changes
        // DeviceUtils.exportSize immediately.
        settings.findViewById(R.id.btn_set_follow).performClick();
        settings.findViewById(R.id.radio_mini).performClick();
        assertEquals(DeviceUtils.miniSize, DeviceUtils.exportSize);
        settings.findViewById(R.id.btn_quality_cancel).performClick();
        // Cancel removes the choice views from the hierarchy but does not undo the size already
        // chosen.
        assertNull(settings.findViewById(R.id.radio_mini));

        // A new process starts with the default size; the application's start loads the choice,
        // which is the width the collage renderers read.
        DeviceUtils.exportSize = DeviceUtils.largeSize;
        // Running onCreate again reads the stored choice, which moves exportSize from largeSize
        // back to miniSize.
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(DeviceUtils.miniSize, DeviceUtils.exportSize);
    }

    @Test
    public void likeThenRateOpensTheStore() {
        Activity settings = openSettings();
        Dialog dialog = clickRate(settings);
        click(dialog, R.id.rightbutton);
        // The first right press answers like, and the second answers rate, which closes the dialog
        // and opens the store.
        click(dialog, R.id.rightbutton);
        assertFalse(dialog.isShowing());
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link targets the app's own package id.
        assertEquals(Uri.parse("market://details?id=com.brivatia.quickgridcollage"), store.getData());
        assertEquals("true", ratePrefs().getString("liked", null));
        assertEquals("true", ratePrefs().getString("rated", null));
    }

    @Test
    public void likeThenLaterOpensNothing() {
        Activity settings = openSettings();
        Dialog dialog = clickRate(settings);
        click(dialog, R.id.rightbutton);
        // Like, then later: this writes "latered" but not "rated" and starts no activity.
        click(dialog, R.id.leftbutton);
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertEquals("true", ratePrefs().getString("latered", null));
        assertFalse(ratePrefs().contains("rated"));
    }

    @Test
    public void dislikeThenSuggestSendsTheFeedbackMail() {
        Activity settings = openSettings();
        Dialog dialog = clickRate(settings);
        click(dialog, R.id.leftbutton);
        // After a dislike the dialog stays open for its second step.
        assertTrue(dialog.isShowing());
        click(dialog, R.id.rightbutton);
        assertFalse(dialog.isShowing());
        // Suggest starts a chooser that wraps a SEND_MULTIPLE mail intent, with a fixed first
        // recipient and subject.
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals("support@feedback.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("true", ratePrefs().getString("notLiked", null));
        assertEquals("true", ratePrefs().getString("feedbacked", null));
        // The dislike path writes "notLiked" and "feedbacked" but never "liked".
        assertFalse(ratePrefs().contains("liked"));
    }
}
