/*
 * Robolectric tests of the grid collage editor, driven through its buttons, bars and results and
 * checked on cell bitmaps, matrices, rects and the rendered result. open(count) resets the ad
 * manager and sticker history, writes count solid 200×300 PNGs as file URIs, and builds the
 * activity through an ActivityController. It waits until each cell holds a bitmap, then sets the
 * editor, activity and collage fields that the helpers read. Panels open into secondary_menu,
 * where barOf finds them. The share test destroys the default three-photo editor and reopens with
 * two; closeEditor destroys whichever editor is current.
 */
package com.brivatia.quickgridcollage.activity;

import static com.brivatia.AppRun.idle;
import static com.brivatia.AppRun.tap;
import static com.brivatia.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import com.brivatia.quickgridcollage.R;
import com.brivatia.quickgridcollage.customtexteditor.TextActivity;
import com.brivatia.quickgridcollage.share.ShareActivity;
import com.brivatia.quickgridcollage.view.CollageOperationView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import unnamed.AdManager;
import unnamed.BackgroundCatalog;
import unnamed.BackgroundType;
import unnamed.BitmapPair;
import unnamed.BitmapScaler;
import unnamed.BottomBarView;
import unnamed.DeviceUtils;
import unnamed.FilterBarView;
import unnamed.ImageLayout;
import unnamed.TextStickerView;

