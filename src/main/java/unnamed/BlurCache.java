/*
 * Saves bitmaps into a hidden folder on external storage and reads them back by file name. JPEG
 * and PNG files go through Bitmap.compress and come back through BitmapFactory. The raw format
 * writes uncompressed pixels plus a sidecar "<name>.bmpsize" file holding "width:height", which
 * loadRaw needs to rebuild the bitmap. Each save locks the bitmap while writing and returns the
 * file path, or null when writing fails.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.nio.ByteBuffer;

public class BlurCache {

    /**
     * Every other method builds its paths from here, so the folder is created on demand. mkdir
     * creates only the last level, so the storage root must already exist.
     */
    public static String getTempDir() {
		File dir = new File(Environment.getExternalStorageDirectory().getPath()
				+ "/.tmpb/");
		if (!dir.exists()) {
			dir.mkdir();
		}
		return dir.getAbsolutePath();
	}

	public static String saveJpeg(String name, Bitmap bmp) {
		String path = null;
		try {
			// Locking on the bitmap stops two saves of the same bitmap from compressing it at the
			// same time.
			synchronized (bmp) {
				path = getTempDir()+ "/" + name;
				FileOutputStream out = new FileOutputStream(path);
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			path = null;
		}
		return path;
	}

	public static String savePng(String name, Bitmap bmp) {
		String path = null;
		try {
			synchronized (bmp) {
				path = getTempDir() + "/" + name;
				FileOutputStream out = new FileOutputStream(path);
				bmp.compress(Bitmap.CompressFormat.PNG, 20, out);
				out.flush();
				out.close();
			}
		} catch (Exception e) {
			path = null;
		}
		return path;
	}

    public static String saveRaw(String name, Bitmap bitmap) {
        String path = null;
        try {
            synchronized (bitmap){
                // save bmp
                ByteBuffer buffer = ByteBuffer.allocate(bitmap.getWidth() * bitmap.getHeight() * 4);
                bitmap.copyPixelsToBuffer(buffer);
                path = getTempDir()+ "/" + name;
                FileOutputStream out = new FileOutputStream(path);
                out.write(buffer.array());
                out.close();
                // save size
                String sizePath = getTempDir()+ "/" + name + ".bmpsize";
                String sizeStr = bitmap.getWidth() + ":" + bitmap.getHeight();
                FileOutputStream sizeOut = new FileOutputStream(sizePath);
                sizeOut.write(sizeStr.getBytes());
                sizeOut.close();
            }
        } catch (Exception e) {
            path = null;
        }
        return path;
    }

	public static Bitmap loadBitmap(String name) {
		String path = getTempDir()+ "/" + name;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Turns off density scaling so the decoded bitmap keeps the pixel size it was saved with.
		options.inScaled = false;
		return BitmapFactory.decodeFile(path, options);
	}
    public static Bitmap loadRaw(String name) {
        Bitmap bitmap = null;
        String path = getTempDir()+ "/" + name;
        FileReader sizeReader = null;
        BufferedReader bufSizeReader = null;
        FileInputStream in = null;
        try {
            sizeReader = new FileReader(getTempDir() + "/" + name + ".bmpsize");
            bufSizeReader = new BufferedReader(sizeReader);
            String line = bufSizeReader.readLine();
            String[] args = line.split(":");
            // A sidecar line that does not split into exactly two parts leaves bitmap null, and
            // null is returned.
            if (args.length == 2){
                int width = Integer.valueOf(args[0]);
                int height = Integer.valueOf(args[1]);
                byte[] data = new byte[width * height * 4];
                in = new FileInputStream(path);
                in.read(data);
                ByteBuffer buffer = ByteBuffer.wrap(data);
                // The rebuilt bitmap is always ARGB_8888, the 4-bytes-per-pixel layout that
                // saveRaw sized its buffer for.
                bitmap =  Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
                bitmap.copyPixelsFromBuffer(buffer);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any exception the result so far is returned, which is null unless the bitmap was
            // already created.
            return bitmap;
        }
        try {
            sizeReader.close();
            if (in != null){
                in.close();
            }
            bufSizeReader.close();
        }catch(Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

	public static void deleteFile(String name){
		File file = new File(getTempDir()+ "/" + name);
		if (file.exists()){
			file.delete();
		}
	}
    /**
     * Unlike the other savers, this writes to a full path given by the caller and returns nothing,
     * so failures are only printed.
     */
    public static void savePngToPath(String path,Bitmap bitmap){
        try
        {
            synchronized (bitmap)
            {
                FileOutputStream out = new FileOutputStream(path);
                bitmap.compress(Bitmap.CompressFormat.PNG, 10, out);
                out.flush();
                out.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
