package unnamed;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.MediaOptions;

/**
 * One gallery page: the images of one folder ("all": of every folder), newest first, in a grid.
 * A tap hands the image to the activity, which is a MediaPickerListener.
 */
public class MediaFragment extends Fragment implements AdapterView.OnItemClickListener {
    private static final int COLUMNS = 4;
    private MediaOptions options;
    private String folder;
    private List<MediaItem> mediaItems;
    private Cursor cursor;
    private GalleryMediaAdapter adapter;

    /**
     * The activity checks the count against maxSelect itself; mediaItems are items picked already
     * (null: none).
     */
    public static Fragment newInstance(MediaOptions options, String folder, int maxSelect, List<MediaItem> mediaItems) {
        MediaFragment fragment = new MediaFragment();
        fragment.options = options;
        fragment.folder = folder;
        fragment.mediaItems = mediaItems;
        // Only the folder goes into the arguments. After the system recreates the fragment,
        // options and mediaItems stay null.
        Bundle args = new Bundle();
        args.putString("folder", folder);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (folder == null && getArguments() != null) {
            folder = getArguments().getString("folder");
        }
        String selection = null;
        String[] selectionArgs = null;
        // "all" runs the query with no selection, listing every image.
        if (!"all".equals(folder)) {
            // Files right in the folder, not in its subfolders.
            selection = MediaStore.Images.Media.DATA + " like ? and " + MediaStore.Images.Media.DATA + " not like ?";
            // For folder /sdcard/DCIM, /sdcard/DCIM/a.jpg matches, while /sdcard/DCIM/x/b.jpg is
            // excluded by the second pattern.
            selectionArgs = new String[]{folder + "/%", folder + "/%/%"};
        }
        // Images are ordered newest first. Grid positions are cursor rows, and onItemClick relies
        // on that.
        cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA}, selection, selectionArgs,
                MediaStore.Images.Media.DATE_ADDED + " desc");
        // Pick mode 1: photos, shown and handed on by their content Uri.
        adapter = new GalleryMediaAdapter(getActivity(), cursor, 0, mediaItems, 1, COLUMNS, options);
        GridView grid = new GridView(getActivity());
        grid.setNumColumns(adapter.getColumns());
        grid.setAdapter(adapter);
        // Lets the adapter hear of each cell the grid recycles.
        grid.setRecyclerListener(adapter);
        grid.setOnItemClickListener(this);
        return grid;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null cursor or a row out of range ignores the tap.
        if (cursor != null && cursor.moveToPosition(position)) {
            // Each tap hands on a list of exactly one image.
            List<MediaItem> picked = new ArrayList<MediaItem>();
            // The hosting activity must implement MediaPickerListener, or the cast throws
            // ClassCastException.
            picked.add(new MediaItem(MediaUriResolver.resolveUri(cursor)));
            ((MediaPickerListener) getActivity()).onMediaSelected(picked);
        }
    }

    /** Frees the cell bitmaps and the cursor. */
    public void release() {
        // Can be called more than once: a closed cursor is not closed again.
        if (adapter != null) {
            adapter.clearHolders();
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
