/*
 * Tests the saved-pictures list and its full-screen viewer. Before each test, two PNGs of noise
 * are written to the app's save folder. MainActivity's my-work button opens the list, and a tap on
 * a thumbnail starts FullScreenImageActivity for a result. The list, its grid and the viewer's
 * intent stay in fields, so a test can later hand the viewer's result back to the list.
 * Thumbnails, the deleted file, the shared bytes and the wallpaper are all checked against paths
 * in the static ImageScanner.imagePaths.
 */
package com.brivatia.cretion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.brivatia.AppRun;
import com.brivatia.quickgridcollage.R;
import com.brivatia.quickgridcollage.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import unnamed.ImageScanner;
import unnamed.SaveLocation;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyWorkActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The list, grid and opened fields are set by open and read again by the tests after the
     * viewer acts.
     */
    private Activity list;
    private GridView grid;
    private Intent opened;

    /** Two saved pictures in the app's folder: PNGs of noise, so they pass the scanner's 1 KB floor. */
    @Before
    public void twoSavedPictures() throws IOException {
        File dir = SaveLocation.APPDIR.getFolder(context);
        dir.mkdirs();
        // A fixed seed gives the same pixels, and so the same files, on every run.
        Random random = new Random(1);
        for (String name : new String[]{"collage_1.png", "collage_2.png"}) {
            Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            for (int y = 0; y < 64; y++)
                for (int x = 0; x < 64; x++) bitmap.setPixel(x, y, random.nextInt() | 0xFF000000);
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    /** From MainActivity's "my work" button to the list, then a tap on the given thumbnail. */
    private FullScreenImageActivity open(int position) {
        Activity main = AppRun.start(new Intent(context, MainActivity.class));
        main.findViewById(R.id.btn_main_my_work).performClick();
        list = AppRun.start(shadowOf(main).getNextStartedActivity());
        grid = list.findViewById(R.id.grid_my_work);
        // The item's position doubles as its id; no view is passed.
        grid.performItemClick(null, position, position);
        // The list starts the viewer for a result, so the intent comes from the for-result queue
        // and is kept for receiveResult.
        opened = shadowOf(list).getNextStartedActivityForResult().intent;
        // -1 is returned if the position extra is missing.
        assertEquals(position, opened.getIntExtra("position", -1));
        return (FullScreenImageActivity) AppRun.start(opened);
    }

    /** The picture an image view shows, once its background load has ended. */
    private static Bitmap shown(ImageView view) throws InterruptedException {
        // At most 100 rounds of a 20 ms sleep followed by a looper run, about 2 s, until the view
        // holds a BitmapDrawable.
        for (int i = 0; i < 100 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void listsBothAsThumbnailsAndOpensTheTappedOne() throws Exception {
        FullScreenImageActivity viewer = open(1);
        assertEquals(2, grid.getChildCount());
        for (int i = 0; i < 2; i++) {
            // sameAs compares pixels, so cell i must show the file at imagePaths index i.
            assertTrue(shown((ImageView) grid.getChildAt(i)).sameAs(BitmapFactory.decodeFile(ImageScanner.imagePaths.get(i))));
        }
        ViewPager pager = viewer.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        // Index 1 is the last of two pictures: next is hidden and back is shown.
        assertEquals(View.GONE, viewer.findViewById(R.id.ivImageNext).getVisibility());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.ivImageBack).getVisibility());
    }

    @Test
    public void deleteRemovesTheFileAndTheListShowsOne() {
        FullScreenImageActivity viewer = open(1);
        // The path is taken before delete, because the delete removes it from imagePaths.
        File deleted = new File(ImageScanner.imagePaths.get(1));
        viewer.findViewById(R.id.ivDelete).performClick();
        assertFalse(deleted.exists());
        assertTrue(viewer.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
        assertEquals(1, ImageScanner.imagePaths.size());
        // Handing the viewer's result to the list makes it reload, and the looper run lets the
        // grid lay out its one cell.
        shadowOf(list).receiveResult(opened, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(1, grid.getChildCount());
    }

    @Test
    public void shareSendsThePictureAndSetAsHandsTheWallpaperItsPixels() throws Exception {
        FullScreenImageActivity viewer = open(0);
        String path = ImageScanner.imagePaths.get(0);
        viewer.findViewById(R.id.ivShare).performClick();
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream is a content URI, and reading it through the resolver gives exactly
        // the file's bytes.
        assertEquals("content", stream.getScheme());
        try (InputStream in = context.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(Files.readAllBytes(new File(path).toPath()), in.readAllBytes());
        }

        viewer.findViewById(R.id.ivSetAs).performClick();
        // The shadow records the system wallpaper's bitmap, which must match the file's decoded
        // pixels.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(context)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertTrue(wallpaper.sameAs(BitmapFactory.decodeFile(path)));
    }
}
