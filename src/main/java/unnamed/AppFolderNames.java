/*
 * Maps an app's package identifier to a short folder name through a chain of exact, case-sensitive
 * string comparisons and returns the first match. The method keeps no state, so its result depends
 * only on the argument.
 */
package unnamed;

public class AppFolderNames {
    /**
     * packageName must not be null, because each branch calls equals on it. Any identifier that is
     * not listed, including one that differs only in case, falls through to the default.
     */
    public static String getAppShortName(String packageName) {
        String folderName;
        if (packageName.equals("mobi.charmer.collagequick")) {
            folderName = "quickgrid";
        } else if (packageName.equals("club.magicphoto.squarequicknew")){
            folderName = "squarequick";
        } else if (packageName.equals("club.magicphoto.bananacam")){
            folderName = "lookme";
        } else if (packageName.equals("mobi.charmer.fotocollage")){
            folderName = "photocollage";
        } else if (packageName.equals("mobi.charmer.videomaster")) {
            folderName = "VideoCut";
        } else if (packageName.equals("club.magicphoto.quicksquare")) {
            folderName = "quicksquare";
        } else if (packageName.equals("mobi.charmer.collagemaker")) {
            folderName = "collagemaker";
        } else if (packageName.equals("mobi.charmer.quicksquarenew")) {
            folderName = "quicksquarenew";
        }else if (packageName.equals("mobi.charmer.piccollage")){
            folderName = "photomixer";
        }else if (packageName.equals("mobi.charmer.pixelart")){
            folderName = "pixelart";
        }else if (packageName.equals("mobi.charmer.bluevcr")){
            folderName = "CameraGo";
        }else if (packageName.equals("mobi.charmer.mymovie")){
            folderName = "MyMovie";
        }else if (packageName.equals("mobi.charmer.foodcamera")){
            folderName = "FoodCam";
        }else if (packageName.equals("mobi.charmer.mycollage")){
			folderName = "MyCollage";
		}else if (packageName.equals("mobi.charmer.funcollage")){
			folderName = "FunnyCollage";
		}else if (packageName.equals("mobi.charmer.magovideo")){
			folderName = "MagoVideo";
		} else {
            folderName = "examplestudio";
        }

        return folderName;
    }
}
