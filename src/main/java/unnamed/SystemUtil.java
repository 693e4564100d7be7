/*
 * Static device checks: whether the app can open its WebView cache database, and whether an active
 * network is available.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class SystemUtil {

    public static final boolean isWebViewCacheBroken(Context context) {
        boolean broken = false;
        try {
            // Opening creates webviewCache.db in private storage if it is missing; any exception,
            // or a null result, counts as broken.
            SQLiteDatabase openOrCreateDatabase = context.openOrCreateDatabase("webviewCache.db", Context.MODE_PRIVATE, null);
            if (openOrCreateDatabase != null) {
                openOrCreateDatabase.close();
                broken = false;
            } else {
                broken = true;
            }
        } catch (Exception e) {
            broken = true;
        }
        return broken;
    }

    /**
     * Returns false when there is no ConnectivityManager or no active network; otherwise the
     * active network's isAvailable decides. StickerFragment instead checks whether mobile or wifi
     * is CONNECTED.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean available = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
            return false;
        }
        if (activeNetworkInfo.isAvailable()) {
            available = true;
        }
        return available;
    }

}
