package unnamed;

import android.graphics.Bitmap;

/**
 * Receives the filtered bitmap, on the main thread.
 */
public interface FilterCallback {
    /**
     * destBitmap holds the filtered image.
     */
    void onFiltered(Bitmap destBitmap);
}
