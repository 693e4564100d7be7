/*
 * Shows filter previews from FilterSource in a RecyclerView, each with an optional name and a
 * selection icon. Preview bitmaps arrive through a callback from FilteredImage.loadBitmap. The
 * selected item also shows an adjust icon, except at position 0. Clicks go to an
 * AdapterView.OnItemClickListener before the selection moves. releaseAll recycles the image in
 * every created holder and then releases the source.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.quickgridcollage.R;
import com.brivatia.quickgridcollage.application.CollageQuickApplication;

import java.util.ArrayList;
import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterHolder> {

    private FilterSource source;

    private Context context;

    private List<FilterHolder> holders;

    /**
     * Starts at 0, which selects the first filter. That position never shows the adjust icon.
     */
    private int selected = 0;

    /**
     * The adapter calls this with null for the parent and view and 0 for the id, so only the
     * position carries information.
     */
    private AdapterView.OnItemClickListener listener;

    @Override
    public FilterHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(FilterHolder filterHolder, int i) {
        bindItem(filterHolder, i);
    }

    public FilterAdapter(Context context) {
        this.holders = new ArrayList<>();
        this.context = context;
        source = FilterSource.getInstance(context);
    }

    public FilterHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_filter_item, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.MATCH_PARENT));

        // Tablet cells are 70 dip wide, with a centered 55 by 61 dip preview and a 55 by 6 dip
        // strip pinned to the bottom. Names are set to GONE.
        if (DeviceUtils.isTabletLayout()) {
            View root = view.findViewById(R.id.root_layout);
            root.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dip2px(this.context, 70), RecyclerView.LayoutParams.MATCH_PARENT));
            root.setMinimumWidth(DensityUtil.dip2px(this.context, 70));

            View itemLayout = view.findViewById(R.id.filter_item_layout);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtil.dip2px(this.context, 55), DensityUtil.dip2px(this.context, 61));
            params.gravity = Gravity.CENTER;
            itemLayout.setLayoutParams(params);

            View selectLayout = view.findViewById(R.id.selected_item_layout);
            params = new FrameLayout.LayoutParams(DensityUtil.dip2px(this.context, 55), DensityUtil.dip2px(this.context, 6));
            params.gravity = Gravity.BOTTOM;
            selectLayout.setLayoutParams(params);

            TextView nameTv = (TextView) view.findViewById(R.id.filter_item_name_text);
            nameTv.setVisibility(View.GONE);

        }

        FilterHolder holder = new FilterHolder(view);

        holders.add(holder);

        return holder;
    }

    public void bindItem(final FilterHolder holder, final int position) {
        FilteredImage fimage = (FilteredImage) source.getItem(position);
        // The bitmap may be delivered after bindItem returns. A null or recycled result is
        // skipped, and the holder keeps whatever image it showed before.
        fimage.loadBitmap(new BitmapCallback2() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    holder.image.setImageBitmap(bitmap);
                }
            }
        });
        // Visibility is set back to VISIBLE only off tablet layouts, so the GONE set in
        // createHolder stays in effect on tablets.
        if (fimage.hasName()) {
            holder.name.setText(fimage.getName());
            if (!DeviceUtils.isTabletLayout()) {
                holder.name.setVisibility(View.VISIBLE);
            }
        } else {
            // A name hidden here is shown again when a reused holder is bound to a named filter,
            // except on tablet layouts, which never show names.
            holder.name.setVisibility(View.INVISIBLE);
        }

        // Selected cells get the selected icon. The adjust icon appears only when the selected
        // position is not 0: selecting position 2 shows it, while selecting position 0 does not.
        if (position == selected) {
            holder.selectIcon.setImageResource(R.mipmap.filter_selected);
            if (position != 0) {
                holder.adjustImage.setVisibility(View.VISIBLE);
            } else {
                holder.adjustImage.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.selectIcon.setImageResource(R.mipmap.filter_normal);
            holder.adjustImage.setVisibility(View.INVISIBLE);
        }

        // Set Callback click
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The listener runs before setSelected, and only when one is set. Without a
                    // listener, a click does not move the selection.
                    listener.onItemClick(null, null, position, 0);
                    setSelected(position);
                }
            }
        });

    }

    /**
     * Redraws both positions so the icons swap. If pos equals the old value, that item is notified
     * twice.
     */
    public void setSelected(int pos) {
        int old = selected;
        selected = pos;
        notifyItemChanged(selected);
        notifyItemChanged(old);
    }

    @Override
    public int getItemCount() {
        return source.getCount();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Recycles the preview in every holder created, including off-screen ones, then releases the
     * FilterSource this adapter obtained.
     */
    public void releaseAll() {
        for (FilterHolder holder : holders) {
            BitmapLoader2.recycleImageView(holder.image);
        }
        if (source != null) {
            source.release();
        }
    }

    public class FilterHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView  name;
        private ImageView adjustImage;
        private ImageView selectIcon;

        public FilterHolder(View view) {
            super(view);
            adjustImage = (ImageView) view.findViewById(R.id.adjsut_item_image);

            image = (ImageView) view.findViewById(R.id.list_item_image);
            name = (TextView) view.findViewById(R.id.filter_item_name_text);
            selectIcon = (ImageView) view.findViewById(R.id.img_select);
            name.setTypeface(CollageQuickApplication.fontRegular);
        }
    }

}
