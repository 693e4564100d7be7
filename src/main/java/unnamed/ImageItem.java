/*
 * Template item that loads its bitmap either from an app resource id or from a named asset,
 * depending on its source type, using the base template's resources.
 */
package unnamed;

import android.graphics.Bitmap;

public class ImageItem extends BaseTemplate {

    protected ItemKind sourceType;
    protected String assetName;
    protected int resId;

public String getAssetName() {
        return assetName;
    }

    public void setAssetName(String assetName) {
        this.assetName = assetName;
    }

    public ItemKind getSourceType() {
        return sourceType;
    }

    public void setSourceType(ItemKind sourceType) {
        this.sourceType = sourceType;
    }
    /**
     * Returns null when no source type is set, or when the type is neither RES nor ASSERT.
     */
    public Bitmap loadBitmap() {
        if (sourceType==null)
            return null;
        if (sourceType == ItemKind.RES) {
            return BitmapLoader2.decodeResource(getResources(), resId);
        } else if (sourceType == ItemKind.ASSERT) {
            return BitmapLoader2.decodeAsset(getResources(), assetName);
        }
        return null;
    }
}
