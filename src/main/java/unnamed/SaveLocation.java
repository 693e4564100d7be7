/*
 * Maps each save location to a folder on external storage; ImageSaver.save creates that folder and
 * writes into it.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public enum SaveLocation {
	DCIM, SDROOT, APPDIR, PICTURES,PICTURESAPPDIR;

	/** The folder; APPDIR is the app's own folder (AppFolderNames) on external storage. */
	public File getFolder(Context context) {
		// The short name is looked up for every case but used only by APPDIR and PICTURESAPPDIR.
		String appFolder = AppFolderNames.getAppShortName(context.getPackageName());
		switch (this) {
			case DCIM: return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
			case APPDIR: return new File(Environment.getExternalStorageDirectory(), appFolder);
			case PICTURES: return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			case PICTURESAPPDIR: return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), appFolder);
			// SDROOT falls to the default and gets the root of external storage.
			default: return Environment.getExternalStorageDirectory();
		}
	}
}
