package unnamed;

/**
 * Frees a filter once its result is delivered.
 */
public class FilterReleaser {
    public static void release(FilterContext filter) {
    }
}
