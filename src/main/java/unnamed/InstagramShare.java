/*
 * Shares a bitmap to Instagram through ShareLauncher, with the "shareig" tag and the ShareTags
 * text. If the bitmap is null or recycled, it shows a long toast with the no-image warning
 * instead.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.brivatia.quickgridcollage.R;

public class InstagramShare {

    private static void shareViaInstagram(Activity activity, Bitmap bitmap) {

        ShareLauncher.launch(activity, PackageNames.instagram, "shareig",
                ShareTags.buildShareTag(activity), bitmap);
    }

    public static void shareToInstagram(Activity activity, Bitmap bitmap, boolean needShareText) {

        if (bitmap != null && !bitmap.isRecycled()) {
            // Both branches make the same launch call, so needShareText does not change what is
            // sent.
            if (needShareText) {
                ShareLauncher.launch(activity, PackageNames.instagram, "shareig",
                        ShareTags.buildShareTag(activity), bitmap);
            } else {
                shareViaInstagram(activity, bitmap);
            }
        }else {
            String noImage = activity.getResources().getString(R.string.warning_no_image);
            Toast.makeText(activity, noImage, Toast.LENGTH_LONG).show();
        }
    }
}
