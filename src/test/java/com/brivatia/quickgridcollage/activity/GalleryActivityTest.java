/*
 * Runs GalleryActivity against an in-memory SQLite images table that is registered under the media
 * authority, so the gallery's own queries, inserts and deletes act on rows the test controls. Four
 * rows are seeded before each test. `pick` switches folder tabs and taps grid cells, and `next`
 * presses the next button and returns whatever was started. The tests check the URIs and counts
 * passed to the collage and scrapbook screens, the single result in replace mode, the count check
 * for a fixed-count template, and that a cancelled camera capture deletes the row it inserted.
 * MagzineActivityTest reuses the same provider and its static database.
 */
package com.brivatia.quickgridcollage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.brivatia.AppRun;
import com.brivatia.quickgridcollage.R;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {
    private static final String CAMERA = "/storage/emulated/0/DCIM/Camera/";

    /** MediaStore's images table, so the gallery's own queries, inserts and deletes run on it. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static so tests can insert and count rows directly. A new database replaces it each time
         * the provider is set up.
         */
        static SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database that is discarded with the object.
            db = SQLiteDatabase.create(null);
            db.execSQL("create table images (_id integer primary key, _data text, date_added integer, _size integer,"
                    + " mime_type text, datetaken integer, orientation integer)");
            return true;
        }

        private String where(Uri uri, String selection) {
            // An item URI whose last segment is all digits, such as …/media/3, selects by id
            // ("_id=3") and ignores the caller's selection. Any other URI uses the caller's
            // selection.
            return uri.getLastPathSegment().matches("\\d+") ? "_id=" + ContentUris.parseId(uri) : selection;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query("images", projection, where(uri, selection), args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the URI with the new row id appended, which the camera test parses back out
            // of EXTRA_OUTPUT.
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete("images", where(uri, selection), args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates change nothing and report zero rows.
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }
    }

    @Before
    public void addImages() {
        // Registering under "media", MediaStore's authority, sends the app's content resolver
        // calls here. Setup runs onCreate, which makes a fresh table for each test.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // The rows get ids 1 to 4 in insertion order. a is id 1 (date 300), c is id 2 (250), b is
        // id 3 (200), and small is id 4 (100, only 5000 bytes).
        add(CAMERA + "a.jpg", 300, 200000);
        add("/storage/emulated/0/Pictures/c.jpg", 250, 200000);
        add(CAMERA + "b.jpg", 200, 200000);
        add(CAMERA + "small.jpg", 100, 5000);
    }

    /**
     * Inserts straight into the table, bypassing the provider. date_added decides the newest-first
     * order in the grid.
     */
    private static void add(String path, int dateAdded, int size) {
        ContentValues values = new ContentValues();
        values.put("_data", path);
        values.put("date_added", dateAdded);
        values.put("_size", size);
        MediaProvider.db.insert("images", null, values);
    }

    private static String image(long id) {
        // The string form of the content URI that the gallery puts into its intent extras.
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id).toString();
    }

    private static Activity startFromMain(int button) {
        // Goes through the launcher path: splash, then the activity the splash starts, then the
        // one the button starts, each within the duration given to AppRun.nextStarted.
        Activity splash = AppRun.launch();
        Activity main = AppRun.start(AppRun.nextStarted(splash, Duration.ofSeconds(20)));
        main.findViewById(button).performClick();
        return AppRun.start(AppRun.nextStarted(main, Duration.ofSeconds(5)));
    }

    /** Opens the folder tab (0: all, then the folders) and taps the images at these grid positions. */
    private static void pick(Activity gallery, int tab, int... positions) {
        // Idling first lets the folder tabs be built before one is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) ((ViewGroup) gallery.findViewById(R.id.indicator)).getChildAt(0)).getChildAt(tab).performClick();
        // Idling after the tab click lets the pager create the page's fragment, so the tag lookup
        // below finds it.
        shadowOf(Looper.getMainLooper()).idle();
        // The page's view as r7's FragmentPagerAdapter holds it: the grid inside the fragment's frame.
        ViewGroup page = (ViewGroup) ((FragmentActivity) gallery).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab).getView();
        // Cells are tapped in the given order, and the gallery keeps its picks in that order.
        for (int position : positions) {
            ((GridView) page.getChildAt(0)).performItemClick(null, position, 0);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent next(Activity gallery) {
        gallery.findViewById(R.id.gallery_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when the press started nothing, as the fixed-count test relies on.
        return shadowOf(gallery).getNextStartedActivity();
    }

    @Test
    public void gridCollageGetsThePickedImagesInOrder() {
        Activity gallery = startFromMain(R.id.btn_main_grid_collage);
        // Tabs: all, then the folders, DCIM first; a page lists its folder's images newest first.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) gallery.findViewById(R.id.indicator)).getChildAt(0);
        // Three tabs: all, Camera and Pictures.
        assertEquals(3, tabs.getChildCount());
        assertEquals("Camera", ((TextView) tabs.getChildAt(1)).getText().toString());
        // On the Camera tab, position 0 is a (id 1) and position 1 is b (id 3). Tapping 1 then 0
        // yields ids 3 then 1, so the intent follows the order of the taps, not the order of the
        // grid.
        pick(gallery, 1, 1, 0);
        assertEquals("2", ((TextView) gallery.findViewById(R.id.gallery_num)).getText().toString());
        Intent intent = next(gallery);
        assertEquals(TemplateCollageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Arrays.asList(image(3), image(1)), intent.getStringArrayListExtra("uris"));
        // The collage intent spells its count key "image_Number". The scrapbook intent below uses
        // "image_number".
        assertEquals(2, intent.getIntExtra("image_Number", 0));
    }

    @Test
    public void scrapbookGetsThePicksLeftInTheStrip() {
        Activity gallery = startFromMain(R.id.btn_main_scrapbook);
        // On the all tab, positions 0 and 1 are ids 1 and 2 (dates 300 and 250).
        pick(gallery, 0, 0, 1);
        ViewGroup strip = gallery.findViewById(R.id.gallery_recycler_view);
        // Deleting the first strip item removes id 1 and leaves only id 2.
        strip.getChildAt(0).findViewById(R.id.item_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = next(gallery);
        assertEquals(ScrapBookActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Arrays.asList(image(2)), intent.getStringArrayListExtra("uris"));
        assertEquals(1, intent.getIntExtra("image_number", 0));
    }

    @Test
    public void replaceModeReturnsThePickedImage() {
        // Start mode 3 is the replace mode: one tap is expected to finish the gallery.
        Activity gallery = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)
                .putExtra("start_activity_key", 3));
        // Tab 2 is Pictures, whose only image is c, id 2.
        pick(gallery, 2, 0);
        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        assertEquals(image(2), shadowOf(gallery).getResultIntent().getStringExtra("select_single_result_key"));
    }

    @Test
    public void fixedCountTemplateStaysUntilTheCountIsRight() {
        // Start mode 5 with a maximum of 3 pictures and template 7.
        Activity gallery = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)
                .putExtra("start_activity_key", 5).putExtra("max_select_pic_key", 3).putExtra("template_number_key", 7));
        pick(gallery, 0, 0, 1);
        // With only two of the three pictures picked, next starts nothing and shows a toast
        // instead.
        assertNull(next(gallery));
        assertEquals("Pick 3 photos", ShadowToast.getTextOfLatestToast());
        // A third pick, position 2 on the all tab, brings the count to 3, and next then passes the
        // template number along.
        pick(gallery, 0, 2);
        Intent intent = next(gallery);
        assertEquals(3, intent.getIntExtra("image_Number", 0));
        assertEquals(7, intent.getIntExtra("templateNumber", 0));
        assertTrue(intent.getBooleanExtra("isFunnyTemplate", false));
    }

    @Test
    public void cancelledCaptureRemovesItsImageRow() {
        // Granting the permission lets the camera button go straight to the capture intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity gallery = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class));
        gallery.findViewById(R.id.btn_gallery_camera).performClick();
        Intent capture = shadowOf(gallery).getNextStartedActivityForResult().intent;
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI points at a row the gallery inserted before starting the camera. After
        // the four seeded rows its id is 5, so the selection is "_id=5".
        String row = "_id=" + ContentUris.parseId(output);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        assertEquals(1, DatabaseUtils.queryNumEntries(MediaProvider.db, "images", row));
        // A cancelled capture makes the gallery delete that row through the provider's id-URI
        // delete.
        shadowOf(gallery).receiveResult(capture, Activity.RESULT_CANCELED, null);
        assertEquals(0, DatabaseUtils.queryNumEntries(MediaProvider.db, "images", row));
    }
}
