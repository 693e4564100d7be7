/*
 * Subclasses supply only the outline through drawShape. draw paints it in 40% black, blurred,
 * grown by spread and shifted by the offsets. Call drawShadow first, or draw paints nothing.
 */
package unnamed;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * A shape that paints a soft drop shadow: drawShadow sets the bounds and the shadow's look, draw
 * paints it.
 */
public abstract class ShadowShape {
    protected final RectF bounds = new RectF();
    protected ShadowParams params;

    public void drawShadow(ShadowParams params, int left, int top, int right, int bottom) {
        this.params = params;
        bounds.set(left, top, right, bottom);
    }

    public void draw(Canvas canvas) {
        if (params == null) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0x66000000);
        // BlurMaskFilter needs a radius above zero, so a zero blur leaves the edge sharp.
        if (params.blur > 0) {
            paint.setMaskFilter(new BlurMaskFilter(params.blur, BlurMaskFilter.Blur.NORMAL));
        }
        // The copy keeps bounds unchanged, so repeated draws do not keep growing it.
        RectF rect = new RectF(bounds);
        // A negative inset grows each side, so bounds 0,0,100,100 with spread 3 become
        // -3,-3,103,103.
        rect.inset(-params.spread, -params.spread);
        canvas.save();
        canvas.translate(params.offsetX, params.offsetY);
        drawShape(canvas, rect, paint);
        // restore undoes the offset translation, so later drawing on the caller's canvas is not
        // shifted.
        canvas.restore();
    }

    protected abstract void drawShape(Canvas canvas, RectF rect, Paint paint);
}
