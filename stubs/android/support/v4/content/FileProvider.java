/*
 * Stand-in for support-v4's FileProvider, which the served r7 jar lacks: a ContentProvider that
 * shares files under the roots named in its FILE_PROVIDER_PATHS xml as content:// Uris.
 */
package android.support.v4.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shares files under the roots named in the provider's FILE_PROVIDER_PATHS xml as content Uris,
 * and maps those Uris back to files for open, query, type and delete. The roots are read from the
 * xml again on every call.
 */
public class FileProvider extends ContentProvider {

    /** Path name to root folder, read from the provider's FILE_PROVIDER_PATHS meta-data. */
    private static Map<String, File> readRoots(Context context, String authority) {
        Map<String, File> roots = new LinkedHashMap<String, File>();
        ProviderInfo info = context.getPackageManager()
                .resolveContentProvider(authority, PackageManager.GET_META_DATA);
        if (info == null) {
            throw new IllegalArgumentException("No provider for " + authority);
        }
        try (XmlResourceParser xml = info.loadXmlMetaData(context.getPackageManager(),
                "android.support.FILE_PROVIDER_PATHS")) {
            while (xml != null && xml.next() != XmlResourceParser.END_DOCUMENT) {
                if (xml.getEventType() != XmlResourceParser.START_TAG) continue;
                File base = null;
                // Only external-path, files-path and cache-path are read here, and any other tag
                // is skipped. The support library also maps external-files-path and
                // external-cache-path.
                if ("external-path".equals(xml.getName())) base = Environment.getExternalStorageDirectory();
                else if ("files-path".equals(xml.getName())) base = context.getFilesDir();
                else if ("cache-path".equals(xml.getName())) base = context.getCacheDir();
                if (base != null) {
                    String path = xml.getAttributeValue(null, "path");
                    roots.put(xml.getAttributeValue(null, "name"), new File(base, path == null ? "." : path));
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Bad FILE_PROVIDER_PATHS for " + authority, e);
        }
        return roots;
    }

    public static Uri getUriForFile(Context context, String authority, File file) {
        try {
            String path = file.getCanonicalPath();
            for (Map.Entry<String, File> root : readRoots(context, authority).entrySet()) {
                String rootPath = root.getValue().getCanonicalPath();
                if (path.equals(rootPath) || path.startsWith(rootPath + File.separator)) {
                    String rest = path.substring(Math.min(path.length(), rootPath.length() + 1));
                    return new Uri.Builder().scheme("content").authority(authority)
                            .appendPath(root.getKey()).appendEncodedPath(Uri.encode(rest, "/")).build();
                }
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve " + file, e);
        }
        throw new IllegalArgumentException("Failed to find configured root that contains " + file);
    }

    private File fileFor(Uri uri) throws FileNotFoundException {
        File root = readRoots(getContext(), uri.getAuthority()).get(uri.getPathSegments().get(0));
        if (root == null) throw new FileNotFoundException(uri.toString());
        String path = uri.getEncodedPath();
        return new File(root, Uri.decode(path.substring(path.indexOf('/', 1) + 1)));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(fileFor(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        try {
            File file = fileFor(uri);
            // Both columns are always returned, whatever the projection. The support library
            // returns only the requested columns out of these two.
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            cursor.addRow(new Object[]{file.getName(), file.length()});
            return cursor;
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    @Override
    public String getType(Uri uri) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return type == null ? "application/octet-stream" : type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        try {
            return fileFor(uri).delete() ? 1 : 0;
        } catch (FileNotFoundException e) {
            return 0;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }
}
