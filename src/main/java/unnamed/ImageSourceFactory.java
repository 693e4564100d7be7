/*
 * Builds a new PlaceholderImageSource on each call to create.
 */
package unnamed;

public class ImageSourceFactory {

    public static ImageSource create() {
        return new PlaceholderImageSource();
    }

}
