package unnamed;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * How a picture is laid on what is below it: NORMAL draws it over.
 */
public enum BlendMode {
    NORMAL(PorterDuff.Mode.SRC_OVER);

    private final PorterDuff.Mode mode;

    BlendMode(PorterDuff.Mode mode) {
        this.mode = mode;
    }

    /**
     * A new Paint on each call, so setting its alpha changes no other draw.
     */
    Paint paint() {
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setXfermode(new PorterDuffXfermode(mode));
        return paint;
    }
}
