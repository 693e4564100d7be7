/*
 * Draws a white outline over the normal image whenever the view is in the selected state.
 */
package com.brivatia.lib.view.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;

import unnamed.DensityUtil;

/**
 * Thumbnail ImageView that draws a white border while it is the selected item.
 */
public class BorderImageView extends ImageView {
    private final Paint borderPaint = new Paint();

    public BorderImageView(Context context) {
        super(context);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(DensityUtil.dip2px(context, 2));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isSelected()) {
            // A stroke is centred on its path, so an inset of half its width keeps the whole
            // stroke inside the view instead of clipping half of it.
            float half = borderPaint.getStrokeWidth() / 2;
            canvas.drawRect(half, half, getWidth() - half, getHeight() - half, borderPaint);
        }
    }
}
