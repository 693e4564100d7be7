package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Lazily created singleton listing one FilteredImage per filter type, NOFILTER first.
 */
public class FilterSource implements ItemSource {

    /**
     * Kept in GpuFilterType order, so indexOf gives each type's list position.
     */
    private List<FilteredImage> filters = new ArrayList<>();
    private static FilterSource instance;

    /** The context passed on the first call is kept for the life of the singleton. */
    public static FilterSource getInstance(Context context) {
        if (instance == null) {
            instance = new FilterSource(context);
        }
        return instance;
    }

    private FilterSource(Context context) {
        // NOFILTER first, so index 0 is always the unfiltered image.
        filters.add(createFilter(context, GpuFilterType.NOFILTER, "Original"));
        filters.add(createFilter(context, GpuFilterType.GRAYSCALE, "B&W"));
        filters.add(createFilter(context, GpuFilterType.SEPIA, "Sepia"));
        filters.add(createFilter(context, GpuFilterType.VIGNETTE, "Vignette"));
    }

    private FilteredImage createFilter(Context context, GpuFilterType type, String name) {
        FilteredImage filter = new FilteredImage();
        // Each item keeps the context passed to the first getInstance.
        filter.setContext(context);
        filter.setIconType(BaseTemplate.ItemKind.FILTERED);
        filter.setFilterType(type);
        filter.setName(name);
        return filter;
    }

    @Override
    public int getCount() {
        return filters.size();
    }

    @Override
    public BaseTemplate getItem(int index) {
        // index must be in 0..getCount()-1, or List.get throws.
        return filters.get(index);
    }

    /** -1 for a type that is not listed. */
    public int indexOf(GpuFilterType type) {
        for (int i = 0; i < filters.size(); i++) {
            if (filters.get(i).getFilterType() == type) {
                return i;
            }
        }
        return -1;
    }

    /** Recycles the filtered previews, so the next bar filters its own thumbnail again. */
    public void release() {
        for (FilteredImage filter : filters) {
            filter.recycleBitmap();
        }
    }
}
