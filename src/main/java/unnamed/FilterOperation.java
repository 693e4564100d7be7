package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * One filter with an adjustable strength, here a colour matrix. The mix runs from 0 (the image as
 * it is) to 1 (the whole matrix); values between blend the two matrices.
 */
public class FilterOperation {
    private final ColorMatrix matrix;
    protected float mix = 1f;

    public FilterOperation(ColorMatrix matrix) {
        this.matrix = matrix;
    }

    /**
     * A new ColorMatrix is the identity, so this filter draws the image unchanged.
     */
    protected FilterOperation() {
        this(new ColorMatrix());
    }

    public void setMix(float mix) {
        this.mix = mix;
    }

    /** Frees what the filter holds; a colour matrix holds nothing outside the heap. */
    public void destroy() {
    }

    /** Draws the image, filtered, at the canvas's origin with the given paint. */
    void draw(Canvas canvas, Bitmap image, Paint paint) {
        ColorMatrix mixed = new ColorMatrix();
        float[] target = matrix.getArray();
        float[] values = mixed.getArray();
        for (int i = 0; i < values.length; i++) {
            // Blends each entry from the identity towards the target. For sepia's red-red entry at
            // mix 0.5: 1 + 0.5 × (0.393 − 1) = 0.6965.
            values[i] += mix * (target[i] - values[i]);
        }
        // Works on a copy, so the caller's paint never gets the colour filter.
        Paint filterPaint = new Paint(paint);
        filterPaint.setColorFilter(new ColorMatrixColorFilter(mixed));
        canvas.drawBitmap(image, 0, 0, filterPaint);
    }
}
