/*
 * Maps each filter type to a new FilterChain. Grayscale and sepia add a single colour-matrix
 * filter, vignette adds a bitmap layer, and every other type leaves the chain empty.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

/**
 * Builds the filter of a filter type, always as a FilterChain (NOFILTER's is empty); each call
 * gives new filters at full strength.
 */
public class FilterProvider {
    public static FilterOperation createFilter(Context context, GpuFilterType type) {
        FilterChain chain = new FilterChain();
        // NOFILTER has no case and falls to default, which gives an empty chain.
        switch (type) {
            case GRAYSCALE:
                ColorMatrix gray = new ColorMatrix();
                // Saturation 0 gives every pixel the same value in red, green and blue.
                gray.setSaturation(0);
                chain.addFilter(new FilterOperation(gray));
                break;
            case SEPIA:
                // Each of the first three rows gives an output channel as a weighted sum of the
                // input red, green and blue; the last row keeps alpha.
                chain.addFilter(new FilterOperation(new ColorMatrix(new float[]{
                        0.393f, 0.769f, 0.189f, 0, 0,
                        0.349f, 0.686f, 0.168f, 0, 0,
                        0.272f, 0.534f, 0.131f, 0, 0,
                        0, 0, 0, 1, 0})));
                break;
            case VIGNETTE:
                chain.addFilter(new BitmapLayer(vignette()));
                break;
            default:
                break;
        }
        return chain;
    }

    /** Clear in the middle, darkening towards the corners. */
    private static Bitmap vignette() {
        // Built at a fixed 256 by 256.
        Bitmap layer = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // A radius of 181 from the centre (128, 128) reaches the corners, about 181.02 away. The
        // stops keep the inner 45% clear, then darken towards the edge, and CLAMP holds the dark
        // colour beyond the radius.
        paint.setShader(new RadialGradient(128, 128, 181, new int[]{Color.TRANSPARENT, Color.TRANSPARENT, 0xE0000000},
                new float[]{0f, 0.45f, 1f}, Shader.TileMode.CLAMP));
        new Canvas(layer).drawPaint(paint);
        return layer;
    }
}
