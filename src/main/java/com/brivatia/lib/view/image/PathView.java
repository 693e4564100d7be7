/*
 * A spinning 270-degree arc. startProgress runs an endless linear animator from 0 to 360 each
 * second; each frame stores the angle and redraws, and onDraw paints the arc from that angle.
 * stopProgress cancels and clears the animator, after which onDraw paints nothing.
 */
package com.brivatia.lib.view.image;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import unnamed.DensityUtil;

/**
 * Progress indicator: an arc that runs round a circle from startProgress until stopProgress.
 */
public class PathView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private ValueAnimator animator;
    private float angle;

    public PathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DensityUtil.dip2px(context, 3));
        paint.setColor(0xFF2E9AFE);
    }

    public void startProgress() {
        // Cancels any earlier animator, so two never update the angle at once.
        stopProgress();
        animator = ValueAnimator.ofFloat(0, 360);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopProgress() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (animator == null) {
            return;
        }
        // The inset of a whole stroke width keeps the centred stroke inside the view. The arc
        // starts at angle degrees clockwise from three o'clock, so it turns 36 degrees every 100
        // ms.
        float inset = paint.getStrokeWidth();
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(oval, angle, 270, false, paint);
    }
}
