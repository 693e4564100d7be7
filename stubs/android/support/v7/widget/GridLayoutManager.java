/*
 * Stand-in for the support library's GridLayoutManager, which no registry here serves: tells the
 * stand-in RecyclerView to lay its items out in rows of spanCount equal cells (columns of cells
 * when horizontal), each row starting after the largest item of the previous one.
 */
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {

    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        // Not checked here; the support class throws for a span count below 1.
        this.spans = spanCount;
        this.grid = true;
    }
}
