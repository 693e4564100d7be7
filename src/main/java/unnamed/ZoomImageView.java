package unnamed;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView whose bitmap is panned with one finger and zoomed with two inside the view, between a
 * minimum and a maximum scale of the fitted picture; a single tap is reported to a listener.
 */
public class ZoomImageView extends ImageView {

    public interface OnSingleTapListener {
        void onSingleTapConfirmed();
    }

    /**
     * FILL scales a new bitmap so it covers the view; NONE keeps the matrix it is given.
     */
    public enum DisplayType {
        NONE, FILL
    }

    protected RectF scrollRect = new RectF();
    /**
     * The display matrix is baseMatrix, which fits the bitmap to the view, followed by suppMatrix,
     * which holds the user's zoom, pan and flip. Base is rebuilt when the size or bitmap changes.
     * Supp is kept.
     */
    private Matrix baseMatrix = new Matrix();
    private Matrix suppMatrix = new Matrix();
    private Matrix displayMatrix = new Matrix();
    private float minScale = 1f;
    private float maxScale = 4f;
    private DisplayType displayType = DisplayType.FILL;
    /**
     * Held until the view has a size, because undoing the fit needs baseMatrix.
     */
    private Matrix pendingMatrix;
    private OnSingleTapListener singleTapListener;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (singleTapListener != null) {
                    singleTapListener.onSingleTapConfirmed();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Pans only with one finger and outside a pinch, so zooming does not also move the
                // picture.
                if (e2.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    panBy(-distanceX, -distanceY);
                }
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // getScaleFactor is the change since the last scale event, so it multiplies the
                // current scale.
                applyScale(getScale() * detector.getScaleFactor());
                return true;
            }
        });
    }

    public void setSingleTapListener(OnSingleTapListener listener) {
        this.singleTapListener = listener;
    }

    public void setDisplayType(DisplayType type) {
        this.displayType = type;
    }

    /**
     * Shows the bitmap. A null matrix places it by the display type (FILL: covering the view,
     * centred); another view's matrix is kept as the bitmap's matrix in the view. A null bitmap
     * leaves the matrix as it was, and this view's own getImageMatrix() keeps the user's zoom, pan
     * and flip over the new bitmap's fit, so a caller that clears the cell and then passes it with
     * the next bitmap (the editors' filters, rotate, replace) keeps the cell filled and placed.
     */
    public void setImageBitmapWithZoom(Bitmap bitmap, Matrix matrix, float minScale, float maxScale) {
        this.minScale = minScale;
        this.maxScale = maxScale;
        super.setImageBitmap(bitmap);
        // An identity check: only this view's own matrix object keeps suppMatrix. A copy of it
        // counts as another view's matrix.
        if (bitmap == null || matrix == displayMatrix) {
            pendingMatrix = null;
        } else {
            suppMatrix.reset();
            // A copy, so later changes to the caller's matrix don't move this picture.
            pendingMatrix = matrix == null ? null : new Matrix(matrix);
        }
        // With no size yet, onSizeChanged places the bitmap later.
        if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
            placeBitmap();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeBitmap();
    }

    private void placeBitmap() {
        Drawable d = getDrawable();
        baseMatrix.reset();
        if (d != null && getWidth() > 0 && getHeight() > 0) {
            float w = d.getIntrinsicWidth();
            float h = d.getIntrinsicHeight();
            // The larger ratio makes the picture cover the view. For example, a 200x200 bitmap in
            // a 400x300 view gets scale 2 and translate (0, -50), cropping 50 px at top and
            // bottom.
            float scale = Math.max(getWidth() / w, getHeight() / h);
            baseMatrix.setScale(scale, scale);
            baseMatrix.postTranslate((getWidth() - w * scale) / 2, (getHeight() - h * scale) / 2);
        }
        // Only under NONE is a given matrix used.
        if (pendingMatrix != null && displayType == DisplayType.NONE) {
            // The given matrix is the whole display matrix; keep it as the user's part.
            Matrix inverse = new Matrix();
            baseMatrix.invert(inverse);
            suppMatrix.set(pendingMatrix);
            // supp = pending * base⁻¹, so base followed by supp reproduces the given matrix
            // exactly.
            suppMatrix.preConcat(inverse);
            pendingMatrix = null;
        }
        applyMatrix();
    }

    /** The picture's matrix in the view; unlike ImageView's, kept while the bitmap is cleared. */
    @Override
    public Matrix getImageMatrix() {
        return displayMatrix;
    }

    private void applyMatrix() {
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        setImageMatrix(displayMatrix);
        invalidate();
    }

    /** Scale of the picture relative to its fitted size. */
    public float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        // The length of the x axis column, so rotation and mirroring do not change the result. A
        // flipped scale of -2 still reads 2.
        return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X]
                + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
    }

    /** Zooms about the view centre to the given scale, kept between the minimum and maximum. */
    public void applyScale(float scale) {
        // Clamped. For example, with limits 1 and 4, a request of 5 gives 4.
        scale = Math.max(minScale, Math.min(maxScale, scale));
        float delta = scale / getScale();
        // delta is relative, because suppMatrix already holds the current scale.
        suppMatrix.postScale(delta, delta, getWidth() / 2f, getHeight() / 2f);
        applyMatrix();
        onScaleChanged(scale);
    }

    public void animateScale(final float scale, int durationMs) {
        // Starts from the current scale. Each frame goes through applyScale, so it is clamped too.
        ValueAnimator animator = ValueAnimator.ofFloat(getScale(), scale);
        animator.setDuration(durationMs);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyScale((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    protected void panBy(double dx, double dy) {
        postTranslate((float) dx, (float) dy);
    }

    protected void postTranslate(float dx, float dy) {
        suppMatrix.postTranslate(dx, dy);
        applyMatrix();
        // The hooks receive the step just applied, not the total offset.
        onOffsetX(dx);
        onOffsetY(dy);
    }

    public void moveBy(float dx, float dy) {
        panBy(dx, dy);
    }

    /** Scales the picture by sx, sy (each 1 or -1) about the view centre, i.e. flips it. */
    public void postScaleAxes(int sx, int sy) {
        // About the view centre, so a flipped picture stays in place. getScale is unchanged.
        suppMatrix.postScale(sx, sy, getWidth() / 2f, getHeight() / 2f);
        applyMatrix();
    }

    public void mirror() {
        postScaleAxes(-1, 1);
    }

    public void reset() {
        suppMatrix.reset();
        applyMatrix();
        // Back to the fitted placement at scale 1.
        onScaleChanged(1f);
    }

    /** Shows another bitmap with the given display matrix and the current zoom limits. */
    public void applyBitmap(Bitmap bitmap, Matrix matrix) {
        // This leaves the display type at NONE for later calls too.
        setDisplayType(DisplayType.NONE);
        setImageBitmapWithZoom(bitmap, matrix, minScale, maxScale);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector runs first, so isInProgress is already up to date when onScroll
        // checks it.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    protected void onScaleChanged(float scale) {
    }

    protected void onRotate(float degree) {
    }

    protected void onOffsetX(float offset) {
    }

    protected void onOffsetY(float offset) {
    }
}
