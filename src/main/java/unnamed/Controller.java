/*
 * Holds the selected StickerItem2, changes its translate, scale and rotate matrices directly from
 * touch events, and draws its frame and two handles. Every hit test and the drawing map the
 * sticker's unscaled rectangle through buildMatrix(), so the handles follow the sticker however it
 * is moved, turned or sized. init() must run before draw or any hit test, because it sets the
 * handle radius and the paints. A gesture's mode is chosen on ACTION_DOWN and kept until a pointer
 * lifts, and onTouchEvent returns true while a mode is set.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;

/**
 * The frame and handles around the selected sticker, and the touches that transform it: a drag on
 * the sticker or its frame moves it, a drag on the lower-right handle turns and sizes it about its
 * centre, two fingers pinch and turn it. The upper-left handle is the delete button, which the
 * canvas reports to its host.
 */
public class Controller {

    private static final int NONE = 0;
    private static final int MOVE = 1;
    private static final int TRANSFORM = 2;
    private static final int PINCH = 3;

    /**
     * Public, so callers can read it directly. While it is false, touches are refused and nothing
     * is drawn.
     */
    public boolean active;
    private boolean visible = true;
    private Context context;
    private StickerItem2 selectedItem;
    private float handleRadius;
    private Paint framePaint;
    private Paint deletePaint;
    private Paint transformPaint;
    private Paint markPaint;
    /**
     * Set on ACTION_DOWN, changed to PINCH by a second finger, and reset to NONE when any pointer
     * lifts.
     */
    private int mode = NONE;
    private float lastX;
    private float lastY;
    /**
     * Distance and angle between pointers 0 and 1 at the previous pinch step.
     */
    private float lastSpan;
    private float lastAngle;

    public Controller(Context context) {
        this.context = context;
    }

