/*
 * Base for views animated by a background thread. The first onDraw call only starts the thread,
 * and later calls pass the canvas to onDrawFrame. The thread calls initialize once with the view
 * size. It then loops until the view is detached: onUpdate, a redraw request, an offset step, and
 * a 5 ms pause.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public abstract class AnimatedView extends View {

    protected String logTag ="zzzzz";
    protected int offset;

    private DrawThread drawThread = null;
    private boolean running = true;

    public AnimatedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedView(Context context) {
        super(context);
    }

    public abstract float measureLimit(int currentOffset);

    public abstract void onUpdate();

    public abstract void initialize(int width, int height);

    public abstract void onDrawFrame(Canvas canvas);

    @Override
    final protected void onDraw(Canvas canvas) {
        if (drawThread == null) {
            drawThread = new DrawThread();
            drawThread.start();
        } else {
            onDrawFrame(canvas);
        }
    }

    class DrawThread extends Thread {
        @Override
        public void run() {
            initialize(getWidth(), getHeight());
            while (running) {
                try {
                    onUpdate();
                    // postInvalidate is used because this runs off the UI thread; it schedules
                    // onDraw, which then hands the canvas to onDrawFrame.
                    postInvalidate();
                    // With a limit of 100, offset climbs 0, 5, ..., 100, 105 and then returns to
                    // 0; a limit of zero or less never resets it, so it keeps growing by 5.
                    if (measureLimit(offset) > 0.0f && (offset > measureLimit(offset))) {
                        offset = 0;
                    } else {
                        offset = offset + 5;
                    }
                    measureLimit(offset);
                    Thread.sleep(5);
                } catch (Exception ex) {
                    Log.d(logTag, ex.toString());
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        running = false;
        super.onDetachedFromWindow();
    }

}
