package unnamed;

import android.graphics.Typeface;

import java.util.List;

/**
 * The typefaces of FontRegistry, built once at start-up, in registry order.
 */
public class FontCache {
    private static List<Typeface> tfList;

    public static void setTfList(List<Typeface> list) {
        tfList = list;
    }
}
