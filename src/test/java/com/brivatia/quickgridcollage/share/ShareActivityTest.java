/*
 * Robolectric tests of ShareActivity with native graphics, so bitmaps hold real pixels. share
 * stores the watermark choice in preferences, paints a 400 × 300 gradient, places a copy in
 * BitmapPair.first and starts the activity; the collage field keeps the original for comparison.
 * saveAndOpen presses Save, waits for the return to MainActivity, then taps the preview to get the
 * saved file's content Uri, which read decodes. The tests cover the watermark on save, saving with
 * no watermark, the per-app send Intents, the Instagram caption from the clip history, and a tap
 * on an app that is not installed.
 */
package com.brivatia.quickgridcollage.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brivatia.AppRun;
import com.brivatia.quickgridcollage.R;
import com.brivatia.quickgridcollage.activity.MainActivity;
import com.brivatia.quickgridcollage.application.CollageQuickApplication;

import java.io.File;
import java.io.InputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.BitmapPair;
import unnamed.PrefsUtil;
import unnamed.SaveLocation;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private Bitmap collage;

    @Before
    public void clearHistory() {
        // The clip history list is static and outlives each test, so it is emptied before each one
        // to keep earlier captions out.
        CollageQuickApplication.clipHistoryList.clear();
    }

    /** As an editor ends: the finished picture in BitmapPair.first, then the share screen. */
    private Activity share(String watermark) {
        PrefsUtil.saveString(context, "watermark_cache", "watermark", watermark);
        collage = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++)
            for (int x = 0; x < 400; x++) collage.setPixel(x, y, Color.rgb(x & 255, y & 255, (x + y) & 255));
        // The activity gets a mutable copy, so whatever it draws onto its picture leaves collage
        // unchanged as the reference.
        BitmapPair.first = collage.copy(Bitmap.Config.ARGB_8888, true);
        return AppRun.start(new Intent(context, ShareActivity.class));
    }

    private Bitmap read(Uri uri) throws Exception {
        // The picture must reach other apps through a content Uri rather than a file path.
        assertEquals("content", uri.getScheme());
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** Saves, checks the way home, and returns the saved file read back through a tap on the preview. */
    private Bitmap saveAndOpen(Activity activity) throws Exception {
        activity.findViewById(R.id.btn_share_save).performClick();
        // Saving ends by starting MainActivity; the wait allows up to 10 s for that to happen.
        Intent next = AppRun.nextStarted(activity, Duration.ofSeconds(10));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Image Save", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.save_image).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The viewer's Uri ends with the saved file's name, which is looked up in the app folder
        // to prove that a PNG was written there.
        File saved = new File(SaveLocation.APPDIR.getFolder(context), view.getData().getLastPathSegment());
        assertTrue(saved.getName().endsWith(".png") && saved.isFile());
        return read(view.getData());
    }

    @Test
    public void savedPngCarriesTheChosenWatermark() throws Exception {
        // With a 400 px wide picture, 68/1000 of the width is 27.2 px, so the watermark's centre
        // lands near (372, 272).
        Bitmap saved = saveAndOpen(share("w_1"));
        // The watermark's centre sits 68/1000 of the width in from the right and bottom edges.
        assertEquals(Color.rgb(255, 152, 0), saved.getPixel(372, 272));
        // Pixels far from the bottom-right corner keep the collage's colours.
        assertEquals(collage.getPixel(10, 10), saved.getPixel(10, 10));
        assertEquals(collage.getPixel(300, 200), saved.getPixel(300, 200));
    }

    @Test
    public void pickingNoWatermarkSavesTheUntouchedPicture() throws Exception {
        Activity activity = share("w_1");
        activity.findViewById(R.id.watermark_layout).performClick();
        // The 500 ms idle lets the watermark strip open and fill before its first child is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        RecyclerView strip = activity.findViewById(R.id.recycler_view);
        strip.getChildAt(0).performClick();
        // The first entry of the strip is w_0, and choosing it updates the same preference that
        // share wrote.
        assertEquals("w_0", PrefsUtil.getString2(context, "watermark_cache", "watermark"));

        // With w_0 the saved PNG matches the collage pixel for pixel.
        assertTrue(saveAndOpen(activity).sameAs(collage));
    }

    @Test
    public void eachAppGetsThePictureAsAContentUri() throws Exception {
        Activity activity = share("w_0");
        int[] buttons = {R.id.btn_share_facebook, R.id.btn_share_whatsapp};
        String[] packages = {"com.facebook.katana", "com.whatsapp"};
        // buttons and packages are parallel arrays. Each button must send ACTION_SEND to its own
        // package, with an EXTRA_STREAM that decodes to the unwatermarked collage.
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            Intent sent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(packages[i], sent.getPackage());
            assertTrue(read(sent.getParcelableExtra(Intent.EXTRA_STREAM)).sameAs(collage));
        }

        activity.findViewById(R.id.btn_share_more).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The More button leaves the package unset, so the chooser can offer any app.
        assertNull(sent.getPackage());
        assertTrue(read(sent.getParcelableExtra(Intent.EXTRA_STREAM)).sameAs(collage));
    }

    @Test
    public void instagramCaptionComesFromTheClipHistory() throws Exception {
        // Entry "0" of the "clip" preferences supplies the history's caption.
        PrefsUtil.saveString(context, "clip", "0", "my old caption @quick_grid");
        Activity activity = share("w_0");
        activity.findViewById(R.id.btn_share_ins).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_clipHistory).performClick();
        // Opening the history hides the dialog and lists the captions in the activity's own
        // layout; the 100 ms idle below lets that list fill.
        assertFalse(dialog.isShowing());

        ViewGroup history = activity.findViewById(R.id.clipHistory_layout);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TextView clip = history.findViewById(R.id.txt_clip_item);
        assertEquals("my old caption @quick_grid", clip.getText().toString());
        // Tapping a caption reopens the dialog with the caption in its edit field.
        clip.performClick();
        assertTrue(dialog.isShowing());
        assertEquals("my old caption @quick_grid", ((EditText) dialog.findViewById(R.id.copy_edit_text)).getText().toString());

        // Copy puts the caption on the clipboard and then sends the picture to Instagram.
        dialog.findViewById(R.id.copy_button).performClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("my old caption @quick_grid", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.instagram.android", sent.getPackage());
        assertTrue(read(sent.getParcelableExtra(Intent.EXTRA_STREAM)).sameAs(collage));
    }

    @Test
    public void anAppThatIsNotInstalledDoesNotCrash() {
        Activity activity = share("w_0");
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an Intent that
        // no installed activity can take, as on a phone without the app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.btn_share_facebook).performClick();
        // The share screen must catch that failure and stay open.
        assertNotNull(activity.findViewById(R.id.save_image));
        assertFalse(activity.isFinishing());
    }
}
