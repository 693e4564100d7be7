package unnamed;

/**
 * The filter a photo is shown with; NOFILTER shows it as it is.
 */
public enum GpuFilterType {
    NOFILTER
}
