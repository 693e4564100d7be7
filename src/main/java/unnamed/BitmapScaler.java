/*
 * Decodes images from files, content Uris and raw resources, then rotates them upright and bounds
 * their size. decodeUri finds the rotation from EXIF data or the media store and decodes with a
 * power-of-two sample size through the private decodeFile. It then passes the result to
 * rotateAndScale, which rotates, scales the longer side down to maxLength and recycles the bitmaps
 * it replaces; decodeResource follows the same path without rotation. cropCenter separately fills
 * a target size with the middle of a bitmap.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Log;

import java.io.InputStream;

public class BitmapScaler {

    /**
     * Decode URI with auto orientation
     *
     * @return oriented bitmap
     */
    public static Bitmap decodeUri(Context context, Uri uri, int maxLength) {
        if (uri == null)
            return null;
        // -1 marks an unknown rotation; rotateAndScale treats -1 and 0 alike as no rotation.
        int rotateDegree = -1;
        Bitmap bitmap = null;
        String scheme = uri.getScheme();

        // A Uri with no scheme skips the orientation lookup and is decoded from its path with no
        // rotation.
        if (scheme != null) {
            if (scheme.equalsIgnoreCase("file")) {
                try {
                    ExifInterface exif = new ExifInterface(uri.getPath());
                    rotateDegree = (int) BitmapLoader2.exifToDegrees(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
                } catch (Exception e) {
                }
            } else if (scheme.equalsIgnoreCase("content")) {
                try {
                    rotateDegree = BitmapLoader2.getOrientation(context, uri);
                } catch (Exception e) {
                    try {
                        ExifInterface exif = new ExifInterface(BitmapLoader2.getFilePathFromUri(context, uri));
                        rotateDegree = (int) BitmapLoader2.exifToDegrees(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
                    } catch (Exception e2) {

                    }
                }
            }
        }
        try {
            // A content Uri is decoded from the file its provider names.
            Bitmap bitmapSrc = decodeFile("content".equalsIgnoreCase(scheme)
                    ? BitmapLoader2.getFilePathFromUri(context, uri) : uri.getPath(), maxLength);
            bitmap = rotateAndScale(bitmapSrc, rotateDegree, maxLength);
        } catch (Exception e) {
            e.printStackTrace();

        }
        // Any exception during decoding, rotation or scaling leaves this null.
        return bitmap;
    }


    public static Bitmap decodeFile(String pathName) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, opts);
        opts.inJustDecodeBounds = false;
        opts.inDither = false;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        opts.inPreferQualityOverSpeed = true;
        // Decodes the file at full size, with no sample size.
        return BitmapFactory.decodeFile(pathName, opts);
    }

    /**
     * Decodes with a power-of-two sample size that keeps the longer side at least maxLength.
     */
    private static Bitmap decodeFile(String pathName, int maxLength) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, opts);
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = 1;
        // Halves until another halving would drop the longer side below maxLength. 4000x3000 with
        // maxLength 1000 goes to 2000 and then 1000, and stops before 500, so inSampleSize is 4. A
        // maxLength of 0 or less, or an unreadable file whose size fields are -1, keeps 1.
        while (maxLength > 0 && Math.max(opts.outWidth, opts.outHeight) / (opts.inSampleSize * 2) >= maxLength)
            opts.inSampleSize *= 2;
        opts.inDither = false;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        opts.inPreferQualityOverSpeed = true;
        return BitmapFactory.decodeFile(pathName, opts);
    }

    public static Bitmap decodeResource(Context context, int resource, int maxLength) {
        Bitmap bitmapRet = null;
        // Size comes from the resource, then a fresh raw stream is opened for the sampled decode,
        // with maxLength as both the required width and height.
        BitmapFactory.Options bOpts = BitmapLoader2.readResourceBounds(context.getResources(), resource);

        try {
            InputStream is = context.getResources().openRawResource(resource);
            Bitmap bitmap = BitmapLoader2.decodeSampled(is, bOpts, maxLength, maxLength);
            is.close();
            bitmapRet = rotateAndScale(bitmap, 0, maxLength);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmapRet;
    }

    /**
     * Recycles its input whenever it returns a different bitmap, so callers must not use the
     * passed bitmap afterwards.
     */
    protected static Bitmap rotateAndScale(Bitmap bitmap, int rotateAngle, int maxLength) {
        Bitmap bitmap2 = bitmap;
        if (rotateAngle != -1 && rotateAngle != 0) {
            Matrix m = new Matrix();
            m.setRotate(rotateAngle, bitmap2.getWidth(), bitmap2.getHeight());
            bitmap2 = Bitmap.createBitmap(bitmap2, 0, 0, bitmap2.getWidth(), bitmap2.getHeight(), m, true);
            if (bitmap2 != bitmap && !bitmap.isRecycled())
                bitmap.recycle();
        }
        bitmap = bitmap2;
        int sw = bitmap2.getWidth();
        int sh = bitmap2.getHeight();
        // The size changes only when the longer side reaches maxLength, and the aspect ratio is
        // kept: 2000x1000 with maxLength 1000 has ratio 2 and becomes 1000x500, and 1000x2000
        // becomes 500x1000.
        if (bitmap2 != null && Math.max(bitmap2.getWidth(), bitmap2.getHeight()) >= maxLength) {
            float sb = (float) bitmap2.getWidth() / (float) bitmap2.getHeight();
            int maxl = maxLength;
            if (sb > 1) {
                if (sw > maxl) sw = maxl;
                sh = (int) (sw / sb);
            } else {
                if (sh > maxl) sh = maxl;
                sw = (int) (sh * sb);
            }
        }
        try {
            bitmap2 = Bitmap.createScaledBitmap(bitmap2, sw, sh, true);
        } catch (OutOfMemoryError e) {
            // retry with smaller sizes when memory runs out
            try {
                bitmap2 = Bitmap.createScaledBitmap(bitmap2, (int) (sw * 0.90f), (int) (sh * 0.90f), true);
            } catch (OutOfMemoryError e1) {
                try {
                    bitmap2 = Bitmap.createScaledBitmap(bitmap2, (int) (sw * 0.80f), (int) (sh * 0.80f), true);
                } catch (OutOfMemoryError e2) {
                    // A failure at 60% reaches the caller as an OutOfMemoryError, which passes
                    // through decodeUri and decodeResource since they catch only Exception.
                    bitmap2 = Bitmap.createScaledBitmap(bitmap2, (int) (sw * 0.60f), (int) (sh * 0.60f), true);
                }
            }

        }
        Log.v("t", String.valueOf(bitmap2.getWidth()) + String.valueOf(bitmap2.getHeight()));
        // The bitmap from before scaling, which is the rotated copy when there was one, is
        // recycled once a scaled copy replaces it.
        if (bitmap != bitmap2) {
            bitmap.recycle();
        }
        return bitmap2;
    }

    /**
     * 居中裁剪，可能会产生一个新的 bitmap,bitmapSrc 不回收 ,视情况而定
     */
    public static Bitmap cropCenter(Bitmap bitmapSrc, int destWidth, int destHeight) {
        // Invalid input is returned unchanged; otherwise a new ARGB_8888 bitmap of the target size
        // is returned, and the caller decides whether to recycle the source.
        if (bitmapSrc == null || bitmapSrc.isRecycled() || destWidth <= 0 || destHeight <= 0)
            return bitmapSrc;
        int srcWidth = bitmapSrc.getWidth();
        int srcHeight = bitmapSrc.getHeight();
        float destAspectRatio = destWidth / (float) destHeight;
        float aspectRatio = srcWidth / (float) srcHeight;
        Rect src = new Rect(0, 0, srcWidth, srcHeight);
        // A wider target crops top and bottom: 1000x1000 into 200x100 has ratio 2 and keeps 1000/2
        // = 500 rows starting 250 down, so rows 250 to 750. A narrower target crops the sides the
        // same way, and equal ratios use the whole source.
        if (destAspectRatio > aspectRatio) {
            int srcRectWidth = (int) (srcWidth * (1 / destAspectRatio));
            int bottomMargin = (srcHeight - srcRectWidth) / 2;
            src.top += bottomMargin;
            src.bottom = srcRectWidth + src.top;
        } else if (destAspectRatio < aspectRatio) {
            int srcRectHeight = (int) (srcHeight * destAspectRatio);
            int leftMargin = (srcWidth - srcRectHeight) / 2;
            src.left += leftMargin;
            src.right = srcRectHeight + src.left;
        }


        Bitmap bitmapRet = Bitmap.createBitmap(destWidth, destHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapRet);
        canvas.drawBitmap(bitmapSrc, src, new Rect(0, 0, destWidth, destHeight), new Paint());
        return bitmapRet;
    }


}
