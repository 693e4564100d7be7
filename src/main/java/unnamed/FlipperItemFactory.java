/*
 * Adds one ImageView per drawable id to a container and starts the flipping when the container is
 * a ViewFlipper. The result wraps the container.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ViewFlipper;

/**
 * Fills a flipper with the gift pictures and starts it turning through them:
 * create(container, imageIds).fillAndStart().
 */
public class FlipperItemFactory {
    private final ViewGroup container;
    private final int[] imageIds;

    private FlipperItemFactory(ViewGroup container, int[] imageIds) {
        this.container = container;
        this.imageIds = imageIds;
    }

    public static FlipperItemFactory create(ViewGroup container, int[] imageIds) {
        return new FlipperItemFactory(container, imageIds);
    }

    public FlipperItem fillAndStart() {
        // The images are added in array order; an empty array adds none.
        for (int id : imageIds) {
            ImageView image = new ImageView(container.getContext());
            image.setImageResource(id);
            container.addView(image);
        }
        // Other ViewGroups only receive the images.
        if (container instanceof ViewFlipper) ((ViewFlipper) container).startFlipping();
        return new FlipperItem(container);
    }
}
