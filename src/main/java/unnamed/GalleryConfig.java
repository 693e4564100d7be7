/*
 * Fixed palette read by index, with colorCount giving its size.
 */
package unnamed;

import android.graphics.Color;

/**
 * The colour gallery's palette: greys, then the hue wheel in steps of 15 degrees.
 */
public class GalleryConfig {

    /**
     * 5 greys, then 24 hues (360 / 15), running from red through green and blue to magenta and
     * back towards red: 29 entries.
     */
    private static final int[] COLORS = new int[]{
            Color.WHITE, Color.LTGRAY, Color.GRAY, Color.DKGRAY, Color.BLACK,
            0xFFFF0000, 0xFFFF4000, 0xFFFF8000, 0xFFFFBF00, 0xFFFFFF00, 0xFFBFFF00,
            0xFF80FF00, 0xFF40FF00, 0xFF00FF00, 0xFF00FF40, 0xFF00FF80, 0xFF00FFBF,
            0xFF00FFFF, 0xFF00BFFF, 0xFF0080FF, 0xFF0040FF, 0xFF0000FF, 0xFF4000FF,
            0xFF8000FF, 0xFFBF00FF, 0xFFFF00FF, 0xFFFF00BF, 0xFFFF0080, 0xFFFF0040
    };

    public static int colorCount = COLORS.length;

    /**
     * The index must be between 0 and colorCount-1.
     */
    public static int getColor(int index) {
        return COLORS[index];
    }
}
