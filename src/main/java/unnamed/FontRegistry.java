/*
 * Lists the font asset paths by index; getFont wraps one path, and its typeface is loaded from
 * assets on request.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The fonts bundled in assets/fonts, in the order the text tools list them.
 */
public class FontRegistry {
    private static final String[] FONTS = {"fonts/Gotham.otf", "fonts/Gotham-Medium.otf"};

    public int getCount() {
        return FONTS.length;
    }

    public FontEntry getFont(int index) {
        // An index outside 0 to getCount()-1 throws.
        return new FontEntry(FONTS[index]);
    }

    public static class FontEntry {
        private final String assetPath;

        FontEntry(String assetPath) {
            this.assetPath = assetPath;
        }

        public Typeface getTypeface(Context context) {
            // Each call loads a new Typeface, with nothing cached.
            return Typeface.createFromAsset(context.getAssets(), assetPath);
        }
    }
}
