/*
 * Draws the shadow as an oval filling the rectangle that ShadowShape.draw passes in, already
 * spread and offset.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Oval shadow filling its bounds.
 */
public class OvalShape extends ShadowShape {

    @Override
    protected void drawShape(Canvas canvas, RectF rect, Paint paint) {
        canvas.drawOval(rect, paint);
    }
}
