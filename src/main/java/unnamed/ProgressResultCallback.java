package unnamed;

import android.graphics.Bitmap;

/**
 * A FilterCallback that also gets the result on the worker thread, before onFiltered.
 */
public interface ProgressResultCallback extends FilterCallback {
    /**
     * Called on the worker thread, so it must not touch views.
     */
    void onBackgroundResult(Bitmap result);
}
