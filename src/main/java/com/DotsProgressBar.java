package com;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a row of dots in which one white dot moves back and forth. With 5 dots the active index
 * runs 0,1,2,3,4,3,2,1,0,1… and advances every 300 ms.
 */
public class DotsProgressBar extends View {
    private Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG), inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Handler handler = new Handler();
    private int currentDot = 0;
    private float dotRadius;
    private int dotSpacing = 4;
    private int dotsCount = 5;// You can change this.
    private int measuredWidth, measuredHeight;
    private int direction = 1; // 1 means forward, -1 means backward

    public DotsProgressBar(Context context) {
        super(context);
        init(context);
    }

    public DotsProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DotsProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The radius is in raw pixels, so the dots look smaller on denser screens.
        dotRadius = 10; // Use default dot radius, no scaling based on screen density

        activePaint.setStyle(Paint.Style.FILL);
        activePaint.setColor(Color.WHITE); // Active dot color

        inactivePaint.setStyle(Paint.Style.FILL);
        inactivePaint.setColor(0x99FFFFFF); // Semi-transparent white for inactive dots

        // Animation starts from construction and keeps reposting itself on the view's handler
        // until the view is detached; attaching starts it again.
        startAnimation();
    }

    public void setDotsCount(int count) {
        // No redraw or restart happens here. An out-of-range current dot is brought back on the
        // next tick.
        this.dotsCount = count;
    }

    public void startAnimation() {
        // Starting at -1 means the first tick lands on dot 0.
        currentDot = -1;
        this.handler.removeCallbacks(animationTask);
        this.handler.post(animationTask);
    }

    private Runnable animationTask = new Runnable() {
        @Override
        public void run() {
            currentDot += direction;

            // Reached only when moving backward from 0, so the next dot is 1.
            if (currentDot < 0) {
                // Bounce back to the right
                currentDot = 1;
                direction = 1;
            } else if (currentDot > dotsCount - 1) {
                // Bounce back to the left
                if (dotsCount - 2 >= 0) {
                    currentDot = dotsCount - 2;
                    direction = -1;
                } else {
                    // With a single dot the index stays on 0 forever.
                    currentDot = 0;
                    direction = 1;
                }
            }

            invalidate(); // Invalidate the view to redraw
            handler.postDelayed(this, 300); // Update animation every 300ms
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.removeCallbacks(animationTask);
        handler.post(animationTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(animationTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);

        // Ensure the height is always twice the dot radius + padding
        measuredHeight = (int) dotRadius * 2 + getPaddingBottom() + getPaddingTop();
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Calculate the starting X position to center the dots
        float startX = (measuredWidth - (dotsCount * (dotRadius * 2) + (dotsCount - 1) * dotSpacing)) / 2f;
        // Integer division here, so an odd height rounds the centre down.
        float centerY = measuredHeight / 2;

        // Draw dots
        for (int i = 0; i < dotsCount; i++) {
            if (i == currentDot) {
                // This is the current dot, draw it with the active color
                canvas.drawCircle(startX, centerY, dotRadius, activePaint);
            } else {
                // Draw the inactive dots with semi-transparent color
                canvas.drawCircle(startX, centerY, dotRadius, inactivePaint);
            }

            // Move to the next dot position
            startX += dotRadius * 2 + dotSpacing;
        }
    }
}
