package unnamed;

import android.content.Context;
import android.os.Process;

/**
 * Runtime permission check.
 */
public class PermissionChecker {

    /** PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for this process. */
    public static int checkSelfPermission(Context context, String permission) {
        // Checks this process's own pid and uid, which works on every API level.
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
