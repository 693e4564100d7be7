/*
 * Robolectric tests that drive the cut-out screen from start to finish. Each test writes a 120x90
 * PNG to the cache directory and opens the screen on its URI, either by a direct intent or by a
 * resolved share. It then clicks buttons or sends touches, waits for the screen to finish, and
 * reads back the saved "cutout.png". Checks cover its pixels, the result code and extras, and the
 * static clipPath and isCompactDevice fields of CollageQuickApplication. photo() must run before
 * open(), because it sets the uri that open() and the assertions read.
 */
package com.brivatia.quickgridcollage.activity;

import static com.brivatia.AppRun.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.brivatia.AppRun;
import com.brivatia.quickgridcollage.R;
import com.brivatia.quickgridcollage.application.CollageQuickApplication;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import unnamed.BlurCache;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutoutActivityTest {
    /**
     * Fill colour of the solid photo; assertCircle compares opaque pixels against it, so only
     * photo(true) can be checked that way.
     */
    private static final int PHOTO = Color.rgb(51, 102, 204);
    private final Application app = RuntimeEnvironment.getApplication();
    private Uri uri;

    @Before
    public void photoAndPermission() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Deletes the previous output so that cutOut can only load a file this test saved.
        BlurCache.deleteFile("cutout.png");
    }

    /**
     * With solid false, each pixel gets red 2x (0..238) and green 2y (0..178), so no two pixels
     * match and any crop offset shows. The PNG is written at quality 100 and returned in memory
     * for exact comparison.
     */
    private Bitmap photo(boolean solid) throws Exception {
        Bitmap photo = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 90; y++)
            for (int x = 0; x < 120; x++) photo.setPixel(x, y, solid ? PHOTO : Color.rgb(2 * x, 2 * y, 128));
        File file = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        uri = Uri.fromFile(file);
        return photo;
    }

    /** As the scrapbook's CUT (request 1) or PIC_CUT (request 6, isChange) starts it. */
    private Activity open(boolean isChange, boolean withUri) throws Exception {
        Intent intent = new Intent(app, CutoutActivity.class);
        // Without a URI nothing loads, so open() waits a fixed 500 ms instead of polling for the
        // photo.
        if (withUri) intent.putExtra("uri", uri.toString());
        intent.putExtra("iconScrapCropSize", 300);
        intent.putExtra("isChange", isChange);
        Activity activity = AppRun.start(intent);
        if (withUri) awaitPhoto(activity);
        else idle(500);
        return activity;
    }

    /** Until the photo shows, then past its placing. */
    private static void awaitPhoto(Activity activity) throws Exception {
        ImageView photo = activity.findViewById(R.id.img_edit);
        // Polls at most 100 times, about 1 s of sleeping plus looper time, and never fails by
        // itself; a photo that never shows makes later assertions fail instead.
        for (int i = 0; i < 100 && photo.getDrawable() == null; i++) {
            Thread.sleep(10);
            idle(10);
        }
        idle(500);
    }

    /** Picks the first shape and cuts it out. */
    private static Bitmap cutFirstShape(Activity activity) throws Exception {
        activity.findViewById(R.id.btn_shape).performClick();
        idle(300);
        return cutOut(activity);
    }

    /** Taps "cut out" and waits for the screen to close; returns the saved cut-out. */
    private static Bitmap cutOut(Activity activity) throws Exception {
        activity.findViewById(R.id.btn_cutout).performClick();
        // Allows up to 500 rounds, about 5 s, for the save to finish; the assertTrue below fails
        // the test if the screen stays open.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            idle(10);
        }
        assertTrue(activity.isFinishing());
        return BlurCache.loadBitmap("cutout.png");
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Single-pointer event with equal down and event times and meta state 0; x and y are in
        // the view's own coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Opaque photo inside the circle round the cut-out's centre, transparent outside it. */
    private static void assertCircle(Bitmap cutout, float radius) {
        float cx = cutout.getWidth() / 2f, cy = cutout.getHeight() / 2f;
        for (int y = 0; y < cutout.getHeight(); y++)
            for (int x = 0; x < cutout.getWidth(); x++) {
                // Measured from the pixel centre, hence +0.5. A 3 px band on each side of the
                // radius is left unchecked for the soft edge: with radius 96, pixels nearer than
                // 93 must be PHOTO and pixels beyond 99 must be transparent.
                double d = Math.hypot(x + 0.5 - cx, y + 0.5 - cy);
                if (d < radius - 3) assertEquals(PHOTO, cutout.getPixel(x, y));
                if (d > radius + 3) assertEquals(0, Color.alpha(cutout.getPixel(x, y)));
            }
    }

    @Test
    public void firstShapeCutsACircleAndAnswersCode1() throws Exception {
        photo(true);
        Activity activity = open(false, true);
        Bitmap cutout = cutFirstShape(activity);

        // Result code 1 is expected when isChange is false; the freehand test expects 6 when it is
        // true.
        assertEquals(1, shadowOf(activity).getResultCode());
        assertEquals(uri.toString(), shadowOf(activity).getResultIntent().getStringExtra("imageUri"));
        // Shape 1 is a circle of radius 96 in the mask's pixels, placed unscaled.
        assertEquals(cutout.getWidth(), cutout.getHeight(), 1);
        assertCircle(cutout, 96);
        assertNotNull(CollageQuickApplication.clipPath);
        assertFalse(CollageQuickApplication.isCompactDevice);
    }

    /** The tapped shape is the one the list marks. */
    @Test
    public void aTappedShapeIsMarkedAlone() throws Exception {
        photo(true);
        Activity activity = open(false, true);
        activity.findViewById(R.id.btn_shape).performClick();
        idle(300);
        RecyclerView shapes = activity.findViewById(R.id.shape_list);
        // Taps the second shape so the marks can be checked on both the first and the second item.
        shapes.getChildAt(1).performClick();
        idle(300);
        assertEquals(View.INVISIBLE, shapes.getChildAt(0).findViewById(R.id.img_select).getVisibility());
        assertEquals(View.VISIBLE, shapes.getChildAt(1).findViewById(R.id.img_select).getVisibility());
    }

    /** Another app's share, resolved through the manifest's filter, loads like a picked photo. */
    @Test
    public void aSharedPhotoShowsAndIsCut() throws Exception {
        photo(true);
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri);
        // Resolves the share through the package manager, so whichever activity the manifest
        // filters for image/png ACTION_SEND is started.
        ActivityInfo target = app.getPackageManager().resolveActivity(share, 0).activityInfo;
        Activity activity = AppRun.start(share.setClassName(target.packageName, target.name));
        awaitPhoto(activity);
        assertCircle(cutFirstShape(activity), 96);
    }

    /** Storage refused at start: the screen asks (request 10); granted, it works without reopening. */
    @Test
    public void grantingStorageAtThePromptSetsTheScreenUp() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        photo(true);
        ActivityController<CutoutActivity> screen = Robolectric.buildActivity(CutoutActivity.class,
                new Intent(app, CutoutActivity.class).putExtra("uri", uri.toString())).setup();
        CutoutActivity activity = screen.get();
        // With storage denied, setup alone must have asked for it with request code 10.
        assertEquals(10, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Pause, grant, deliver the result and resume: the same order as returning from the system
        // dialog, and without recreating the activity.
        screen.pause();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(10, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        screen.resume();
        awaitPhoto(activity);
        assertCircle(cutFirstShape(activity), 96);
    }

    @Test
    public void freehandLoopKeepsTheInsideAndAnswersCode6WhenChanging() throws Exception {
        photo(true);
        Activity activity = open(true, true);
        View canvas = activity.findViewById(R.id.cutout_view);
        // The loop is drawn round the canvas centre at radius 60 view pixels, and the cut-out is
        // expected to have the same radius 60.
        float cx = canvas.getWidth() / 2f, cy = canvas.getHeight() / 2f;
        touch(canvas, MotionEvent.ACTION_DOWN, cx + 60, cy);
        // 72 steps of 5 degrees; step 72 lands back on the starting point (cx + 60, cy), which
        // closes the loop.
        for (int i = 1; i <= 72; i++) {
            double a = Math.PI * 2 * i / 72;
            touch(canvas, MotionEvent.ACTION_MOVE, (float) (cx + 60 * Math.cos(a)), (float) (cy + 60 * Math.sin(a)));
        }
        touch(canvas, MotionEvent.ACTION_UP, cx + 60, cy);
        Bitmap cutout = cutOut(activity);

        assertEquals(6, shadowOf(activity).getResultCode());
        assertCircle(cutout, 60);
        // Compared with the first test, a freehand cut leaves this flag true, while a shape cut
        // leaves it false.
        assertTrue(CollageQuickApplication.isCompactDevice);
    }

    @Test
    public void freeCropKeepsTheFramedRectangle() throws Exception {
        Bitmap photo = photo(false);
        Activity activity = open(false, true);
        activity.findViewById(R.id.btn_crop).performClick();
        idle(100);
        ImageView crop = activity.findViewById(R.id.cropImageView);
        // The frame starts on the whole photo; its top-left corner is dragged to photo pixel (30, 20).
        Matrix toView = crop.getImageMatrix();
        // Pairs of photo-pixel points: (0, 0) is the frame's starting corner and (30, 20) is where
        // it is dragged; mapPoints turns both into view coordinates in place.
        float[] corner = {0, 0, 30, 20};
        toView.mapPoints(corner);
        touch(crop, MotionEvent.ACTION_DOWN, corner[0], corner[1]);
        touch(crop, MotionEvent.ACTION_MOVE, corner[2], corner[3]);
        touch(crop, MotionEvent.ACTION_UP, corner[2], corner[3]);
        Bitmap cutout = cutOut(activity);

        assertEquals(1, shadowOf(activity).getResultCode());
        // The remaining frame runs from x 30 to 120 and y 20 to 90, i.e. 90x70. sameAs compares
        // every pixel, and the gradient photo makes a one-pixel shift fail.
        assertTrue(cutout.sameAs(Bitmap.createBitmap(photo, 30, 20, 90, 70)));
        // A crop leaves no clip path, unlike a shape cut.
        assertNull(CollageQuickApplication.clipPath);
    }

    @Test
    public void withoutAPhotoThereIsNoResult() throws Exception {
        Activity activity = open(true, false);
        // No photo was given, yet cutOut still requires the screen to finish after the tap.
        activity.findViewById(R.id.btn_crop).performClick();
        cutOut(activity);
        // Closing without a photo must set neither a result code nor an intent.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
    }
}
