/*
 * Stacks an image view under a CutoutView in a FrameLayout inflated from layout_cutout. 300 ms
 * after construction it sizes both children to the image's scaled size, centres them, and passes
 * the letterbox offset to the cutout view. The bitmap being edited is held here and recycled when
 * replaced. getResultBitmap hands that bitmap, with the image view's matrix and size, to the
 * cutout view for cropping and records the cutout path. Most other methods forward to the cutout
 * view.
 */
package com.brivatia.cutoutlayout.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.brivatia.cutoutlayout.view.CutoutView;
import com.brivatia.quickgridcollage.R;

public class CutoutLayout extends FrameLayout {
    private CutoutView cutoutView;
    private ImageView imageView;
    private Bitmap editBitmap;
    public int layoutWidth;
    public int layoutHeight;
    private ProgressBar progressBar;
    private View bgProgressBar;
    /**
     * Stays null until getResultBitmap runs with a non-null edit bitmap; after that it is the
     * cutout view's path from the latest crop.
     */
    private Path path;

    public Path getPath() {
        return path;
    }

    public CutoutLayout(Context context) {
        this(context, null);
    }

    public CutoutLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CutoutLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_cutout, this, true);
        imageView = (ImageView) findViewById(R.id.img_edit);
        cutoutView = (CutoutView) findViewById(R.id.cutout_view);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        bgProgressBar = findViewById(R.id.bg_progressbar);

        // Wait for the first layout pass before sizing the cutout view to the image
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateLayoutParams();
                // If the scaled image fills the full height, the spare space is horizontal, so the
                // offset is half the leftover width. For example, a width of 1080 and layoutWidth
                // of 800 give an x offset of 140. Otherwise the offset is vertical.
                if (getHeight() == layoutHeight) {
                    cutoutView.setOffsets(true, (getWidth() - layoutWidth) / 2f, 0);
                } else {
                    cutoutView.setOffsets(false, 0, (getHeight() - layoutHeight) / 2f);
                }
            }
        }, 300);
    }

    public void setLocationParam(Activity activity) {
        // The location is the cutout view's window coordinates at the moment of this call.
        cutoutView.setActivityAndLocation(activity, getLocation());
    }

    public void setEditBitmap(Bitmap bitmap) {
        // The previous bitmap is recycled before it is replaced, so a caller must not keep drawing
        // an old bitmap after passing in a new one.
        if (editBitmap != null && !editBitmap.isRecycled()) {
            editBitmap.recycle();
            editBitmap = null;
        }
        editBitmap = bitmap;
        imageView.setImageBitmap(editBitmap);
    }

    public void setMaskBitmap(Bitmap bitmap) {
        cutoutView.setMaskBitmap(bitmap);
    }

    public void setCutoutBitmap(Bitmap bitmap, int idx) {
        cutoutView.setMaskBitmapAt(bitmap, idx);
    }

    public void setDraw(boolean draw) {
        cutoutView.setDraw(draw);

    }

    public boolean isDraw() {
        return cutoutView.isDrawMode();
    }

    public Bitmap getResultBitmap() {
        Bitmap bm;
        if (editBitmap == null) {
            // Without an edit bitmap, a blank 20×20 ARGB bitmap is returned and path is left
            // unchanged.
            bm = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        } else {
            bm = cutoutView.cropBitmap(editBitmap, imageView.getImageMatrix(),
                    imageView.getWidth(), imageView.getHeight());
            path = cutoutView.getPath();
        }
        return bm;
    }

    private void updateLayoutParams() {
        layoutWidth = getWidth();
        // Defaults to this layout's full size when the image view has no drawable.
        layoutHeight = getHeight();

        if (imageView != null && imageView.getDrawable() != null) {
            // The drawable's bounds are scaled by the matrix to get the on-screen size. For
            // example, bounds 2000 wide at scale 0.4 give a layoutWidth of 800.
            int intrinsicWidth = imageView.getDrawable().getBounds().width();
            int intrinsicHeight = imageView.getDrawable().getBounds().height();

            // Matrix.getValues fills the first nine entries; indices 0 and 4 hold the x and y
            // scale.
            float matrixValues[] = new float[10];

            imageView.getImageMatrix().getValues(matrixValues);
            float scaleX = matrixValues[0];
            float scaleY = matrixValues[4];

            layoutWidth = Math.round(intrinsicWidth * scaleX);
            layoutHeight = Math.round(intrinsicHeight * scaleY);
        }

        // Both children share one centred params object, so the cutout overlay lines up exactly
        // with the image.
        FrameLayout.LayoutParams params = new LayoutParams(layoutWidth, layoutHeight);
        params.gravity = Gravity.CENTER;
        cutoutView.setLayoutParams(params);
        imageView.setLayoutParams(params);
    }

    public int[] getLocation() {
        int location[] = new int[2];
        cutoutView.getLocationInWindow(location);

        return location;
    }

    public void setOnPointerMoveListener(CutoutView.OnPointerMoveListener listener) {
        if (cutoutView != null) {
            cutoutView.setOnPointerMoveListener(listener);
        }
    }

    public boolean isCutoutMode() {
        if (cutoutView != null) {
            return cutoutView.hasCutout();
        }

        // With no cutout view this reports true.
        return true;
    }

}
