/*
 * Stand-in for the support library's LinearSmoothScroller, which no registry here serves: a
 * RecyclerView smooth scroller whose subclasses say the direction to the target
 * (computeScrollVectorForPosition) and where the target snaps (getVerticalSnapPreference). The
 * stand-in RecyclerView scrolls the target just into view.
 */
package android.support.v7.widget;

import android.content.Context;
import android.graphics.PointF;

public class LinearSmoothScroller extends RecyclerView.SmoothScroller {

    /**
     * The context is ignored here; support reads display density from it.
     */
    public LinearSmoothScroller(Context context) {
    }

    /** Direction from the items in view toward the target position. */
    public PointF computeScrollVectorForPosition(int targetPosition) {
        return null;
    }

    /** Where the target snaps: -1 start, 1 end, 0 nearest edge. */
    protected int getVerticalSnapPreference() {
        return 0;
    }
}
