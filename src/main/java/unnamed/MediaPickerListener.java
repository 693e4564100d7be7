package unnamed;

import java.util.List;

import vn.tungdx.mediapicker.MediaItem;

/**
 * Told by a MediaFragment page when the user picks images.
 */
public interface MediaPickerListener {

    /**
     * From MediaFragment, selected holds one item per tap.
     */
    void onMediaSelected(List<MediaItem> selected);

    void onMediaCleared();
}
