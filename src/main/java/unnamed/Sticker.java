package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * One picture on a sticker canvas: a bitmap drawn through the placement matrix that its
 * StickerItem2 sets before every draw. Subclasses add borders, shadows, text or a checked state.
 */
public abstract class Sticker {

    public int alpha = 255;
    public Bitmap bitmap;
    /** Set when something other than the placement changed, so the next draw rebuilds its shapes. */
    public boolean changed = true;
    /** The placement in view coordinates; transformMatrix is the same matrix. */
    public Matrix matrix = new Matrix();
    /**
     * Reassigning either field breaks the link; StickerItem2 updates it with set() to keep one
     * object.
     */
    public Matrix transformMatrix = matrix;
    /** True while a draw runs with a placement (or content) that changed since the last draw. */
    public boolean matrixChanged = true;
    /**
     * FILTER_BITMAP_FLAG smooths bitmaps that are scaled or turned.
     */
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public boolean selected;
    protected boolean hidden;
    protected boolean locked;

    /**
     * @param canvasWidth width of the canvas the sticker is made for; its place and size come from
     *                    the matrices it is added with
     */
    public Sticker(int canvasWidth) {
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Marks the content as changed, so the next StickerItem2.draw reports matrixChanged even
        // if the placement is unchanged.
        changed = true;
    }

    /** Unscaled size: the bitmap's, 0 without one. */
    public int getWidth() {
        return bitmap != null ? bitmap.getWidth() : 0;
    }

    public int getHeight() {
        return bitmap != null ? bitmap.getHeight() : 0;
    }

    public float getStickerHeight() {
        // Unscaled, like getHeight; subclasses can report another height.
        return getHeight();
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isLocked() {
        return locked;
    }

    public void draw(Canvas canvas) {
        // A missing or recycled bitmap draws nothing instead of throwing.
        if (bitmap != null && !bitmap.isRecycled()) {
            // alpha runs from 0 to 255; the paint is set again on every draw.
            paint.setAlpha(alpha);
            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }
}
