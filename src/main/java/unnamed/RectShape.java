package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Rectangle shadow whose corners are rounded by the depth radius.
 */
public class RectShape extends ShadowShape {
    private float radius;

    /**
     * Used as the corner radius in pixels; 0 gives square corners.
     */
    public void setDepth(float radius) {
        this.radius = radius;
    }

    @Override
    protected void drawShape(Canvas canvas, RectF rect, Paint paint) {
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
