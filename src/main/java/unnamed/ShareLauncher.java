package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Sends a picture with a text through ACTION_SEND, to one app or to the one the user picks.
 */
public class ShareLauncher {

    /**
     * The bitmap is written as "<tag>.png" to the cache folder and handed over through the
     * FileProvider. A null packageName opens a chooser; a named app that is not installed opens
     * its store page instead.
     */
    public static void launch(Activity activity, String packageName, String tag, String text, Bitmap bitmap) {
        String path = BlurCache.savePng(tag + ".png", bitmap);
        // A failed save shares nothing and shows no notice.
        if (path == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM,
                FileProvider.getUriForFile(activity, activity.getPackageName(), new File(path)));
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // Without this grant the receiving app cannot open the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (packageName == null) {
            activity.startActivity(Intent.createChooser(intent, null));
            return;
        }
        intent.setPackage(packageName);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Reached only for a named package that has no matching activity.
            IntentUtil.openStore(activity, packageName);
        }
    }
}
