/*
 * Opens the magazine layout list from MainActivity's button and checks four things: the row count,
 * the 2:3 shape of a thumbnail, which tab is highlighted after scrolling, and the extras a tapped
 * layout passes to ImagePickerActivity and then to GalleryActivity. Native graphics mode is used
 * so decoded bitmaps have real pixel sizes.
 */
package com.brivatia.quickgridcollage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.AppRun;
import com.brivatia.quickgridcollage.activity.MainActivity;
import com.brivatia.quickgridcollage.widget.MagzineTabStripView;
import com.tedpicker.ImagePickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import unnamed.MagazineRepository;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectMagzineActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void listShowsTheLayoutsTheTabFollowsTheScrollAndAPickOpensThePickerInMagazineMode() {
        Activity main = AppRun.start(new Intent(context, MainActivity.class));
        main.findViewById(R.id.btn_main_magazine).performClick();
        Activity select = AppRun.start(shadowOf(main).getNextStartedActivity());
        // Idling runs the list's posted layout work before any row is read.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView grid = select.findViewById(R.id.grid_view);
        // There is one child more than the repository's layout count, for the header row. The
        // assertion also requires every row to be attached at once.
        assertEquals(MagazineRepository.getInstance(context).getCount() + 1, grid.getChildCount());
        Bitmap thumbnail = ((BitmapDrawable) ((ImageView) grid.getChildAt(1)
                .findViewById(R.id.select_magzine_img)).getDrawable()).getBitmap();
        // The ratio must be 2:3 within 0.01. For example, a 200×300 thumbnail gives 0.667.
        assertEquals(2f / 3f, thumbnail.getWidth() / (float) thumbnail.getHeight(), 0.01f);

        // Positions 24 to 39 hold the three-photo layouts.
        grid.scrollToPosition(30);
        shadowOf(Looper.getMainLooper()).idle();
        MagzineTabStripView tabs = select.findViewById(R.id.magzine_tab);
        int selected = context.getResources().getColor(R.color.magzine_tab_selected);
        // Tab 2, the three-photo section, is highlighted for position 30, and tab 0 shows the
        // normal colour.
        assertEquals(selected, ((TextView) tabs.getChildAt(2)).getCurrentTextColor());
        assertEquals(context.getResources().getColor(R.color.magzine_tab_normal),
                ((TextView) tabs.getChildAt(0)).getCurrentTextColor());

        // Child index 30 is adapter position 30, because every row is attached.
        grid.getChildAt(30).findViewById(R.id.select_magzine_img).performClick();
        Intent picker = shadowOf(select).getNextStartedActivity();
        assertEquals(ImagePickerActivity.class.getName(), picker.getComponent().getClassName());
        // The select id is the position minus the header row: 30 − 1 = 29.
        assertEquals(29, picker.getIntExtra("select_id_key", -1));
        // A three-photo layout caps the picker at 3 photos, and start mode 2 is the magazine mode.
        assertEquals(3, picker.getIntExtra("max_select_pic_key", 0));
        assertEquals(2, picker.getIntExtra("start_activity_key", 0));
        // The picker passes the same select id and start mode on to the gallery it starts.
        Intent gallery = shadowOf(AppRun.start(picker)).getNextStartedActivity();
        assertEquals("com.brivatia.quickgridcollage.activity.GalleryActivity", gallery.getComponent().getClassName());
        assertEquals(29, gallery.getIntExtra("select_id_key", -1));
        assertEquals(2, gallery.getIntExtra("start_activity_key", 0));
    }
}
