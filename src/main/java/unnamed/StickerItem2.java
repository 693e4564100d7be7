package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * A sticker's place on the canvas. Its sticker is drawn through
 * offset * post * translate * [rotate * scale * zoom * baseScale * pre, about the sticker's centre];
 * the controller moves it through the translate matrix and turns and sizes it through the rotate
 * and scale matrices.
 */
public class StickerItem2 {

    /** The sticker's own size, in its bitmap's pixels. */
    public float width;
    public float height;
    public boolean visible = true;
    public int x;
    public int y;

    private final Sticker sticker;
    private final Matrix translateMatrix;
    private final Matrix rotateMatrix;
    private final Matrix scaleMatrix;
    private final Matrix preMatrix = new Matrix();
    private final Matrix postMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix baseScaleMatrix = new Matrix();
    private final Matrix offsetMatrix = new Matrix();

    /**
     * The rotate, translate and scale matrices are kept by reference, so the controller's edits
     * show at the next draw.
     */
    public StickerItem2(Sticker sticker, Matrix rotate, Matrix translate, Matrix scale) {
        this.sticker = sticker;
        this.rotateMatrix = rotate;
        this.translateMatrix = translate;
        this.scaleMatrix = scale;
        // The size is taken once from the bitmap; a later setBitmap of another size leaves width
        // and height unchanged.
        width = sticker.getWidth();
        height = sticker.getHeight();
    }

    public Sticker getSticker() {
        return sticker;
    }

    public Matrix getTranslateMatrix() {
        return translateMatrix;
    }

    public Matrix getRotateMatrix() {
        return rotateMatrix;
    }

    public Matrix getScaleMatrix() {
        return scaleMatrix;
    }

    public Matrix getPreMatrix() {
        return preMatrix;
    }

    public Matrix getPostMatrix() {
        return postMatrix;
    }

    public Matrix getZoomMatrix() {
        return zoomMatrix;
    }

    public Matrix getBaseScaleMatrix() {
        return baseScaleMatrix;
    }

    public Matrix getOffsetMatrix() {
        return offsetMatrix;
    }

    /** Maps the sticker's own pixels to view coordinates. */
    Matrix buildMatrix() {
        Matrix m = new Matrix();
        // Points pass through right to left. The centre is first moved to the origin, so pre,
        // baseScale, zoom, scale and rotate all act about it. For example, on a 200x100 sticker,
        // (100,50) goes to (0,0).
        m.setTranslate(width / 2f, height / 2f);
        m.preConcat(rotateMatrix);
        m.preConcat(scaleMatrix);
        m.preConcat(zoomMatrix);
        m.preConcat(baseScaleMatrix);
        m.preConcat(preMatrix);
        m.preTranslate(-width / 2f, -height / 2f);
        // The post-concats act in view space after the centred part, so translate, post and offset
        // are not themselves scaled or turned.
        m.postConcat(translateMatrix);
        m.postConcat(postMatrix);
        m.postConcat(offsetMatrix);
        return m;
    }

    /** Whether the view point lies on the sticker's (turned, scaled) rectangle. */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // A singular matrix, such as one with a zero scale, cannot be inverted; such a sticker is
        // never hit.
        if (!buildMatrix().invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        // The touch is mapped back into bitmap pixels, so a turned sticker is tested against its
        // plain rectangle.
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= width && point[1] >= 0 && point[1] <= height;
    }

    public void draw(Canvas canvas) {
        Matrix m = buildMatrix();
        // The new matrix is compared with the one from the last draw before that one is
        // overwritten. Clearing changed means only one draw sees a content change.
        sticker.matrixChanged = sticker.changed || !m.equals(sticker.matrix);
        sticker.changed = false;
        // set() copies into the existing object, so transformMatrix still points at the same
        // matrix.
        sticker.matrix.set(m);
        sticker.draw(canvas);
    }
}
