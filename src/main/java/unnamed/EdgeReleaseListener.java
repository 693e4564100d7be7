/*
 * SelectionView calls onEdgeRelease when a touch-down lands on the controller's edge control.
 */
package unnamed;

public interface EdgeReleaseListener extends ItemListener {
    void onEdgeRelease();
}
