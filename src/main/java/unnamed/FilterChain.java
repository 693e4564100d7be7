package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters applied one after the other, as one filter; an empty chain leaves the image as it is.
 */
public class FilterChain extends FilterOperation {
    private final List<FilterOperation> filters = new ArrayList<>();

    public void addFilter(FilterOperation filter) {
        filters.add(filter);
    }

    public List<FilterOperation> getFilters() {
        return filters;
    }

    /**
     * Passes destroy on to every filter in the chain.
     */
    @Override
    public void destroy() {
        for (FilterOperation filter : filters) {
            filter.destroy();
        }
    }

    /** Each filter but the last draws into a new bitmap that the next one reads. */
    @Override
    void draw(Canvas canvas, Bitmap image, Paint paint) {
        Bitmap current = image;
        for (int i = 0; i < filters.size() - 1; i++) {
            // Each intermediate is sized like the input image. Three filters need two
            // intermediates.
            Bitmap next = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
            filters.get(i).draw(new Canvas(next), current, new Paint());
            // Only intermediates made here are recycled, never the caller's image.
            if (current != image) {
                current.recycle();
            }
            current = next;
        }
        if (filters.isEmpty()) {
            canvas.drawBitmap(image, 0, 0, paint);
        } else {
            // Only the last filter draws onto the caller's canvas with the caller's paint. Earlier
            // ones draw with a plain paint.
            filters.get(filters.size() - 1).draw(canvas, current, paint);
        }
        if (current != image) {
            current.recycle();
        }
    }
}
