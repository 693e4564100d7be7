package unnamed;

/**
 * Target folders for saved images.
 */
public enum SaveLocation {
	DCIM, SDROOT, APPDIR, PICTURES,PICTURESAPPDIR
}
