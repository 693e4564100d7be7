/*
 * Shows the frame templates from FrameCatalog as named thumbnails and highlights one of them. A
 * tap on a thumbnail image updates the selection, hands the FrameItem to a ThumbClickListener,
 * then redraws the old and new positions. Bitmaps are recycled each time RecyclerView recycles a
 * holder, and releaseAll recycles them in every holder created.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivatia.quickgridcollage.R;
import com.brivatia.quickgridcollage.application.CollageQuickApplication;

import java.util.ArrayList;
import java.util.List;

public class BgThumbAdapter extends RecyclerView.Adapter<BgThumbAdapter.ItemHolder> {

    private FrameCatalog source;

    /**
     * An index into FrameCatalog. The initial 0 highlights the first frame until a tap or
     * setSelectedItem changes it.
     */
    private int selected = 0;

    private Context context;

    private List<ItemHolder> holders;

    private ThumbClickListener listener;

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onViewRecycled(ItemHolder itemHolder) {
        // The bitmap is freed as soon as the view is recycled. bindItem loads a fresh one when the
        // holder is reused.
        releaseHolder(itemHolder);
    }

    @Override
    public void onBindViewHolder(ItemHolder itemHolder, int i) {
        bindItem(itemHolder, i);
    }

    public BgThumbAdapter(Context context) {
        this.context = context;
        this.source = FrameCatalog.getInstance(context);
        holders = new ArrayList<>();
    }

    public ItemHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_bg_image_item, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.MATCH_PARENT));

        if (DeviceUtils.isTabletLayout()) {
            View root = view.findViewById(R.id.root_layout);
            root.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dip2px(this.context, 70), RecyclerView.LayoutParams.MATCH_PARENT));
            root.setMinimumWidth(DensityUtil.dip2px(this.context, 70));
            int layoutSize = DensityUtil.dip2px(this.context, 50);

            View topView = view.findViewById(R.id.bg_item_top_rl);
            topView.setLayoutParams(new FrameLayout.LayoutParams(layoutSize, FrameLayout.LayoutParams.WRAP_CONTENT));
            View bgLayout = view.findViewById(R.id.bg_item_layout);
            bgLayout.setLayoutParams(new RelativeLayout.LayoutParams(layoutSize, layoutSize));
        }

        // Create holder
        ItemHolder holder = new ItemHolder(view);

        holders.add(holder);

        return holder;
    }

    public void bindItem(ItemHolder holder, final int position) {

        // The cast assumes every catalog entry is a FrameItem.
        final FrameItem item = (FrameItem) source.getItem(position);
        holder.image.setImageBitmap(item.loadBitmap());
        holder.name.setText(item.getName());
        // Only the image is clickable, not the whole cell, so taps on the name do nothing.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener the tap is ignored entirely, including the selection change.
                if (listener != null) {
                    int oldSelected = selected;
                    selected = position;
                    // The selection is already updated when the listener runs, and both the
                    // previous and the new positions are redrawn afterwards.
                    listener.onClick(item);
                    notifyItemChanged(oldSelected);
                    notifyItemChanged(position);
                }

            }
        });

        if (position == selected) {
            holder.mask.setVisibility(View.VISIBLE);
        } else {
            holder.mask.setVisibility(View.INVISIBLE);
        }

        if (DeviceUtils.isTabletLayout()) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.name.getLayoutParams();
            params.topMargin = 0;
            holder.name.setLayoutParams(params);
        }

    }

    public void releaseHolder(ItemHolder holder) {
        BitmapLoader2.recycleImageView(holder.image);
    }

    public void setSelectedItem(FrameItem item) {
        // This only stores the index and notifies nothing. The mask moves only when the affected
        // items are next bound.
        selected = source.indexOf(item);
    }

    @Override
    public int getItemCount() {
        return source.getCount();
    }

    public void setOnItemClickListener(ThumbClickListener listener) {
        this.listener = listener;
    }

    /**
     * Covers holders that RecyclerView still holds as well as ones it has already recycled.
     */
    public void releaseAll() {
        for(ItemHolder holder : holders) {
            BitmapLoader2.recycleImageView(holder.image);
        }
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView  name;
        private View      mask;

        public ItemHolder(View view) {
            super(view);

            image = (ImageView) view.findViewById(R.id.bg_icon_image);
            mask = view.findViewById(R.id.bg_icon_image_mask);
            name = (TextView) view.findViewById(R.id.bg_itme_name);
            name.setTypeface(CollageQuickApplication.fontRegular);
        }
    }

    public interface ThumbClickListener {
        void onClick(BaseTemplate item);
    }

}
