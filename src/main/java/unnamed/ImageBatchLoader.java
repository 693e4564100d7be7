/*
 * Decodes a list of Uris one after another on a new thread and reports the whole batch to a
 * listener. loadAll calls onStart, decodes each Uri through BitmapScaler.decodeUri with sampleSize
 * as its size limit, and then posts onLoaded through the Handler. Any exception stops the batch
 * and calls onError.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class ImageBatchLoader {
    public interface Listener {

        void onStart();

        void onLoaded(List<Bitmap> bitmapList);

        void onError();

    }
    private Context context;
    private List<Uri> uris;
    private Listener listener;
    private int sampleSize;

    public ImageBatchLoader(Context context, List<Uri> uris,int sampleSize) {
        this.context = context;
        this.uris = uris;
        this.sampleSize=sampleSize;
    }
    public void setListener(Listener listener) {
        this.listener = listener;
    }
    /**
     * Bound to the Looper of the constructing thread; only onLoaded is posted there, while onStart
     * and onError run on the worker thread.
     */
    private final Handler handler = new Handler();
    public void loadAll() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (listener != null) {
                        listener.onStart();
                    }

                    final List<Bitmap> loaded = new ArrayList<Bitmap>();
                    for (Uri uri : uris) {
                        if (uri.toString().startsWith("file://")) {
                            uri.getPath();
                        } else {
                            // Non-file Uris have their file path looked up before decoding.
                            BitmapLoader2.getFilePathFromUri(context, uri);
                        }
                        Bitmap bitmap = BitmapScaler.decodeUri(context, uri, sampleSize);
                        // Entries keep the Uri order and a failed decode adds null, so a completed
                        // batch has one entry per Uri.
                        loaded.add(bitmap);
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null && loaded != null) {
                                listener.onLoaded(loaded);
                            }
                        }
                    });
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onError();
                    }
                }
            }
        }).start();
    }

}
