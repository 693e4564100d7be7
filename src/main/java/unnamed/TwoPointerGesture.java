package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Subclasses get the pointer-0 to pointer-1 vector for the previous and current event.
 */
public abstract class TwoPointerGesture extends GestureBase
{
    private float touchStartX;
    private float touchStartY;

    // distance vector between the first two pointers of the previous event
    protected float oldDeltaX;
    protected float oldDeltaY;
    // distance vector between the first two pointers of the current event
    protected float newDeltaX;
    protected float newDeltaY;

    private final float edgeSlop;
    private float maxX;
    private float maxY;

    public TwoPointerGesture(Context context)
    {
        super(context);
        this.edgeSlop = ViewConfiguration.get(context).getScaledEdgeSlop();
    }

    @Override
    protected void updateEvent(MotionEvent event)
    {
        // the first two pointers determine the gesture of the current event
        super.updateEvent(event);
        final MotionEvent prev = previousEvent;

        touchStartX = -1;
        touchStartY = -1;

        // Both events must hold at least two pointers, or getX(1) and getY(1) fail.
        oldDeltaX = prev.getX(0);
        oldDeltaY = prev.getY(0);
        oldDeltaY = prev.getY(1) - oldDeltaY;
        oldDeltaX = prev.getX(1) - oldDeltaX;

        newDeltaX =  event.getX(0);
        newDeltaY =  event.getY(0);
        newDeltaY = event.getY(1) - newDeltaY;
        newDeltaX = event.getX(1) - newDeltaX;
    }

    protected static float getPointerX(MotionEvent event, int pointerIndex) {
        // Offset between raw and view-local coordinates, for example 130 - 30 gives 100, used to
        // shift a pointer's position.
        final float xOffset = event.getRawX() - event.getX();
        // A missing pointer yields 0, which counts as being near the edge in isNearEdge.
        if(pointerIndex < event.getPointerCount()) {
            return xOffset + event.getX(pointerIndex);
        } else
            return 0;
    }

    protected static float getPointerY(MotionEvent event, int pointerIndex) {
        final float yOffset = event.getRawY() - event.getY();
        if(pointerIndex < event.getPointerCount()) {
            return yOffset + event.getY(pointerIndex);
        } else
            return 0;
    }

    // true if the first pointer (raw coordinates) or the second pointer lies within the edge slop of the screen
    protected boolean isNearEdge(MotionEvent event)
    {
        // Bounds are read again on every call so that rotation or size changes are picked up.
        final Resources resources = context.getResources();
        final DisplayMetrics dm = resources.getDisplayMetrics();

        // For example 1080 wide with a 24 px slop makes maxX 1056; x beyond that counts as near
        // the edge.
        maxX = dm.widthPixels - edgeSlop;
        maxY = dm.heightPixels - edgeSlop;

        final float edge = edgeSlop;
        final float mX = maxX;
        final float mY = maxY;
        final float pointerUpX = event.getRawX();
        final float pointerUpY = event.getRawY();
        // With only one pointer this returns 0, which is below the slop, so the whole method
        // returns true.
        final float pUpCX = getPointerX(event, 1);
        final float pUpCY = getPointerY(event, 1);

        final boolean pUpEdge = pointerUpX < edge || pointerUpY < edge
                || pointerUpX > mX || pointerUpY > mY;
        final boolean pUpEdgeCompat = pUpCX < edge || pUpCY < edge
                || pUpCX > mX || pUpCY > mY;

        return pUpEdge || pUpEdgeCompat;
    }

    @Override
    protected abstract void onPointerDown(int pointerId, MotionEvent event);

    @Override
    protected abstract void onPointerUp(int pointerId, MotionEvent event);
}
