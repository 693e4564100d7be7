/*
 * Keeps a view shifted by fixed top and left offsets from where its last layout placed it, and
 * reapplies them after each layout.
 */
package unnamed;

import android.view.View;

class ViewOffsetHelper {

    private final View view;

    private int offsetTop;
    private int offsetLeft;

    private int layoutTop;
    private int layoutLeft;

    public ViewOffsetHelper(View view) {
        this.view = view;
    }

    /**
     * Call this when the view is laid out.
     */
    public void onViewLayout() {
        // Now grab the intended top
        layoutTop = view.getTop();
        layoutLeft = view.getLeft();

        // And offset it as needed
        applyOffsets();
    }

    private void applyOffsets() {
        // Offsets are measured from the layout position, so they don't add up. With layoutTop 100
        // and the top now at 120, setting offset 50 gives a delta of 50 - 20 = 30, which moves the
        // top to 150.
        int topDelta = offsetTop - (view.getTop() - layoutTop);
        view.offsetTopAndBottom(topDelta);

        int leftDelta = offsetLeft - (view.getLeft() - layoutLeft);
        view.offsetLeftAndRight(leftDelta);
    }

    /**
     * Returns true only when the offset changed and was applied.
     */
    public boolean setTopAndBottomOffset(int offset) {
        if (offsetTop != offset) {
            this.offsetTop = offset;
            applyOffsets();
            return true;
        }
        return false;
    }

    public boolean setLeftAndRightOffset(int offset) {
        if (offsetLeft != offset) {
            this.offsetLeft = offset;
            applyOffsets();
            return true;
        }
        return false;
    }

    public int getTopAndBottomOffset() {
        return offsetTop;
    }

}
