package unnamed;

import android.graphics.Bitmap;

/**
 * A change made to a loaded picture: a stack blur of the given radius, on a copy.
 */
public class BlurEffect {
    private final int radius;

    public BlurEffect(int radius) {
        this.radius = radius;
    }

    public Bitmap transform(Bitmap bitmap) {
        return BitmapBlur.stackBlur(bitmap, radius, false);
    }
}
