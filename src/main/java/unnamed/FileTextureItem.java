package unnamed;

import android.graphics.Bitmap;

/**
 * A text texture of TextureCatalog: one picture, at the item's file path read as its kind says,
 * that is both its image and its icon.
 */
public class FileTextureItem extends BaseTemplate {

    /**
     * Image and icon are the same picture, both from loadBitmap.
     */
    @Override
    public Bitmap getBitmap() {
        return loadBitmap();
    }

    @Override
    public Bitmap getIconBitmap() {
        return loadBitmap();
    }
}
