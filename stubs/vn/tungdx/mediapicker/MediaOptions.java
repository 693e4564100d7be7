/*
 * Stand-in for the media picker library's MediaOptions (vn.tungdx.mediapicker, not served here):
 * what a picker page may pick, made by its builder a.
 */
package vn.tungdx.mediapicker;

import java.util.ArrayList;
import java.util.List;

public class MediaOptions {
    private boolean multiplePhotos;
    private boolean multipleVideos;
    private boolean photosOnly;
    private List<MediaItem> selected = new ArrayList<MediaItem>();

    /** Builder. */
    public static class a {
        private final MediaOptions options = new MediaOptions();

        /** Several photos may be picked. */
        public a a(boolean multiplePhotos) {
            options.multiplePhotos = multiplePhotos;
            return this;
        }

        /** Several videos may be picked. */
        public a b(boolean multipleVideos) {
            options.multipleVideos = multipleVideos;
            return this;
        }

        /** Photos only. */
        public a a() {
            options.photosOnly = true;
            return this;
        }

        /** Items picked already. */
        public a a(List<MediaItem> selected) {
            options.selected = selected;
            return this;
        }

        /** Builds the options. */
        public MediaOptions b() {
            return options;
        }
    }
}
