/*
 * Follows a DIY sticker from start to end: from MainActivity's stickers button into
 * StickerMenuActivity, through the photo picker and the cut-out screen, to a saved PNG and its
 * deletion. The picked photo is answered by hand with receiveResult, and the cut-out outline is
 * drawn as touch events on the pen view. Waits alternate real sleeps with AppRun.idle, so
 * background loads and main-looper work can both move on. The saved file is then found through the
 * static SelectionCache, listed in a fresh DIY menu opened with remove set, and deleted from the
 * grid in edit mode.
 */
package com.brivatia.newsticker;

import static com.brivatia.AppRun.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.brivatia.AppRun;
import com.brivatia.newsticker.activity.StickerMenuActivity;
import com.brivatia.quickgridcollage.R;
import com.brivatia.quickgridcollage.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import unnamed.AdManager;
import unnamed.SaveLocation;
import unnamed.SelectionCache;
import unnamed.StickerCategory;
import unnamed.StickerItem;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiyStickerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both now; the 20 ms idle lets the view handle each event
        // before the next one is sent.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        idle(20);
    }

    /** A green photo in the cache folder. */
    private Uri photo() throws Exception {
        Bitmap green = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        File file = new File(context.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A file URI for a plain 300 × 300 green picture, so the cut-out's inside is known to be
        // green.
        return Uri.fromFile(file);
    }

    @Test
    public void aCutOutIsSavedHandedOnListedAsDiyAndDeletedByATapInEditMode() throws Exception {
        AdManager.getInstance(context).release();
        // A device's storage root exists; the cut-out makes only the app's folder in it.
        Environment.getExternalStorageDirectory().mkdirs();
        Activity main = AppRun.start(new Intent(context, MainActivity.class));
        main.findViewById(R.id.btn_main_stickers).performClick();
        // The stickers button starts the menu for a result, so the intent comes from the
        // for-result queue.
        Activity menu = AppRun.start(shadowOf(main).getNextStartedActivityForResult().intent);
        // Two seconds of looper time for the menu to load.
        idle(2000);

        // The drawer's first category is DIY (no history yet).
        menu.findViewById(R.id.btn_open_menu).performClick();
        RecyclerView categories = menu.findViewById(R.id.menu_list);
        idle(100);
        categories.getChildAt(0).performClick();
        idle(100);
        // The DIY category starts empty, and its add button is shown.
        assertEquals(0, ((GridView) menu.findViewById(R.id.sticker_grid)).getAdapter().getCount());
        View add = menu.findViewById(R.id.btn_add_diy);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        // The add button asks for a photo with ACTION_PICK; the test answers it with the green
        // file.
        ShadowActivity.IntentForResult pick = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(menu).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo()));
        // With the photo returned, the menu starts the cut-out screen for a result.
        ShadowActivity.IntentForResult cut = shadowOf(menu).getNextStartedActivityForResult();

        Activity cutout = AppRun.start(cut.intent);
        ImageView photo = cutout.findViewById(R.id.img_edit);
        // At most 100 rounds of a 20 ms sleep plus 20 ms of looper time for the photo to load,
        // then 500 ms more.
        for (int i = 0; i < 100 && photo.getDrawable() == null; i++) {
            Thread.sleep(20);
            idle(20);
        }
        idle(500);
        cutout.findViewById(R.id.cutout_content).performClick();
        // A diamond around the middle of the photo.
        View pen = cutout.findViewById(R.id.cutout_view);
        float cx = pen.getWidth() / 2f;
        float cy = pen.getHeight() / 2f;
        // The corners lie 50 px above, right of, below and left of the centre, and the UP event
        // returns to the top corner to close the diamond.
        touch(pen, MotionEvent.ACTION_DOWN, cx, cy - 50);
        touch(pen, MotionEvent.ACTION_MOVE, cx + 50, cy);
        touch(pen, MotionEvent.ACTION_MOVE, cx, cy + 50);
        touch(pen, MotionEvent.ACTION_MOVE, cx - 50, cy);
        touch(pen, MotionEvent.ACTION_UP, cx, cy - 50);
        cutout.findViewById(R.id.btn_cutout).performClick();
        // At most 200 rounds, about 4 s of real time, for the cut-out to be saved and the screen
        // to finish.
        for (int i = 0; i < 200 && !cutout.isFinishing(); i++) {
            Thread.sleep(20);
            idle(20);
        }
        assertTrue(cutout.isFinishing());

        String name = SelectionCache.selectedNames.get(0);
        File saved = new File(SaveLocation.APPDIR.getFolder(context), name);
        // The saved name is diy_ followed by digits, and the cached sticker points to the file in
        // the app's folder.
        assertTrue(name.matches("diy_\\d+\\.png"));
        assertEquals(saved.getPath(), SelectionCache.selectedStickers.get(name).getFilePath());
        Bitmap sticker = BitmapFactory.decodeFile(saved.getPath());
        // The centre lies inside the diamond and stays green; the corner (0, 0) lies outside it
        // and is transparent.
        assertEquals(Color.GREEN, sticker.getPixel(sticker.getWidth() / 2, sticker.getHeight() / 2));
        assertEquals(Color.TRANSPARENT, sticker.getPixel(0, 0));

        // The menu hands the cut-out on to its caller.
        shadowOf(menu).receiveResult(cut.intent, shadowOf(cutout).getResultCode(), shadowOf(cutout).getResultIntent());
        assertTrue(menu.isFinishing());
        assertEquals(4098, shadowOf(menu).getResultCode());

        Intent diy = new Intent(context, StickerMenuActivity.class);
        diy.putExtra("StickerTypeEnum", StickerCategory.DIY);
        diy.putExtra("remove", true);
        // A fresh menu opened straight on the DIY category with remove set, without going through
        // the drawer.
        Activity again = AppRun.start(diy);
        idle(2000);
        GridView grid = again.findViewById(R.id.sticker_grid);
        // The new cut-out is the only DIY sticker, and it points to the same saved file.
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(saved.getPath(), ((StickerItem) grid.getAdapter().getItem(0)).getFilePath());

        again.findViewById(R.id.btn_delete).performClick();
        // The cell is built straight from the adapter, so its delete button acts on item 0.
        View cell = grid.getAdapter().getView(0, null, grid);
        cell.findViewById(R.id.item_delete).performClick();
        // The delete removes the file from disk and empties the grid's list.
        assertFalse(saved.exists());
        assertEquals(0, grid.getAdapter().getCount());
    }
}
