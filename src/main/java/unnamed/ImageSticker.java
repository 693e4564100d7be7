package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * A photo added to the scrapbook page as a plain sticker (no frame or shadow).
 */
public class ImageSticker extends Sticker {

    private boolean dirty;

    public ImageSticker(int canvasWidth) {
        super(canvasWidth);
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public void flipVertically() {
        // A y scale of -1 mirrors the bitmap top to bottom.
        flip(1, -1);
    }

    public void flipHorizontally() {
        flip(-1, 1);
    }

    /** Replaces the bitmap with a mirrored copy and recycles the old one. */
    private void flip(float sx, float sy) {
        // A missing or recycled bitmap leaves the sticker as it is.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        Matrix mirror = new Matrix();
        mirror.postScale(sx, sy);
        Bitmap flipped = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mirror, true);
        // The old bitmap is recycled only after the mirrored copy exists. Recycling it first would
        // leave createBitmap reading a recycled source.
        bitmap.recycle();
        setBitmap(flipped);
    }
}
