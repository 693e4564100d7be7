/*
 * SelectionView calls onItemReleased when a finger lifts over a visible sticker item.
 */
package unnamed;

public interface ItemReleaseListener extends GestureListener {

    void onItemReleased(Sticker hit);
}
