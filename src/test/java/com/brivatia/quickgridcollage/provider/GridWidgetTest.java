/*
 * Robolectric test that adds a GridWidget through the shadow AppWidgetManager, which runs the
 * provider's update, and then checks the three PendingIntents the update registered. pending looks
 * each one up by request code and target activity and returns the Intent saved inside it. That
 * Intent's extras tell the gallery which flow to start.
 */
package com.brivatia.quickgridcollage.provider;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;

import com.brivatia.quickgridcollage.R;
import com.brivatia.quickgridcollage.activity.GalleryActivity;
import com.brivatia.quickgridcollage.activity.SelectMagzineActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GridWidgetTest {

    /** The intent the widget's update left behind for the request code, as the system keeps it. */
    private static Intent pending(Application app, int requestCode, Class<?> target) {
        // FLAG_NO_CREATE only finds a PendingIntent that is already registered. Intent matching
        // ignores extras, so this bare Intent finds the widget's one, and the saved Intent still
        // carries the widget's extras.
        PendingIntent intent = PendingIntent.getActivity(app, requestCode, new Intent(app, target),
                PendingIntent.FLAG_NO_CREATE);
        return shadowOf(intent).getSavedIntent();
    }

    @Test
    public void theThreeButtonsStartTheCollageTheScrapbookAndTheMagazine() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(AppWidgetManager.getInstance(app)).createWidget(GridWidget.class, R.layout.appwidget_provider);

        // Request codes 10, 20 and 30 each select one button's PendingIntent.
        assertEquals(1, pending(app, 10, GalleryActivity.class).getIntExtra("start_activity_key", 0));
        Intent scrap = pending(app, 20, GalleryActivity.class);
        assertEquals(4, scrap.getIntExtra("start_activity_key", 0));
        assertEquals(15, scrap.getIntExtra("max_select_pic_key", 0));
        assertEquals(SelectMagzineActivity.class.getName(),
                pending(app, 30, SelectMagzineActivity.class).getComponent().getClassName());
    }
}
