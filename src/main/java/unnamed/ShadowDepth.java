package unnamed;

/**
 * Elevation of a drop shadow, as blur radius, y offset and spread in dp.
 */
public enum ShadowDepth {
    /**
     * 6 dp blur, 3 dp downward offset, 1 dp spread; this is the only depth.
     */
    Depth3(6f, 3f, 1f);

    final float blurDp;
    final float offsetYDp;
    final float spreadDp;

    ShadowDepth(float blurDp, float offsetYDp, float spreadDp) {
        this.blurDp = blurDp;
        this.offsetYDp = offsetYDp;
        this.spreadDp = spreadDp;
    }
}
