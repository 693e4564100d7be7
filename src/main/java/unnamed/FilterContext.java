package unnamed;

/**
 * One filter made for a filter type, from its creation by FilterFactory to its release.
 */
public class FilterContext {
    final GpuFilterType type;

    FilterContext(GpuFilterType type) {
        this.type = type;
    }
}
