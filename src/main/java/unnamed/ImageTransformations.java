package unnamed;

import android.graphics.Bitmap;

/**
 * The changes an ImageLoader makes to a picture once loaded (see ImageLoader.apply).
 */
public class ImageTransformations {
    private final BlurEffect effect;

    private ImageTransformations(BlurEffect effect) {
        this.effect = effect;
    }

    public static ImageTransformations fromTransformation(BlurEffect effect) {
        return new ImageTransformations(effect);
    }

    /**
     * Hands the bitmap to the blur effect; the result is whatever the effect returns.
     */
    Bitmap transform(Bitmap bitmap) {
        return effect.transform(bitmap);
    }
}
