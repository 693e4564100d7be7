package unnamed;

import android.content.Context;

/**
 * Makes the filter for a filter type.
 */
public class FilterFactory {
    public static FilterContext create(Context context, GpuFilterType type) {
        return new FilterContext(type);
    }
}
