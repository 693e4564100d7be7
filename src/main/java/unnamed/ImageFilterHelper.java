package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Creates a filter for each call and releases it once the result arrives.
 */
public class ImageFilterHelper {
    public static void applyFilter(Context context, Bitmap sourceBitmap, GpuFilterType type, final FilterCallback callback) {
        final FilterContext filterContext = createFilter(context, type);
        applyFilterAsync(sourceBitmap, filterContext, callback);
    }

    public static void applyFilterAsync(Bitmap sourceBitmap, final FilterContext filterContext, final FilterCallback callback) {
        // The filter is released before the caller's callback runs, so the callback must not use
        // filterContext.
        FilterProcessor.process(sourceBitmap, filterContext, new FilterCallback() {
            @Override
            public void onFiltered(Bitmap destBitmap) {
                releaseFilter(filterContext);
                callback.onFiltered(destBitmap);
            }
        });
    }

    public static FilterContext createFilter(Context context, GpuFilterType type) {
        return FilterFactory.create(context, type);
    }

    public static void releaseFilter(FilterContext filterContext) {
        FilterReleaser.release(filterContext);
    }
}
