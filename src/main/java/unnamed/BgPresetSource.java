/*
 * Builds a fixed list of seven border presets once, in a lazily made singleton, and hands them to
 * the border bar by position.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * The border bar's choices. Position 0 turns the border off; the others are colours, white first
 * (the scrapbook's default border).
 */
public class BgPresetSource {

    private static BgPresetSource instance;

    private final List<BgPreset> presets = new ArrayList<>();

    public static BgPresetSource getInstance(Context context) {
        if (instance == null) {
            // The context is not used; the list depends only on the constants below.
            instance = new BgPresetSource();
        }
        return instance;
    }

    private BgPresetSource() {
        // The light grey is only this entry's swatch. The list order is the bar's order, so
        // position 0 is the entry that turns the border off.
        presets.add(new BgPreset("None", Color.LTGRAY));
        presets.add(new BgPreset("White", Color.WHITE));
        presets.add(new BgPreset("Black", Color.parseColor("#373737")));
        presets.add(new BgPreset("Blue", Color.parseColor("#4285f4")));
        presets.add(new BgPreset("Pink", Color.parseColor("#FF4081")));
        presets.add(new BgPreset("Yellow", Color.parseColor("#f8e71c")));
        presets.add(new BgPreset("Green", Color.parseColor("#4caf50")));
    }

    public BgPreset get(int position) {
        // Throws IndexOutOfBoundsException for any position outside 0 to size() - 1.
        return presets.get(position);
    }

    public int size() {
        return presets.size();
    }
}
