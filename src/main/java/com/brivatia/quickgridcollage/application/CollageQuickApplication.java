/*
 * Runs once at process start to set up app-wide state that is kept in public static fields: it
 * initializes shared services, stores the application context, applies a saved export size, sorts
 * the device into a memory tier, loads two bundled typefaces and passes every FontRegistry
 * typeface to InstaTextView.
 */
package com.brivatia.quickgridcollage.application;

import android.app.ActivityManager;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Path;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import unnamed.AppServices;
import unnamed.BaseApplication;
import unnamed.DeviceUtils;
import unnamed.FontRegistry;
import unnamed.InstaTextView;
import unnamed.PrefsUtil;

public class CollageQuickApplication extends BaseApplication {
    public static boolean isCompactDevice = false;
    public static Typeface fontMedium;
    public static Typeface fontRegular;
    public static boolean isLowMemoryDevice = false;
    public static boolean isMidMemoryDevice = false;
    /**
     * The three tiers cannot overlap: class ≤32 is low, 33–64 is mid and above 64 is high, so a
     * class of 48 sets only the mid flag.
     */
    public static boolean isHighMemoryDevice = false;
    public static List<String> fontPaths = new ArrayList();
    public static Path clipPath;
    public static List<String> clipHistoryList = new ArrayList<String>();
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        AppServices.getInstance(this).initialize();
        appContext = getApplicationContext();
        // The export size chosen in QualityView (stored 0 = unset: keep largeSize).
        int exportSize = PrefsUtil.getInt2(this, "export_size", "size");
        if (exportSize != 0) DeviceUtils.exportSize = exportSize;
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Memory class is in megabytes; classify the device into low / mid / high memory tiers
        isLowMemoryDevice = activityManager.getMemoryClass() <= 32;
        activityManager.getMemoryInfo(new ActivityManager.MemoryInfo());
        if (activityManager.getMemoryClass() > 32 && activityManager.getMemoryClass() <= 64) {
            isMidMemoryDevice = true;
        }
        isHighMemoryDevice = activityManager.getMemoryClass() > 64;
        // If either asset fails to load, the stack trace is printed and startup goes on, leaving
        // that typeface null.
        try {
            fontRegular = Typeface.createFromAsset(getAssets(), "fonts/Gotham.otf");
            fontMedium = Typeface.createFromAsset(getAssets(), "fonts/Gotham-Medium.otf");
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<Typeface> tfList = new LinkedList();
        FontRegistry fontPicker = new FontRegistry();
        int count = fontPicker.getCount();
        // The list keeps FontRegistry's index order 0 to count−1; a count of zero passes an empty
        // list.
        for (int i = 0; i < count; i++) {
            tfList.add(fontPicker.getFont(i).getTypeface(getApplicationContext()));
        }
        InstaTextView.setTfList(tfList);
        new IntentFilter("android.intent.action.TIME_TICK");
    }
}
