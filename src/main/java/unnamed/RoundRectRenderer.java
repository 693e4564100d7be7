/*
 * Draws a cell's bitmap clipped to a rounded rectangle whose corner radius is maxCornerRadius
 * times cornerRatio, on screen with drawClip and into an output canvas at another resolution with
 * drawClipScaled. Both methods fill the shape in an offscreen layer and draw the bitmap with
 * SRC_IN; the on-screen method then adds any dim or mask overlay over the whole canvas. The
 * roundRect field is shared scratch space that each call overwrites.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

public class RoundRectRenderer implements ClipRenderer {

    /**
     * The default is 0, so corners stay square until setCornerRatio is called.
     */
    private float cornerRatio = 0;

    private float maxCornerRadius = DensityHelper.baseWidth;

    private ImageLayout cell;

    private RectF roundRect;

    public RoundRectRenderer(ImageLayout cell) {
        this.cell = cell;
        roundRect = new RectF();
    }

    @Override
    public void drawClip(Canvas canvas) {
        // The layer covers the cell's own size, matching the rect filled below from 0,0.
        int saveCount = canvas.saveLayer(0, 0, cell.getWidth(), cell
                .getHeight(), null, Canvas.ALL_SAVE_FLAG);

        Paint paint = new Paint();
        paint.setColor(0xffffffff);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // draw path
        roundRect.set(0, 0, cell.getWidth(), cell.getHeight());
        // The actual radius is maxCornerRadius scaled by cornerRatio, e.g. 40 × 0.5 = 20 before
        // scaleValue converts it.
        float radius = DensityHelper.getInstance().scaleValue(maxCornerRadius * cornerRatio);
        canvas.drawRoundRect(roundRect, radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        Bitmap toDraw = cell.getmBitmap();
        if (toDraw != null && !toDraw.isRecycled() && canvas != null)
            canvas.drawBitmap(toDraw, cell.getImageMatrix(), paint);
        paint.setXfermode(null);
        canvas.restoreToCount(saveCount);

        // mask draw
        if (cell.isAvoidEnabled()) {
            canvas.drawColor(Color.parseColor("#99000000"));
        }
        if (cell.isMaskEnabled()) {
            canvas.drawColor(cell.getMaskColor());
        }
    }

    @Override
    public void drawClipScaled(Canvas canvas, int width, int height, int metricsWidth,
            int metricsHeight) {
        // clip bitmaps
        RectF rectf = new RectF();
        this.cell.copyBounds(rectf);
        DensityHelper densityHelper = DensityHelper.getInstance();
        // Each edge is converted on its own axis: left and right use the width ratio, top and
        // bottom use the height ratio.
        float left = DensityHelper.scaleRatio(rectf.left, width, metricsWidth);
        float top = DensityHelper.scaleRatio(rectf.top, height, metricsHeight);
        float right = DensityHelper.scaleRatio(rectf.right, width, metricsWidth);
        float bottom = DensityHelper.scaleRatio(rectf.bottom, height, metricsHeight);

        RectF roundRect = new RectF(left, top, right, bottom);
        // Get Drawable Info
        BitmapDrawable drawable = (BitmapDrawable) cell.getDrawable();
        // getDrawable must return a BitmapDrawable or the cast above throws; a missing or recycled
        // bitmap returns before saveLayer and leaves the canvas unchanged.
        Bitmap toDraw;
        if (drawable == null)
            return;
        toDraw = drawable.getBitmap();
        if (toDraw == null || toDraw.isRecycled())
            return;
        Matrix originalMat = cell.getImageMatrix();
        Matrix optMat = new Matrix();
        optMat.set(originalMat);

        Paint paint = new Paint();
        paint.setColor(0xff0000ff);
        paint.setStyle(Paint.Style.FILL);

        int saveCount = canvas.saveLayer(0, 0, canvas.getWidth(), canvas
                .getHeight(), null, Canvas.ALL_SAVE_FLAG);

        this.roundRect.set(roundRect);
        // The radius is converted with scaleByBase against the canvas's larger side, not with the
        // per ratio used for the bitmap.
        float radius = densityHelper.scaleByBase(maxCornerRadius * cornerRatio, Math.max(canvas.getWidth(),
                canvas.getHeight()));
        canvas.drawRoundRect(this.roundRect, radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        float per = (float) width / metricsWidth;
        // The bitmap offset uses the unscaled bounds and is then scaled along with the image; for
        // example, per 2 turns rectf.top 40 into 80.
        optMat.postTranslate(rectf.left, rectf.top);
        optMat.postScale(per, per);
        canvas.drawBitmap(toDraw, optMat, paint);
        canvas.restoreToCount(saveCount);
    }

    public void setCornerRatio(float ratio) {
        this.cornerRatio = ratio;
    }

    /**
     * Replaces the default of DensityHelper.baseWidth; cornerRatio is applied on top of it at draw
     * time.
     */
    public void setMaxCornerRadius(float radius) {
        this.maxCornerRadius = radius;
    }
}
