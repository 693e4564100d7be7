package unnamed;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;

/**
 * Collects image paths from a single folder into a static list, which is shared by all callers and
 * keeps growing across scans.
 */
public class ImageScanner {
    public static ArrayList<String> imagePaths = new ArrayList<String>();

    public static void scanImages(File sel) {
        File listFile[] = sel.listFiles();
        if (listFile != null) {
            // Files are visited in reverse listing order, so later-listed files are added first.
            for (int i = listFile.length - 1; i >= 0; i--) {

                String filePath = listFile[i].toString();
                File checkfiles = new File(filePath);
                Log.d(checkfiles.length() + "", checkfiles.length() + "");
                // Files of 1024 bytes or fewer are skipped, as are folders, whose length is not
                // meaningful.
                if (checkfiles.length() <= 1024) {
                    Log.i("Invalid Image", "Delete Image");
                } else if (checkfiles.toString().contains(".jpg") || checkfiles.toString().contains(".png") || checkfiles.toString().contains(".jpg")) {

                    imagePaths.add(filePath);
                }
                System.out.println(filePath);

            }
        } else {
            System.out.println("Empty Folder");
        }

    }
}
