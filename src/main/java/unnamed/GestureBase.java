package unnamed;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Base of multi-pointer gestures. Fed every touch event: a second pointer landing or lifting goes to
 * onPointerDown/onPointerUp; each move with two or more pointers goes to updateEvent, which keeps
 * the previous and the current event.
 */
public abstract class GestureBase {
    protected Context context;
    protected MotionEvent previousEvent;
    protected MotionEvent currentEvent;

    public GestureBase(Context context) {
        this.context = context;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_POINTER_DOWN) {
            // Each new pointer starts a new pair, so changes are never measured across different
            // sets of pointers.
            reset(event);
            onPointerDown(event.getPointerId(event.getActionIndex()), event);
        } else if (action == MotionEvent.ACTION_POINTER_UP) {
            // Lifting a pointer clears both events. The next multi-pointer move then starts over
            // through reset.
            reset(null);
            onPointerUp(event.getPointerId(event.getActionIndex()), event);
        } else if (action == MotionEvent.ACTION_MOVE && event.getPointerCount() > 1) {
            // The first move after a pointer lifted (of three or more) starts a new pair.
            if (currentEvent == null) {
                reset(event);
            } else {
                updateEvent(event);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            reset(null);
        }
        // Always claims the event, whatever its action.
        return true;
    }

    /** The current event becomes the previous one, and a copy of this one the current. */
    protected void updateEvent(MotionEvent event) {
        if (previousEvent != null) {
            // The oldest copy is recycled before it is dropped. Only copies made by obtain are
            // ever recycled here.
            previousEvent.recycle();
        }
        previousEvent = currentEvent;
        // Copies, because the system may reuse the event it passed in once dispatch returns.
        currentEvent = MotionEvent.obtain(event);
    }

    private void reset(MotionEvent start) {
        if (previousEvent != null) {
            previousEvent.recycle();
            previousEvent = null;
        }
        if (currentEvent != null) {
            currentEvent.recycle();
        }
        // A null start leaves no current event, which the move branch treats as the start of a new
        // pair.
        currentEvent = start == null ? null : MotionEvent.obtain(start);
    }

    protected abstract void onPointerDown(int pointerId, MotionEvent event);

    protected abstract void onPointerUp(int pointerId, MotionEvent event);
}
