/*
 * Looks up a display label for a package name through a chain of exact string comparisons, and
 * returns a fallback label for any name not listed.
 */
package unnamed;

public class AppNames {

	public AppNames() {}

	public static String getAppName(String pakName) {
		// The comparison calls equals on the argument, so a null pakName throws
		// NullPointerException. Two different package names in the chain map to the same label.
		return pakName.equals("mobi.charmer.collagequick") ? "Quick Grid" : pakName.equals("club.magicphoto.squarequicknew") ? "Square Quick" 
				: pakName.equals("club.magicphoto.bananacam") ? "Look Me" : pakName.equals("mobi.charmer.fotocollage") ? "Photo Collage" 
						: pakName.equals("club.magicphoto.quicksquare") ? "Insta Square" : pakName.equals("mobi.charmer.collagemaker") ? "Collage Maker" 
								: pakName.equals("mobi.charmer.bluevcr") ? "CameraGo" : pakName.equals("mobi.charmer.mymovie") ? "MyMovie" 
										: pakName.equals("mobi.charmer.foodcamera") ? "FoodCamera" : pakName.equals("mobi.charmer.quicksquarenew") ? "Insta Square" 
										: pakName.equals("mobi.charmer.mycollage") ? "MyCollage" : pakName.equals("mobi.charmer.funcollage") ? "FunnyCollage" 
												: pakName.equals("mobi.charmer.magovideo") ? "MagoVideo" : "examplestudio";
	}
}
