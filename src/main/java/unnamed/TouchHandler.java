package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.brivatia.quickgridcollage.customtexteditor.Vector2D;

/**
 * Touch listener of a text sticker: one finger drags it (when drag is enabled), two fingers scale
 * and rotate it. A touch brings the view to the front of its layer, so the last child is the one
 * last touched. Taps also go to the gesture detector; the callback hears touch down and up.
 */
public class TouchHandler implements View.OnTouchListener {

    /**
     * onTouchCallback runs on ACTION_DOWN. onTouchUpCallback runs on ACTION_UP and on
     * ACTION_CANCEL.
     */
    public interface TouchCallback {
        void onTouchCallback(View view);

        void onTouchUpCallback(View view);
    }

    private boolean dragEnabled;
    private TouchCallback touchCallback;
    private GestureDetector gestureDetector;
    private PinchGesture pinch;
    private float lastX;
    private float lastY;
    private int lastPointerId;

    public TouchHandler setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
        return this;
    }

    public TouchHandler setTouchCallback(TouchCallback touchCallback) {
        this.touchCallback = touchCallback;
        return this;
    }

    /**
     * Returns the listener type, not TouchHandler, so this has to be the last call in a setter
     * chain.
     */
    public View.OnTouchListener setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
        return this;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        // The gesture keeps the first view it sees, so one TouchHandler serves one view.
        if (pinch == null) {
            pinch = new PinchGesture(view);
        }
        // Finger positions in the parent's frame, so the view's own rotation and scale don't feed
        // back into the angle and distance between the fingers.
        MotionEvent inParent = MotionEvent.obtain(event);
        inParent.transform(view.getMatrix());
        pinch.onTouchEvent(inParent);
        // The copy from obtain is recycled here. The pinch gesture must not hold on to it.
        inParent.recycle();

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                view.bringToFront();
                if (touchCallback != null) {
                    touchCallback.onTouchCallback(view);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Drags only with one finger that is the same pointer as the last event. Lifting
                // one finger of a pinch therefore does not jump the view by the gap between the
                // fingers.
                if (dragEnabled && event.getPointerCount() == 1 && event.getPointerId(0) == lastPointerId) {
                    // Raw screen coordinates do not shift as the view moves, so each delta is the
                    // finger's own movement.
                    view.setX(view.getX() + event.getRawX() - lastX);
                    view.setY(view.getY() + event.getRawY() - lastY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchCallback != null) {
                    touchCallback.onTouchUpCallback(view);
                }
                break;
        }
        // Recorded after every event, including the down, so the first move is measured from the
        // touch-down point.
        lastX = event.getRawX();
        lastY = event.getRawY();
        lastPointerId = event.getPointerId(0);
        // Always consumed, so the view keeps receiving the rest of the gesture.
        return true;
    }

    /** Scales and turns the view by the change of the vector between the first two fingers. */
    private static class PinchGesture extends TwoPointerGesture {
        private final View view;

        PinchGesture(View view) {
            super(view.getContext());
            this.view = view;
        }

        @Override
        protected void updateEvent(MotionEvent event) {
            super.updateEvent(event);
            Vector2D before = new Vector2D(oldDeltaX, oldDeltaY);
            Vector2D after = new Vector2D(newDeltaX, newDeltaY);
            float oldLength = before.length();
            float newLength = after.length();
            // If the fingers coincide the length is 0, and the ratio would divide by zero.
            if (oldLength > 0 && newLength > 0) {
                // Scales relative to the current scale. For example, scaleX 1.2 with the finger
                // distance going from 100 to 150 gives 1.8. Y takes the X scale, so scaling stays
                // uniform.
                float scale = view.getScaleX() * newLength / oldLength;
                view.setScaleX(scale);
                view.setScaleY(scale);
                view.setRotation(view.getRotation() + Vector2D.angleBetween(before, after));
            }
        }

        @Override
        protected void onPointerDown(int pointerId, MotionEvent event) {
        }

        @Override
        protected void onPointerUp(int pointerId, MotionEvent event) {
        }
    }
}
