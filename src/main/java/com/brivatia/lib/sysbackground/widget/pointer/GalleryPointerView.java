package com.brivatia.lib.sysbackground.widget.pointer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import unnamed.DensityUtil;

/**
 * A small triangle at the horizontal centre, where the colour gallery keeps its selected item:
 * above a strip at the bottom pointing down, or below a strip at the top pointing up.
 */
public class GalleryPointerView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int itemHeight;
    private boolean pointToBottom = true;

    public GalleryPointerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFFFFFF);
    }

    public void setTriangleColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /** In dp, as the gallery's items are given. */
    public void setItemSize(int width, int height) {
        // Only the height is used: the tip sits one item height from the edge the strip is on.
        itemHeight = DensityUtil.dip2px(getContext(), height);
        invalidate();
    }

    public void setPointToBottom(boolean pointToBottom) {
        this.pointToBottom = pointToBottom;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Both half the base and the triangle's height are 6 dp, so the triangle is 12 dp wide and
        // 6 dp tall.
        float half = DensityUtil.dip2px(getContext(), 6);
        float x = getWidth() / 2f;
        // the tip touches the strip's edge
        float tip = pointToBottom ? getHeight() - itemHeight : itemHeight;
        // For example, a 100 px view with 48 px items and a half of 18 px: pointing down, the tip
        // is at y 52 and the base at y 34.
        float base = pointToBottom ? tip - half : tip + half;
        path.reset();
        path.moveTo(x - half, base);
        path.lineTo(x + half, base);
        path.lineTo(x, tip);
        path.close();
        canvas.drawPath(path, paint);
    }
}
