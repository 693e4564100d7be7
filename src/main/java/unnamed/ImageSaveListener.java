/*
 * Callbacks for a save's outcome: the written path and its Uri, or the exception.
 */
package unnamed;

import android.net.Uri;

public interface ImageSaveListener{
    void onSaved(String path, Uri uri);
    void onError(Exception e);
}