/** The grid editor opened as the gallery opens it: three photos picked, "uris" and "image_Number". */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateCollageActivityTest {
    /**
     * Cell i should hold colour i; open(count) reads the first count entries, so counts above 3
     * overrun the array.
     */
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Emptied by each open(), so it holds only the current editor's photos.
     */
    private final List<Uri> photos = new ArrayList<>();
    /**
     * Kept so the editor can be destroyed after each test or before a reopen.
     */
    private ActivityController<TemplateCollageActivity> editor;
    private TemplateCollageActivity activity;
    private CollageOperationView collage;

    /**
     * Portrait 200×300 files; the editor receives their file URIs directly.
     */
    private Uri photo(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(context.getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    @Before
    public void openEditor() throws Exception {
        open(3);
    }

    private void open(int count) throws Exception {
        // Both the ad manager and the sticker_history preferences outlive an activity; resetting
        // them gives each editor the same start.
        AdManager.getInstance(context).release();
        context.getSharedPreferences("sticker_history", Context.MODE_PRIVATE).edit().clear().commit();
        photos.clear();
        ArrayList<String> uris = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            photos.add(photo("photo" + i, COLORS[i]));
            uris.add(photos.get(i).toString());
        }
        // The native graphics runtime sets itself up on first use; let that happen here, on the
        // main thread, rather than in the editor's loader threads at once.
        BitmapScaler.decodeUri(context, photos.get(0), 100);
        Intent intent = new Intent(context, TemplateCollageActivity.class)
                .putStringArrayListExtra("uris", uris).putExtra("image_Number", count);
        // setup() takes the activity through create, start, resume and visible before the cells
        // are awaited.
        editor = Robolectric.buildActivity(TemplateCollageActivity.class, intent).setup();
        activity = editor.get();
        collage = activity.findViewById(R.id.collage_operation);
        waitForCells();
    }

    /** Its bars give back what they took from the shared catalogs (the filter thumbnails). */
    @After
    public void closeEditor() {
        editor.destroy();
    }

    /**
     * The collage's pieces, in template order; cell i receives photo i.
     */
    private List<ImageLayout> cells() {
        return collage.getPuzzle().getPieces();
    }

    /** Until every cell holds its photo, then past the cells' fade-in and the layout refresh. */
    private void waitForCells() {
        waitFor(() -> cells().stream().allMatch(cell -> cell.getmBitmap() != null));
        idle(600);
    }

    /**
     * Samples the cell's own photo bitmap, not the screen: pixel (100, 150) of a 200×300 photo.
     */
    private static int centre(ImageLayout cell) {
        Bitmap bitmap = cell.getmBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /**
     * A fresh RectF per cell; RectF compares by coordinates, so two lists are equal only when
     * every rect matches.
     */
    private List<RectF> rects() {
        List<RectF> rects = new ArrayList<>();
        for (ImageLayout cell : cells()) {
            RectF rect = new RectF();
            cell.getLocationRect(rect);
            rects.add(rect);
        }
        return rects;
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle(300);
    }

    /**
     * Returns the first direct child of secondary_menu of the given type and fails the test with
     * its name when there is none.
     */
    private <T extends View> T barOf(Class<T> type) {
        ViewGroup menu = activity.findViewById(R.id.secondary_menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (type.isInstance(menu.getChildAt(i))) return type.cast(menu.getChildAt(i));
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void theCollageShowsThreeCellsHoldingTheThreePhotos() {
        assertEquals(3, cells().size());
        for (int i = 0; i < 3; i++) {
            assertEquals(COLORS[i], centre(cells().get(i)));
        }
        // One bottom bar, though the editor sets its views up twice.
        ViewGroup toolbar = activity.findViewById(R.id.toor_layout);
        // Counts only direct BottomBarView children of the toolbar.
        int bars = 0;
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            bars += toolbar.getChildAt(i) instanceof BottomBarView ? 1 : 0;
        }
        assertEquals(1, bars);
    }

    @Test
    public void anotherTemplateFromTheStripChangesTheCellRects() {
        List<RectF> before = rects();
        RecyclerView strip = activity.findViewById(R.id.icon_list_view);
        assertTrue(strip.getChildCount() > 1);
        // Child 1 is the second template; its cells reload, so the wait is repeated.
        strip.getChildAt(1).performClick();
        waitForCells();
        assertEquals(3, cells().size());
        assertNotEquals(before, rects());
    }

    @Test
    public void borderColourBackgroundAndFrameChangeTheRenderedPixels() {
        // A point the red first cell covers with no spacing, which the border covers once spacing
        // is raised.
        int x = 60;
        int y = 800;
        assertEquals(Color.RED, collage.getResultBitmap().getPixel(x, y));

        click(R.id.btn_adjust);
        ((SeekBar) activity.findViewById(R.id.adjust_seek_bar_in)).setProgress(50);
        idle(300);
        // The border shows the default background: the first photo blurred and lightened.
        int border = collage.getResultBitmap().getPixel(x, y);
        assertEquals(255, Color.red(border));
        // A tolerance of 3 allows for small differences in blurring.
        assertEquals(51, Color.green(border), 3);

        click(R.id.btn_blur);
        click(R.id.btn_color_bg);
        RecyclerView colours = barOf(unnamed.BackgroundSelectorView.class).findViewById(R.id.recycler_view);
        // Child 3 is clicked, so catalog item 3's colour is expected.
        colours.getChildAt(3).performClick();
        idle(300);
        int colour = BackgroundCatalog.getInstance(context).getItem(3, BackgroundType.COLOR).getBitmap().getPixel(0, 0);
        assertNotEquals(border, colour);
        // The background colour replaces the blurred photo in the border.
        assertEquals(colour, collage.getResultBitmap().getPixel(x, y));

        click(R.id.btn_finish);
        click(R.id.btn_frame);
        RecyclerView frames = barOf(unnamed.FrameBarView.class).findViewById(R.id.recycler_view);
        // The click goes to the frame item's icon view, which carries the handler.
        frames.getChildAt(1).findViewById(R.id.bg_icon_image).performClick();
        Bitmap framed = collage.getResultBitmap();
        assertNotNull(framed);
        // The frame covers the corner point (10,10) but leaves (x, y) showing the background.
        assertEquals(Color.parseColor("#8D6E63"), framed.getPixel(10, 10));
        assertEquals(colour, framed.getPixel(x, y));
    }

    @Test
    public void aFilterOnOneCellChangesOnlyThatCell() {
        // Tapping the cell selects it and brings up the filter bar.
        tap(activity, cells().get(0));
        RecyclerView filters = barOf(FilterBarView.class).findViewById(R.id.recycler_view);
        filters.getChildAt(1).performClick();
        waitFor(() -> centre(cells().get(0)) != Color.RED);
        int grey = centre(cells().get(0));
        // Equal red, green and blue show that filter 1 turned the red photo grey; the other cells
        // keep their colours.
        assertEquals(Color.red(grey), Color.green(grey));
        assertEquals(Color.green(grey), Color.blue(grey));
        assertEquals(Color.GREEN, centre(cells().get(1)));
        assertEquals(Color.BLUE, centre(cells().get(2)));
    }

    @Test
    public void flipTurnsTheCellsPictureTopToBottomAndMirrorLeftToRight() {
        tap(activity, cells().get(0));
        click(R.id.btn_flip);
        float[] values = new float[9];
        cells().get(0).getImageMatrix().getValues(values);
        // Flip negates only the Y scale: 0.5 becomes (0.5, −0.5); mirror then negates X, giving
        // (−0.5, −0.5).
        assertTrue(values[Matrix.MSCALE_Y] < 0 && values[Matrix.MSCALE_X] > 0);
        click(R.id.btn_mirror);
        cells().get(0).getImageMatrix().getValues(values);
        assertTrue(values[Matrix.MSCALE_Y] < 0 && values[Matrix.MSCALE_X] < 0);
    }

    @Test
    public void replaceSwapsTheCellsPhotoForTheOnePickedInTheGallery() throws Exception {
        tap(activity, cells().get(1));
        click(R.id.btn_replace);
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), asked.intent.getComponent().getClassName());
        // Replace asks the gallery for a single photo, with start key 3.
        assertEquals(3, asked.intent.getIntExtra("start_activity_key", 0));

        Uri yellow = photo("yellow", Color.YELLOW);
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK,
                new Intent().putExtra("select_single_result_key", yellow.toString()));
        // The yellow photo arrives as a URI string under the single-result key; only cell 1
        // changes.
        waitFor(() -> centre(cells().get(1)) == Color.YELLOW);
        assertEquals(Color.RED, centre(cells().get(0)));
        assertEquals(Color.BLUE, centre(cells().get(2)));
    }

    @Test
    public void aTextFromTheFontButtonAndAStickerFromThePanelAppear() {
        Bitmap before = collage.getResultBitmap();
        click(R.id.btn_font);
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        // The text screen is built from the requested intent, filled in, confirmed, and its result
        // forwarded.
        TextActivity editor = Robolectric.buildActivity(TextActivity.class, asked.intent).setup().get();
        ((EditText) editor.findViewById(R.id.text_input)).setText("Hello");
        editor.findViewById(R.id.btn_text_done).performClick();
        shadowOf(activity).receiveResult(asked.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        idle(300);
        // Text stickers live in the collage's static text layout, and one holds the typed text.
        ViewGroup texts = CollageOperationView.txtTextLayout;
        assertEquals(1, texts.getChildCount());
        assertEquals("Hello", ((TextStickerView) texts.getChildAt(0)).getTextInfo().getText());

        click(R.id.btn_sticker);
        ViewPager pager = activity.findViewById(R.id.sticker_pager);
        // Page 0 of the sticker pager, found by FragmentPagerAdapter's tag.
        RecyclerView popular = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":0")
                .getView().findViewById(R.id.sticker_content);
        popular.getChildAt(0).performClick();
        idle(300);
        assertTrue(collage.getStickerCount() > 0);

        Bitmap after = collage.getResultBitmap();
        assertTrue(differingPixels(before, after, 0, 0, after.getWidth(), after.getHeight()) > 1000);
    }

    /**
     * Samples every fourth pixel in both directions over the half-open area, so 1000 differing
     * samples stand for roughly 16000 pixels; both bitmaps must cover the area, or getPixel
     * throws.
     */
    private static int differingPixels(Bitmap a, Bitmap b, int left, int top, int right, int bottom) {
        int count = 0;
        for (int y = top; y < bottom; y += 4) {
            for (int x = left; x < right; x += 4) {
                if (a.getPixel(x, y) != b.getPixel(x, y)) count++;
            }
        }
        return count;
    }

    /** Two photos, spacing and round corners set, the first cell's photo turned: the picture is the screen's. */
    @Test
    public void shareHandsShareActivityTheCollageAsShown() throws Exception {
        // Drops the three-photo editor from the @Before step before reopening with two photos.
        editor.destroy();
        open(2);
        click(R.id.btn_adjust);
        ((SeekBar) activity.findViewById(R.id.adjust_seek_bar_in)).setProgress(60);
        ((SeekBar) activity.findViewById(R.id.adjust_seek_bar_round)).setProgress(100);
        idle(300);
        tap(activity, cells().get(0));
        click(R.id.btn_rotate);
        // Cleared so a bitmap left by an earlier share cannot satisfy the checks.
        BitmapPair.first = null;
        // The quality chosen in the settings (QualityView) decides the width.
        DeviceUtils.exportSize = DeviceUtils.miniSize;
        click(R.id.btn_share);
        // exportSize is static and other tests read it, so it is set back to largeSize right after
        // the click.
        DeviceUtils.exportSize = DeviceUtils.largeSize;
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        // Sharing starts ShareActivity and finishes the editor.
        assertTrue(activity.isFinishing());
        Bitmap shared = BitmapPair.first;
        assertEquals(DeviceUtils.miniSize, shared.getWidth());

        // Each cell where the screen shows it, in the collage's pixels.
        int[] origin = new int[2];
        // Cell positions are taken relative to the collage's own window position, giving rects in
        // collage pixels.
        collage.getLocationInWindow(origin);
        RectF[] on = new RectF[2];
        for (int i = 0; i < 2; i++) {
            int[] at = new int[2];
            cells().get(i).getLocationInWindow(at);
            float x = at[0] - origin[0];
            float y = at[1] - origin[1];
            on[i] = new RectF(x, y, x + cells().get(i).getWidth(), y + cells().get(i).getHeight());
        }
        // The spacing is even: left margin equals right margin, top equals bottom, left equals
        // top, and the gap between cells exceeds 20 px.
        assertEquals(on[0].left, collage.getWidth() - on[1].right, 1);
        assertEquals(on[0].top, collage.getHeight() - on[0].bottom, 1);
        assertEquals(on[0].left, on[0].top, 1);
        assertTrue(on[1].left - on[0].right > 20);

        // k maps screen pixels to shared pixels: a 1080 px collage shared at 480 px gives k ≈
        // 0.444, so (540, 800) reads (240, 355).
        float k = (float) shared.getWidth() / collage.getWidth();
        int border = shared.getPixel(1, 1);
        assertNotEquals(COLORS[0], border);
        assertNotEquals(COLORS[1], border);
        float middle = on[0].centerY();
        // Points halfway into the left margin, the middle gap, the right margin and the bottom
        // margin must all show the border colour.
        float[][] borderPoints = {{on[0].left / 2, middle}, {(on[0].right + on[1].left) / 2, middle},
                {(collage.getWidth() + on[1].right) / 2, middle}, {on[0].centerX(), on[0].bottom + on[0].top / 2}};
        for (float[] p : borderPoints) {
            assertEquals(border, shared.getPixel((int) (p[0] * k), (int) (p[1] * k)));
        }
        for (int i = 0; i < 2; i++) {
            RectF r = on[i];
            // The centre and points 3 px inside three edges must show the cell's own photo.
            float[][] inside = {{r.centerX(), r.centerY()}, {r.left + 3, r.centerY()}, {r.centerX(), r.bottom - 3}, {r.centerX(), r.top + 3}};
            for (float[] p : inside) {
                assertEquals(COLORS[i], shared.getPixel((int) (p[0] * k), (int) (p[1] * k)));
            }
            // The round corner leaves the border's colour in the cell's corner.
            assertEquals(border, shared.getPixel((int) ((r.left + 2) * k), (int) ((r.top + 2) * k)));
        }
    }
}
