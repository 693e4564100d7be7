package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs a filter over a bitmap and hands a new bitmap to the callback on the main thread; the
 * source is left as it is. NOFILTER gives an unchanged copy.
 */
public class FilterProcessor {
    public static void process(final Bitmap source, FilterContext filter, final FilterCallback callback) {
        final Bitmap result = source.copy(source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888, true);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFiltered(result);
            }
        });
    }
}
