/*
 * Draws a sticker bitmap with an optional blurred drop shadow, a rounded-rect clip when no custom
 * path is set, and an optional border ring. Paths and matrices are rebuilt only on a draw where
 * the inherited matrixChanged is true and are reused otherwise, so the first draw needs it set.
 * frameTransform must be set before any draw that renders the shadow or border. The shadow is
 * drawn into a small bitmap 300 px wide and scaled back up to the sticker's size. The flip methods
 * mirror the bitmap itself and toggle flags that are read only when the paths are rebuilt.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;

public class ShapedImageView extends Sticker
{
    private Path customPath;
    private int borderColor = Color.parseColor("#ffffff");
    private boolean showBorder = true;
    private float borderWidth;
    private Path shadowPath;
    private Matrix baseMatrix;
    private Path innerPath;
    private float inset;
    private Path clipPath;
    private Path blurPath;
    private float blurRadius;
    private float cornerRadius = 0f;
    private boolean scaleToBounds = false;
    private boolean flipVertical = false;
    private boolean flipHorizontal = false;
    private float padding;
    private boolean shadowEnabled = false;
    private boolean shadowVisible = true;
    private int shadowColor = Integer.MIN_VALUE; // semi-transparent black
    /**
     * Reused across draws and replaced only when its needed height changes or it was recycled.
     */
    private Bitmap shadowBitmap; // blurred shadow, rendered 300px wide
    private StickerItem2 frameTransform;
    /**
     * Only read and written through its accessors; nothing in this class sets it.
     */
    private boolean dirty;
    private Matrix drawMatrix;
    private Context context;
    private Uri imageUri;

    public Uri getImageUri() {
        return imageUri;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    public void setScaleToBounds(boolean scaleToBounds) {
        this.scaleToBounds = scaleToBounds;
    }

    public ShapedImageView(Context context, int id)
    {
        super(id);
        this.context = context;
    }

    public void setFrameTransform(StickerItem2 transform) {
        this.frameTransform = transform;
    }

    public void setInset(float t) {
        this.inset = t;
    }

    public void setCustomPath(Path path)
    {
        this.customPath = path;
    }

    public void setBorderColor(int c)
    {
        borderColor = c;
    }

    public void setCornerRadius(float p)
    {
        cornerRadius = p;
    }

    public void setShowBorder(boolean b)
    {
        showBorder = b;
    }

    /**
     * The shadow blur is two thirds of the border width: a width of 6 gives a blur radius of 4.
     */
    public void setBorderWidth(float width)
    {
        this.borderWidth = width;
        blurRadius = 0.6666667F * width;
    }

    public boolean isShadowVisible() {
        return shadowVisible;
    }

    /**
     * Hiding the shadow frees its bitmap; showing it again lets renderShadow create a new one on
     * the next draw.
     */
    public void setShadowVisible(boolean visible) {
        this.shadowVisible = visible;

        if (visible == false) {
            if (shadowBitmap != null && !shadowBitmap.isRecycled()) shadowBitmap.recycle();
            shadowBitmap = null;
        }
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    @Override
    public void setBitmap(Bitmap iSrc)
    {
        super.setBitmap(iSrc);

    }

    /**
     * Reports the bitmap's size, not the view's, and 0 while there is no bitmap.
     */
    @Override
    public int getWidth() {
        return bitmap != null ? bitmap.getWidth() : 0;
    }

    @Override
    public int getHeight() {
        return bitmap != null ? bitmap.getHeight() : 0;
    }

    @Override
    public void draw(Canvas canvas)
    {
        int saveFlag = 0;
        // Recomputed on every draw as 2 dp.
        padding = DensityUtil.dip2px(context, 2);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        if (bitmap == null) return;

        if (matrixChanged) baseMatrix = transformMatrix;

        if (shadowVisible)
        {
            renderShadow();
            if (shadowBitmap != null && !shadowBitmap.isRecycled())
            {

                // The ratio of the image to the shadow: for a 600x400 bitmap and a 300x200 shadow,
                // both factors are 2.
                float factorW = (float) bitmap.getWidth()/shadowBitmap.getWidth();
                float factorH =(float) bitmap.getHeight()/shadowBitmap.getHeight();
                if (matrixChanged)
                {
                    drawMatrix = new Matrix();
                    // Rotation, scale, zoom and base scale are applied around the frame centre,
                    // after the shadow's own matrix; translate and offset are added afterwards.
                    drawMatrix.setTranslate(frameTransform.width / 2.0F, frameTransform.height / 2.0F);
                    drawMatrix.preConcat(frameTransform.getRotateMatrix());
                    drawMatrix.preConcat(frameTransform.getScaleMatrix());
                    drawMatrix.preConcat(frameTransform.getZoomMatrix());
                    drawMatrix.preConcat(frameTransform.getBaseScaleMatrix());
                    drawMatrix.preTranslate(-frameTransform.width / 2.0F, -frameTransform.height / 2.0F);


                    // scale the small shadow up to the image size plus the border, keeping it centred
                    Matrix shadowMatrix = new Matrix();
                    float[] rightCenter = new float[2];
                    // The centre is taken in integer pixels, so an odd shadow width loses half a
                    // pixel here.
                    rightCenter[0] = shadowBitmap.getWidth()/2;
                    rightCenter[1] = shadowBitmap.getHeight()/2;
                    shadowMatrix.setScale(factorW, factorH);
                    shadowMatrix.mapPoints(rightCenter);
                    float tx = rightCenter[0];
                    float ty = rightCenter[1];
                    rightCenter[0] = shadowBitmap.getWidth()/2;
                    rightCenter[1] =  shadowBitmap.getHeight()/2;
                    // Grows the shadow by the border on each side, then moves it back so the
                    // centre stays put. With a border of 6, the width scales by 312/300; the
                    // centre (150, 100) goes first to (300, 200), then to (312, 208), and
                    // translating by (-12, -8) returns it to (300, 200).
                    shadowMatrix.postScale((shadowBitmap.getWidth()+borderWidth*2)/(float)shadowBitmap.getWidth(),
                            (shadowBitmap.getHeight()+borderWidth*2)/(float)shadowBitmap.getHeight());
                    shadowMatrix.mapPoints(rightCenter);

                    shadowMatrix.postTranslate(-(rightCenter[0]-tx), -(rightCenter[1]-ty));

                    shadowMatrix.postTranslate(padding, padding);
                    drawMatrix.preConcat(shadowMatrix);
                    drawMatrix.postConcat(frameTransform.getTranslateMatrix());
                    drawMatrix.postConcat(frameTransform.getOffsetMatrix());
                }

                canvas.drawBitmap(shadowBitmap, drawMatrix, paint);

            }
        }

        if (customPath == null) {
            // Only the rounded-rect case clips: the bitmap is drawn into a layer holding a white
            // rounded rect. With a custom path, the bitmap is drawn unclipped and only the border
            // follows the path.
            saveFlag = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
            RectF mRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());

            if (matrixChanged)
            {
                clipPath = new Path();
                clipPath.addRoundRect(mRect, cornerRadius, cornerRadius, Path.Direction.CCW);
                clipPath.transform(baseMatrix);
            }

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xffffffff);
            canvas.drawPath(clipPath, paint);

            // SRC_IN keeps bitmap pixels only where the white shape was drawn.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        }

        canvas.drawBitmap(bitmap, baseMatrix, paint);

        if (customPath == null) {
            canvas.restoreToCount(saveFlag);
            // The paint is shared, so the xfermode must be cleared here or later draws would be
            // masked as well.
            paint.setXfermode(null);
        }

        if (showBorder) drawBorder(canvas);

    }

    private void drawBorder(Canvas canvas)
    {
        // Draws into its own layer so that the DST_OUT cut removes only the border fill and not
        // the image below.
        int saveFlag = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
        Paint clearP = new Paint();
        clearP.setColor(borderColor);
        RectF mRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());

        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        if (matrixChanged) {
            shadowPath = new Path();
            if (customPath != null) {
                RectF pathBound = new RectF();
                customPath.computeBounds(pathBound, true);
                if (scaleToBounds)
                {
                    Matrix matrix = new Matrix();
                    matrix.setScale((float) bitmap.getWidth() / pathBound.width(),
                            (float) bitmap.getHeight() / pathBound.height());
                    // Transforms customPath itself, so every later use, including the shadow's,
                    // sees the path scaled to the bitmap size.
                    customPath.transform(matrix);
                }

                shadowPath.addPath(customPath);
            }else
                shadowPath.addRoundRect(mRect, cornerRadius, cornerRadius, Path.Direction.CCW);

            innerPath = new Path();
            Matrix matrix = new Matrix();
            if (flipHorizontal && flipVertical) {
                matrix.postScale(-1, 1, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
                matrix.postScale(1, -1, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
                shadowPath.transform(matrix);
            }
            else if (flipHorizontal) {
                matrix.postScale(-1, 1, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
                shadowPath.transform(matrix);
            }
            else if (flipVertical) {
                matrix.postScale(1, -1, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
                shadowPath.transform(matrix);
            }
            // The inner path is copied before baseMatrix is applied; it gets its own inset matrix
            // below instead.
            innerPath.addPath(shadowPath);
            shadowPath.transform(baseMatrix);
        }

        canvas.drawPath(shadowPath, clearP);

        // cut the inset inner shape out of the filled outline, leaving the border
        clearP.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        if (matrixChanged) {
            Matrix matrix = new Matrix();
            // Shrinks the inner shape by inset on each side: for a bitmap 400 wide and an inset of
            // 10, scaleX is 380/400 = 0.95, and the shift of 10 makes it span 10 to 390, leaving a
            // 10 px ring.
            float scaleX = (bitmap.getWidth() - 2 * inset) / bitmap.getWidth();
            float scaleY = (bitmap.getHeight() - 2 * inset) / bitmap.getHeight();
            matrix.setTranslate(frameTransform.width / 2.0F, frameTransform.height / 2.0F);
            matrix.preConcat(frameTransform.getRotateMatrix());
            matrix.preConcat(frameTransform.getScaleMatrix());
            matrix.preConcat(frameTransform.getZoomMatrix());
            matrix.preConcat(frameTransform.getBaseScaleMatrix());
            matrix.preTranslate(-frameTransform.width / 2.0F, -frameTransform.height / 2.0F);

            Matrix photoMatrix = new Matrix();
            photoMatrix.setScale(scaleX, scaleY);
            photoMatrix.postTranslate(inset, inset);
            matrix.preConcat(photoMatrix);
            matrix.postConcat(frameTransform.getTranslateMatrix());
            matrix.postConcat(frameTransform.getOffsetMatrix());

            innerPath.transform(matrix);
        }

        canvas.drawPath(innerPath, clearP);

        clearP.setXfermode(null);
        canvas.restoreToCount(saveFlag);

    }

    private void renderShadow()
    {
        Paint sPaint = new Paint();
        sPaint.setAntiAlias(true);
        sPaint.setDither(true);
        sPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        sPaint.setColor(shadowColor);
        // The shadow is 300 px wide with the bitmap's aspect ratio: a 600x400 bitmap gives a
        // height of 200 and a ratio of 0.5. A corner radius of 20 then becomes 10 in shadow space.
        int sHeight = (int) ((float)(bitmap.getHeight()*300)/(float)bitmap.getWidth());
        float ratio = 300f/bitmap.getWidth();
        // The kept shadow bitmap is replaced when the source bitmap's aspect ratio changes its height.
        if (shadowBitmap != null && !shadowBitmap.isRecycled() && shadowBitmap.getHeight() != sHeight) shadowBitmap.recycle();
        if (shadowBitmap == null || shadowBitmap.isRecycled()) shadowBitmap = Bitmap.createBitmap(300, sHeight, Bitmap.Config.ARGB_4444);
        Canvas sCanvas = new Canvas(shadowBitmap);
        // Cleared on each call because the bitmap is reused and would otherwise build up blur from
        // earlier draws.
        sCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        sCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        if (matrixChanged) {
            blurPath = new Path();
            if (customPath != null) {
                blurPath.addPath(customPath);
                Matrix matrix = new Matrix();
                // Fits the custom path into the shadow less the border on each side; the flips
                // mirror it around the centre of that inner area before it is shifted in by the
                // border.
                matrix.setScale((300-borderWidth * 2) / (float) bitmap.getWidth(),
                        (sHeight-borderWidth * 2) / (float) bitmap.getHeight());

                if (flipHorizontal && flipVertical) {
                    matrix.postScale(-1, 1, (300 - borderWidth * 2) / (float) 2, (sHeight - borderWidth * 2) / (float) 2);
                    matrix.postScale(1, -1, (300 - borderWidth * 2) / (float) 2, (sHeight - borderWidth * 2) / (float) 2);
                }
                else if (flipHorizontal) {
                    matrix.postScale(-1, 1, (300 - borderWidth * 2) / (float) 2,  (sHeight - borderWidth * 2) / (float) 2);
                }
                else if (flipVertical) {
                    matrix.postScale(1, -1, (300 - borderWidth * 2) / (float) 2, (sHeight - borderWidth * 2) / (float) 2);
                }
                matrix.postTranslate(borderWidth, borderWidth);
                blurPath.transform(matrix);
            }
            else
                blurPath.addRoundRect(new RectF(borderWidth, borderWidth, 300-borderWidth, sHeight-borderWidth),
                        cornerRadius*ratio, cornerRadius*ratio, Path.Direction.CCW);

        }
        // Uses blurPath from the last rebuild, so without a rebuild it keeps the old shape even if
        // the height changed.
        sCanvas.drawPath(blurPath, sPaint);

    }

    public float getRotation() {
        float[] matrixArray = new float[9];
        if (baseMatrix != null) baseMatrix.getValues(matrixArray);

        // Reads the angle from the skew-x and scale-x entries, and returns 0 while baseMatrix is
        // null, since both entries are then 0. For a matrix set with setRotate(30), MSKEW_X is
        // -0.5 and MSCALE_X is about 0.866, which gives -30.
        float degree = (float) (Math.atan2(matrixArray[Matrix.MSKEW_X], matrixArray[Matrix.MSCALE_X]) * (180 / Math.PI));
        return degree;
    }

    /**
     * Replaces the bitmap with a mirrored copy and recycles the old one. The flag makes the shadow
     * and border paths mirror too, but only once matrixChanged next triggers a rebuild.
     */
    public void flipVertically()
    {
        if (bitmap==null || bitmap.isRecycled()) return;

        Matrix mat = new Matrix();
        mat.postScale(1, -1);
        flipVertical = !flipVertical;
        Bitmap resultBitmap =  Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);
        bitmap.recycle();
        bitmap = resultBitmap;
    }

    /**
     * Mirrors the image left to right, recycles the old bitmap, and toggles the flag the same way
     * flipVertically does.
     */
    public void flipHorizontally()
    {
        if (bitmap==null || bitmap.isRecycled()) return;

        Matrix mat = new Matrix();
        mat.postScale(-1, 1);
        flipHorizontal = !flipHorizontal;
        Bitmap resultBitmap =  Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);
        bitmap.recycle();
        bitmap = resultBitmap;
    }
}
