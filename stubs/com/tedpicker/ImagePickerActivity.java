/*
 * Stands in for the tedpicker library's ImagePickerActivity, which no registry serves. Its callers
 * pass the extras the app's own GalleryActivity reads ("select_id_key", "max_select_pic_key",
 * "start_activity_key"), so it hands them on to GalleryActivity, which picks the photos and goes
 * on as the mode says (2: MagzineActivity with "uris" and "magzine_id"). Like a library, it names
 * the app's class rather than compiling against it.
 */
package com.tedpicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class ImagePickerActivity extends Activity {
    /** The picked paths; GalleryActivity passes its picks on itself, so this list stays empty. */
    public static ArrayList<String> d = new ArrayList<String>();
    /** The most photos the last caller allowed ("max_select_pic_key"). */
    public static int e;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        e = getIntent().getIntExtra("max_select_pic_key", e);
        Intent gallery = new Intent(getIntent());
        gallery.setClassName(this, "com.brivatia.quickgridcollage.activity.GalleryActivity");
        startActivity(gallery);
        finish();
    }
}
