/*
 * Checks TextStickerView inside a black FrameLayout of a plain Robolectric activity, drawn with
 * native graphics. A TextInfo's white text must appear inside its box. A tap must select one
 * sticker by showing its border, so the colour strip's listener recolours only that sticker.
 * TouchHandler must move a sticker with one finger, and scale and turn it with two. addSticker
 * builds stickers the way an editor does, event builds multi-pointer touches, and count reads
 * pixels from a fresh render of the whole layer.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.Gravity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import uz.shift.colorpicker.LineColorPicker;
import uz.shift.colorpicker.OnColorChangedListener;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextStickerViewTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final FrameLayout layer = new FrameLayout(activity);

    public TextStickerViewTest() {
        // On a black background, any white or red pixel counted must come from sticker text.
        layer.setBackgroundColor(Color.BLACK);
        activity.setContentView(layer);
    }

    /** As an editor does with TextActivity's result. */
    private TextStickerView addSticker(String text, int x, int y) {
        TextInfo info = new TextInfo();
        info.setX(x);
        info.setY(y);
        info.setWidth(120);
        info.setHeight(80);
        info.setText(text);
        info.setFontName("");
        info.setTextColor(Color.WHITE);
        info.setTextAlpha(100);
        info.setShadowColor(Color.BLACK);
        info.setShadowProgress(0);
        TextStickerView sticker = new TextStickerView(activity);
        layer.addView(sticker);
        sticker.setTextInfo(info);
        // TouchHandler, with drag enabled, does the moving, scaling and turning. The gesture
        // detector's listener does nothing beyond its defaults.
        sticker.setOnTouchListener(new TouchHandler().setDragEnabled(true)
                .setGestureDetector(new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener())));
        // Runs layout so the sticker has its size and place before the layer is drawn or touched.
        shadowOf(Looper.getMainLooper()).idle();
        return sticker;
    }

    private static MotionEvent event(int action, float... xy) {
        // xy holds flat x, y pairs, one per pointer, and pointers get ids 0, 1 and so on in that
        // order.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down and event time are 0, and meta state, buttons, device, edge flags, source and flags
        // are all 0, with a precision of 1. Callers put the pointer index into action themselves.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Counts the pixels of a colour in a box of the layer. */
    private int count(int color, int left, int top, int right, int bottom) {
        // Each call draws the whole layer again, so the count reflects the current state. right
        // and bottom are exclusive.
        Bitmap bitmap = Bitmap.createBitmap(layer.getWidth(), layer.getHeight(), Bitmap.Config.ARGB_8888);
        layer.draw(new Canvas(bitmap));
        int n = 0;
        for (int x = left; x < right; x++) {
            for (int y = top; y < bottom; y++) {
                n += bitmap.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void stickerShowsTheTextAtItsPlaceAndTheStripRecoloursTheSelectedOne() {
        TextStickerView first = addSticker("HI", 40, 60);
        TextStickerView second = addSticker("YO", 40, 200);
        // The first sticker spans x 40 to 160 and y 60 to 140. The box checked is that area inset
        // by 4 px, and more than 20 white pixels there means the text was drawn.
        assertTrue(count(Color.WHITE, 44, 64, 156, 136) > 20);
        // Nothing white appears above or left of the sticker's place.
        assertEquals(0, count(Color.WHITE, 0, 0, 40, 60));

        // The editors' colour listener: recolour the text stickers that show their border.
        LineColorPicker strip = new LineColorPicker(activity, null);
        strip.setColors(new int[]{Color.WHITE, Color.RED, Color.GREEN});
        strip.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                for (int i = 0; i < layer.getChildCount(); i++) {
                    View v = layer.getChildAt(i);
                    if (v instanceof TextStickerView && ((TextStickerView) v).getBorderVisbilty()) {
                        ((TextStickerView) v).setTextColor(color);
                    }
                }
            }
        });
        layer.addView(strip, new FrameLayout.LayoutParams(300, 30, Gravity.BOTTOM));
        shadowOf(Looper.getMainLooper()).idle();

        // (100, 100) lies inside the first sticker only, since the second one spans y 200 to 280.
        layer.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
        layer.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 100, 100));
        assertTrue(first.getBorderVisbilty());
        assertFalse(second.getBorderVisbilty());
        // Strip coordinates are its own. x 150 falls in the middle third of the 300 px strip,
        // which holds the second colour, red.
        strip.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 150, 10));
        strip.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 150, 10));

        assertEquals(Color.RED, first.getTextInfo().getTextColor());
        assertTrue(count(Color.RED, 44, 64, 156, 136) > 20);
        assertEquals(Color.WHITE, second.getTextInfo().getTextColor());
        // The second sticker's text is still drawn white in its own inset box, y 204 to 276.
        assertTrue(count(Color.WHITE, 44, 204, 156, 276) > 20);
    }

    @Test
    public void oneFingerMovesTheStickerTwoScaleAndTurnIt() {
        TextStickerView sticker = addSticker("HI", 40, 60);
        layer.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
        layer.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 130, 90));
        layer.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 130, 90));
        // The drag moved the finger by (+30, -10), so the sticker goes from (40, 60) to (70, 50).
        // Its box is now x 70 to 190 and y 50 to 130, with its centre at (130, 90).
        assertEquals(70f, sticker.getTextInfo().getX(), 0.01f);
        assertEquals(50f, sticker.getTextInfo().getY(), 0.01f);

        // Fingers 40 px apart around the centre (130, 90), then 80 px apart, then turned by 90°.
        layer.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 110, 90));
        // Pointer index 1 is packed into the action's upper bits, as the platform does for a
        // second finger.
        layer.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 110, 90, 150, 90));
        // The fingers spread from 40 px apart to 80 px apart about the same midpoint, so the scale
        // is 2.
        layer.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 90, 90, 170, 90));
        // The fingers stay 80 px apart but turn from the x axis to the y axis, so the rotation is
        // 90° and the scale stays the same.
        layer.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 130, 50, 130, 130));
        layer.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 130, 50, 130, 130));
        layer.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 130, 50));
        assertEquals(2f, sticker.getScaleX(), 0.01f);
        assertEquals(90f, sticker.getTextInfo().getRotation(), 0.01f);
        // The fingers' midpoint stayed at (130, 90) throughout, so the two-finger gesture leaves x
        // at 70.
        assertEquals(70f, sticker.getTextInfo().getX(), 0.01f);
    }
}
