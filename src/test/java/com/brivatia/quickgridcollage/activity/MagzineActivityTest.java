/*
 * Before each test, builds a magazine editing session end to end. Two solid-colour PNG photos are
 * added to the shared images table. The two-photo layout m_2_1 is chosen in the list, both photos
 * are picked in the gallery, and MagzineActivity is started from the gallery's intent through a
 * controller. The tests then check cell placement and pixel colours, a filter applied to one cell,
 * replacing a photo through the gallery, adding a sticker from the panel, and the rendered page
 * handed to ShareActivity. `cells` and `centre` read the puzzle's pieces and the centre pixel of a
 * cell's bitmap. The controller is destroyed after each test.
 */
package com.brivatia.quickgridcollage.activity;

import static com.brivatia.AppRun.idle;
import static com.brivatia.AppRun.tap;
import static com.brivatia.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.brivatia.AppRun;
import com.brivatia.quickgridcollage.R;
import com.brivatia.quickgridcollage.share.ShareActivity;
import com.brivatia.quickgridcollage.view.CollageOperationView;

import java.io.File;
import java.io.FileOutputStream;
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

import unnamed.BitmapPair;
import unnamed.FilterBarView;
import unnamed.ImageLayout;

/**
 * The magazine job from MainActivity's button: a two-photo layout (m_2_1: a cell over a cell) picked
 * in the list, a red and a blue photo chosen in the gallery, through the picker.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MagzineActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Kept so `closeEditor` can destroy the same activity the test used.
     */
    private ActivityController<MagzineActivity> editor;
    private MagzineActivity activity;
    private CollageOperationView collage;

    /** A photo in MediaStore's table, as the gallery lists it. */
    private void addPhoto(String name, int color, int dateAdded, int size) throws Exception {
        // A square of `size` pixels filled with one colour. PNG is lossless, so the centre pixel
        // decodes back to exactly `color`.
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(new File(context.getCacheDir(), "Camera"), name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("date_added", dateAdded);
        // The recorded _size is always 200000, whatever the real file size is.
        values.put("_size", 200000);
        GalleryActivityTest.MediaProvider.db.insert("images", null, values);
    }

    @Before
    public void openEditorFromMain() throws Exception {
        // Each setup makes a fresh images table, so only the photos added here are listed.
        Robolectric.setupContentProvider(GalleryActivityTest.MediaProvider.class, "media");
        // Red has the later date_added (200 against 100), so it is first in the newest-first grid.
        // Both photos are 300 pixels square.
        addPhoto("red", Color.RED, 200, 300);
        addPhoto("blue", Color.BLUE, 100, 300);

        Activity main = AppRun.start(new Intent(context, MainActivity.class));
        main.findViewById(R.id.btn_main_magazine).performClick();
        Activity select = AppRun.start(shadowOf(main).getNextStartedActivity());
        idle(0);
        // After the header, positions 14 to 23 hold the two-photo layouts.
        ((RecyclerView) select.findViewById(R.id.grid_view)).getChildAt(14)
                .findViewById(R.id.select_magzine_img).performClick();
        // The picker forwards straight on to the gallery.
        Activity picker = AppRun.start(shadowOf(select).getNextStartedActivity());
        Activity gallery = AppRun.start(shadowOf(picker).getNextStartedActivity());
        idle(0);
        // Newest first: red, then blue.
        ViewGroup page = (ViewGroup) ((FragmentActivity) gallery).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":0").getView();
        ((GridView) page.getChildAt(0)).performItemClick(null, 0, 0);
        ((GridView) page.getChildAt(0)).performItemClick(null, 1, 0);
        idle(0);
        gallery.findViewById(R.id.gallery_next).performClick();
        idle(0);
        Intent next = shadowOf(gallery).getNextStartedActivity();
        assertEquals(MagzineActivity.class.getName(), next.getComponent().getClassName());
        // Setting up the controller runs create, start and resume with the gallery's intent, so
        // the editor loads the picked photos.
        editor = Robolectric.buildActivity(MagzineActivity.class, next).setup();
        activity = editor.get();
        collage = activity.findViewById(R.id.collage_operation2);
        // Every cell must have a bitmap before the tests read pixels.
        waitFor(() -> cells().stream().allMatch(cell -> cell.getmBitmap() != null));
        idle(600);
    }

    @After
    public void closeEditor() {
        editor.destroy();
    }

    private List<ImageLayout> cells() {
        // Pieces are in layout order: index 0 is the top cell and index 1 the bottom one.
        return collage.getPuzzle().getPieces();
    }

    private static int centre(ImageLayout cell) {
        Bitmap bitmap = cell.getmBitmap();
        // For a solid photo, the centre pixel equals the photo's colour.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void thePhotosFillTheChosenLayoutsCells() {
        assertEquals("m_2_1", collage.getPuzzle().getPuzzleName());
        assertEquals(2, cells().size());
        RectF top = new RectF();
        RectF bottom = new RectF();
        cells().get(0).getLocationRect(top);
        cells().get(1).getLocationRect(bottom);
        // The top cell ending at or above the start of the bottom cell proves they are stacked
        // without overlap.
        assertTrue(top.bottom <= bottom.top);
        assertEquals(Color.RED, centre(cells().get(0)));
        assertEquals(Color.BLUE, centre(cells().get(1)));
    }

    @Test
    public void aFilterOnOneCellChangesOnlyThatCellOverItsWholeArea() {
        // Tapping cell 0 fills the secondary menu. Its last child is the filter bar, and item 1 of
        // that bar is applied.
        tap(activity, cells().get(0));
        ViewGroup menu = activity.findViewById(R.id.secondary_menu2);
        FilterBarView bar = (FilterBarView) menu.getChildAt(menu.getChildCount() - 1);
        ((RecyclerView) bar.findViewById(R.id.recycler_view)).getChildAt(1).performClick();
        waitFor(() -> centre(cells().get(0)) != Color.RED);
        int grey = centre(cells().get(0));
        // A grey pixel has equal red, green and blue values.
        assertEquals(Color.red(grey), Color.green(grey));
        assertEquals(Color.green(grey), Color.blue(grey));
        // The filtered picture keeps the cell's placement: it still covers the top cell, corner to corner.
        Bitmap page = collage.getResultBitmap();
        int w = page.getWidth();
        int h = page.getHeight();
        // Probes near the top-left and bottom-right corners of the top half. On a 600×900 page
        // these are (30, 22) and (570, 405), both above row 450. The point (300, 675) lies in the
        // bottom cell, which must stay blue.
        assertEquals(grey, page.getPixel(w / 20, h / 40));
        assertEquals(grey, page.getPixel(w * 19 / 20, h * 9 / 20));
        assertEquals(Color.BLUE, page.getPixel(w / 2, h * 3 / 4));
    }

    @Test
    public void aPhotoSmallerThanTheFilterThumbnailStaysDrawnAfterItsBarIsHidden() throws Exception {
        // Green is 100 pixels square and has the newest date (300), so it is position 0 in the
        // gallery.
        addPhoto("green", Color.GREEN, 300, 100);
        tap(activity, cells().get(1));
        // Replace starts the gallery for a result. That result is fed back to the editor by hand
        // with receiveResult.
        activity.findViewById(R.id.btn_replace).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        Activity gallery = AppRun.start(asked.intent);
        idle(0);
        ViewGroup page = (ViewGroup) ((FragmentActivity) gallery).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":0").getView();
        ((GridView) page.getChildAt(0)).performItemClick(null, 0, 0);
        shadowOf(activity).receiveResult(asked.intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        waitFor(() -> centre(cells().get(1)) == Color.GREEN);
        activity.findViewById(R.id.btn_hide).performClick();
        View window = activity.getWindow().getDecorView();
        // Drawing the whole window after the bar is hidden forces a real draw pass before the
        // cell's bitmap is checked again.
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        assertEquals(Color.GREEN, centre(cells().get(1)));
    }

    @Test
    public void aStickerFromThePanelLandsOnThePage() {
        activity.findViewById(R.id.btn_sticker).performClick();
        idle(300);
        ViewPager pager = activity.findViewById(R.id.sticker_pager);
        // The first page of the sticker pager is found by the tag FragmentPagerAdapter gives it.
        RecyclerView popular = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":0")
                .getView().findViewById(R.id.sticker_content);
        popular.getChildAt(0).performClick();
        idle(300);
        assertTrue(collage.getStickerCount() > 0);
    }

    @Test
    public void shareHandsShareActivityTheRenderedPage() {
        // Clearing the static first means the assertions read the bitmap this share click stored,
        // not one left by an earlier run.
        BitmapPair.first = null;
        activity.findViewById(R.id.btn_share2).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        // The editor finishes itself once it has started ShareActivity.
        assertTrue(activity.isFinishing());
        Bitmap page = BitmapPair.first;
        int w = page.getWidth();
        int h = page.getHeight();
        assertEquals(2f / 3f, w / (float) h, 0.01f);
        // h/4 and 3h/4 are the centres of the top and bottom halves: red above, blue below.
        assertEquals(Color.RED, page.getPixel(w / 2, h / 4));
        assertEquals(Color.BLUE, page.getPixel(w / 2, h * 3 / 4));
    }

}
