package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;

/**
 * A background made from one of the user's photos, blurred and lightened: a small square for the
 * bar (loadBitmap) and a larger one for the page (getBitmap), as the grid editor blurs its photos.
 */
public class BgImageItem extends BackgroundItem {

    private Uri uri;

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    public Bitmap loadBitmap() {
        // The bar square is 100 px on tablet layouts and 160 px otherwise, with blur radius 11.
        return blur(DeviceUtils.isTabletLayout() ? 100 : 160, 11);
    }

    @Override
    public Bitmap getBitmap() {
        // The page square is 400 px, with blur radius 18.
        return blur(400, 18);
    }

    /** Null when the photo can't be read. */
    private Bitmap blur(int size, int radius) {
        // setUri and setContext must come first.
        Bitmap decoded = BitmapDecoder.decodeBitmap(context, uri, size);
        if (decoded == null) {
            return null;
        }
        Bitmap result = BitmapBlur.stackBlur(BitmapScaler.cropCenter(decoded, size, size), radius, true);
        decoded.recycle();
        // 20% white over the blur
        new Canvas(result).drawColor(Color.argb(51, 255, 255, 255));
        return result;
    }
}
