/*
 * Builds intents that open an app's store page and launches them with fallbacks. openStore targets
 * the Play Store app when it is installed, and otherwise any handler of market links. On any
 * failure it retries with the https store page and ignores a failure there too.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

public class IntentUtil {
	public static String TAG = "AppIntent";

	/**
	 * 打开google play 商店里面的应用信息
	 */
	public static Intent playStoreIntent(String packageName) {
		// Setting the package makes only the Play Store app handle this intent.
		String url = "market://details?id=" + packageName;
		Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
		intent.setPackage(PackageNames.googlePlay);
		return intent;
	}

	public static Intent marketIntent(String packageName) {
		String url = "market://details?id=" + packageName;
		Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
		// NEW_TASK lets this intent start from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	public static Intent webPlayIntent(String packageName) {
		String url = "https://play.google.com/store/apps/details?id="
				+ packageName;
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/**
	 * Returns false for a null name or an uninstalled package instead of throwing.
	 */
	public static Boolean isPackageInstalled(Context ctx, String uri) {
		Boolean installed = false;
		if (uri == null) {
			return false;
		}
		try {
			PackageInfo pinfo = ctx.getPackageManager().getPackageInfo(uri, 0);
			if (pinfo != null)
				installed = true;
		} catch (PackageManager.NameNotFoundException e) {

		}
		return installed;
	}

	public static void openStore(Context ctx, String packageName) {
		try {
			if (isPackageInstalled(ctx, PackageNames.googlePlay)) {
				ctx.startActivity(IntentUtil.playStoreIntent(packageName));
			} else {
				ctx.startActivity(IntentUtil.marketIntent(packageName));
			}
		} catch (Exception marketEx) {
			try {
				ctx.startActivity(IntentUtil.webPlayIntent(packageName));
			} catch (Exception webPlayEx) {
			} catch (Throwable webPlayEx){
			}
		} catch (Throwable playStoreEx){
			// Errors, not only exceptions, from the first launch also fall back to the web page.
			try {
				ctx.startActivity(IntentUtil.webPlayIntent(packageName));
			} catch (Exception webPlayEx) {
			}catch (Throwable webPlayEx){
			}
		}
	}
}
