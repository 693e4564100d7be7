/*
 * An ImageView overlay that cuts a region out of an image in one of two modes. In draw mode a
 * finger stroke becomes a closed quadratic path. In shape mode a mask bitmap is dragged, pinched,
 * scaled and rotated through baseMatrix. onTouchEvent feeds startPath, updateTouch and
 * updateIndicator, which grow maskPath and the points list or change baseMatrix; onDraw renders
 * the dimmed cutout, handles and a magnifier thumbnail taken from the activity's decor view.
 * cropBitmap turns the same state into a cropped bitmap and stores an origin-shifted outline in
 * resultPath. setOnPointerMoveListener must be called before any touch, and setActivityAndLocation
 * before a draw-mode drag, because both are dereferenced directly.
 */
package com.brivatia.cutoutlayout.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.brivatia.quickgridcollage.R;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import unnamed.DensityUtil;
import unnamed.SvgPathParser;

public class CutoutView extends ImageView {

    /**
     * True means freehand stroke cutting; false means shape mode, where the mask bitmap is placed
     * through baseMatrix. Switched by setDraw.
     */
    private boolean drawMode = true;
    /**
     * Ten dp rounded to whole pixels; it is the half-size of the start handle and the padding
     * around the mask border. At density 1.5 it is 10*1.5+0.5 = 15.5, which truncates to 15.
     */
    private int boundsMargin;
    /**
     * Half the side of the zoom icon's square bounds, in pixels.
     */
    private float handleRadius;
    private float lineWidth;
    /**
     * Extra distance that drawBorder and getBoundsPoints pull the border's top-left corner
     * outward, beyond boundsMargin.
     */
    private float boundsOffset;
    /**
     * Starts at 50 dp and is only read and written through getDistance and setDistance.
     */
    private float distance;
    /**
     * Ratio of the finger's distance from maskCenter to its distance at the previous zoom step, so
     * it is a per-move factor, not a total.
     */
    private float scale = 1;
    float offsetX = 0;
    float offsetY = 0;
    enum Side {
        left, right, def
    }

    /**
     * Finger-to-center distance at the last zoom step; updated after each applied zoom so the next
     * ratio is relative to it.
     */
    private float startDistance;

    /**
     * Selects the asset shape/path/<maskIndex>.xml that cropWithSvg parses; set by
     * setMaskBitmapAt.
     */
    private int maskIndex = 1;

    /**
     * Where the current stroke began; ACTION_UP curves back to it to close the loop.
     */
    private PointF startPoint;
    private PointF endPoint;
    /**
     * Pivot for zoomBy and rotateBy. It is null while no mask bitmap is set, unless a second
     * finger has gone down.
     */
    private PointF maskCenter;
    /**
     * Latest move position in view coordinates; while non-null, onDraw shows the magnifier. It is
     * cleared on ACTION_UP in draw mode.
     */
    private PointF touchPoint;
    private PointF tempPoint = new PointF();

    /**
     * Cut outline translated so its measured bounding box starts at 0,0; returned by getPath.
     */
    private Path resultPath;
    /**
     * Live stroke in raw touch coordinates. cropWithMask rebuilds it from points and then shifts
     * it.
     */
    private Path maskPath;
    /**
     * Places the mask bitmap on the view. All shape-mode moves, scales and rotations are
     * post-concatenated onto it.
     */
    private Matrix baseMatrix = new Matrix();
    private Bitmap maskBitmap;

    /**
     * Screen area where the magnifier thumbnail is drawn.
     */
    private RectF indicatorRect;

    /**
     * Last accepted touch position; updateTouch uses it as the quadratic control point for the
     * next segment.
     */
    private float lastX;
    private float lastY;
    private float startAngle;
    /**
     * Midpoint between the previous and current touch. Segments end at midpoints so consecutive
     * curves join smoothly.
     */
    private float midX;
    private float midY;
  	/**
  	 * Two-finger distance at the last step; zero means no baseline, and pinch scaling is skipped.
  	 */
  	protected float lastSpan;
    protected float lastAngle;

    private Drawable zoomIcon;
    private Drawable startHandle;
    private Drawable endHandle;

    private Paint strokePaint;
    private Activity activity;

    private float[] boundsPoints;

    private int viewWidth;
    private int viewHeight;
    /**
     * Side of the two top-corner squares used by updateIndicator; a third of the screen width, so
     * 360 px on a 1080 px screen.
     */
    private int thumbSize;
    /**
     * The view's on-screen offset, x at index 0 and y at index 1. It is added to view-space
     * touches to index into the decor view snapshot.
     */
    private int [] screenLocation;

