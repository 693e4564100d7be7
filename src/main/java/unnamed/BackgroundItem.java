package unnamed;

import android.graphics.Bitmap;

/**
 * One background of BackgroundCatalog: its icon and picture read as their kinds say, and its
 * category. Every call decodes a new bitmap, which the caller owns.
 */
public class BackgroundItem extends BaseTemplate {

    private BackgroundType type;

    public BackgroundType getType() {
        return type;
    }

    public void setType(BackgroundType type) {
        this.type = type;
    }

    /** The small picture shown in the bars. */
    public Bitmap getThumbnail() {
        // Decoded from the icon path and icon type, and null when either is unset.
        return getIconBitmap();
    }

    /** Label of a background that has no name: its id ("L1", "P3", ...). */
    public String getDisplayName() {
        // This is the id, not the name. Check hasName() before preferring getName().
        return getId();
    }
}
