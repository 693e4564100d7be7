/*
 * Callbacks SelectionView fires for sticker hits, empty-area touches and double taps.
 */
package unnamed;

public interface GestureListener {

    void onItemHit(Sticker hit);
    void onEmptyAreaTouched();
    void onItemDown(Sticker model);
    void onEmptyAreaPressed();
    void onItemDoubleTapped();
}
