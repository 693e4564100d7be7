/*
 * Draws a set of images, loaded from one asset folder, at fixed corner and edge positions of the
 * canvas. setFrameImageRes reloads only when handed a different item. reloadBitmaps recycles the
 * old images, lists the folder's files and decodes each one into the shared bitmaps list. onDraw
 * picks a six- or eight-slot placement by list size, scales every image by canvas width over 800,
 * and places it by its list index. recycleBitmaps releases the images and leaves nothing to draw.
 */
package com.brivatia.quickgridcollage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.BitmapLoader2;
import unnamed.FrameItem;

public class FrameImageView extends View {

    private FrameItem frameImageRes;
    /**
     * Last item applied; setFrameImageRes compares against it by reference, so passing the same
     * instance again skips the reload.
     */
    private FrameItem lastFrameImageRes;
    /**
     * Decoded images in asset-listing order, so the list index picks each image's slot; null when
     * nothing is loaded.
     */
    private List<Bitmap> bitmaps;

    public FrameImageView(Context context) {
        super(context);
    }

    public FrameImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (bitmaps != null)
            drawBitmaps(canvas);
    }

    public void drawBitmaps(Canvas canvas) {

        // Exactly six images use the six-slot layout; any other count goes to the eight-slot one,
        // where indices with no matching case are scaled but not drawn.
        if (bitmaps.size() == 6)
            drawSixLayout(canvas);
        else
            drawEightLayout(canvas);

    }

    public void drawSixLayout(Canvas canvas) {

        // Carried across iterations: case 0 sets width for case 1, and case 2 overwrites width and
        // sets height for case 3, so slots must be handled in index order.
        int width = 0, height = 0;

        for (int i = 0; i < bitmaps.size(); i++) {

            Bitmap bitmap = bitmaps.get(i);
            bitmap = scaleBitmap(bitmap, canvas.getWidth());
            // Slots: 0 top-left, 1 right of 0, 2 top-right, 3 on the right edge below 2, 4
            // bottom-right, 5 bottom-left.
            switch (i) {
                case 0:
                    width = bitmap.getWidth();
                    canvas.drawBitmap(bitmap, 0, 0, null);
                    break;

                case 1:
                    canvas.drawBitmap(bitmap, width, 0, null);
                    break;

                case 2:
                    width = bitmap.getWidth();
                    height = bitmap.getHeight();
                    canvas.drawBitmap(bitmap, canvas.getWidth() - width, 0, null);
                    break;

                case 3:
                    canvas.drawBitmap(bitmap, canvas.getWidth() - bitmap.getWidth(), height, null);
                    break;

                case 4:
                    canvas.drawBitmap(bitmap, canvas.getWidth() - bitmap.getWidth(), canvas.getHeight() - bitmap.getHeight(), null);
                    break;

                case 5:
                    canvas.drawBitmap(bitmap, 0, canvas.getHeight() - bitmap.getHeight(), null);
                    break;

            }

        }

    }

    public void drawEightLayout(Canvas canvas) {

        // saveHeight from slot 0 places slot 7 on the left edge just below it; saveWidth from slot
        // 4 places slot 5 directly to its left along the bottom.
        int width = 0, height = 0, saveHeight = 0, saveWidth = 0;

        for (int i = 0; i < bitmaps.size(); i++) {

            Bitmap bitmap = bitmaps.get(i);
            bitmap = scaleBitmap(bitmap, canvas.getWidth());

            switch (i) {
                case 0:
                    width = bitmap.getWidth();
                    saveHeight = bitmap.getHeight();
                    canvas.drawBitmap(bitmap, 0, 0, null);
                    break;

                case 1:
                    canvas.drawBitmap(bitmap, width, 0, null);
                    break;

                case 2:
                    width = bitmap.getWidth();
                    height = bitmap.getHeight();
                    canvas.drawBitmap(bitmap, canvas.getWidth() - width, 0, null);
                    break;

                case 3:
                    canvas.drawBitmap(bitmap, canvas.getWidth() - bitmap.getWidth(), height, null);
                    break;

                case 4:
                    saveWidth = bitmap.getWidth();
                    canvas.drawBitmap(bitmap, canvas.getWidth() - saveWidth, canvas.getHeight() - bitmap.getHeight(), null);
                    break;

                case 5:
                    canvas.drawBitmap(bitmap, canvas.getWidth() - saveWidth - bitmap.getWidth(), canvas.getHeight() - bitmap.getHeight(), null);
                    break;

                case 6:
                    canvas.drawBitmap(bitmap, 0, canvas.getHeight() - bitmap.getHeight(), null);
                    break;

                case 7:
                    canvas.drawBitmap(bitmap, 0, saveHeight, null);
                    break;

            }

        }

    }

    /**
     * Scales uniformly by size / 800 with filtering; for a 1080-wide canvas the ratio is 1.35, so
     * a 200x100 image becomes 270x135.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, int size) {

        int frameSize = 800;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        float ratio = (float)size / frameSize;
        Matrix matrix = new Matrix();

        matrix.postScale(ratio, ratio);

        return Bitmap.createBitmap(bitmap,0, 0, width, height, matrix, true);

    }

    public FrameItem getFrameImageRes() {
        return frameImageRes;
    }

    public void setFrameImageRes(FrameItem frameImageRes) {

        if (lastFrameImageRes != frameImageRes) {

            this.frameImageRes = frameImageRes;
            lastFrameImageRes = frameImageRes;
            reloadBitmaps();

        }

    }

    /**
     * Recycles and clears any current images before loading, so a list obtained earlier from
     * getBitmapList is emptied here.
     */
    private void reloadBitmaps() {

        if (bitmaps != null) {

            for (int i = 0; i < bitmaps.size(); i++)
                bitmaps.get(i).recycle();

            bitmaps.clear();
            bitmaps = null;

        }

        // A null image path leaves bitmaps null, so onDraw draws nothing.
        if (frameImageRes.getImagePath() == null)
            return;

        bitmaps = new ArrayList<>();

        try {

            // Each entry listed under the image path is decoded from path + "/" + name and
            // appended in listing order.
            for (String fileName : getResources().getAssets().list(frameImageRes.getImagePath()))
                bitmaps.add(BitmapLoader2.decodeAsset(getResources(), frameImageRes.getImagePath() + "/" + fileName));

        } catch (IOException e) {
            // An IOException stops loading; images decoded before it stay in the list and are
            // drawn.
            e.printStackTrace();
        }

    }

    /**
     * Returns the live list, which may be null and is cleared by the next reload or by
     * recycleBitmaps.
     */
    public List<Bitmap> getBitmapList() {
        return bitmaps;
    }

    /**
     * Leaves lastFrameImageRes unchanged, so passing the same item to setFrameImageRes afterwards
     * does not reload.
     */
    public void recycleBitmaps() {

        if (bitmaps != null) {

            for (int i = 0; i < bitmaps.size(); i++)
                bitmaps.get(i).recycle();

            bitmaps.clear();
            bitmaps = null;

        }

    }

}