    public void init(Context context) {
        this.context = context;
        // Handles register a hit within 1.5 times this radius of their corner, and the frame
        // registers one within half of it. Example: with r = 24 px, a handle hit is within 36 px
        // and a frame hit within 12 px.
        handleRadius = DensityUtil.dip2px(context, 12);
        framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(DensityUtil.dip2px(context, 1.5f));
        framePaint.setColor(Color.WHITE);
        deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        deletePaint.setColor(Color.parseColor("#FFE53935"));
        transformPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        transformPaint.setColor(Color.parseColor("#FF4285F4"));
        // Copies the frame's white stroke style, then widens it for the cross and ring drawn on
        // the handles.
        markPaint = new Paint(framePaint);
        markPaint.setStrokeWidth(DensityUtil.dip2px(context, 2));
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public Context getContext() {
        return context;
    }

    public StickerItem2 getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(StickerItem2 item) {
        selectedItem = item;
    }

    private boolean shown() {
        // Every hit test and draw checks this, so a hidden or unselected sticker has no handles to
        // hit.
        return active && visible && selectedItem != null && selectedItem.visible;
    }

    /** The selected sticker's corners in view coordinates: upper-left, upper-right, lower-right, lower-left. */
    private float[] corners() {
        float w = selectedItem.width;
        float h = selectedItem.height;
        float[] points = {0, 0, w, 0, w, h, 0, h};
        // The mapped view coordinates overwrite the local corner values in the same array.
        selectedItem.buildMatrix().mapPoints(points);
        return points;
    }

    private boolean near(float[] points, int corner, int x, int y) {
        // Corner indexes follow corners(): 0 is the delete handle and 2 is the turn-and-size
        // handle.
        return Math.hypot(x - points[2 * corner], y - points[2 * corner + 1]) <= handleRadius * 1.5f;
    }

    /** The turn-and-size handle. */
    public boolean hitsPrimaryControl(int x, int y) {
        return shown() && near(corners(), 2, x, y);
    }

    /** The delete handle. */
    public boolean hitsSecondaryControl(int x, int y) {
        return shown() && near(corners(), 0, x, y);
    }

    /** The frame line, away from the handles. */
    public boolean hitsEdgeControl(int x, int y) {
        if (!shown()) {
            return false;
        }
        float[] p = corners();
        for (int i = 0; i < 4; i++) {
            // Wraps 3 back to 0, so the fourth edge, from lower-left to upper-left, is also
            // tested.
            int j = (i + 1) % 4;
            if (distanceToSegment(x, y, p[2 * i], p[2 * i + 1], p[2 * j], p[2 * j + 1]) <= handleRadius / 2) {
                return true;
            }
        }
        return false;
    }

    private static double distanceToSegment(float x, float y, float ax, float ay, float bx, float by) {
        float dx = bx - ax;
        float dy = by - ay;
        float lengthSquared = dx * dx + dy * dy;
        // t is where the point projects onto the segment, as a fraction of its length, clamped to
        // 0..1 so points past an end measure to that end. A zero-length segment measures to its
        // start. Example: segment (0,0)-(10,0) and point (15,3) give t = 1.5, clamped to 1, so the
        // distance is hypot(5,3) ≈ 5.83.
        float t = lengthSquared == 0 ? 0 : Math.max(0, Math.min(1, ((x - ax) * dx + (y - ay) * dy) / lengthSquared));
        return Math.hypot(x - (ax + t * dx), y - (ay + t * dy));
    }

    public boolean onTouchEvent(MotionEvent event) {
        // With no active controller or no selection, any gesture in progress is dropped and the
        // touch is left to the caller.
        if (!active || selectedItem == null) {
            mode = NONE;
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The turn-and-size handle wins over the body where they overlap. The delete
                // handle is not tested here.
                if (hitsPrimaryControl((int) x, (int) y)) {
                    mode = TRANSFORM;
                } else if (selectedItem.contains(x, y) || hitsEdgeControl((int) x, (int) y)) {
                    mode = MOVE;
                } else {
                    mode = NONE;
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger turns a move or transform into a pinch only if the first touch
                // landed on the sticker. A third finger changes nothing.
                if (mode != NONE && event.getPointerCount() == 2) {
                    mode = PINCH;
                    lastSpan = span(event);
                    lastAngle = angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    // The drag is added after the matrix's existing translation, in view pixels.
                    selectedItem.getTranslateMatrix().postTranslate(x - lastX, y - lastY);
                } else if (mode == TRANSFORM) {
                    // The sticker's centre in view coordinates is the pivot: the scale is the
                    // ratio of the finger's distances from it, and the turn is the change in the
                    // finger's angle around it. Example: centre (100,100), finger moving from
                    // (150,100) to (100,200) gives scale 100/50 = 2 and a turn of 90 degrees. A
                    // finger exactly on the centre keeps the scale at 1.
                    float[] center = {selectedItem.width / 2, selectedItem.height / 2};
                    selectedItem.buildMatrix().mapPoints(center);
                    float before = (float) Math.hypot(lastX - center[0], lastY - center[1]);
                    float after = (float) Math.hypot(x - center[0], y - center[1]);
                    turnAndSize(before == 0 ? 1 : after / before,
                            angle(center[0], center[1], x, y) - angle(center[0], center[1], lastX, lastY));
                } else if (mode == PINCH && event.getPointerCount() >= 2) {
                    float span = span(event);
                    float angle = angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    // Each step applies only the change since the previous step, then stores the
                    // new span and angle.
                    turnAndSize(lastSpan == 0 ? 1 : span / lastSpan, angle - lastAngle);
                    lastSpan = span;
                    lastAngle = angle;
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting any finger ends the gesture, even in a pinch where one finger stays
                // down. That finger does nothing until the next ACTION_DOWN.
                boolean handled = mode != NONE;
                mode = NONE;
                return handled;
        }
        return mode != NONE;
    }

    private void turnAndSize(float scale, float degrees) {
        // Scale and rotation have no pivot here. How they combine with the translation, and so
        // where the pivot ends up, is decided by buildMatrix.
        selectedItem.getScaleMatrix().postScale(scale, scale);
        selectedItem.getRotateMatrix().postRotate(degrees);
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(float fromX, float fromY, float toX, float toY) {
        // Returns degrees in -180..180. A turn across ±180 gives a difference near 360, such as
        // -358, which postRotate applies as the same turn as +2.
        return (float) Math.toDegrees(Math.atan2(toY - fromY, toX - fromX));
    }

    public void draw(Canvas canvas) {
        if (!shown()) {
            return;
        }
        float[] p = corners();
        // The frame joins the mapped corners, so it is drawn turned and sized with the sticker.
        Path frame = new Path();
        frame.moveTo(p[0], p[1]);
        for (int i = 1; i < 4; i++) {
            frame.lineTo(p[2 * i], p[2 * i + 1]);
        }
        frame.close();
        canvas.drawPath(frame, framePaint);

        // Delete handle: a red disc with a cross.
        float r = handleRadius;
        // The handles are centred on the corners the hit tests use: p[0],p[1] is upper-left and
        // p[4],p[5] is lower-right.
        canvas.drawCircle(p[0], p[1], r, deletePaint);
        canvas.drawLine(p[0] - r / 2, p[1] - r / 2, p[0] + r / 2, p[1] + r / 2, markPaint);
        canvas.drawLine(p[0] - r / 2, p[1] + r / 2, p[0] + r / 2, p[1] - r / 2, markPaint);
        // Turn-and-size handle: a blue disc with a ring.
        canvas.drawCircle(p[4], p[5], r, transformPaint);
        canvas.drawCircle(p[4], p[5], r / 2, markPaint);
    }
}
