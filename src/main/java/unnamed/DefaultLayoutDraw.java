/*
 * Draws the view's image clipped to a circle. A filled circle goes into an offscreen layer, and
 * the bitmap is then drawn over it with SRC_IN so only the pixels inside the circle survive.
 * Restoring the layer composites the result onto the canvas. drawClip works at the view's own size
 * and adds optional full-canvas overlays after the restore. drawClipScaled redraws the same clip
 * onto a canvas of another size by scaling the view's padded rect and image matrix from the from
 * size to the to size.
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

public class DefaultLayoutDraw implements ClipRenderer {
    private ImageLayout view;
    public DefaultLayoutDraw(ImageLayout view){
        this.view=view;
    }
    @Override
    public void drawClip(Canvas canvas) {
        //绘制layer覆盖控件
        int saveCount = canvas.saveLayer(0.0F, 0.0F, view.getWidth(),
                view.getHeight(), null, 31);
        Paint paintLayer = new Paint();
        paintLayer.setColor(Color.WHITE);
        paintLayer.setStyle(Paint.Style.FILL);
        int measureWidth = view.getWidth();
        int measureHeight = view.getHeight();
        // The radius is half the shorter side, so a 300x200 view gets a circle at (150,100) with
        // radius 100, touching the top and bottom edges; integer division drops the half pixel for
        // odd sizes.
        canvas.drawCircle(measureWidth / 2, measureHeight / 2,
                measureWidth > measureHeight ?
                        (float) (measureHeight / 2) : (float) (measureWidth / 2), paintLayer);
        // SRC_IN keeps the bitmap only where the layer already holds the circle's pixels, so
        // everything outside the circle stays transparent.
        paintLayer.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        Bitmap mBitmap = view.getmBitmap();
        if (mBitmap != null && !mBitmap.isRecycled() && canvas != null) {
            // Drawing through the view's image matrix places the bitmap exactly where the view
            // shows it, so the circle cuts the visible image.
            canvas.drawBitmap(mBitmap, view.getImageMatrix(), paintLayer);
        }

        paintLayer.setXfermode(null);
        // Restoring composites the clipped layer; anything drawn after this point is no longer
        // limited to the circle.
        canvas.restoreToCount(saveCount);
        // drawColor covers the whole canvas clip with a fixed translucent dark color, not just the
        // circle.
        if (view.isAvoidEnabled()) {
            canvas.drawColor(Color.parseColor("#99000000"));
        }
        // When both flags are set, the mask color lands on top of the dark overlay.
        if (view.isMaskEnabled()) {
            canvas.drawColor(view.getMaskColor());
        }
    }

    @Override
    public void drawClipScaled(Canvas canvas, int toWidth, int toHeigth, int fromWidth, int fromHeight) {
        RectF rect = new RectF();
        view.getPaddedRect(rect);
        DensityHelper density=DensityHelper.getInstance();
        // Each edge is scaled on its own axis: with fromWidth 500 and toWidth 1000, a left of 20
        // becomes 40.
        final RectF rectF=new RectF(
                density.scaleRatio(rect.left,toWidth,fromWidth),
                density.scaleRatio(rect.top,toHeigth,fromHeight),
                density.scaleRatio(rect.right,toWidth,fromWidth),
                density.scaleRatio(rect.bottom,toHeigth,fromHeight)
        );
        BitmapDrawable holderDrawable=(BitmapDrawable)view.getDrawable();
        if(holderDrawable!=null){
            Bitmap bitmap=holderDrawable.getBitmap();
            if(bitmap!=null&&!bitmap.isRecycled()){
                Matrix curent=view.getImageMatrix();
                Matrix imageMatrix=new Matrix();
                // The copy lets postTranslate and postScale below leave the matrix returned by
                // getImageMatrix unchanged.
                imageMatrix.set(curent);
                Paint paintLayer=new Paint();
                paintLayer.setColor(Color.BLUE);
                paintLayer.setStyle(Paint.Style.FILL);

                int saveCount = canvas.saveLayer(0.0F, 0.0F,
                        canvas.getWidth(),
                        canvas.getHeight(), null, 31);

                // The circle is centred in the scaled rect, with its radius set to half the rect's
                // shorter side.
                canvas.drawCircle(rectF.left+rectF.width()/2, rectF.top+rectF.height()/2,
                        rectF.width() > rectF.height() ?
                                (float) (rectF.height() / 2) : (float) (rectF.width() / 2), paintLayer);

                paintLayer.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                // Only the width ratio is used, for both axes of the bitmap, so the image keeps
                // its aspect even if the height ratio differs.
                float ratio=((float)toWidth)/((float)fromWidth);
                imageMatrix.postTranslate(rect.left,rect.top);
                // Translating before scaling scales the padding offset too: a left of 20 with
                // ratio 2 moves the image 40 on the target canvas.
                imageMatrix.postScale(ratio,ratio);
                canvas.drawBitmap(bitmap,imageMatrix,paintLayer);
                canvas.restoreToCount(saveCount);
            }
        }

    }
}