    private boolean hasPivot;
    private float pivotX;
    private float pivotY;
    private boolean cutDone;

    /**
     * Stroke points after mapping through the image matrix; cropWithMask rebuilds the cut path
     * from them.
     */
    private List<PointF> points;
    private List<Integer> xPoints = new ArrayList<>();
    private List<Integer> yPoints = new ArrayList<>();

    private OnPointerMoveListener pointerMoveListener;

    /**
     * True when a shape-mode drag began on the zoom icon; moves then scale and rotate around
     * maskCenter instead of translating.
     */
    private boolean zooming;

    public CutoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CutoutView(Context context) {
        this(context, null);
    }

    /**
     * Converts the fixed dp sizes to pixels, creates the stroke paint and empty paths, and loads
     * the handle and zoom drawables. On API 11 and up it switches the view to a software layer,
     * with strokePaint as the layer paint.
     */
    public CutoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Adding 0.5 before the int cast rounds to the nearest pixel. The float fields below keep
        // the extra half pixel because nothing truncates them.
        boundsMargin = (int) (10 * getContext().getResources().getDisplayMetrics().density + 0.5);
        handleRadius = (float) (15 * getContext().getResources().getDisplayMetrics().density + 0.5);
        lineWidth = (float) (1 * getContext().getResources().getDisplayMetrics().density + 0.5);
        boundsOffset = (float) (20 * getContext().getResources().getDisplayMetrics().density + 0.5);

        distance = DensityUtil.dip2px(getContext(), 50);

        initPaint();

        resetPaths();

