package unnamed;

/**
 * Category of a background: selects its list in BackgroundCatalog and its list in the background
 * bars.
 */
public enum BackgroundType {
    /**
     * Each constant selects a list, so a new one needs its own list in BackgroundCatalog and in
     * the bars.
     */
    IMAGE, COLOR, TILE, TEXTURE, WATERCOLOR, LOVE, KIMO, RUSH, TRIANGLE, MOUTH, MAGBG
}
