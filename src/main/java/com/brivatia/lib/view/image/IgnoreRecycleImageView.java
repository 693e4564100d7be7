/*
 * Checks the drawable before each draw and leaves out the image only when its bitmap is recycled;
 * other drawables and live bitmaps go through ImageView's usual drawing.
 */
package com.brivatia.lib.view.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that skips drawing while its bitmap has been recycled, instead of failing.
 */
public class IgnoreRecycleImageView extends ImageView {

    public IgnoreRecycleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IgnoreRecycleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // The null check keeps isRecycled from being called without a bitmap; Canvas throws when
        // asked to draw a recycled bitmap.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null
                && ((BitmapDrawable) drawable).getBitmap().isRecycled()) {
            return;
        }
        super.onDraw(canvas);
    }
}
