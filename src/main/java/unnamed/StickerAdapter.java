/*
 * Grid adapter that shows the stickers of one StickerGroupSource as square image cells. Holders
 * are sized from the screen width and span count when they are created. Binding clears the cell,
 * asks the shared BitmapCache for the sticker's file, and fills the cell only if the holder still
 * shows that path when the bitmap arrives. Clicks reach an OnStickerItemListener with the item and
 * its position. Until setCollection supplies a collection, the count is zero and binding does
 * nothing.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brivatia.lib.view.image.IgnoreRecycleImageView;
import com.brivatia.quickgridcollage.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class StickerAdapter extends RecyclerView.Adapter {

    private StickerGroupSource collection;
    private List<StickerHolder> holders = new ArrayList<>();
    private BitmapCache imageLoader;
    private int spanCount;
    /**
     * Pixels taken off each cell side when the grid doesn't have three columns; three-column grids
     * ignore it.
     */
    private int itemMargin = 30;
    private Context context;
    private OnStickerItemListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createStickerHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindStickerHolder((StickerHolder) holder, position);
    }

    public StickerAdapter(Context context, int spanCount) {
        this.context = context;
        this.spanCount = spanCount;
        imageLoader = BitmapCache.getInstance();
    }

    public void setItemMargin(int margin) {
        this.itemMargin = margin;
    }

    public StickerHolder createStickerHolder(ViewGroup parent, int viewType) {
        StickerHolder holder = new StickerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_sticker_item, null, true));
        // Three-column grids give each side a quarter of the screen width; other grids give a
        // fifth minus itemMargin. On a 1080 px wide screen that is 270 px, or 216 - 30 = 186 px
        // with the default margin; h uses the same formula, so cells are square.
        int w = spanCount == 3 ? (DensityUtil.getScreenWidth(parent.getContext()) / 4) : (DensityUtil.getScreenWidth(parent.getContext()) / 5 - itemMargin);
        int h = spanCount == 3 ? (DensityUtil.getScreenWidth(parent.getContext()) / 4) : (DensityUtil.getScreenWidth(parent.getContext()) / 5 - itemMargin);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
        params.gravity = Gravity.CENTER;
        params.topMargin = DensityUtil.dip2px(parent.getContext(), 10f);
        // The weak reference can't be empty here, because the inflated itemView still holds the
        // image view as its child.
        holder.imageRef.get().setLayoutParams(params);
        holders.add(holder);
        return holder;
    }

    public void bindStickerHolder(final StickerHolder holder, final int position) {
        if (collection == null) {
            return;
        }
        StickerItem item = (StickerItem) collection.getItem(position);
        if (holder.imageRef.get() != null) {
            // Clearing first stops a reused cell from showing its previous sticker while the new
            // bitmap loads.
            holder.imageRef.get().setImageBitmap(null);
            final String path = item.getFilePath();
            holder.boundPath = path;
            imageLoader.loadBitmap(context, path,
                    new BitmapCache.Callback() {

                        @Override
                        public void onBitmapLoaded(Bitmap bitmap) {
                            // A late load is ignored if this holder has since been bound to another
                            // sticker or its view has been collected.
                            IgnoreRecycleImageView view = holder.imageRef.get();
                            if (view != null && path.equals(holder.boundPath)) {
                                view.setImageBitmap(bitmap);
                            }
                        }
                    });
        }

        // Position is the one captured at this bind, but the listener field is read at click time,
        // so a listener set after binding still receives clicks.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStickerItemClick(collection.getItem(position), position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return collection != null ? collection.getCount() : 0;
    }

    /**
     * Replacing the collection redraws every row; passing null empties the grid.
     */
    public void setCollection(StickerGroupSource collection) {
        this.collection = collection;
        notifyDataSetChanged();
    }

    public void release() {
    }

    class StickerHolder extends RecyclerView.ViewHolder {

        /**
         * Held weakly, so both bind and the load callback check it for null before use.
         */
        private WeakReference<IgnoreRecycleImageView> imageRef;

        /**
         * Path of the sticker most recently bound to this holder; it is overwritten on each bind
         * before the load starts.
         */
        private String boundPath;

        public StickerHolder(View view) {
            super(view);
            imageRef = new WeakReference<>((IgnoreRecycleImageView) view.findViewById(R.id.sticker_item));
        }
    }

    public void setOnStickerItemListener(OnStickerItemListener listener) {
        this.listener = listener;
    }

    public interface OnStickerItemListener {

        void onStickerItemClick(BaseTemplate item, int index);
    }
}
