/*
 * Stand-in for the media picker library's MediaItem (vn.tungdx.mediapicker, not served here): one
 * picked image and its Uri.
 */
package vn.tungdx.mediapicker;

import android.net.Uri;

public class MediaItem {
    private final Uri uri;

    public MediaItem(Uri uri) {
        this.uri = uri;
    }

    /** The item's Uri. */
    public Uri getUriOrigin() {
        return uri;
    }
}
