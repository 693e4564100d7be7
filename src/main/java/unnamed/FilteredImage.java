/*
 * An image item that shows a filtered copy of a source bitmap. The caller sets the source and the
 * filter type. loadBitmap then hands back the cached filtered bitmap; if there is none, it runs
 * ImageFilterHelper on the source, then caches and delivers the result through the callback. The
 * icon is the source bitmap itself for the FILTERED icon type and an asset decoded from the icon
 * path otherwise. recycleBitmap frees the cache so the next loadBitmap filters again.
 */
package unnamed;

import android.graphics.Bitmap;

public class FilteredImage extends ImageItem {

    private GpuFilterType filterType;

    private Bitmap filteredBitmap = null;
    private Bitmap sourceBitmap = null;

    public FilteredImage() {
        filterType = GpuFilterType.NOFILTER;
    }

    public void setFilterType(GpuFilterType filterType) {
        this.filterType = filterType;
    }

    public GpuFilterType getFilterType() {
        return this.filterType;
    }

    public void setSourceBitmap(Bitmap sourceBitmap) {
        this.sourceBitmap =sourceBitmap;
    }

    @Override
    public Bitmap getIconBitmap() {
        if(this.getIconType() != BaseTemplate.ItemKind.FILTERED) {
            return BitmapLoader2.decodeAsset(getResources(), getIconPath());
        } else {
            // Sets the inherited usesSourceBitmap flag before returning the source bitmap as the
            // icon.
            usesSourceBitmap = true;
            return this.sourceBitmap;
        }
    }

    @Override
    public void loadBitmap(final BitmapCallback2 callback) {
        // A cached bitmap that has been recycled counts as absent and is built again.
        if (filteredBitmap != null && !filteredBitmap.isRecycled()) {
            callback.onBitmapReady(filteredBitmap);
        } else {
            try {
                synchronized (sourceBitmap) {
                    ImageFilterHelper.applyFilter(context, sourceBitmap, this.filterType, new FilterCallback() {
                        @Override
                        public void onFiltered(Bitmap destBitmap) {
                            filteredBitmap = destBitmap;
                            callback.onBitmapReady(filteredBitmap);
                        }
                    });
                }
            } catch (Throwable t) {

            }
        }
    }

    public void recycleBitmap() {
        if (filteredBitmap != null && !filteredBitmap.isRecycled()) {
            filteredBitmap.recycle();
            filteredBitmap = null;
        }
    }

}
