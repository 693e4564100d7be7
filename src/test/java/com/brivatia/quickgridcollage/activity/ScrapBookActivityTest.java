/*
 * Robolectric tests that drive the scrapbook editor through its buttons, sensors and result
 * hand-offs, then check sticker matrices and drawn pixels. A fake content provider under the
 * "photos" authority answers each query with the file path carried in the URI. open() writes three
 * solid-colour PNGs to the cache, starts the activity with their content URIs and polls until the
 * page holds that many stickers. Later steps reach other activities through queued intents and
 * receiveResult. The static SelectionCache fields, cleared before each test, and BitmapPair.first,
 * read after a save, are state shared with the app.
 */
package com.brivatia.quickgridcollage.activity;

import static com.brivatia.AppRun.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.brivatia.AppRun;
import com.brivatia.quickgridcollage.R;
import com.brivatia.quickgridcollage.share.ShareActivity;
import com.brivatia.scrapbook.widget.ScrapView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowSensor;

import unnamed.BackgroundCatalog;
import unnamed.BackgroundItem;
import unnamed.BackgroundType;
import unnamed.BaseActivity;
import unnamed.BitmapPair;
import unnamed.DensityUtil;
import unnamed.DeviceUtils;
import unnamed.ImageSticker;
import unnamed.LocationParser;
import unnamed.Placement;
import unnamed.ScrapManager;
import unnamed.SelectionCache;
import unnamed.ShapedImageView;
import unnamed.StickerItem2;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScrapBookActivityTest {
    /**
     * Photo i is written in colour i, and the placement test expects sticker i to show that same
     * colour at its centre.
     */
    private static final int[] PHOTOS = {Color.RED, Color.GREEN, Color.BLUE};
    /**
     * The Robolectric application; its cache directory holds the PNGs that photo() writes.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void nothingPending() {
        // These static fields outlive an activity; nulling them keeps one test's sticker picks out
        // of the next, and lets the sticker-screen test check that the scrapbook leaves
        // selectedNames null.
        SelectionCache.selectedNames = null;
        SelectionCache.selectedStickers = null;
        // Granted up front, so the activity's permission checks find storage writing allowed.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The page's photos as content; the loader looks each up here, then decodes the file it names.
        ShadowContentResolver.registerProviderInternal("photos", new ContentProvider() {
            @Override
            public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
                // As MediaStore answers: the file's path under _data, 0 for the orientation.
                MatrixCursor cursor = new MatrixCursor(columns);
                Object[] row = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    row[i] = MediaStore.Images.Media.DATA.equals(columns[i]) ? uri.getPath() : 0;
                }
                // A single row whatever the URI, which is all the lookup by one photo needs.
                cursor.addRow(row);
                return cursor;
            }

            @Override
            public boolean onCreate() {
                // Returning true reports the provider as loaded.
                return true;
            }

            @Override
            public String getType(Uri uri) {
                // The remaining members are required abstract methods; each does nothing and
                // returns null or 0.
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
    }

    /**
     * Reusing a name overwrites the earlier file; PNG is lossless, so the quality argument is
     * ignored and every pixel keeps the exact colour.
     */
    private Uri photo(String name, int colour, int width, int height) throws Exception {
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(colour);
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Runs the looper while background work goes on, until the view shows a picture or a second passes. */
    private static void waitFor(ImageView view) throws Exception {
        // Sleeping lets background threads progress while idle delivers their posted results; the
        // loop ends early once a drawable appears.
        for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            idle(10);
        }
        // Lets messages posted after the picture arrives run before the caller asserts.
        idle(300);
    }

    /** Opened as GalleryActivity (mode 4) opens it with three photos; returns once they are placed. */
    private Activity open() throws Exception {
        ArrayList<String> uris = new ArrayList<>();
        for (int i = 0; i < PHOTOS.length; i++) {
            // 160×120 landscape photos, so each sticker's longer side is its width.
            String path = photo("photo" + i + ".png", PHOTOS[i], 160, 120).getPath();
            // The URI path is the file's absolute path, which the fake provider returns as _data.
            uris.add(new Uri.Builder().scheme("content").authority("photos").path(path).build().toString());
        }
        Intent intent = new Intent(app, ScrapBookActivity.class);
        intent.putStringArrayListExtra("uris", uris);
        intent.putExtra("image_number", uris.size());
        Activity activity = AppRun.start(intent);
        ScrapView page = activity.findViewById(R.id.view_scrap);
        // Up to 300 rounds of 10 ms sleep plus looper time, stopping once the sticker count
        // reaches the number of URIs.
        for (int i = 0; i < 300 && page.getStickerCount() < uris.size(); i++) {
            Thread.sleep(10);
            idle(10);
        }
        idle(300);
        return activity;
    }

    /**
     * Renders the view as drawn now; the view must already be laid out, since createBitmap throws
     * on a width or height of 0.
     */
    private static Bitmap shown(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Reads MSCALE_X of the sticker's separate scale matrix, so a sticker shown at half size
     * returns 0.5 whatever its rotation.
     */
    private static float scaleOf(StickerItem2 item) {
        float[] values = new float[9];
        item.getScaleMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private static void back(Activity activity) {
        // Sends only the key-down event; the following idle lets whatever the key closes settle.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(500);
    }

    @Test
    public void threePhotosArePlacedAsScrap3Says() throws Exception {
        Activity activity = open();
        ScrapView page = activity.findViewById(R.id.view_scrap);
        // Template 3's placements give x and y in thousandths of the area, plus a degree and a
        // scale divisor for each sticker.
        List<Placement> places = new LocationParser().parseLocations(ScrapManager.getInstance(app).getScrap(3).getJson());
        List<StickerItem2> items = page.getSurfaceView().getStickers();
        assertEquals(3, places.size());
        assertEquals(3, items.size());
        Bitmap shown = shown(page);
        float width = DensityUtil.getScreenWidth(app);
        // The placement area is the screen minus a 50 dp strip; x = 500 on a 1080 px screen puts a
        // centre at 540.
        float height = DensityUtil.getScreenHeight(app) - DensityUtil.dip2px(app, 50);
        for (int i = 0; i < 3; i++) {
            Placement place = places.get(i);
            StickerItem2 item = items.get(i);
            float[] centre = {item.width / 2, item.height / 2};
            // Mapping the sticker's local centre through its translate matrix alone gives where
            // that centre sits on the page.
            item.getTranslateMatrix().mapPoints(centre);
            assertEquals(width * place.getX() / 1000, centre[0], 1);
            assertEquals(height * place.getY() / 1000, centre[1], 1);
            assertEquals(place.getDegree(), degreesOf(item), 0.5);
            // The longer side after scaling equals page height over the placement scale: a 1600 px
            // page with scale 4 gives 400 px, so a 160 px wide photo needs a scale of 2.5.
            assertEquals(page.getHeight() / place.getScale(), scaleOf(item) * Math.max(item.width, item.height), 1);
            // Photo i lands at placement i, and its colour shows at that centre.
            assertEquals(PHOTOS[i], shown.getPixel((int) centre[0], (int) centre[1]));
        }

        // A tap on the first scrap, once the first start's shake guide is tapped away, leaves it at
        // its -8 degrees: only angles within 3 of a right angle snap.
        activity.findViewById(R.id.scrapbook_content).performClick();
        // The centre is in page coordinates; adding the page's window offset gives the point at
        // which the decor view receives the tap.
        float[] centre = {items.get(0).width / 2, items.get(0).height / 2};
        items.get(0).getTranslateMatrix().mapPoints(centre);
        int[] at = new int[2];
        page.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        // Down and up at the same point 50 ms apart make a tap with no drag.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + centre[0], at[1] + centre[1], 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + centre[0], at[1] + centre[1], 0));
        idle(500);
        assertEquals(places.get(0).getDegree(), degreesOf(items.get(0)), 0.5);
    }

    /**
     * For a rotation by θ the matrix holds cos θ in MSCALE_X and sin θ in MSKEW_Y, so atan2
     * returns θ; −8° gives sin −0.139 and cos 0.990.
     */
    private static double degreesOf(StickerItem2 item) {
        float[] turn = new float[9];
        item.getRotateMatrix().getValues(turn);
        return Math.toDegrees(Math.atan2(turn[Matrix.MSKEW_Y], turn[Matrix.MSCALE_X]));
    }

    @Test
    public void aColourBackgroundAndTheSquareRatioGoIntoThePageThatSaveHandsToShare() throws Exception {
        // Edit bar, square ratio, then the blur menu's colour backgrounds: the chosen colour must
        // reach the exported bitmap.
        Activity activity = open();
        ScrapView page = activity.findViewById(R.id.view_scrap);
        activity.findViewById(R.id.btn_scrap_edit).performClick();
        idle(300);
        activity.findViewById(R.id.btn_scale11_img).performClick();
        idle(300);
        assertEquals(page.getWidth(), page.getHeight());
        activity.findViewById(R.id.btn_scrap_blur).performClick();
        idle(300);
        activity.findViewById(R.id.btn_color_bg).performClick();
        idle(300);
        ((RecyclerView) activity.findViewById(R.id.recycler_view)).getChildAt(2).performClick();
        // The expected colour is catalog item 2, matching the clicked child 2; child index equals
        // adapter position while the list sits unscrolled.
        int colour = ((BackgroundItem) BackgroundCatalog.getInstance(app).getItem(2, BackgroundType.COLOR))
                .getBitmap().getPixel(0, 0);
        back(activity);
        back(activity);

        activity.findViewById(R.id.btn_scrap_save).performClick();
        // Saving queues a start of ShareActivity, and getNextStartedActivity takes that queued
        // intent.
        assertEquals(ShareActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Bitmap saved = BitmapPair.first;
        // The exported bitmap is exportSize wide and, after the 1:1 choice, just as tall.
        assertEquals(DeviceUtils.exportSize, saved.getWidth());
        assertEquals(saved.getWidth(), saved.getHeight());
        // Pixel (1,1) lies at the page edge, where the background colour shows.
        assertEquals(colour, saved.getPixel(1, 1));
    }

    @Test
    public void aBackgroundPhotoCroppedInScrapCutBecomesTheBackground() throws Exception {
        Activity activity = open();
        activity.findViewById(R.id.btn_scrap_edit).performClick();
        idle(300);
        activity.findViewById(R.id.btn_scrap_blur).performClick();
        idle(300);
        activity.findViewById(R.id.btn_photo_bg).performClick();
        // The photo background first asks for a picked image; the square yellow result feeds that
        // request.
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(photo("background.png", Color.YELLOW, 300, 300)));

        IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // The pick result triggers a second request, code 2, for the crop screen with the "FILL"
        // ratio.
        assertEquals(2, crop.requestCode);
        assertEquals("FILL", crop.intent.getStringExtra("ratio"));
        // The crop screen runs for real; its confirm button finishes it, and its result is
        // forwarded to the scrapbook.
        Activity cut = AppRun.start(crop.intent);
        waitFor((ImageView) cut.findViewById(R.id.cropImageView));
        cut.findViewById(R.id.btn_sticker_right).performClick();
        assertTrue(cut.isFinishing());
        shadowOf(activity).receiveResult(crop.intent, shadowOf(cut).getResultCode(), shadowOf(cut).getResultIntent());
        idle(300);

        Bitmap background = ((android.graphics.drawable.BitmapDrawable)
                ((ImageView) activity.findViewById(R.id.bg_scrap)).getDrawable()).getBitmap();
        // The stored background comes out 2:3, e.g. 720×1080 gives 0.667, within 0.02.
        assertEquals(2f / 3, (float) background.getWidth() / background.getHeight(), 0.02);
        assertEquals(Color.YELLOW, shown(activity.findViewById(R.id.view_scrap)).getPixel(1, 1));
    }

    @Test
    public void aCutOutIsAddedAsAPictureWithTheCutShape() throws Exception {
        // Group bar, cut button, picked magenta photo, then CutoutActivity with its shape option:
        // the cutout returns as a fourth sticker.
        Activity activity = open();
        ScrapView page = activity.findViewById(R.id.view_scrap);
        activity.findViewById(R.id.btn_scrap_group).performClick();
        idle(300);
        activity.findViewById(R.id.btn_scrap_cut).performClick();
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(photo("cut.png", Color.MAGENTA, 120, 90)));

        IntentForResult cutIntent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CutoutActivity.class.getName(), cutIntent.intent.getComponent().getClassName());
        Activity cutout = AppRun.start(cutIntent.intent);
        waitFor((ImageView) cutout.findViewById(R.id.img_edit));
        cutout.findViewById(R.id.btn_shape).performClick();
        idle(300);
        cutout.findViewById(R.id.btn_cutout).performClick();
        // The cutout's work runs in the background; up to 500 polling rounds wait for it to finish
        // itself.
        for (int i = 0; i < 500 && !cutout.isFinishing(); i++) {
            Thread.sleep(10);
            idle(10);
        }
        // Captured before the result is delivered, so the later comparison isolates what the new
        // sticker drew.
        Bitmap before = shown(page);
        shadowOf(activity).receiveResult(cutIntent.intent, shadowOf(cutout).getResultCode(), shadowOf(cutout).getResultIntent());
        idle(300);

        List<StickerItem2> items = page.getSurfaceView().getStickers();
        assertEquals(4, items.size());
        StickerItem2 added = items.get(3);
        assertTrue(added.getSticker() instanceof ShapedImageView);
        Bitmap after = shown(page);
        int cx = page.getWidth() / 2, cy = page.getHeight() / 2;
        // The new sticker sits at the page centre, where its picture shows.
        assertEquals(Color.MAGENTA, after.getPixel(cx, cy));
        // Inside the picture's square but outside the circle cut: neither picture, frame nor shadow.
        int x = (int) (cx - 0.4f * added.width * scaleOf(added)), y = (int) (cy - 0.4f * added.height * scaleOf(added));
        // For a 200×200 shown size the point lies 80 px along each axis from the centre, 113 px
        // away, which is inside the square but beyond the circle's 100 px radius.
        assertEquals(before.getPixel(x, y), after.getPixel(x, y));
    }

    @Test
    public void aStickerFromTheGroupBarsPanelLandsOnThePage() throws Exception {
        BaseActivity activity = (BaseActivity) open();
        ScrapView page = activity.findViewById(R.id.view_scrap);
        activity.findViewById(R.id.btn_scrap_group).performClick();
        idle(300);
        activity.findViewById(R.id.btn_scrap_sticker).performClick();
        idle(300);
        ViewPager pager = activity.findViewById(R.id.sticker_pager);
        // FragmentPagerAdapter tags each page's fragment "android:switcher:<pager id>:<position>",
        // so this finds the page on show.
        RecyclerView shown = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":" + pager.getCurrentItem())
                .getView().findViewById(R.id.sticker_content);
        shown.getChildAt(0).performClick();
        idle(300);
        // More than the three photo stickers means the tapped sticker was added.
        assertTrue(page.getSurfaceView().getStickers().size() > 3);
    }

    @Test
    public void stickersPickedInTheStickerScreenOpenInTheScrapbook() {
        Activity main = AppRun.start(new Intent(app, MainActivity.class));
        main.findViewById(R.id.btn_main_snap_stickers).performClick();
        IntentForResult screen = shadowOf(main).getNextStartedActivityForResult();
        Activity stickers = AppRun.start(screen.intent);
        // Gives the sticker grid time to fill before items are clicked.
        idle(2000);
        GridView grid = stickers.findViewById(R.id.sticker_grid);
        // Positions 0 and 2 are picked, so two stickers are expected.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 2, 2);
        stickers.findViewById(R.id.btn_selected).performClick();
        // The sticker screen's result goes back to the main screen, which then starts the
        // scrapbook.
        shadowOf(main).receiveResult(screen.intent, shadowOf(stickers).getResultCode(), shadowOf(stickers).getResultIntent());

        Activity scrapbook = AppRun.start(shadowOf(main).getNextStartedActivity());
        List<StickerItem2> items = ((ScrapView) scrapbook.findViewById(R.id.view_scrap)).getSurfaceView().getStickers();
        assertEquals(2, items.size());
        for (StickerItem2 item : items) assertTrue(item.getSticker() instanceof ImageSticker);
        // The scrapbook has taken the picks out of the static cache.
        assertNull(SelectionCache.selectedNames);
    }

    @Test
    public void theGuideShowsOnceAndAShakeSwitchesTheBackgroundWithAVibration() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Registered before the activity starts, so the activity can find an accelerometer to
        // listen to.
        shadowOf(sensors).addSensor(accelerometer);
        Activity activity = open();
        // On the first start the shake guide is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.scrapbook_content).getVisibility());
        Drawable background = ((ImageView) activity.findViewById(R.id.bg_scrap)).getDrawable();

        // A resting reading of zero, then 150 ms of real time later a reading of 30 on each axis:
        // a sharp change between readings.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{0, 0, 0}).build());
        Thread.sleep(150);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{30, 30, 30}).build());
        idle(100);
        // A different drawable instance shows the background was switched.
        assertNotSame(background, ((ImageView) activity.findViewById(R.id.bg_scrap)).getDrawable());
        // The shake also triggers a 200 ms vibration.
        assertEquals(200, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        // A second open within the same test finds the guide hidden, so having shown it once is
        // remembered beyond that activity.
        assertEquals(View.GONE, open().findViewById(R.id.scrapbook_content).getVisibility());
    }
}
