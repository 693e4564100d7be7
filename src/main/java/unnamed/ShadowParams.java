package unnamed;

import android.content.Context;

/**
 * Blur radius, offsets and spread of a drop shadow, in pixels.
 */
public class ShadowParams {
    public float blur;
    public float offsetX;
    public float offsetY;
    public float spread;

    public void applyDepth(Context context, ShadowDepth depth) {
        blur = DensityUtil.dip2px(context, depth.blurDp);
        // Depth shadows fall straight down, so the x offset is always 0.
        offsetX = 0;
        offsetY = DensityUtil.dip2px(context, depth.offsetYDp);
        spread = DensityUtil.dip2px(context, depth.spreadDp);
    }
}
