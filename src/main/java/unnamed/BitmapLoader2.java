/*
 * Static helpers that read image orientation, file paths and bounds, decode sampled images from
 * resources, assets and streams, mirror bitmaps, and release an ImageView's bitmap. The bounds
 * readers fill a BitmapFactory.Options with the image size only; decodeSampled turns those sizes
 * into a sample size through computeSampleSize and then decodes the pixels. getOrientation reports
 * any failure as -1, and the resource and asset decoders report IO failures as null.
 * getFilePathFromUri returns an empty string when no row matches and lets query errors reach its
 * caller.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class BitmapLoader2 {

    public static int getOrientation(Context context, Uri photoUri) {
        Cursor cursor1 = null;
        int orientation = -1;
        try {
            cursor1 = context.getContentResolver().query(photoUri, new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);
            // Returns -1 when the query gives no cursor, a row count other than one, or throws;
            // the finally block closes the cursor in every case.
            if (cursor1 == null || cursor1.getCount() != 1 || !cursor1.moveToFirst()) {
                orientation = -1;
                return orientation;
            }
            orientation = cursor1.getInt(0);
            return orientation;
        } catch (Exception e) {

            orientation = -1;
            return orientation;
        } finally {
            if (cursor1 != null) {
                cursor1.close();
            }
        }
    }

    public static int computeSampleSize(Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int sampleSize = 1;
        // Each ratio is rounded, not floored, and the larger one wins. A 4000x3000 image asked for
        // 1000x1000 gives round(3.0)=3 and round(4.0)=4, so 4. A 1400x900 image gives 1 from both,
        // and an image within both limits keeps 1.
        if (height > reqHeight || width > reqWidth) {
            float heightDeviation = (float) height / reqHeight;
            float widthDeviation = (float) width / reqWidth;
            sampleSize = Math.round((float) height / reqHeight);
            int widthSampleSize = Math.round((float) width / reqWidth);
            if (sampleSize <= widthSampleSize) {
                sampleSize = widthSampleSize;
            }
        }
        return sampleSize;
    }

    public static Options readResourceBounds(Resources res, int resId) {
        final Options options = new Options();
        // In bounds-only mode the decode fills only outWidth and outHeight; the recycle guard
        // covers a bitmap being returned anyway.
        options.inJustDecodeBounds = true;
        Bitmap bitmapTmp = BitmapFactory.decodeResource(res, resId, options);
        if (bitmapTmp != null && !bitmapTmp.isRecycled()) {
            bitmapTmp.recycle();
        }
        return options;
    }

    public static Options readStreamBounds(InputStream is) {
        final Options options = new Options();
        options.inJustDecodeBounds = true;
        // The stream is read by this call, so decoding the pixels afterwards needs a newly opened
        // stream.
        BitmapFactory.decodeStream(is, null, options);
        return options;
    }

    public static Bitmap decodeSampled(InputStream is, Options options, int reqWidth, int reqHeight) {
        // Expects options already filled by a bounds reader; bounds-only mode is switched off so
        // this call decodes the pixels.
        options.inSampleSize = computeSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        return BitmapFactory.decodeStream(is, null, options);
    }

    public static float exifToDegrees(int attributeInt) {
        if (attributeInt == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90.0F;
        } else if (attributeInt == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180.0F;
        } else if (attributeInt == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270.0F;
        } else {
            // Any other value, including the flipped and transposed EXIF orientations, maps to no
            // rotation.
            return 0.0F;//0, 1， -1
        }
    }

    /**
     * 图片上下翻转并旋转180度
     *
     * @param recycle 是否回收
     */
    public static Bitmap flipAndRotate180(Bitmap srcBitmap, boolean recycle) {
        if (srcBitmap == null) {
            return null;
        }
        Bitmap bitmapRet;
        Matrix matrix = new Matrix();

        // Mirroring y and then turning 180 degrees maps (x, y) to (-x, y), so the combined result
        // is a left-right mirror of the source.
        matrix.postScale(1.0f, -1.0f, srcBitmap.getWidth() / 2, srcBitmap.getHeight() / 2);
        matrix.postRotate(180, srcBitmap.getWidth() / 2, srcBitmap.getHeight() / 2);
        bitmapRet = Bitmap.createBitmap(
                srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);
        // The source is recycled only when asked and only when createBitmap produced a new object,
        // so the returned bitmap is never recycled here.
        if (recycle && srcBitmap != bitmapRet && srcBitmap != null && !srcBitmap.isRecycled()) {
            srcBitmap.recycle();
        }
        return bitmapRet;
    }

    public static Bitmap flipVertical(Bitmap srcBitmap, boolean recycle) {
        if (srcBitmap == null) {
            return null;
        }
        Bitmap bitmapRet;
        Matrix matrix = new Matrix();
        matrix.postScale(1.0f, -1.0f, srcBitmap.getWidth() / 2, srcBitmap.getHeight() / 2);
        bitmapRet = Bitmap.createBitmap(
                srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);
        if (recycle && srcBitmap != bitmapRet && srcBitmap != null && !srcBitmap.isRecycled()) {
            srcBitmap.recycle();
        }
        return bitmapRet;
    }

    public static Bitmap decodeResource(Resources res, int resId) {
        Bitmap bitmap = null;
        try {
            InputStream is = res.openRawResource(resId);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;

    }

    public static Bitmap decodeAsset(Resources res, String fileName) {
        Bitmap bitmap = null;
        try {
            InputStream is = res.getAssets().open(fileName);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;

    }

    public static Bitmap decodeAssetSampled(Resources res, String fileName, int inSampleSize) {
        Bitmap bitmap = null;
        try {
            InputStream is = res.getAssets().open(fileName);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inSampleSize = inSampleSize;
            options.inPurgeable = true;
            options.inInputShareable = true;
            // The bounds-only flag is switched off again before the single decode, so no size pass
            // happens and the sample size comes solely from the caller.
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeStream(is, null, options);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;

    }

    public static String getFilePathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        // Stays empty when the query gives no cursor or no rows; getString may still return null,
        // and query or column errors are not caught.
        String filePath = "";
        cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

            filePath = cursor.getString(column_index);
        }
        if (cursor != null) {
            cursor.close();
        }
        return filePath;
    }

    /**
     * 回收 ImageView 与 其资源图片
     *
     * @param srcView
     * @return 是否回收成功
     */
    public static boolean recycleImageView(ImageView srcView) {
        if (srcView == null)
            return false;
        final Drawable drawable = srcView.getDrawable();
        if (!(drawable instanceof BitmapDrawable)) {
            return false;
        }
        // The view lets go of the drawable first, so it no longer references the bitmap when that
        // bitmap is recycled.
        srcView.setImageBitmap(null);//释放资源

        final BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
        bitmapDrawable.setCallback(null);
        final Bitmap bitmap = bitmapDrawable.getBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        // True once a BitmapDrawable was detached, even if its bitmap was null or already
        // recycled.
        return true;
    }
}
