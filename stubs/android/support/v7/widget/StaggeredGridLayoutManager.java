/*
 * Stand-in for the support library's StaggeredGridLayoutManager, which no registry here serves:
 * tells the stand-in RecyclerView to lay its items out in spanCount columns, each item going to
 * the end of the shortest column; an item whose LayoutParams are full-span starts below every
 * column and takes the whole width (its own width is ignored).
 */
package android.support.v7.widget;

public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        this.spans = spanCount;
        this.orientation = orientation;
        this.grid = true;
        this.staggered = true;
    }

    public static class LayoutParams extends RecyclerView.LayoutParams {
        boolean fullSpan;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public void setFullSpan(boolean fullSpan) {
            this.fullSpan = fullSpan;
        }
    }
}
