/*
 * Lists the background presets held by BgPresetSource as named thumbnails and highlights the
 * selected position with a mask view. Holders use the same item layout as the other background
 * lists and are resized for tablet layouts. A click moves the selection, then informs the listener
 * with the item view and position. Unlike the image list, the selection here belongs to each
 * instance and starts at position 1.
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

public class BgPresetAdapter extends RecyclerView.Adapter<BgPresetAdapter.ItemHolder> {

    private Context context;

    private BgPresetSource source;

    private List<ItemHolder> holders;

    /**
     * Starts at 1, so the second preset stays highlighted until another is chosen.
     */
    private int selected = 1;

    private ItemSelectListener listener;

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(ItemHolder itemHolder, int i) {
        bindItem(itemHolder, i);
    }

    public BgPresetAdapter(Context context) {
        this.context = context;
        holders = new ArrayList<>();
        // The item count and each item's content are read from this source on every call.
        source = BgPresetSource.getInstance(context);
    }

    public ItemHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_bg_image_item, null);
        // A WRAP_CONTENT width with a MATCH_PARENT height lets each cell size its own width while
        // filling the list's height.
        view.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.MATCH_PARENT));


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

        ItemHolder holder = new ItemHolder(view);

        // Every created holder is recorded, and this list only grows.
        holders.add(holder);

        return holder;
    }

    public void bindItem(final ItemHolder holder, final int position) {

        // A reused holder still shows the previous preset's bitmap, so that bitmap is recycled
        // before the new one is set.
        BitmapLoader2.recycleImageView(holder.image);

        // The cast assumes every entry in the source is a BgPreset. Any other type throws
        // ClassCastException.
        BgPreset preset = (BgPreset) source.get(position);
        holder.image.setImageBitmap(preset.getBitmap());
        holder.name.setText(preset.getName());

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


        holder.itemView.setTag(preset);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection changes even when no listener is set, and both positions are
                // already marked changed by the time the listener runs.
                setSelected(position);
                if (listener != null) {
                    listener.onItemSelected(holder.itemView, position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return this.source.size();
    }

    /**
     * Moving from 1 to 3 rebinds item 3 to show its mask and item 1 to hide it. If pos equals the
     * old value, that item is notified twice.
     */
    public void setSelected(int pos) {
        int old = selected;
        selected = pos;
        notifyItemChanged(selected);
        notifyItemChanged(old);
    }

    public interface ItemSelectListener {
        void onItemSelected(View view, int position);
    }

    public void setOnItemSelectListener(ItemSelectListener listener) {
        this.listener = listener;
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
}
