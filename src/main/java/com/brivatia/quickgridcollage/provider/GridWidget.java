/*
 * Puts three launch buttons on the home-screen widget and pushes one shared layout to it. Two
 * buttons open GalleryActivity with different "start_activity_key" extras, and the third opens
 * SelectMagzineActivity. Each update rebuilds all three bindings.
 */
package com.brivatia.quickgridcollage.provider;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.brivatia.quickgridcollage.R;
import com.brivatia.quickgridcollage.activity.GalleryActivity;
import com.brivatia.quickgridcollage.activity.SelectMagzineActivity;

/**
 * Implementation of App Widget functionality.
 */
public class GridWidget extends AppWidgetProvider {
    @Override
    public void onEnabled(Context context) {
    }

    @Override
    public void onDisabled(Context context) {
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_provider);


        Intent collageIntent = new Intent(context, GalleryActivity.class);
        collageIntent.putExtra("start_activity_key", 1);
        // The request codes 10, 20 and 30 keep the three pending intents apart, because two of
        // them target the same activity and Android ignores extras when matching intents.
        // FLAG_CANCEL_CURRENT replaces any earlier intent, so the extras are always the current
        // ones.
        PendingIntent pendingIntent1 = PendingIntent.getActivity(context, 10, collageIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.widget_collage, pendingIntent1);

        Intent scrapIntent = new Intent(context, GalleryActivity.class);
        scrapIntent.putExtra("start_activity_key", 4);
        // Only the scrap entry sets a picture limit, here 15; the collage entry passes none.
        scrapIntent.putExtra("max_select_pic_key", 15);
        PendingIntent pendingIntent2 = PendingIntent.getActivity(context, 20, scrapIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.widget_scrap, pendingIntent2);

        Intent templateIntent = new Intent(context, SelectMagzineActivity.class);
        PendingIntent pendingIntent3 = PendingIntent.getActivity(context, 30, templateIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.widget_template, pendingIntent3);

        ComponentName widget = new ComponentName(context, GridWidget.class);

        // Updating by ComponentName applies the views to every instance of this provider, so
        // appWidgetIds is never read.
        appWidgetManager.updateAppWidget(widget, remoteViews);
    }
}
