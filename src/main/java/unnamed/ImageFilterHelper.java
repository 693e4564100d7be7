/*
 * Runs a filter on a bitmap asynchronously. applyFilter gets the filter operation for the type
 * from FilterProvider, and BlurTask runs it on the source. When the result arrives, the operation
 * is destroyed before the caller's callback receives the bitmap. Each call creates and releases
 * its own operation.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

public class ImageFilterHelper {
    public static void applyFilter(Context context, Bitmap sourceBitmap, GpuFilterType type, final FilterCallback callback) {
        final FilterOperation filterContext = createFilter(context, type);
        applyFilterAsync(sourceBitmap, filterContext, callback);
    }

    public static void applyFilterAsync(Bitmap sourceBitmap, final FilterOperation filterContext, final FilterCallback callback) {
        BlurTask.run2(sourceBitmap, filterContext, new FilterCallback() {
            @Override
            public void onFiltered(Bitmap destBitmap) {
                releaseFilter(filterContext);
                callback.onFiltered(destBitmap);
            }
        });
    }

    public static FilterOperation createFilter(Context context, GpuFilterType type) {
        return FilterProvider.createFilter(context, type);
    }

    public static void releaseFilter(FilterOperation filterContext) {
        filterContext.destroy();
    }
}
