/*
 * Stand-in for the media picker library's MediaOptions (vn.tungdx.mediapicker, not served here):
 * what a picker page may pick, made by its Builder.
 */
package vn.tungdx.mediapicker;

import java.util.ArrayList;
import java.util.List;

public class MediaOptions {
    private boolean multiplePhotos;
    private boolean multipleVideos;
    private boolean photosOnly;
    private List<MediaItem> selected = new ArrayList<MediaItem>();

    public static class Builder {
        private final MediaOptions options = new MediaOptions();

        /** Several photos may be picked. */
        public Builder canSelectMultiPhoto(boolean multiplePhotos) {
            options.multiplePhotos = multiplePhotos;
            return this;
        }

        /** Several videos may be picked. */
        public Builder canSelectMultiVideo(boolean multipleVideos) {
            options.multipleVideos = multipleVideos;
            return this;
        }

        /** Photos only. */
        public Builder selectPhoto() {
            options.photosOnly = true;
            return this;
        }

        /** Items picked already. */
        public Builder setMediaListSelected(List<MediaItem> selected) {
            options.selected = selected;
            return this;
        }

        /** Builds the options. */
        public MediaOptions build() {
            return options;
        }
    }
}
