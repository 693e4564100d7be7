/*
 * Hands the bitmap to ShareLauncher, aimed at the Facebook package, with the "sharefb" tag and the
 * text from ShareTags.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;

public class FacebookShare {
    public static void shareToFacebook(Activity activity, Bitmap bitmap) {
        ShareLauncher.launch(activity, PackageNames.facebook, "sharefb",
                ShareTags.buildShareTag(activity), bitmap);
    }

}
