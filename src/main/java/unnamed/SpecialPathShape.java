package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Shadow of an outlined path (a bordered special-shape cell): the path is filled and stroked. For
 * export it is rendered into a bitmap of the output size, whose alpha the caller blurs.
 */
public class SpecialPathShape extends PathShape {
    private int width;
    private int height;
    private float strokeWidth;

    public SpecialPathShape(Context context) {
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    @Override
    protected void drawShape(Canvas canvas, RectF rect, Paint paint) {
        // Stroking as well as filling makes the shadow also cover the border drawn along the path.
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(strokeWidth);
        // PathShape ignores rect, so spread has no effect on this shadow either.
        super.drawShape(canvas, rect, paint);
    }

    /**
     * The path, filled and stroked with strokeMultiple times the stroke width, on a transparent
     * bitmap of the size given to setSize.
     */
    public Bitmap createShadowBitmap(int strokeMultiple) {
        // Math.max(1, ...) stops createBitmap from throwing when setSize was never called or was
        // given 0.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Opaque black, because only the alpha matters to the caller's blur.
        paint.setColor(0xff000000);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // The stroke is centred on the path. For example, strokeWidth 4 with strokeMultiple 2
        // strokes 8 px, 4 px of it outside.
        paint.setStrokeWidth(strokeWidth * strokeMultiple);
        // Unlike draw, this applies no offset or spread; only the bounds' corner places the path.
        canvas.translate(bounds.left, bounds.top);
        canvas.drawPath(path, paint);
        return bitmap;
    }
}
