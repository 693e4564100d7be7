package unnamed;

/**
 * A watermark choice: its picture (getBitmap, also its thumbnail in the strip) and the overlay
 * drawn on the saved picture, which "w_0" (no watermark) has none of.
 */
public class WatermarkItem extends BaseTemplate {
    /**
     * Stays null unless setOverlay is called. WatermarkSource never sets it for "w_0".
     */
    private String overlay;

    public void setOverlay(String overlay) {
        this.overlay = overlay;
    }

    /** The overlay's asset path; null for the choice that draws nothing. */
    public String getOverlay() {
        return overlay;
    }
}
