package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The stickers picked in the sticker screens (or cut out as a DIY sticker), handed to the screen
 * that opens next; the scrapbook reads and clears them.
 */
public class SelectionCache {

    /** The picked stickers' names, in the order they were picked. */
    public static ArrayList<String> selectedNames;
    /** The picked stickers by name; only the names in selectedNames count. */
    public static HashMap<String, StickerItem> selectedStickers;
}
