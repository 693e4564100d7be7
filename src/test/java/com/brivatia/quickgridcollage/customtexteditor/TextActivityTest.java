/*
 * Robolectric tests that start TextActivity with an Intent whose extras describe one text, drive
 * its widgets, and then read what it hands back through the shadow activity's result code and
 * result Intent. newText builds the default extras. open launches the activity through setup, and
 * tapSwatch fakes a tap on a colour strip. The tests check three things: a new text returns the
 * typed values, an edited text returns every key it was given unchanged, and going back returns
 * nothing.
 */
package com.brivatia.quickgridcollage.customtexteditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.brivatia.quickgridcollage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class TextActivityTest {

    /** The Bundle the editors' FONT button sends for a new text. */
    private static Bundle newText() {
        Bundle b = new Bundle();
        b.putInt("X", 60);
        b.putInt("Y", 80);
        b.putInt("wi", 200);
        b.putInt("he", 200);
        b.putString("text", "");
        b.putString("fontName", "");
        b.putInt("tColor", Color.WHITE);
        b.putInt("tAlpha", 100);
        b.putInt("shadowColor", Color.BLACK);
        b.putInt("shadowProg", 5);
        b.putString("bgDrawable", "0");
        b.putInt("bgColor", 0);
        b.putInt("bgAlpha", 255);
        b.putFloat("rotation", 0f);
        return b;
    }

    /**
     * setup drives the activity through create, start and resume, so its views exist and hold the
     * values read from the extras before the test looks them up.
     */
    private static TextActivity open(Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextActivity.class).putExtras(extras);
        return Robolectric.buildActivity(TextActivity.class, intent).setup().get();
    }

    /** Taps the strip on its swatch number index of count. */
    static void tapSwatch(View strip, int index, int count) {
        // Aims at the centre of the swatch: on an 800 px strip with 8 swatches, index 2 gives 800
        // × 2.5 / 8 = 250, midway through the third swatch.
        float x = strip.getWidth() * (index + 0.5f) / count;
        // A down and then an up at the same point, 10 ms apart, so the strip receives a whole tap
        // gesture.
        strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, 10, 0));
    }

    @Test
    public void newTextReturnsTypedTextFontAndColours() {
        TextActivity activity = open(newText());
        EditText input = activity.findViewById(R.id.text_input);
        input.setText("Hello");
        ((LinearLayout) activity.findViewById(R.id.font_list)).getChildAt(1).performClick();
        tapSwatch(activity.findViewById(R.id.text_color_picker), 2, 8);
        tapSwatch(activity.findViewById(R.id.shadow_color_picker), 6, 8);
        ((SeekBar) activity.findViewById(R.id.shadow_seek)).setProgress(12);
        // The chosen text colour already shows on the input before Done is pressed; this is the
        // colour of the third of eight swatches.
        assertEquals(0xFFE53935, input.getCurrentTextColor());
        activity.findViewById(R.id.btn_text_done).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Bundle result = shadow.getResultIntent().getExtras();
        assertEquals("Hello", result.getString("text"));
        // The font comes back as the position of the tapped row in the font list, written as a
        // string.
        assertEquals("1", result.getString("fontName"));
        assertEquals(0xFFE53935, result.getInt("tColor"));
        assertEquals(0xFF1E88E5, result.getInt("shadowColor"));
        assertEquals(12, result.getInt("shadowProg"));
        // Position keys that the screen never edits pass through unchanged from the extras.
        assertEquals(60, result.getInt("X"));
        // The default "none" would appear only if the key were missing, so this proves bgDrawable
        // is returned as it was sent.
        assertEquals("0", result.getString("bgDrawable", "none"));
    }

    @Test
    public void editingRoundTripsEveryKey() {
        Bundle sent = newText();
        sent.putInt("X", 11);
        sent.putInt("Y", 22);
        sent.putInt("wi", 333);
        sent.putInt("he", 144);
        sent.putString("text", "Edit me");
        sent.putString("fontName", "1");
        sent.putInt("tColor", 0xFF43A047);
        sent.putInt("tAlpha", 40);
        sent.putInt("shadowColor", 0xFFFDD835);
        sent.putInt("shadowProg", 9);
        sent.putString("bgDrawable", "3");
        sent.putInt("bgColor", Color.BLUE);
        sent.putInt("bgAlpha", 128);
        sent.putFloat("rotation", 33.5f);
        TextActivity activity = open(sent);
        activity.findViewById(R.id.btn_text_done).performClick();

        Bundle result = shadowOf(activity).getResultIntent().getExtras();
        // Equal key sets mean the activity neither drops nor adds a key. The loop then compares
        // each value and uses the key as the failure message, so a mismatch names the field.
        assertEquals(sent.keySet(), result.keySet());
        for (String key : sent.keySet()) {
            assertEquals(key, sent.get(key), result.get(key));
        }
    }

    @Test
    public void backReturnsNoResult() {
        TextActivity activity = open(newText());
        ((EditText) activity.findViewById(R.id.text_input)).setText("Dropped");
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Back finishes with RESULT_CANCELED and no result Intent, so the typed text never reaches
        // the caller.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
    }
}
