/*
 * Loads the pictures for category banners. Online items defer to the parent and cached items
 * decode from a file path. Asset items decode from the app's assets, with a sample size chosen
 * from the device's memory class. Each banner also carries the StickerCategory it opens.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BannerItem extends ImageItem {
    private StickerCategory category;

    public StickerCategory getCategory() {
        return category;
    }

    public void setCategory(StickerCategory category) {
        this.category = category;
    }

    @Override
    public Bitmap loadBitmap() {
        Bitmap bitmap = null;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A memory class of 64 MB or less picks sample size 2 instead of 1 for the asset branch
        // below; for example 64 gives 2 and 128 gives 1.
        boolean slow = manager.getMemoryClass() <= 64;
        if (getKind() == ItemKind.ONLINE) {
            bitmap = super.loadBitmap();
        } else if (getKind() == ItemKind.CACHE) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inSampleSize = 3;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(getFilePath(), options);
        } else {
            bitmap = BitmapLoader2.decodeAssetSampled(getResources(), getFilePath(), slow ? 2 : 1);
        }
        return bitmap;
    }

    @Override
    public Bitmap loadThumbnail() {
        // Asset items decode their thumbnail from assetPath without sampling; other kinds defer to
        // the parent.
        return kind == ItemKind.ASSERT?
                BitmapLoader2.decodeAsset(getResources(), assetPath) : super.loadThumbnail();
    }
}
