/*
 * Draws a cell's bitmap clipped to a path, with no border band, for on-screen display and for an
 * output canvas at another resolution. drawClip fills the stored path in an offscreen layer sized
 * to the cell, draws the bitmap with SRC_IN through the cell's image matrix, and then adds any dim
 * or mask overlay. drawClipScaled rebuilds the shape from the point lists of LayoutPathView cells
 * and transforms the draw path of RoundedPathView cells; for any other cell it draws nothing.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import java.util.List;

public class PathClipRenderer implements ClipRenderer {

    private Path clipPath;

    private ImageLayout cell;

    public PathClipRenderer(ImageLayout imageCell, Path clipPath) {
        cell = imageCell;
        this.clipPath = clipPath;
    }

    /**
     * Replaces the shape used by later drawClip calls; drawClipScaled never reads this field and
     * builds its own path.
     */
    public void setClipPath(Path path) {
        clipPath = path;
    }

    @Override
    public void drawClip(Canvas canvas) {
        // The layer is bounded by the cell's width and height, so anything drawn outside them is
        // dropped when the layer is restored.
        int saveCount = canvas.saveLayer(0, 0, cell.getWidth(), cell
                .getHeight(), null, Canvas.ALL_SAVE_FLAG);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG));
        Paint paint = new Paint();
        paint.setColor(0xffffffff);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(100);
        paint.setAntiAlias(true);
        // draw path
        if (clipPath != null)
            canvas.drawPath(clipPath, paint);

        // SRC_IN keeps bitmap pixels only inside the filled path; when the path is null nothing
        // was filled, so no image shows.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        Bitmap toDraw = cell.getmBitmap();
        if (toDraw != null && !toDraw.isRecycled())
            canvas.drawBitmap(toDraw, cell.getImageMatrix(), paint);
        paint.setXfermode(null);
        canvas.restoreToCount(saveCount);

        // mask draw
        if (cell.isAvoidEnabled()) {
            // The dim overlay follows the path only for LayoutPathView and RoundedPathView cells
            // that have a path; any other cell gets the whole canvas dimmed.
            if ((cell instanceof LayoutPathView && clipPath != null)
                    || (cell instanceof RoundedPathView && clipPath != null)) {
                Paint selectedPaint = new Paint();
                selectedPaint.setStyle(Paint.Style.FILL);
                selectedPaint.setColor(Color.parseColor("#99000000"));
                canvas.drawPath(clipPath, selectedPaint);
            } else {
                canvas.drawColor(Color.parseColor("#99000000"));
            }
        }
        if (cell.isMaskEnabled()) {
            canvas.drawColor(cell.getMaskColor());
        }
    }


    @Override
    public void drawClipScaled(Canvas canvas, int widthOrg, int heightOrg, int metricsWidth,
            int metricsHeight) {
        // clip bitmaps
        if (cell instanceof LayoutPathView) {
            LayoutPathView imageCell = (LayoutPathView) cell;
            RectF bounds = new RectF();
            imageCell.copyBounds(bounds);
            DensityHelper.getInstance();

            // Get Drawable Info
            BitmapDrawable drawable = (BitmapDrawable) imageCell.getDrawable();
            // getDrawable must return a BitmapDrawable or the cast above throws; a missing or
            // recycled bitmap returns before any layer is saved, so no save is left unrestored.
            Bitmap toDraw;
            if (drawable == null)
                return;
            toDraw = drawable.getBitmap();
            if (toDraw == null || toDraw.isRecycled())
                return;
            Matrix originalMat = imageCell.getImageMatrix();
            Matrix optMat = new Matrix();
            optMat.set(originalMat);

            Paint paint = new Paint();
            paint.setColor(0xff0000ff);
            paint.setStyle(Paint.Style.FILL);

            int saveCount = canvas.saveLayer(0, 0, canvas.getWidth(), canvas
                    .getHeight(), null, Canvas.ALL_SAVE_FLAG);
            Path clipPath = new Path();
            float radius = imageCell.getLayoutRound();
            // A nonzero round value switches from straight edges to curves built from the Bezier
            // point list.
            if (radius != 0.0f) {

                List<PointF> controlPoints = imageCell.getBezierPointList();
                boolean isFirst = true;
                // Points come in triples of vertex, control and end: each step draws a line to the
                // vertex and a quadratic curve through the control point to the end, so the list
                // size must be a multiple of three or get(index + 2) throws.
                for (int index = 0; index < controlPoints.size(); index += 3) {
                    float touchX = controlPoints.get(index).x;
                    float touchY = controlPoints.get(index).y;
                    // Both axes are converted with the width ratio, and no bounds offset is added,
                    // unlike the RoundedPathView branch.
                    touchX = DensityHelper.scaleRatio(touchX, widthOrg, metricsWidth);
                    touchY = DensityHelper.scaleRatio(touchY, widthOrg, metricsWidth);
                    // The first point also starts the contour, so its lineTo is a zero-length
                    // segment.
                    if (isFirst) {
                        clipPath.moveTo(touchX, touchY);
                        isFirst = false;
                    }
                    clipPath.lineTo(touchX, touchY);
                    clipPath.quadTo(DensityHelper.scaleRatio(controlPoints.get(index + 1).x, widthOrg,
                            metricsWidth), DensityHelper.scaleRatio(controlPoints.get(index + 1).y,
                            widthOrg, metricsWidth), DensityHelper.scaleRatio(controlPoints.get(index + 2).x,
                            widthOrg, metricsWidth), DensityHelper.scaleRatio(controlPoints.get(index + 2).y,
                            widthOrg, metricsWidth));
                }
            } else {
                boolean isFirst = true;
                // Builds a straight polygon through the vertex list; an empty list leaves only
                // close, so the fill and the SRC_IN image draw show nothing.
                for (PointF pointFX : imageCell.getVertexPointList()) {
                    float x = DensityHelper.scaleRatio(pointFX.x, widthOrg, metricsWidth);
                    float y = DensityHelper.scaleRatio(pointFX.y, widthOrg, metricsWidth);

                    if (isFirst) {
                        clipPath.moveTo(x, y);
                        isFirst = false;
                    }
                    // Logs every vertex on each scaled draw.
                    Log.i("MyData", "name " + imageCell.getName() + " x " + x + " y " + y);

                    clipPath.lineTo(x, y);
                }
            }
            clipPath.close();
            canvas.drawPath(clipPath, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            float per = (float) widthOrg / metricsWidth;
            // The bitmap matrix is the cell's image matrix, then the unscaled bounds origin, then
            // per; for example, widthOrg 2160 over metricsWidth 1080 gives per 2, so bounds.left
            // 50 becomes x 100.
            optMat.postTranslate(bounds.left, bounds.top);
            optMat.postScale(per, per);
            canvas.drawBitmap(toDraw, optMat, paint);
            canvas.restoreToCount(saveCount);
        } else if (cell instanceof RoundedPathView) {
            RoundedPathView imageCell = (RoundedPathView) cell;
            RectF bounds = new RectF();
            imageCell.copyBounds(bounds);
            DensityHelper.getInstance();

            // Get Drawable Info
            BitmapDrawable drawable = (BitmapDrawable) imageCell.getDrawable();
            Bitmap toDraw;
            if (drawable == null)
                return;
            toDraw = drawable.getBitmap();
            if (toDraw == null || toDraw.isRecycled())
                return;
            Matrix originalMat = imageCell.getImageMatrix();
            Matrix optMat = new Matrix();
            optMat.set(originalMat);

            Paint paint = new Paint();
            paint.setColor(0xff0000ff);
            paint.setStyle(Paint.Style.FILL);

            int saveCount = canvas.saveLayer(0, 0, canvas.getWidth(), canvas
                    .getHeight(), null, Canvas.ALL_SAVE_FLAG);

            // The shape comes from the view's draw path scaled by per, then offset by the bounds
            // origin converted through scaleRatio, with the width and height ratios used
            // separately for each axis.
            Path clipPath = new Path(imageCell.getDrawPath());
            float per = (float) widthOrg / metricsWidth;
            Matrix convertMatrix = new Matrix();
            convertMatrix.setScale(per, per);
            RectF targetBounds = new RectF();
            imageCell.copyBounds(targetBounds);
            convertMatrix.postTranslate(DensityHelper.scaleRatio(targetBounds.left, widthOrg, metricsWidth),
                    DensityHelper.scaleRatio(targetBounds.top, heightOrg, metricsHeight));
            clipPath.transform(convertMatrix);
            clipPath.close();
            canvas.drawPath(clipPath, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            optMat.postTranslate(bounds.left, bounds.top);
            optMat.postScale(per, per);
            canvas.drawBitmap(toDraw, optMat, paint);
            canvas.restoreToCount(saveCount);
        }
    }

}
