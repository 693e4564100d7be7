package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * Shadow of a path given relative to the top left corner of the bounds.
 */
public class PathShape extends ShadowShape {
    protected Path path = new Path();

    public void setPath(Path path) {
        this.path = path;
    }

    @Override
    protected void drawShape(Canvas canvas, RectF rect, Paint paint) {
        canvas.save();
        // The path ignores rect, so spread does not widen a path shadow; only the offset applies.
        canvas.translate(bounds.left, bounds.top);
        canvas.drawPath(path, paint);
        canvas.restore();
    }
}
