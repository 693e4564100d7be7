/*
 * Builds and initializes a Controller from the view's context as this canvas's controller, and
 * keeps that instance so callers can reach it later through getImageTransformPanel.
 */
package com.brivatia.lib.sticker.view;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.Controller;

public class MyStickerCanvasView extends StickerCanvasView {

    private Controller imageTransformPanel;

    public MyStickerCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyStickerCanvasView(Context context) {
        this(context, null);
    }

    @Override
    public Controller createController() {
        imageTransformPanel = new Controller(getContext());
        imageTransformPanel.init(getContext());
        return imageTransformPanel;
    }

    /**
     * Returns null until createController has run; each later call to createController replaces
     * the stored instance.
     */
    public Controller getImageTransformPanel() {
        return imageTransformPanel;
    }
}
