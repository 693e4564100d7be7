/*
 * A frame item that keeps an image path beside its icon path. For ASSERT-kind items it decodes its
 * bitmap from the icon asset, not from imagePath, with a larger sample size on devices flagged as
 * low or mid memory.
 */
package unnamed;

import android.graphics.Bitmap;

import com.brivatia.quickgridcollage.application.CollageQuickApplication;

public class FrameItem extends ImageItem {
    private String imagePath;

    /**
     * The low-memory flag is tested first, so it wins when both flags are set: the sample size is
     * then 4, not 2.
     */
    @Override
    public Bitmap loadBitmap() {
        // Asset frames are decoded with a sample size chosen by the application flags
        return (getKind() != BaseTemplate.ItemKind.ASSERT) ?  super.loadBitmap() :
                (CollageQuickApplication.isLowMemoryDevice ? BitmapLoader2.decodeAssetSampled(getResources(), getIconPath(), 4) : (CollageQuickApplication.isMidMemoryDevice ? BitmapLoader2.decodeAssetSampled(getResources(), getIconPath(), 2) : BitmapLoader2.decodeAsset(getResources(), getIconPath())));
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
