/*
 * Stand-in for the SimpleCropView library's CropImageView (no registry here serves it): shows a
 * bitmap with a crop frame that a drag moves (inside) or resizes (near a corner), free or held to
 * a ratio; getCroppedBitmap returns the bitmap's pixels under the frame.
 */
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    /**
     * Only FREE and CUSTOM exist in this stub, whereas SimpleCropView's CropMode also offers fixed
     * ratios such as SQUARE and RATIO_4_3, along with circle modes.
     */
    public enum CropMode {FREE, CUSTOM}

    private static final float MIN_SIZE = 16f;

    private Bitmap bitmap;
    private CropMode cropMode = CropMode.FREE;
    private float ratioX = 1f, ratioY = 1f;
    private float frameScale = 1f;
    /** The crop frame, in bitmap pixels; empty until a bitmap is set. */
    private final RectF frame = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX, lastY;
    private int dragCorner = -1;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        super.setImageBitmap(bitmap);
        resetFrame();
    }

    /**
     * The stub takes any scale unchecked, so a scale above 1 gives a frame larger than the bitmap.
     * SimpleCropView instead limits the initial frame scale to between 0.01 and 1.
     */
    public void setInitialFrameScale(float scale) {
        frameScale = scale;
        resetFrame();
    }

    /** CUSTOM keeps the ratio last set, 1:1 until setCustomRatio is called. */
    public void setCropMode(CropMode mode) {
        cropMode = mode;
        resetFrame();
    }

    /** Holds the frame to x:y; the third argument (an animation time) is not used. */
    public void setCustomRatio(int x, int y, int duration) {
        cropMode = CropMode.CUSTOM;
        ratioX = x;
        ratioY = y;
        resetFrame();
    }

    public Bitmap getCroppedBitmap() {
        if (bitmap == null) return null;
        int left = Math.round(frame.left), top = Math.round(frame.top);
        int width = Math.max(1, Math.min(bitmap.getWidth() - left, Math.round(frame.width())));
        int height = Math.max(1, Math.min(bitmap.getHeight() - top, Math.round(frame.height())));
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }

    private void resetFrame() {
        frame.setEmpty();
        if (bitmap == null) return;
        float w = bitmap.getWidth() * frameScale, h = bitmap.getHeight() * frameScale;
        if (cropMode == CropMode.CUSTOM) {
            if (w / h > ratioX / ratioY) w = h * ratioX / ratioY;
            else h = w * ratioY / ratioX;
        }
        float left = (bitmap.getWidth() - w) / 2f, top = (bitmap.getHeight() - h) / 2f;
        frame.set(left, top, left + w, top + h);
        invalidate();
    }

    /** Maps a point from view to bitmap pixels. */
    private float[] toBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        float[] p = toBitmap(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float reach = getImageMatrix().mapRadius(1f) > 0 ? 32f / getImageMatrix().mapRadius(1f) : 32f;
                float[][] corners = {{frame.left, frame.top}, {frame.right, frame.top},
                        {frame.left, frame.bottom}, {frame.right, frame.bottom}};
                dragCorner = -1;
                for (int i = 0; i < 4; i++) {
                    if (Math.hypot(p[0] - corners[i][0], p[1] - corners[i][1]) < reach) dragCorner = i;
                }
                lastX = p[0];
                lastY = p[1];
                return dragCorner >= 0 || frame.contains(p[0], p[1]);
            case MotionEvent.ACTION_MOVE:
                if (dragCorner >= 0) resizeCorner(p[0], p[1]);
                else moveFrame(p[0] - lastX, p[1] - lastY);
                lastX = p[0];
                lastY = p[1];
                invalidate();
                return true;
            default:
                return true;
        }
    }

    private void moveFrame(float dx, float dy) {
        dx = Math.max(-frame.left, Math.min(bitmap.getWidth() - frame.right, dx));
        dy = Math.max(-frame.top, Math.min(bitmap.getHeight() - frame.bottom, dy));
        frame.offset(dx, dy);
    }

    private void resizeCorner(float x, float y) {
        x = Math.max(0, Math.min(bitmap.getWidth(), x));
        y = Math.max(0, Math.min(bitmap.getHeight(), y));
        boolean left = dragCorner == 0 || dragCorner == 2, top = dragCorner < 2;
        // The opposite corner stays where it is.
        float fixedX = left ? frame.right : frame.left, fixedY = top ? frame.bottom : frame.top;
        float w = Math.max(MIN_SIZE, Math.abs(x - fixedX)), h = Math.max(MIN_SIZE, Math.abs(y - fixedY));
        if (cropMode == CropMode.CUSTOM) h = w * ratioY / ratioX;
        float newX = left ? fixedX - w : fixedX + w, newY = top ? fixedY - h : fixedY + h;
        if (newX < 0 || newX > bitmap.getWidth() || newY < 0 || newY > bitmap.getHeight()) return;
        frame.set(Math.min(fixedX, newX), Math.min(fixedY, newY), Math.max(fixedX, newX), Math.max(fixedY, newY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) return;
        RectF shown = new RectF(frame);
        getImageMatrix().mapRect(shown);
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        getImageMatrix().mapRect(image);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawRect(image.left, image.top, image.right, shown.top, paint);
        canvas.drawRect(image.left, shown.bottom, image.right, image.bottom, paint);
        canvas.drawRect(image.left, shown.top, shown.left, shown.bottom, paint);
        canvas.drawRect(shown.right, shown.top, image.right, shown.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3f);
        paint.setColor(Color.WHITE);
        canvas.drawRect(shown, paint);
    }
}
