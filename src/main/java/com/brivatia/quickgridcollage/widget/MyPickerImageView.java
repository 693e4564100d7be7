/*
 * Adds to the media picker's thumbnail view a check of whether the image it currently shows is a
 * bitmap that can still be drawn.
 */
package com.brivatia.quickgridcollage.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import vn.tungdx.mediapicker.widget.PickerImageView;

/**
 * Gallery thumbnail that tells whether it shows a loaded bitmap.
 */
public class MyPickerImageView extends PickerImageView {

    public MyPickerImageView(Context context) {
        super(context);
    }

    public MyPickerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean hasBitmap() {
        Drawable drawable = getDrawable();
        // True only when the drawable is a BitmapDrawable whose bitmap is non-null and not
        // recycled; no drawable, or any other drawable type, gives false.
        return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null
                && !((BitmapDrawable) drawable).getBitmap().isRecycled();
    }
}
