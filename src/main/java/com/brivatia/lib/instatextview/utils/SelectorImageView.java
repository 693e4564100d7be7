package com.brivatia.lib.instatextview.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import unnamed.BitmapLoader2;

/**
 * An image button drawn from two asset pictures: one while pressed or selected, the other
 * otherwise.
 */
public class SelectorImageView extends ImageView {

    private String imgPath;
    private String imgPressedPath;
    private Bitmap image;
    private Bitmap pressedImage;

    public SelectorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImgPath(String assetPath) {
        imgPath = assetPath;
    }

    public void setImgPressedPath(String assetPath) {
        imgPressedPath = assetPath;
    }

    /** Reads both pictures from the assets; call after the paths are set. */
    public void loadImage() {
        // The previous pair is freed first, so calling loadImage again does not keep the old
        // bitmaps alive.
        recycle();
        image = BitmapLoader2.decodeAsset(getResources(), imgPath);
        pressedImage = BitmapLoader2.decodeAsset(getResources(), imgPressedPath);
        StateListDrawable states = new StateListDrawable();
        // A StateListDrawable uses the first state that matches, so the empty catch-all set must
        // stay last. The pressed and selected states share one picture.
        states.addState(new int[]{android.R.attr.state_pressed},
                new BitmapDrawable(getResources(), pressedImage));
        states.addState(new int[]{android.R.attr.state_selected},
                new BitmapDrawable(getResources(), pressedImage));
        states.addState(new int[]{}, new BitmapDrawable(getResources(), image));
        setImageDrawable(states);
    }

    /** Lets go of the pictures and frees them. */
    public void recycle() {
        // The drawable is detached before recycling, so the view never draws a recycled bitmap.
        setImageDrawable(null);
        if (image != null) {
            image.recycle();
            image = null;
        }
        if (pressedImage != null) {
            pressedImage.recycle();
            pressedImage = null;
        }
    }
}
