/*
 * Draws a cell's bitmap clipped to a path, with a band along the path's edge removed, both on
 * screen and into an output canvas at another resolution. drawClip works in the cell's own
 * coordinates through its image matrix and then lays any dim or mask overlay on top.
 * drawClipScaled rebuilds the path and bitmap matrix for PathOutlineView cells only and does
 * nothing for other cells. The single fillPaint is reused across drawClip calls, so its transfer
 * mode is reset at the end of each call.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

public class PathBorderRenderer implements ClipRenderer {

    private Paint fillPaint;
    private float borderWidth = 6;
    private ImageLayout imageCell;
    private Path clipPath;

    public PathBorderRenderer(ImageLayout imageCell, Path clipPath) {
        this.clipPath = clipPath;
        this.imageCell = imageCell;
        initPaint();
    }

    public void initPaint() {
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG);
        fillPaint.setColor(0xffffffff);
    }

    /**
     * The width is doubled because a stroke is centred on the path, so the DST_OUT stroke removes
     * only half its width inside the shape; a requested 3 becomes a 6-wide stroke and leaves a
     * visible 3-pixel inset.
     */
    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth * 2;
    }

    @Override
    public void drawClip(Canvas canvas) {
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG));
        // An offscreen layer makes the DST_OUT and SRC_IN steps composite against the shape alone,
        // not against what the canvas already holds.
        int saveCount = canvas.saveLayer(0, 0, canvas.getWidth(), canvas
                .getHeight(), null, Canvas.ALL_SAVE_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(clipPath, fillPaint);

        // cut the border stroke out of the filled shape
        fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        fillPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStrokeWidth(borderWidth);
        canvas.drawPath(clipPath, fillPaint);

        // SRC_IN keeps bitmap pixels only where the layer still has alpha, which is inside the
        // path minus the erased band.
        fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        fillPaint.setStyle(Paint.Style.FILL);
        Bitmap toDraw = imageCell.getmBitmap();
        if (toDraw != null && !toDraw.isRecycled())
            canvas.drawBitmap(toDraw, imageCell.getImageMatrix(), fillPaint);
        // Cleared so that the next call's first fill draws normally; left as SRC_IN, that fill
        // would land on an empty layer and draw nothing.
        fillPaint.setXfermode(null);
        canvas.restoreToCount(saveCount);

        // The dim overlay is confined to the path for PathOutlineView cells that have a path;
        // otherwise it covers the whole canvas.
        if (imageCell.isAvoidEnabled()) {
            if ((imageCell instanceof PathOutlineView) && clipPath != null) {
                Paint selectedPaint = new Paint();
                selectedPaint.setStyle(Paint.Style.FILL);
                selectedPaint.setColor(Color.parseColor("#99000000"));
                canvas.drawPath(clipPath, selectedPaint);
            } else {
                canvas.drawColor(Color.parseColor("#99000000"));
            }
        }
        if (imageCell.isMaskEnabled()) {
            canvas.drawColor(imageCell.getMaskColor());
        }
    }

    @Override
    public void drawClipScaled(Canvas canvas, int widthOrg, int heightOrg, int metricsWidth,
            int metricsHeight) {
        if (imageCell instanceof PathOutlineView) {
            PathOutlineView pathOutlineView = (PathOutlineView) imageCell;
            RectF bounds = new RectF();
            pathOutlineView.copyBounds(bounds);
            DensityHelper.getInstance();

            // Get Drawable Info
            BitmapDrawable drawable = (BitmapDrawable) pathOutlineView.getDrawable();
            // getDrawable must return a BitmapDrawable or the cast above throws; a missing or
            // recycled bitmap ends the call with nothing drawn.
            Bitmap toDraw;
            if (drawable == null)
                return;
            toDraw = drawable.getBitmap();
            if (toDraw == null || toDraw.isRecycled())
                return;
            Matrix originalMat = pathOutlineView.getImageMatrix();
            Matrix optMat = new Matrix();
            optMat.set(originalMat);

            Paint paint = new Paint();
            paint.setColor(0xff0000ff);

            int saveCount = canvas.saveLayer(0, 0, canvas.getWidth(), canvas
                    .getHeight(), null, Canvas.ALL_SAVE_FLAG);

            Path clipPath = new Path(pathOutlineView.getDrawPath());
            float per = (float) widthOrg / metricsWidth;
            Matrix convertMatrix = new Matrix();
            convertMatrix.setScale(per, per);
            RectF targetBounds = new RectF();
            pathOutlineView.copyBounds(targetBounds);
            // The path is scaled by per first and then offset by the bounds origin converted with
            // scaleRatio, so the offset is not scaled a second time.
            convertMatrix.postTranslate(DensityHelper.scaleRatio(targetBounds.left, widthOrg, metricsWidth),
                    DensityHelper.scaleRatio(targetBounds.top, heightOrg, metricsHeight));
            clipPath.transform(convertMatrix);
            clipPath.close();
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(clipPath, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // Translating by the unscaled bounds before postScale scales the offset as well:
            // bounds.left 100 with per 2 puts the image at x 200.
            optMat.postTranslate(bounds.left, bounds.top);
            optMat.postScale(per, per);
            canvas.drawBitmap(toDraw, optMat, paint);

            // Here the band is erased after the bitmap is drawn, so DST_OUT removes both the fill
            // and the image pixels along the edge.
            paint.setStyle(Paint.Style.STROKE);
            // Stored width is already doubled; scale it by the output ratio to match the screen.
            paint.setStrokeWidth(borderWidth * per);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            canvas.drawPath(clipPath, paint);
            canvas.restoreToCount(saveCount);
        }
    }
}
