package unnamed;

/**
 * What a sticker canvas reports to its host view.
 */
public interface SelectionCallback {

    /** A sticker was tapped. */
    void onStickerSelected(Sticker sticker);

    /** A touch landed where no sticker is. */
    void onStickerDeselected();

    /** A sticker was tapped twice. */
    void onStickerClicked();

    /**
     * Reports the sticker that changed, not just the fact of a change.
     */
    void onStickerChanged(Sticker sticker);

    /** A finger went down on a sticker. */
    void onStickerTouched();

    /** The selected sticker's delete handle was pressed. */
    void onStickerRemoved();
}
