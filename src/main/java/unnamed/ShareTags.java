/*
 * Builds the text attached to shares. The tags are filled from resources on the first
 * buildShareTag call. The text is the made-with tag plus a handle for two package names, and empty
 * for every other package.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.brivatia.quickgridcollage.R;

public class ShareTags {
    public static String shareTag;
    public static String madeWithTag;

    public static void initTags(Context context) {
        shareTag = "@example_studio";
        String str = context.getResources().getString(R.string.tag_made_with);
        madeWithTag = "("+str+"#exampleapp )";
    }

    public static String buildShareTag(Activity activity) {
        String packageName = activity.getPackageName();

        // shareTag being null is the only check, and madeWithTag is filled in the same call.
        if (shareTag == null)
            initTags(activity);

        String shareString = "";
        // Both known packages get the same string.
        if(packageName.equals("mobi.charmer.collagequick")){
            shareString = madeWithTag+"@example_gallery";
        }else if (packageName.equals("mobi.charmer.fotocollage")){
            shareString = madeWithTag+"@example_gallery";
        }
        return shareString;
    }

}
