package unnamed;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.brivatia.quickgridcollage.application.CollageQuickApplication;

/**
 * Device size, density and memory queries, and the output widths of the finished picture.
 */
public class DeviceUtils {
    /**
     * The three export widths, in pixels.
     */
    public static final int miniSize = 720;
    public static final int middleSize = 1080;
    public static final int largeSize = 1600;
    /** Output width of the finished picture: one of the three sizes, chosen in QualityView. */
    public static int exportSize = largeSize;

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    /** Longest side a photo is decoded to: the screen width, halved on low-memory devices. */
    public static int computeMaxBitmapSize() {
        // Integer halving: a 1080 px wide screen decodes to 540 on a low-memory device.
        return isLowMemory() ? getScreenWidth() / 2 : getScreenWidth();
    }

    /** Size budget of one collage piece before the per-count and memory-tier factors. */
    public static int getMaxImageSize() {
        return getScreenWidth();
    }

    /** Screens under 600 dp tall get the compact toolbars. */
    public static boolean isSmallScreen() {
        // Float division in dp: 1920 px tall at density 3 is 640 dp, so not small.
        return metrics().heightPixels / metrics().density < 600;
    }

    /** Tablet-size screens: at least 600 dp on the shorter side. */
    public static boolean isLargeScreen() {
        // Uses the shorter side, so turning the device doesn't change the answer.
        return Math.min(metrics().widthPixels, metrics().heightPixels) / metrics().density >= 600;
    }

    /** Wide enough (over 480 dp) for the roomier list items. */
    public static boolean isTabletLayout() {
        return metrics().widthPixels / metrics().density > 480;
    }

    public static boolean useFixedIconSize() {
        return isLargeScreen();
    }

    public static boolean isXxhdpi() {
        // Any density at or above XXHIGH counts, so isXhdpi is true whenever this is.
        return metrics().densityDpi >= DisplayMetrics.DENSITY_XXHIGH;
    }

    public static boolean isXhdpi() {
        return metrics().densityDpi >= DisplayMetrics.DENSITY_XHIGH;
    }

    public static boolean isLowMemory() {
        return CollageQuickApplication.isLowMemoryDevice;
    }
}
