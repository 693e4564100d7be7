/*
 * Binds rows of a media Cursor to square thumbnail cells in an AbsListView grid and loads each
 * bitmap asynchronously through BitmapCache2. Each cell view carries a MediaHolder tag that
 * remembers the URI last requested for it, so a late callback for a reused view is ignored. The
 * cell size is a quarter of the screen width and is fixed when the adapter is built. clearHolders
 * recycles the bitmap of every cell created so far and forgets those cells.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivatia.quickgridcollage.R;
import com.brivatia.quickgridcollage.widget.MyPickerImageView;

import java.util.ArrayList;
import java.util.List;

import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.MediaOptions;
import vn.tungdx.mediapicker.widget.PickerImageView;

public class GalleryMediaAdapter extends CursorAdapter implements
        AbsListView.RecyclerListener {
    private RelativeLayout.LayoutParams itemParams;

    private int pickMode;

    private MediaOptions options;

    private BitmapCache2 imageLoader;

    private List<PickerImageView> pickerViews   = new ArrayList<>();
    private List<MediaItem>       mediaItems;
    private Handler               handler       = new Handler();
    private int                   lastCellSize  = 0;

    private int  columns      = 0;
    private AbsListView.LayoutParams gridParams;

    private List<MediaHolder> holders;

    public GalleryMediaAdapter(Context context, Cursor c, int flags,
                               int pickMode, int cellSize, MediaOptions options) {
        this(context, c, flags, null, pickMode, cellSize, options);
    }

    public GalleryMediaAdapter(Context context, Cursor c, int flags,
                               List<MediaItem> mediaItems, int pickMode, int cellSize, MediaOptions options) {
        super(context, c, flags);

        this.pickMode = pickMode;

        this.options = options;

        // Cell size
        int size = DensityUtil.getScreenWidth(context) / 4;

        this.itemParams = new RelativeLayout.LayoutParams(size, size);

        // The cellSize constructor argument is stored as the column count. The cell's pixel size
        // always comes from the screen width above.
        this.columns = cellSize;

        gridParams = new AbsListView.LayoutParams(
                size, size);

        this.imageLoader = BitmapCache2.getInstance();
        holders = new ArrayList<>();

    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        Log.w("Gallery MediaAdapter", "Loded");
        final MediaHolder holder = (MediaHolder) view.getTag();
        final Uri uri;
        // Pick mode 1 resolves the row with resolveUri, and any other mode uses
        // resolveOriginalUri.
        if (pickMode == 1) {
            uri = MediaUriResolver.resolveUri(cursor);
        } else {
            uri = MediaUriResolver.resolveOriginalUri(cursor);
        }

        // With caching enabled the old bitmap is only detached; otherwise it is recycled directly.
        if (imageLoader.isCacheEnabled()) {
            holder.image.setImageBitmap(null);
        } else {
            BitmapLoader2.recycleImageView(holder.image);
        }

        // A placeholder shape is shown while the real thumbnail loads.
        holder.image.setImageResource(R.drawable.shape_gallery_default);

        if (uri.equals(holder.uri) && holder.image.hasBitmap()) {

        } else {
            // The URI is recorded before loading so the callback can compare it against the
            // holder's latest request.
            holder.uri = uri;
            if (imageLoader.loadBitmap(context, uri, new BitmapCallback() {
                @Override
                public void onBitmapReady(Bitmap bitmap) {
                    // By the time the bitmap arrives, the view may have been rebound to another
                    // row, so only a matching URI is applied. A null or recycled bitmap shows the
                    // failure image instead.
                    if (holder.uri != null && holder.uri.equals(uri)) {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            holder.image.setImageBitmap(bitmap);
                        } else {
                            holder.image
                                    .setImageResource(R.mipmap.img_pic_fail);
                        }
                    }
                }
            })) {
                // When loadBitmap returns true, the whole adapter is refreshed.
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        final MediaHolder holder = new MediaHolder();

        View root = View.inflate(this.mContext, R.layout.item_gallery_media,
                null);

        // Pads each cell by 4 px on every side.
        root.setPadding(4, 4, 4, 4);

        holder.image = (MyPickerImageView) root.findViewById(R.id.thumbnail);

        holder.selectedLayer = (FrameLayout) root
                .findViewById(R.id.layout_selected);
        holder.count = (TextView) root.findViewById(R.id.num_selected);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        holder.image.setLayoutParams(params);
        holder.selectedLayer.setLayoutParams(params);

        // Every cell gets the shared gridParams, so all cells have one square size.
        root.setLayoutParams(gridParams);

        root.setTag(holder);

        // Holders are tracked for clearHolders. The list grows with each new view until it is
        // cleared.
        holders.add(holder);

        return root;
    }

    public void setMediaItems(List<MediaItem> mediaItems) {
        this.mediaItems = mediaItems;
        this.notifyDataSetChanged();
    }

    public void setPickMode(int pickMode) {
        this.pickMode = pickMode;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public int getColumns() {
        return columns;
    }

    /**
     * Only a changed size updates itemParams and refreshes the list. Passing the same value again
     * does nothing.
     */
    public void setCellSize(int cellSize) {
        if (cellSize != this.lastCellSize) {
            this.lastCellSize = cellSize;
            this.itemParams.height = cellSize;
            this.itemParams.width = cellSize;
            this.notifyDataSetChanged();
        }
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        // Removes the scrapped cell's thumbnail view from pickerViews.
        pickerViews.remove((PickerImageView) view.findViewById(R.id.thumbnail));
    }

    public void clearHolders() {
        pickerViews.clear();
        for(MediaHolder holder : holders) {
            BitmapLoader2.recycleImageView(holder.image);
        }
        holders.clear();
    }

    public class MediaHolder {
        MyPickerImageView image;
        FrameLayout       selectedLayer;
        TextView          count;
        Uri               uri;
    }

}
