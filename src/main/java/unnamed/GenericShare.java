/*
 * Launches a share of the bitmap with no target package, the "share" tag and empty text.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;

public class GenericShare {
    public static void shareGeneric(Activity activity, Bitmap bitmap) {
        ShareLauncher.launch(activity, null, "share", "", bitmap);
    }

}
