/*
 * Shows the photos chosen so far as thumbnails, each with a delete button. The adapter reads the
 * caller's URI list directly, so the caller changes that list and then calls deleteItem or another
 * notifier to keep the rows in step. Bitmaps are requested from BitmapCache2 with a size of 80 and
 * set into the image when they arrive. Delete taps are reported as item clicks carrying the row
 * position.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brivatia.lib.view.image.IgnoreRecycleImageView;
import com.brivatia.quickgridcollage.R;

import java.util.ArrayList;
import java.util.List;

public class SelectedPhotoAdapter extends RecyclerView.Adapter<SelectedPhotoAdapter.SelectedHolder> {

    /**
     * The caller's list is kept as given, and getItemCount and bindItem read it on each call.
     */
    private List<Uri> uris;

    private Context context;

    private List<SelectedHolder> holders;

    private BitmapCache2 imageLoader;

    private AdapterView.OnItemClickListener listener;

    @Override
    public SelectedHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onViewRecycled(SelectedHolder selectedHolder) {
        onHolderRecycled(selectedHolder);
    }

    @Override
    public void onBindViewHolder(SelectedHolder selectedHolder, int i) {
        bindItem(selectedHolder, i);
    }

    /**
     * Create new SelectedPhotoAdapter
     *
     * @param context Context instance
     * @param uris    Uris selected
     */
    public SelectedPhotoAdapter(Context context, List<Uri> uris) {
        this.holders = new ArrayList<>();
        this.imageLoader = BitmapCache2.getInstance();
        this.context = context;

        this.uris = uris;
        Log.w("msg", uris + "");
    }

    public SelectedHolder createHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_gallery_selected_item, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.MATCH_PARENT));

        // Tablet cells are 70 dip wide, with a 65 dip square frame pinned right and vertically
        // centered that holds a 55 dip image.
        if (DeviceUtils.isTabletLayout()) {
            FrameLayout root = (FrameLayout) view.findViewById(R.id.root_layout);
            root.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dip2px(this.context, 70), RecyclerView.LayoutParams.MATCH_PARENT));
            root.setMinimumWidth(DensityUtil.dip2px(this.context, 70));
            int layoutSize = DensityUtil.dip2px(this.context, 65);
            int imageSize = DensityUtil.dip2px(this.context, 55);

            FrameLayout bgLayout = (FrameLayout) view.findViewById(R.id.bg_item_layout);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(layoutSize, layoutSize);
            params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            bgLayout.setLayoutParams(params);

            IgnoreRecycleImageView image = (IgnoreRecycleImageView) view.findViewById(R.id.bg_icon_image);
            // This reuses the image's existing params, so the cast requires a FrameLayout parent
            // for the image in the layout.
            params = (FrameLayout.LayoutParams) image.getLayoutParams();
            params.width = imageSize;
            params.height = imageSize;
            image.setLayoutParams(params);

        }

        // Create holder
        SelectedHolder holder = new SelectedHolder(view);

        holders.add(holder);

        return holder;
    }

    public void bindItem(final SelectedHolder holder, final int position) {
        // A null URI leaves the holder untouched, so a reused holder keeps showing whatever it
        // showed before.
        if(uris.get(position) != null) {
            // With caching enabled the previous bitmap is only detached; otherwise it is recycled
            // before loading.
            if (imageLoader.isCacheEnabled()) {
                holder.image.setImageBitmap(null);
            } else {
                BitmapLoader2.recycleImageView(holder.image);
            }
            Log.w("msg_uri", String.valueOf(uris.get(position)));
            // The final 80 is passed as the requested size. The callback ignores null or recycled
            // bitmaps.
            imageLoader.loadBitmapWithSize(context, uris.get(position), new BitmapCallback() {
                @Override
                public void onBitmapReady(Bitmap bitmap) {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        holder.image.setImageBitmap(bitmap);
                    }
                }
            }, 80);

            holder.image.setImageURI(uris.get(position));

            // When the layout has no item_delete view, no delete handler is attached.
            if (holder.deleteButton != null) {
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            // The position is the one captured at bind time, which is why
                            // deleteItem rebinds the later rows.
                            listener.onItemClick(null, null, position, 0);
                        }
                    }
                });
            }
        }
    }

    public void onHolderRecycled(SelectedHolder selectedHolder) {
    }

    @Override
    public int getItemCount() {
        return uris.size();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    public void removeItem(int pos) {
        notifyItemInserted(pos);
    }

    /**
     * After a removal, later rows shift up by one: deleting 1 of 4 moves old position 2 to 1. The
     * range change rebinds those rows so their delete handlers capture the new positions.
     */
    public void deleteItem(int pos) {
        notifyItemRemoved(pos);
        notifyItemRangeChanged(pos, this.uris.size());
    }

    public class SelectedHolder extends RecyclerView.ViewHolder {
        private IgnoreRecycleImageView image;
        private ImageView deleteButton;

        public SelectedHolder(View view) {
            super(view);
            image = (IgnoreRecycleImageView) view.findViewById(R.id.bg_icon_image);
            deleteButton = (ImageView) view.findViewById(R.id.item_delete);
        }
    }
}
