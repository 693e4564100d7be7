package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * Draws a filter over an image into a FrameBuffer. The image is laid in with the blend mode and
 * turned by the flips; FrameBuffer keeps its rows bottom-up, so a vertical flip gives an upright
 * result.
 */
public class RenderSession {
    private final FilterOperation filter;
    private Bitmap image;
    private boolean recycleImage;
    private BlendMode blendMode = BlendMode.NORMAL;
    private boolean flipHorizontal;
    private boolean flipVertical;

    public RenderSession(FilterOperation filter) {
        this.filter = filter;
    }

    /** With recycle set, the image is recycled by clearImage. */
    public void setImageBitmap(Bitmap bitmap, boolean recycle) {
        this.image = bitmap;
        this.recycleImage = recycle;
    }

    public void setBlendMode(BlendMode blendMode, boolean flipHorizontal, boolean flipVertical) {
        this.blendMode = blendMode;
        this.flipHorizontal = flipHorizontal;
        this.flipVertical = flipVertical;
    }

    /**
     * image must be set and not recycled before render is called.
     */
    void render(Canvas canvas) {
        Matrix flip = new Matrix();
        // A -1 scale mirrors about the origin; createBitmap places the result back in a bitmap of
        // the same size.
        flip.setScale(flipHorizontal ? -1 : 1, flipVertical ? -1 : 1);
        Bitmap input = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), flip, false);
        filter.draw(canvas, input, blendMode.paint());
        // With no flips, createBitmap can return image itself, which must not be recycled here.
        if (input != image) {
            input.recycle();
        }
    }

    public void clearImage() {
        // Without the recycle flag the caller keeps ownership, and the bitmap is only dropped.
        if (recycleImage && image != null && !image.isRecycled()) {
            image.recycle();
        }
        image = null;
    }
}
