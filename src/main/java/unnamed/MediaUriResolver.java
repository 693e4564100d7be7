package unnamed;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Uris of the image in the current row of a MediaStore images cursor.
 */
public class MediaUriResolver {

    /** The image's content Uri, from its _ID. */
    public static Uri resolveUri(Cursor cursor) {
        // The cursor must already be on a row and must include the _ID column, or
        // getColumnIndexOrThrow throws.
        long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    /** The original file, from its DATA path. */
    public static Uri resolveOriginalUri(Cursor cursor) {
        // Needs the DATA column in the projection, or getColumnIndexOrThrow throws.
        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        return Uri.fromFile(new File(path));
    }
}
