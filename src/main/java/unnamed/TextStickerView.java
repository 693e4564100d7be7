package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivatia.quickgridcollage.R;

import java.util.List;

/**
 * A text sticker on an editor's text layer: shows a TextInfo in its box (place, size and rotation
 * from the info). A touch selects it, shown by a border; the editors' colour strip and seek bar
 * act on the selected ones.
 */
public class TextStickerView extends FrameLayout {
    private final TextView textView;
    private final Paint borderPaint = new Paint();
    private TextInfo textInfo;
    private boolean borderVisible;

    public TextStickerView(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        // A fixed 28sp. The box size from TextInfo does not change it.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        // The text view fills the sticker, so Gravity.CENTER centres the text in the box.
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(DensityUtil.dip2px(context, 2));
        borderPaint.setColor(Color.LTGRAY);
    }

    /** The font of a TextInfo: its index in the app's font list, "" for the default font. */
    public static Typeface typefaceOf(String fontName) {
        // A non-empty name that is not an integer, or is out of the list's range, throws.
        if (fontName.isEmpty()) {
            return Typeface.DEFAULT;
        }
        List<Typeface> fonts = InstaTextView.getTfList();
        return fonts.get(Integer.parseInt(fontName));
    }

    /** Call once the view is in its layer. An empty text shows the hint, so the box stays visible. */
    public void setTextInfo(TextInfo info) {
        // This writes the hint into the caller's TextInfo, so getTextInfo returns the hint as the
        // text.
        if (info.getText().isEmpty()) {
            info.setText(getContext().getString(R.string.hint_text));
        }
        textInfo = info;
        // getLayoutParams is null until the view has been added to a parent, hence "call once in
        // its layer".
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = info.getWidth();
        params.height = info.getHeight();
        setLayoutParams(params);
        setX(info.getX());
        setY(info.getY());
        setRotation(info.getRotation());
        textView.setText(info.getText());
        textView.setTypeface(typefaceOf(info.getFontName()));
        // These setters write back into textInfo, so it has to be assigned before them. The shadow
        // uses the shadow colour already held in textInfo.
        setTextColor(info.getTextColor());
        setTextAlpha(info.getTextAlpha());
        setShadowProgress(info.getShadowProgress());
    }

    /** The info with the place and rotation the sticker has been moved to. */
    public TextInfo getTextInfo() {
        // Reads the live view state, so drags and pinches made through the view's X, Y and
        // rotation are saved.
        textInfo.setX(getX());
        textInfo.setY(getY());
        textInfo.setRotation(getRotation());
        return textInfo;
    }

    public void setTextColor(int color) {
        textInfo.setTextColor(color);
        textView.setTextColor(color);
    }

    /** alpha in percent. */
    public void setTextAlpha(int alpha) {
        textInfo.setTextAlpha(alpha);
        textView.setAlpha(alpha / 100f);
    }

    /** The shadow's blur and offset grow with progress; 0 is no shadow. */
    public void setShadowProgress(int progress) {
        textInfo.setShadowProgress(progress);
        // For example, progress 10 gives blur radius 10 and offset (5, 5) px.
        textView.setShadowLayer(progress, progress / 2f, progress / 2f, textInfo.getShadowColor());
    }

    public boolean getBorderVisbilty() {
        return borderVisible;
    }

    public void setBorderVisibility(boolean visible) {
        borderVisible = visible;
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A touch only turns the border on. Only setBorderVisibility(false) turns it off.
            setBorderVisibility(true);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children, so the border lies over the text.
        super.dispatchDraw(canvas);
        if (borderVisible) {
            // Half the stroke lies on each side of the rectangle, so insetting by half keeps it
            // all inside the view. For example, a 4 px stroke is inset 2 px.
            float inset = borderPaint.getStrokeWidth() / 2;
            canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, borderPaint);
        }
    }
}