        points = new ArrayList<>();
        thumbSize = DensityUtil.getScreenWidth(getContext()) / 3;
        zoomIcon = getResources().getDrawable(R.drawable.sticker_zoom);
        startHandle = getResources().getDrawable(R.drawable.shape_oval_red);
        endHandle = getResources().getDrawable(R.drawable.shape_oval_green);
        if (Build.VERSION.SDK_INT >= 11) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, strokePaint);
        }
    }

    /**
     * In draw mode, once a stroke is closed its area is erased with DST_OUT. The stroke, the start
     * handle and, during a move, a magnified thumbnail with a frame are drawn on top. In shape
     * mode the mask bitmap erases its own shape through baseMatrix, and then the border and zoom
     * icon are drawn.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Cached for updateIndicator, which places the right-hand square at viewWidth - thumbSize.
        viewWidth = canvas.getWidth();
        viewHeight = canvas.getHeight();

        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        if (drawMode) {
            drawCutout(canvas);
            // Drawn after the erase so the blue outline stays visible over the hole.
            canvas.drawPath(maskPath, strokePaint);

            drawStartHandle(canvas);

            if (touchPoint != null && indicatorRect != null) {

                // A fresh snapshot of the whole window on each move frame. Its 80 dp square is
                // scaled into indicatorRect.
                Bitmap bmpThumb = getThumbnailsBitmap();
                canvas.drawBitmap(bmpThumb, new Rect(0, 0, bmpThumb.getWidth(), bmpThumb.getHeight())
                        , indicatorRect, strokePaint);

                canvas.drawRect(indicatorRect, strokePaint);
            }

        } else {
            // strokePaint keeps this DST_OUT mode until initPaint runs again in setDraw. The
            // mask's opaque pixels erase the image and dark background beneath them.
            strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

            if (baseMatrix != null && maskBitmap != null && !maskBitmap.isRecycled()) {
                canvas.drawBitmap(maskBitmap, baseMatrix, strokePaint);
            }

            drawBorder(canvas);
        }
    }

    public void setActivityAndLocation(Activity activity, int[] location) {
        this.activity = activity;
        screenLocation = location;
    }

    /**
     * Snapshots the decor view and copies an 80 dp square centred on the touch point, converted to
     * window space with screenLocation. The square is clamped to the snapshot's edges. At density
     * 2 the square is 160 px, so a touch at x 30 with offset 0 gives startX -50, which is clamped
     * to 0. Needs activity, screenLocation and touchPoint.
     */
    public Bitmap getThumbnailsBitmap() {

        View v = activity.getWindow().getDecorView();
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        Bitmap bitmap = v.getDrawingCache();

        int width = DensityUtil.dip2px(getContext(), 80);
        int height = width;

        float startX = screenLocation[0] + touchPoint.x - width/2;
        float startY = screenLocation[1] + touchPoint.y - height/2;

        if (startX < 0) {
            startX = 0;
        }

        if (startY < 0) {
            startY = 0;
        }

        if (startX + width > bitmap.getWidth()) {
            startX = bitmap.getWidth() - width;
        }

        if (startY + height > bitmap.getHeight()) {
            startY = bitmap.getHeight() - height;
        }

        Rect frame= new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

        Bitmap output = Bitmap.createBitmap(bitmap, (int)startX, (int)startY, width, height);
        // Disabling the cache after copying means the next call builds a new snapshot instead of
        // reusing this one.
        v.setDrawingCacheEnabled(false);

        return output;
    }

    /**
     * Draws a square of side 2*boundsMargin centred on the stroke start; the drawable is swapped
     * between red and green in onTouchEvent.
     */
    private void drawStartHandle(Canvas canvas) {
        if (startPoint != null) {
            startHandle.setBounds((int) (startPoint.x - boundsMargin), (int) (startPoint.y - boundsMargin),
                    (int) (startPoint.x + boundsMargin), (int) (startPoint.y + boundsMargin));
            startHandle.draw(canvas);
        }
    }


    /**
     * Only after ACTION_UP has closed the path does the white fill with DST_OUT clear the enclosed
     * pixels of everything drawn so far. That includes the image and the darkened background.
     */
    private void drawCutout(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        if (cutDone) {
            canvas.drawPath(maskPath, paint);
        }

        paint.setXfermode(null);
    }

    /**
     * Recycles the previous mask before taking the new one, so the argument must not be the
     * current mask and callers must not keep using the old one.
     */
    public void setMaskBitmap(Bitmap bmp) {

        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            maskBitmap.recycle();
        }

        maskBitmap = bmp;
        invalidate();
    }

    /**
     * Same replacement rule as setMaskBitmap; the index also chooses which shape/path asset
     * cropWithSvg parses.
     */
    public void setMaskBitmapAt(Bitmap bmp, int index) {
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            maskBitmap.recycle();
        }

        maskBitmap = bmp;
        this.maskIndex = index;

        invalidate();
    }

    /**
     * Init default paint for canvas.
     */
    private void initPaint() {
        // Blue, 5 dp wide, round-capped stroke used for the path, thumbnail and indicator frame.
        // Rebuilding it also drops any xfermode onDraw set on it.
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(DensityUtil.dip2px(getContext(), 5));
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setColor(Color.parseColor("#4285f4"));
    }

    /**
     * Reset path data.
     */
    private void resetPaths() {
        // New objects rather than reset(), so a Path previously handed out by getPath is left
        // unchanged.
        maskPath = new Path();
        resultPath = new Path();
    }

    /**
     * Down starts a new stroke and either decides on a zoom drag (shape mode) or restores the
     * uncut look (draw mode). Move extends the path or transform and positions the magnifier. Up
     * closes the stroke in draw mode. A second finger going down records the pinch baseline. Every
     * event is consumed and triggers a redraw.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Masking strips the pointer index bits, so a second finger arrives as
        // ACTION_POINTER_DOWN.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {

                // Called on every ACTION_DOWN before any state is reset.
                pointerMoveListener.onPointerMove();

                resetPaths();

                xPoints.clear();
                yPoints.clear();
                startPath(event);

                zooming = false;
                // Recomputed from baseMatrix at each gesture start so zoom and rotation pivot on
                // the mask's current centre.
                maskCenter = getMaskCenter();

                if (!drawMode) {
                    // Tests against the bounds set by the last drawBorder call, widened by 4 px on
                    // each side.
                    if (isInZoomIcon((int) event.getX(), (int) event.getY())) {
                        tempPoint.set(event.getX(), event.getY());
                        // Baseline distance and angle from the centre to the finger; each zoom
                        // step compares the new values with these.
                        startDistance = distanceBetween(maskCenter, tempPoint);
                        startAngle = angleToCenter(event);
                        zooming = true;
                    } else {
                        zooming = false;
                    }
                } else {
                    startHandle = getResources().getDrawable(R.drawable.shape_oval_red);

                    // Transparent while stroking; ACTION_UP darkens the background so the cut area
                    // stands out.
                    setBackgroundColor(Color.parseColor("#00000000"));
                    cutDone = false;
                }

                break;
            }

            case MotionEvent.ACTION_UP: {

                if (drawMode) {
                    endPoint = new PointF(event.getX(), event.getY());
                    try {
                        // A quadratic curve from the last segment end back to startPoint, with the
                        // release point as control, closes the loop smoothly.
                        maskPath.quadTo(endPoint.x, endPoint.y, startPoint.x, startPoint.y);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Closing the contour lets the DST_OUT fill in drawCutout cover the enclosed
                    // area.
                    maskPath.close();
                    cutDone = true;

                    startHandle = getResources().getDrawable(R.drawable.shape_oval_green);

                    setBackgroundColor(Color.parseColor("#bb000000"));

                    // Hides the magnifier once the finger lifts.
                    touchPoint = null;
                }

                break;
            }

            case MotionEvent.ACTION_MOVE: {

                updateTouch(event);
                touchPoint = new PointF(event.getX(), event.getY());
                updateIndicator(event);

                break;
            }

            // Records span, angle and midpoint of the first two fingers. These are the pinch
            // baseline for updateTouch and the pivot for zoomBy and rotateBy.
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() > 1) {
                    lastSpan = spanBetween(event);
                    lastAngle = pointerAngle(event);
                    maskCenter = new PointF((event.getX(0) + event.getX(1)) / 2,
                            (event.getY(0) + event.getY(1)) / 2);
                }

                break;
        }

        invalidate();

        return true;
    }

    /**
     * Start motion from a point.
     *
     * @param event Motion event
     */
    private void startPath(MotionEvent event) {
        // Clears the old stroke, seeds points with the first touch and moves the path's pen there,
        // so the next quadTo starts from it.
        maskPath.reset();
        startPoint = new PointF(event.getX(), event.getY());
        points.clear();
        lastX = event.getX();
        lastY = event.getY();
        addPoint(lastX, lastY);

        maskPath.moveTo(lastX, lastY);
    }

    /**
     * Add point to points list for processing
     */
    private void addPoint(float x, float y) {
        // The point is mapped through the ImageView's image matrix before storing. points
        // therefore differ from maskPath, which keeps raw touch coordinates.
        float[] values = new float[]{x, y};
        getImageMatrix().mapPoints(values);

        PointF point = new PointF();
        point.set(values[0], values[1]);
        points.add(point);
    }

    /**
     * Update motion path.
     *
     * @param event Motion event
     */
    private void updateTouch(MotionEvent event) {
        // Moves smaller than 2 px on both axes are ignored. lastX and lastY stay put, so small
        // jitter builds up until it crosses the threshold.
        float x = event.getX();
        float y = event.getY();
        float cx = lastX;
        float cy = lastY;
        float dx = Math.abs(x - cx);
        float dy = Math.abs(y - cy);

        // Moving from (100,100) to (101,103): dy is 3, so the move is accepted and the midpoint is
        // (100.5,101.5).
        if (dx >= 2 || dy >= 2) {
            midX = (x + cx) / 2;
            midY = (y + cy) / 2;

            addPoint(midX, midY);

            if (drawMode) {
                cutDone = false;

            } else {
                if (zooming) {
                    float endDistance = distanceBetween(maskCenter, new PointF(event.getX(), event.getY()));
                    // A finger going from 100 px to 120 px from the centre gives scale 1.2.
                    // startDistance then becomes 120 for the next step.
                    scale = endDistance / startDistance;

                    if (maskBitmap != null) {

                        // The on-screen diagonal between the mask's mapped origin and far corner
                        // is compared with 50 dp. Below that, a shrinking step returns early: no
                        // zoom, rotation, path segment or lastX update.
                        int hintlessThreshold = (int) (50 * getContext().getResources().getDisplayMetrics().density + 0.5);

                        float[] badgeConnerPts = getUpdateConnerPts();
                        double distance = Math.sqrt(Math.pow(badgeConnerPts[0] - badgeConnerPts[2], 2)
                                + Math.pow(badgeConnerPts[1] - badgeConnerPts[3], 2));

                        if (distance < hintlessThreshold) {
                            if (scale <= 1) {
                                return;
                            }
                        }

                    }

                    zoomBy(scale);
                    startDistance = endDistance;

                    float endAngle = angleToCenter(event);
                    // A finger moving from 30 to 45 degrees around the centre rotates the mask by
                    // 15 degrees.
                    rotateBy(endAngle - startAngle);
                    startAngle = endAngle;

                } else {
                    // Twice the half-step equals the raw finger delta. lastX 100 and x 110 give
                    // midX 105 and a 10 px translation.
                    baseMatrix.postTranslate((midX - lastX) * 2, (midY - lastY) * 2);

                    // With two fingers the mask is also scaled by the span ratio and rotated by
                    // the change in pointer angle around the pivot set at pointer-down.
                    if (event.getPointerCount() >= 2) {
                        float span = spanBetween(event);

                        if (lastSpan != 0) {
                            float scale = (span / lastSpan);
                            zoomBy(scale);
                        }

                        lastSpan = span;
                        float angle = pointerAngle(event);
                        rotateBy(angle - lastAngle);
                        lastAngle = angle;

                    }
                }
            }
            // The path grows in both modes; only draw mode renders maskPath.
            maskPath.quadTo(cx, cy, midX, midY);

            lastX = x;
            lastY = y;
        }
    }

    /**
     * Crop the bitmap with the drawn path, or with the shape path when not in draw mode.
     */
    public Bitmap cropBitmap(Bitmap sourceBmp, Matrix sourceMatrix, int width, int height) {
        // Draw mode cuts with the recorded stroke; shape mode cuts with the asset shape placed by
        // baseMatrix.
        Bitmap newBmp;

        if (drawMode) {
            newBmp = cropWithMask(sourceBmp, sourceMatrix, width, height);

        } else {
            newBmp = cropWithSvg(sourceBmp, sourceMatrix, width, height);
        }

        return newBmp;
    }

    /**
     * Fills the rebuilt stroke on a width by height layer. It then draws the source through
     * sourceMatrix with SRC_IN so only pixels inside survive, and crops to the path's box found by
     * sampling along its length. The origin-shifted path goes to resultPath. sourceBmp is
     * recycled, so callers must not use it afterwards.
     */
    private Bitmap cropWithMask(Bitmap sourceBmp, Matrix sourceMatrix, int width, int height) {

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        Bitmap newBmp = null;
        try {
            // ARGB_4444 uses 2 bytes per pixel instead of 4; a second OutOfMemoryError propagates.
            newBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            newBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        }
        Canvas canvas = new Canvas(newBmp);
        // A separate layer lets SRC_IN composite only against the path fill before restoreToCount
        // merges it.
        int count = canvas.saveLayer(0, 0, width, height, null, Canvas.MATRIX_SAVE_FLAG |
                Canvas.CLIP_SAVE_FLAG |
                Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        if (points.size() > 0) {
            // Appending the first point makes the last segment return to the start, closing the
            // shape.
            points.add(points.size(), points.get(0));

            maskPath.reset();
            resultPath.reset();

            maskPath.moveTo(points.get(0).x, points.get(0).y);

            // aa and bb are the smallest x and y among the points. Subtracting them gives a curve
            // copy whose point bounds start at 0,0.
            float aa = points.get(0).x;
            for (int i = 1; i < points.size(); i++) {
                aa = points.get(i).x < aa ? points.get(i).x : aa;
            }

            float bb = points.get(0).y;
            for (int i = 1; i < points.size(); i++) {
                bb = points.get(i).y < bb ? points.get(i).y : bb;
            }

            resultPath.moveTo(points.get(0).x -aa, points.get(0).y -bb);

            // Each segment uses the previous point as control and the current one as end, unlike
            // the midpoint scheme used while touching.
            for (int i = 1; i < points.size(); i++) {
                maskPath.quadTo(points.get(i - 1).x, points.get(i - 1).y,
                        points.get(i).x, points.get(i).y);

                resultPath.quadTo(points.get(i - 1).x -aa, points.get(i - 1).y -bb,
                        points.get(i).x -aa, points.get(i).y -bb);
            }

            canvas.drawPath(maskPath, paint);
        }

        // Path.op exists from API 19; intersecting with the bitmap rectangle keeps the measured
        // box within the output.
        if (Build.VERSION.SDK_INT >= 19) {
            Path bounds = new Path();
            bounds.addRect(0, 0, width, height, Path.Direction.CCW);

            Path _path = new Path();
            _path.op(bounds, maskPath, Path.Op.INTERSECT);
            maskPath = _path;
        }

        // forceClosed true includes the closing edge. Sampling every 1 px of arc length gives the
        // min and max x and y, so a 400 px outline takes about 400 samples. PathMeasure walks only
        // the first contour.
        PathMeasure measure = new PathMeasure(maskPath, true);
        float[] currentPosition = new float[2];
        measure.getPosTan(0, currentPosition, null);
        float startX = currentPosition[0];
        float endX = startX;
        float startY = currentPosition[1];
        float endY = startY;

        float step = 1;
        for (float i = 0; i < measure.getLength(); i += step) {
            measure.getPosTan(i, currentPosition, null);

            if (currentPosition[0] < startX) {
                startX = currentPosition[0];
            }
            if (currentPosition[0] > endX) {
                endX = currentPosition[0];
            }

            if (currentPosition[1] < startY) {
                startY = currentPosition[1];
            }
            if (currentPosition[1] > endY) {
                endY = currentPosition[1];
            }
        }

        // Clamped to the view's size, not to the width and height arguments.
        if (startX < 0) {
            startX = 0;
        }
        if (endX > getWidth()) {
            endX = getWidth();
        }
        if (startY < 0) {
            startY = 0;
        }
        if (endY > getHeight()) {
            endY = getHeight();
        }

        // A box starting at (40,25) moves so that point lands on 0,0, matching the crop's origin.
        Matrix matrix = new Matrix();
        matrix.postTranslate(-startX, -startY);
        maskPath.transform(matrix);

        setPath(maskPath);

        // SRC_IN keeps source pixels only where the layer already holds the path fill's alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(sourceBmp, sourceMatrix, paint);
        canvas.restoreToCount(count);

        Bitmap croppedBmp = null;
        // The crop needs at least 1 px each way after truncation. startX 10.2 and endX 10.9 give
        // 0, so the full-size bitmap is returned instead.
        if ((int) (endX - startX) > 0 && (int) (endY - startY) > 0) {
            croppedBmp = Bitmap.createBitmap(newBmp, (int) startX, (int) startY,
                    (int) (endX - startX), (int) (endY - startY));
        }

        sourceBmp.recycle();

        return croppedBmp == null ? newBmp : croppedBmp;
    }

    /**
     * Same pipeline as cropWithMask, but the shape comes from the d attribute of the first path
     * element in the asset chosen by maskIndex, transformed by baseMatrix to match the mask on
     * screen. Load or parse errors are printed, and cropping continues with whatever resultPath
     * then holds.
     */
    private Bitmap cropWithSvg(Bitmap sourceBmp, Matrix sourceMatrix, int width, int height) {

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        Bitmap newBmp = null;
        try {
            newBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            newBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        }
        Canvas canvas = new Canvas(newBmp);
        int count = canvas.saveLayer(0, 0, width, height, null, Canvas.MATRIX_SAVE_FLAG |
                Canvas.CLIP_SAVE_FLAG |
                Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        String pathData = null;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(getContext().getAssets().open("shape/path/" + maskIndex + ".xml"));
            Element docEle = doc.getDocumentElement();
            NodeList nl = docEle.getElementsByTagName("path");
            pathData = nl.item(0).getAttributes().getNamedItem("d").getNodeValue();
        } catch (Exception e) {
            e.printStackTrace();
        }

        SvgPathParser parser = new SvgPathParser();

        try {
            // Parsed twice: resultPath is measured and returned, and stockSticker is filled on the
            // layer. Its blue colour does not reach the output, since SRC_IN takes only the
            // destination's alpha.
            resultPath = parser.parse(pathData);
            resultPath.transform(baseMatrix);

            Path stockSticker = parser.parse(pathData);
            stockSticker.transform(baseMatrix);

            Paint tPaint = new Paint();
            tPaint.setStyle(Paint.Style.FILL);
            tPaint.setColor(Color.BLUE);

            canvas.drawPath(stockSticker, tPaint);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (Build.VERSION.SDK_INT >= 19) {
            Path bounds = new Path();
            bounds.addRect(0, 0, width, height, Path.Direction.CCW);

            Path _path = new Path();
            _path.op(bounds, resultPath, Path.Op.INTERSECT);
            resultPath = _path;
        }

        PathMeasure measure = new PathMeasure(resultPath, true);
        float[] currentPosition = new float[2];
        measure.getPosTan(0, currentPosition, null);
        float startX = currentPosition[0];
        float endX = startX;
        float startY = currentPosition[1];
        float endY = startY;

        float step = 1;
        for (float i = 0; i < measure.getLength(); i += step) {
            measure.getPosTan(i, currentPosition, null);

            if (currentPosition[0] < startX) {
                startX = currentPosition[0];
            }
            if (currentPosition[0] > endX) {
                endX = currentPosition[0];
            }

            if (currentPosition[1] < startY) {
                startY = currentPosition[1];
            }
            if (currentPosition[1] > endY) {
                endY = currentPosition[1];
            }
        }

        if (startX < 0) {
            startX = 0;
        }
        if (endX > getWidth()) {
            endX = getWidth();
        }
        if (startY < 0) {
            startY = 0;
        }
        if (endY > getHeight()) {
            endY = getHeight();
        }

        Matrix matrix = new Matrix();
        matrix.postTranslate(-startX, -startY);
        resultPath.transform(matrix);

        // Replaces resultPath with the origin-shifted outline for getPath.
        setPath(resultPath);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(sourceBmp, sourceMatrix, paint);
        canvas.restoreToCount(count);

        Bitmap croppedBmp = null;
        if ((int) (endX - startX) > 0 && (int) (endY - startY) > 0) {
            croppedBmp = Bitmap.createBitmap(newBmp, (int) startX, (int) startY,
                    (int) (endX - startX), (int) (endY - startY));
        }

        sourceBmp.recycle();

        return croppedBmp == null ? newBmp : croppedBmp;
    }

    public boolean isDrawMode() {
        return drawMode;
    }

    /**
     * Switching mode clears the paint, paths, points, matrix and stroke ends. Entering draw mode
     * recycles the mask. Entering shape mode centres an existing mask: a 400 by 300 mask in a 1080
     * by 1080 view is translated by (340, 390). This needs a laid-out view for getWidth.
     */
    public void setDraw(boolean draw) {
        this.drawMode = draw;

        initPaint();
        resetPaths();
        yPoints.clear();
        xPoints.clear();
        points.clear();
        baseMatrix.reset();

        startPoint = null;
        endPoint = null;
        midX = 0;
        midY = 0;

        if (this.drawMode) {
            if (maskBitmap != null && !maskBitmap.isRecycled()) {
                maskBitmap.recycle();
                maskBitmap = null;
            }

        } else {
            if (maskBitmap != null && !maskBitmap.isRecycled()) {
                baseMatrix.postTranslate(getWidth() / 2 - maskBitmap.getWidth() / 2,
                        getHeight() / 2 - maskBitmap.getHeight() / 2);
            }

        }

        if (this.drawMode) {
            setBackgroundColor(Color.parseColor("#00000000"));
        } else {
            setBackgroundColor(Color.parseColor("#bb000000"));
        }

        invalidate();
    }

    public Matrix getBaseMatrix() {
        return baseMatrix;
    }

    /**
     * Get bottom-right point
     */
    private Point getMaxPoint() {
        // Sorts both lists in place and pairs the largest x with the largest y, which may not be a
        // recorded point; null if either list is empty.
        Point maxPoint = null;
        if (yPoints.size() > 0 && xPoints.size() > 0) {
            Collections.sort(xPoints);
            Collections.sort(yPoints);
            maxPoint = new Point(xPoints.get(xPoints.size() - 1), yPoints.get(yPoints.size() - 1));
        }

        return maxPoint;
    }

    /**
     * Get top-left point
     */
    private Point getMinPoint() {
        // Same sorting as getMaxPoint, pairing the smallest x with the smallest y.
        Point minPoint = null;
        if (yPoints.size() > 0 && xPoints.size() > 0) {
            Collections.sort(xPoints);
            Collections.sort(yPoints);
            minPoint = new Point(xPoints.get(0), yPoints.get(0));
        }

        return minPoint;
    }

    /**
     * Distance between pointers 0 and 1, so at least two pointers are required.
     */
    private float spanBetween(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Degrees, applied after existing transforms around maskCenter, which must be non-null.
     */
    public void rotateBy(float angle) {
        baseMatrix.postRotate(angle, maskCenter.x, maskCenter.y);
        invalidate();
    }

    public void zoomBy(float scale) {
        baseMatrix.postScale(scale, scale, maskCenter.x, maskCenter.y);
        invalidate();
    }

    /**
     * atan2 in degrees around maskCenter. Because screen y grows downward, positive deltas turn
     * clockwise.
     */
    private float angleToCenter(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY() - maskCenter.y,
                event.getX() - maskCenter.x));
    }

    /**
     * Direction from pointer 1 to pointer 0, in degrees.
     */
    private float pointerAngle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1),
                event.getX(0) - event.getX(1)));
    }

    /**
     * Maps four mask-space corners through baseMatrix in the order top-left, bottom-right,
     * bottom-left, top-right, and joins them into a quadrilateral. At density 2 the top-left sits
     * at 20 - 40.5 = -20.5 and the bottom-right at size + 20. The zoom icon is centred on the
     * bottom-right; these bounds are what isInZoomIcon tests.
     */
    public void drawBorder(Canvas canvas) {
        Paint boundsPaint = new Paint();
        boundsPaint.setDither(true);
        boundsPaint.setAntiAlias(true);
        boundsPaint.setColor(Color.parseColor("#4285f4"));
        boundsPaint.setStrokeWidth(lineWidth);

        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            float[] points = new float[]{boundsMargin - boundsOffset, boundsMargin - boundsOffset,
                    maskBitmap.getWidth() + boundsMargin, maskBitmap.getHeight() + boundsMargin,
                    boundsMargin - boundsOffset, maskBitmap.getHeight() + boundsMargin,
                    maskBitmap.getWidth() + boundsMargin, boundsMargin - boundsOffset};
            baseMatrix.mapPoints(points);

            canvas.drawLine(points[0], points[1], points[6], points[7], boundsPaint);

            canvas.drawLine(points[0], points[1], points[4], points[5], boundsPaint);

            canvas.drawLine(points[4], points[5], points[2], points[3], boundsPaint);

            canvas.drawLine(points[6], points[7], points[2], points[3], boundsPaint);

            zoomIcon.setBounds((int) (points[2] - handleRadius), (int) (points[3] - handleRadius),
                    (int) (points[2] + handleRadius), (int) (points[3] + handleRadius));
            zoomIcon.draw(canvas);
        }
    }

    /**
     * Same four mapped corners as drawBorder, kept in boundsPoints and returned; requires a mask
     * bitmap.
     */
    public float[] getBoundsPoints() {
        boundsPoints = new float[]{boundsMargin - boundsOffset, boundsMargin - boundsOffset,
                maskBitmap.getWidth() + boundsMargin, maskBitmap.getHeight() + boundsMargin,
                boundsMargin - boundsOffset, maskBitmap.getHeight() + boundsMargin,
                maskBitmap.getWidth() + boundsMargin, boundsMargin - boundsOffset};
        baseMatrix.mapPoints(boundsPoints);
        return boundsPoints;
    }

    private boolean isInZoomIcon(int x, int y) {
        Rect rect = zoomIcon.getBounds();
        rect.inset(-4, -4);

        return rect.contains(x, y);
    }

    /**
     * Centre of the border rectangle, mapped to view space. (width + boundsMargin)/2 is integer
     * division: a 400 px mask at density 2 gives -20.5 + 210 = 189.5.
     */
    private PointF getMaskCenter() {
        PointF c;
        if (maskBitmap == null)
            return null;
        float[] p1 = new float[]{boundsMargin - boundsOffset + (maskBitmap.getWidth() + boundsMargin) / 2,
                boundsMargin - boundsOffset + (maskBitmap.getHeight() + boundsMargin) / 2};
        baseMatrix.mapPoints(p1);
        c = new PointF(p1[0], p1[1]);
        return c;
    }

    private float distanceBetween(PointF source, PointF target) {
        return (float) Math.sqrt((target.x - source.x) * (target.x - source.x) +
                (target.y - source.y) * (target.y - source.y));
    }

    /**
     * Maps the mask's far corner and origin into view coordinates, returned as x1, y1, x2, y2 for
     * the diagonal check in updateTouch.
     */
    private float[] getUpdateConnerPts() {
        float[] showPoint = new float[]{
                maskBitmap.getWidth(),
                maskBitmap.getHeight(),
                0, 0};
        baseMatrix.mapPoints(showPoint);
        return showPoint;
    }

    /**
     * Notified at the start of every touch gesture.
     */
    public interface OnPointerMoveListener {
        void onPointerMove();
    }

    public void setOnPointerMoveListener(OnPointerMoveListener l) {
        pointerMoveListener = l;
    }

    /**
     * True when a shape mask is set or a drawn stroke has been closed.
     */
    public boolean hasCutout() {
        return maskBitmap != null || cutDone;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
        invalidate();
    }

    public void setOffsets(boolean hasPivot, float pivotX, float pivotY) {
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.hasPivot = hasPivot;
    }

    /**
     * After cropBitmap this is the outline shifted to the crop's origin; otherwise it may be the
     * empty path from resetPaths.
     */
    public Path getPath() {
        return resultPath;
    }

    public void setPath(Path path) {
        resultPath = path;
    }

    /**
     * Puts the magnifier in the top corner away from the finger. With thumbSize 360 and viewWidth
     * 1080, a touch at (100,100) lies in the left square, so the thumbnail goes to
     * (720,0,1080,360). Touches outside both squares use the top-left square.
     */
    private void updateIndicator(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        Rect rectLeft = new Rect(0, 0, thumbSize, thumbSize);
        Rect rectRight = new Rect(viewWidth - thumbSize, 0, viewWidth, thumbSize);
        Side side = rectLeft.contains(x, y) ? Side.left : (rectRight.contains(x, y) ? Side.right : Side.def);

        switch (side) {
            case left:
                indicatorRect = new RectF(rectRight);
                break;

            case right:
                indicatorRect = new RectF(rectLeft);
                break;

            case def:
                indicatorRect = new RectF(0, 0, thumbSize, thumbSize);
                break;
        }
    }
}
