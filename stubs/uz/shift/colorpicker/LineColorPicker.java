/*
 * Stand-in for the LineColorPicker library's view (no registry here serves it): a horizontal strip
 * of equal colour swatches; a tap or a drag picks the swatch under the finger and reports it.
 */
package uz.shift.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class LineColorPicker extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] colors = {Color.WHITE};
    private int selected;
    private OnColorChangedListener listener;

    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        selected = 0;
        invalidate();
    }

    public void setSelectedColor(int color) {
        for (int i = 0; i < colors.length; i++) {
            if (colors[i] == color) {
                selected = i;
                invalidate();
                return;
            }
        }
    }

    public int getColor() {
        return colors[selected];
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            int index = (int) (event.getX() * colors.length / Math.max(1, getWidth()));
            index = Math.max(0, Math.min(colors.length - 1, index));
            if (index != selected || action == MotionEvent.ACTION_DOWN) {
                selected = index;
                invalidate();
                if (listener != null) listener.onColorChanged(colors[index]);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = (float) getWidth() / colors.length;
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            // The picked swatch is drawn full height, the others leave a band above and below.
            float inset = i == selected ? 0 : getHeight() / 6f;
            canvas.drawRect(i * width, inset, (i + 1) * width, getHeight() - inset, paint);
        }
    }
}
