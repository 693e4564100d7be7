/*
 * Builds a fixed list of three watermark items from assets and looks them up by name, position or
 * item. The list order gives the positions that getItem and getByIndex use.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The watermark choices, keyed by name: "w_0" (no watermark) first, then the watermark pictures
 * in assets/watermark.
 */
public class WatermarkSource implements ItemSource {
    private List<WatermarkItem> items = new ArrayList<WatermarkItem>();

    public WatermarkSource(Context context) {
        // Added first, so the no-watermark choice sits at position 0.
        items.add(createItem(context, "w_0", false));
        items.add(createItem(context, "w_1", true));
        items.add(createItem(context, "w_2", true));
    }

    /**
     * When drawn is false the overlay stays null; otherwise the overlay is the same asset as the
     * picture.
     */
    private WatermarkItem createItem(Context context, String key, boolean drawn) {
        WatermarkItem item = new WatermarkItem();
        item.setContext(context);
        item.setName(key);
        item.setImageType(BaseTemplate.ItemKind.ASSERT);
        item.setImagePath("watermark/" + key + ".png");
        if (drawn) {
            item.setOverlay("watermark/" + key + ".png");
        }
        return item;
    }

    /** Null when no choice has that key (or the key is null). */
    public BaseTemplate findByKey(String key) {
        for (WatermarkItem item : items) {
            if (item.getName().equals(key)) {
                return item;
            }
        }
        return null;
    }

    public WatermarkItem getByIndex(int index) {
        return items.get(index);
    }

    /**
     * Returns -1 when the item is not in the list, as List.indexOf does.
     */
    public int findByItem(WatermarkItem item) {
        return items.indexOf(item);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public WatermarkItem getItem(int position) {
        return items.get(position);
    }
}
