/*
 * Converts dp to pixels and reads the screen's width, height and density from the given context's
 * display metrics; every method is a stateless static query with no shared state.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

/**
 * Static dp to px conversion and screen-size queries.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        // Rounds to the nearest pixel: 10 dp at density 1.5 gives 15 px, and 3 dp at 1.5 gives
        // 4.5, which rounds to 5.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidthDp(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Divides the pixel width by density and rounds: 1080 px at density 2.75 gives 392.7, so
        // 393 dp.
        return Math.round(metrics.widthPixels / metrics.density);
    }

    public static String getScreenInfo(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels + " density " + metrics.density;
    }

    /** True when the device draws on-screen navigation keys (no hardware menu or back key). */
    public static boolean hasNavigationBar(Context context) {
        // Both the menu key and the back key must be absent for this to be true.
        return !ViewConfiguration.get(context).hasPermanentMenuKey()
                && !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
    }
}
