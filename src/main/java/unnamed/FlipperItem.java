package unnamed;

import android.view.ViewGroup;

/**
 * The gift pictures FlipperItemFactory put in a flipper.
 */
public class FlipperItem {
    /**
     * The same container given to the factory, now holding the pictures.
     */
    final ViewGroup container;

    FlipperItem(ViewGroup container) {
        this.container = container;
    }
}
