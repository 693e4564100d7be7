/*
 * Loads one bitmap through the shared BackgroundBitmapLoader: the loader is initialized and the
 * decode submitted, and the loader is released before the result is forwarded to the caller's
 * callback.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public class ImageLoader2 {

    public static void loadBitmap(final Context context, final Uri srcUri, final int sampleSize, final BitmapCallback callback) {
        BackgroundBitmapLoader.init(context);
        BackgroundBitmapLoader loader = BackgroundBitmapLoader.getInstance();
        loader.setSource(context, srcUri, sampleSize);
        loader.setCallback(new BitmapCallback() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                BackgroundBitmapLoader.release();
                callback.onBitmapReady(bitmap);
            }
        });
        loader.submitLoad();
    }
}
