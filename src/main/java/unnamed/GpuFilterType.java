package unnamed;

/**
 * The filter a photo is shown with; NOFILTER shows it as it is. FilterProvider builds each one and
 * FilterSource lists them in this order.
 */
public enum GpuFilterType {
    /**
     * FilterProvider gives GRAYSCALE, SEPIA and VIGNETTE their filters. NOFILTER gets an empty
     * chain.
     */
    NOFILTER, GRAYSCALE, SEPIA, VIGNETTE
}
