/*
 * Stand-in for the support library's LinearSmoothScroller (under the name the app's code gives
 * it), which no registry here serves: a RecyclerView smooth scroller whose subclasses say the
 * direction to the target (c) and where the target snaps (d). The stand-in RecyclerView scrolls
 * the target just into view.
 */
package unnamed;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.RecyclerView;

public class ScrollVectorSmoothScroller extends RecyclerView.SmoothScroller {

    public ScrollVectorSmoothScroller(Context context) {
    }

    /** Direction from the items in view toward the target position. */
    public PointF c(int targetPosition) {
        return null;
    }

    /** Where the target snaps: -1 start, 1 end, 0 nearest edge. */
    protected int d() {
        return 0;
    }
}
