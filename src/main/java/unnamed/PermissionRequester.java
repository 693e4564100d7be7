package unnamed;

import android.app.Activity;

/**
 * Runtime permission requests; the answer comes to the activity's onRequestPermissionsResult.
 */
public class PermissionRequester {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Activity.requestPermissions and the rationale check need API 23; callers check the
        // version first.
        activity.requestPermissions(permissions, requestCode);
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
