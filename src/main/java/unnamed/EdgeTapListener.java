/*
 * SelectionView calls onEdgeTap when a touch-down lands on the controller's edge control.
 */
package unnamed;

public interface EdgeTapListener extends ItemReleaseListener {

    void onEdgeTap();
}
