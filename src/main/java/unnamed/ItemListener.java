/*
 * Adds press and touch-end callbacks, which SelectionView fires on down and up events.
 */
package unnamed;

public interface ItemListener extends GestureListener {
    void onItemPressed(StickerItem2 hit);

    void onTouchEnd();

    void onItemPressEnd();
}
