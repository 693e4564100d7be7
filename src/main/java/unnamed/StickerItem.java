/*
 * Decodes a sticker's full picture and thumbnail, picking the source by the item's kind. Remote
 * items defer to the parent, cached items read a file from storage, and the rest read app assets,
 * sampled down to save memory.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class StickerItem extends ImageItem {

    public StickerItem() {
    }

    @Override
    public Bitmap loadBitmap() {
        Bitmap bitmap = null;
        if (getKind() == ItemKind.ONLINE) {
            bitmap = super.loadBitmap();
        } else if (getKind() != ItemKind.CACHE) {
            bitmap = loadFromAssets(getResources(), getFilePath(), 2);

        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inSampleSize = 3;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(getFilePath(), options);
        }
        return bitmap;
    }

    @Override
    public Bitmap loadThumbnail() {
        Bitmap bitmap = null;
        // Branches on kind first and looks at thumbKind only once kind is neither RES nor ASSERT;
        // an unset kind yields no thumbnail.
        if (kind == null) {
            bitmap = null;
        } else if (kind == ItemKind.RES) {
            bitmap = BitmapLoader2.decodeResource(getResources(), resId);
        } else if (kind == ItemKind.ASSERT) {
            bitmap = BitmapLoader2.decodeAssetSampled(getResources(), assetPath, 1);
        } else if (thumbKind != ItemKind.CACHE) {
            bitmap = super.loadThumbnail();
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inSampleSize = 3;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(getFilePath(), options);
        }
        return bitmap;
    }

    /**
     * Returns null when the asset cannot be opened or decoded. The preferred 4444 configuration
     * asks for two bytes per pixel instead of four.
     */
    public Bitmap loadFromAssets(Resources res, String name,
                                 int sampleSize) {
        Bitmap bitmap = null;
        try {
            InputStream inputStream = res.getAssets().open(name);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inPreferredConfig = Bitmap.Config.ARGB_4444;
            options.inSampleSize = sampleSize;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
