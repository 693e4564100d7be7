/*
 * Decodes an image URI into a downsampled RGB_565 bitmap and rotates it to match its recorded
 * orientation. Rotation comes from EXIF for file URIs; for content URIs it comes from
 * BitmapLoader2.getOrientation, with a fallback to EXIF on the resolved file path. The URI is
 * opened twice, once for bounds and once for pixels, because a consumed stream cannot be rewound.
 * Any failure while decoding yields null.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.InputStream;

public class BitmapDecoder {
  public static Bitmap decodeBitmap(Context context, Uri uri, int targetSize) {
    // -1 marks an unknown orientation; both -1 and 0 skip rotation.
    int rotate = -1;
    String scheme = uri.getScheme();
    if (scheme != null) {
      if (scheme.equalsIgnoreCase("file")) {
        try{
          ExifInterface exif = new ExifInterface(uri.getPath());
          rotate = (int)BitmapLoader2.exifToDegrees(exif.getAttributeInt(
              ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
        }catch (Exception e){}

      } else if (scheme.equalsIgnoreCase("content")) {
        try {
          rotate = BitmapLoader2.getOrientation(context, uri);
        } catch (Exception e) {
          try{
            ExifInterface exif = new ExifInterface(BitmapLoader2.getFilePathFromUri(context, uri));
            rotate = (int)BitmapLoader2.exifToDegrees(exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
          }catch (Exception e1){
            e1.printStackTrace();
          }
        }
      }
    }

    Bitmap result = null;
    try {
      InputStream is = context.getContentResolver().openInputStream(uri);
      BitmapFactory.Options option = BitmapLoader2.readStreamBounds(
          context.getContentResolver().openInputStream(uri));
      is.close();
      is = context.getContentResolver().openInputStream(uri);
      result = decodeSampled(is, option, targetSize, targetSize);
      is.close();
      if (rotate != -1 && rotate != 0) {
        Bitmap bitmap = result;
        Matrix matrix = new Matrix();
        matrix.setRotate(rotate, bitmap.getWidth(), bitmap.getHeight());
        result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
            true);
        // createBitmap may return the source itself, so the original is recycled only when a new
        // bitmap was produced.
        if (result != bitmap && !bitmap.isRecycled()) {
          bitmap.recycle();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      result = null;
    }

    return result;
  }

  private static Bitmap decodeSampled(InputStream is, final BitmapFactory.Options options,
      int reqWidth, int reqHeight) {

    // Calculate inSampleSize
    options.inJustDecodeBounds = true;
    // options already holds the source dimensions from readStreamBounds, and computeSampleSize
    // compares them with the requested square size.
    options.inSampleSize = BitmapLoader2.computeSampleSize(options, reqWidth, reqHeight);

    // Decode bitmap with inSampleSize set
    options.inPurgeable = true;
    options.inInputShareable = true;
    options.inJustDecodeBounds = false;
    // RGB_565 uses 2 bytes per pixel instead of 4, halving memory and dropping alpha.
    options.inPreferredConfig = Bitmap.Config.RGB_565;
    return BitmapFactory.decodeStream(is, null, options);
  }
}
