package unnamed;

/**
 * Base type of the image sources created by {@link ImageSourceFactory}.
 */
public abstract class ImageSource {
}
