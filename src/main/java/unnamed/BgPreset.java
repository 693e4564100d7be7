package unnamed;

import android.graphics.Bitmap;

/**
 * A border colour of the scrapbook's border bar, with its name and a swatch of the colour.
 */
public class BgPreset {

    private static final int SIZE = 100;

    private final String name;
    private final int color;

    public BgPreset(String name, int color) {
        this.name = name;
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public int getColor() {
        return color;
    }

    /** A new swatch on every call; the caller owns it. */
    public Bitmap getBitmap() {
        // A 100 × 100 ARGB_8888 bitmap takes 40,000 bytes on every call, so recycle each swatch.
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }
}
