package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class SystemUtil {

    /**
     * Reports the cache as broken when the database cannot be opened or opening throws; a
     * successful open is closed straight away.
     */
    public static final boolean isWebViewCacheBroken(Context context) {
        boolean z = false;
        try {
            SQLiteDatabase openOrCreateDatabase = context.openOrCreateDatabase("webviewCache.db", 0, null);
            if (openOrCreateDatabase != null) {
                openOrCreateDatabase.close();
                z = false;
            } else {
                z = true;
            }
        } catch (Exception e) {
            z = true;
        }
        return z;
    }

    /**
     * Returns true only when an active network exists and reports itself available; a missing
     * manager or network gives false.
     */
    public static boolean isNetworkAvailable(Context connectivity) {
        boolean z = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) connectivity.getSystemService("connectivity");
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
            return false;
        }
        if (activeNetworkInfo.isAvailable()) {
            z = true;
        }
        return z;
    }

}
