/*
 * Stand-in for the support library's LinearLayoutManager, which no registry here serves: tells
 * the stand-in RecyclerView to lay its items out in a single line, vertically or horizontally.
 * Reverse layout is accepted but not supported (the app always passes false).
 */
package android.support.v7.widget;

import android.content.Context;
import android.graphics.PointF;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        // Any int is kept; the support class throws for anything but 0 or 1.
        this.orientation = orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        if (host != null) {
            host.requestLayout();
        }
    }

    /**
     * The unit direction, along the orientation, from the first item in view toward the target;
     * null when nothing is laid out.
     */
    public PointF computeScrollVectorForPosition(int targetPosition) {
        int first = host == null ? -1 : host.firstVisiblePosition();
        if (first < 0) {
            return null;
        }
        float direction = targetPosition < first ? -1f : 1f;
        return orientation == HORIZONTAL ? new PointF(direction, 0f) : new PointF(0f, direction);
    }
}
