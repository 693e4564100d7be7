/*
 * Decodes one image on a fresh thread for each startLoading call and delivers it to the listener
 * on the Handler's thread. setSource and setListener must be called first; decodeBitmap decodes
 * through BitmapScaler and posts the result.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

public class BitmapLoader {
    Bitmap bitmap = null;

    private static int MODE_URI = 1;
    private static int MODE_RESOURCE = 2;

    private Context context;
    private Uri uri;
    private int resourceId;
    private int sampleSize;

    BitmapCallback listener;

    /**
     * Bound to the Looper of the constructing thread, which is where the listener is called.
     */
    private final Handler handler = new Handler();
    private int mode = MODE_URI;

    public BitmapLoader() {
        super();
    }

    public void setSource(Context context, Uri uri, int sampleSize) {
        this.context = context;
        this.uri = uri;
        this.sampleSize = sampleSize;
        mode = MODE_URI;
    }

    public void setListener(BitmapCallback listener) {
        this.listener = listener;
    }

    public void startLoading() {
        new LoaderThread(this).start();
    }

    static class LoaderThread extends Thread {
        BitmapLoader loader;

        public LoaderThread(BitmapLoader loader) {
            this.loader = loader;
        }

        @Override
        public void run() {
            loader.decodeBitmap();

        }
    }

    public void decodeBitmap() {
        bitmap = null;
        if (mode == MODE_RESOURCE)
            bitmap = BitmapScaler.decodeResource(context, resourceId, sampleSize);
        else
            bitmap = BitmapScaler.decodeUri(context, uri, sampleSize);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onBitmapReady(bitmap);
                    // Listener and bitmap are cleared after delivery, so each setListener yields
                    // at most one callback and the next load needs a new listener.
                    bitmap = null;
                }
                listener = null;
            }
        });

    }
}
