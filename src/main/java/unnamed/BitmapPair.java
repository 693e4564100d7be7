/*
 * Holds two bitmaps in static fields shared by all code in the process.
 */
package unnamed;

import android.graphics.Bitmap;

public class BitmapPair {
    public static Bitmap first;
    public static Bitmap second;
}
