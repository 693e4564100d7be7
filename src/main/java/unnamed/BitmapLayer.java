package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * Filter that lays a second bitmap, stretched to the image, over the image; the mix is the layer's
 * opacity. The layer's bitmap stays with its owner (EffectApplier.recycleBitmaps frees it).
 */
public class BitmapLayer extends FilterOperation {
    private final Bitmap bitmap;
    private BlendMode blendMode = BlendMode.NORMAL;
    private boolean flipHorizontal;
    private boolean flipVertical;

    public BitmapLayer(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** The flips turn the layer the way RenderSession.setBlendMode turns the image. */
    public void applyBlendMode(BlendMode blendMode, boolean flipHorizontal, boolean flipVertical) {
        this.blendMode = blendMode;
        this.flipHorizontal = flipHorizontal;
        this.flipVertical = flipVertical;
    }

    @Override
    void draw(Canvas canvas, Bitmap image, Paint paint) {
        // The image is drawn first, and the layer over it.
        canvas.drawBitmap(image, 0, 0, paint);
        Matrix matrix = new Matrix();
        // Stretches the layer to the image. A 200 × 100 layer over a 400 × 400 image scales by 2
        // across and 4 down.
        matrix.setScale((float) image.getWidth() / bitmap.getWidth(), (float) image.getHeight() / bitmap.getHeight());
        // Flips about the image's centre after stretching, so the flipped layer still covers the
        // image.
        matrix.postScale(flipHorizontal ? -1 : 1, flipVertical ? -1 : 1, image.getWidth() / 2f, image.getHeight() / 2f);
        Paint layerPaint = blendMode.paint();
        // Maps mix 0..1 to alpha 0..255. A mix of 0.5 gives 128.
        layerPaint.setAlpha(Math.round(mix * 255));
        canvas.drawBitmap(bitmap, matrix, layerPaint);
    }
}
