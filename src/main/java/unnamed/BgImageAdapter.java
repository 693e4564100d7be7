/*
 * Shows one thumbnail per background image URI in a RecyclerView, labelled B1, B2 and so on, and
 * marks one position as selected with a mask view. The constructor wraps each URI in a
 * BgImageItem, and that item loads the bitmap during binding. Every holder that is created is kept
 * in a list, so releaseImages can recycle all of their bitmaps. The selected position is static,
 * so every instance of this adapter shares it, and it carries over into any adapter created later.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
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

public class BgImageAdapter extends RecyclerView.Adapter<BgImageAdapter.ItemHolder> {

    private List<BgImageItem> items;
    private List<Uri> uris;
    private Context context;

    private List<ItemHolder> holders;

    private ItemClickListener listener;

    /**
     * Static, so a new adapter starts with whatever selection an earlier one left. The initial 0
     * highlights the first item.
     */
    private static int selectedPos = 0;

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(ItemHolder itemHolder, int i) {
        bindItem(itemHolder, i);
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }


    /**
     * Create new BgImageAdapter
     *
     * @param context Context instance
     * @param uris    List of uri to generate background images
     */
    public BgImageAdapter(Context context, List<Uri> uris) {
        // Items are built once from the given list, but getItemCount reads uris. The two match
        // only while the caller leaves that list unchanged.
        items = new ArrayList<>();
        this.context = context;
        this.uris = uris;
        holders = new ArrayList<>();
        for (Uri uri : uris) {
            BgImageItem item = new BgImageItem();
            item.setContext(this.context);
            item.setUri(uri);
            items.add(item);
        }
    }


    public ItemHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_bg_image_item, null, true);


        // Tablet layouts get a 70 dip wide cell and a 50 dip square image area, each converted to
        // pixels by DensityUtil.dip2px.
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
        final ItemHolder holder = new ItemHolder(view);
        // Keeping every created holder lets releaseImages reach holders that are no longer on
        // screen as well as visible ones.
        holders.add(holder);

        return holder;
    }

    public void bindItem(final ItemHolder holder, final int position) {

        final BgImageItem item = items.get(position);
        // loadBitmap returns the bitmap directly, so binding waits for it to load.
        holder.image.setImageBitmap(item.loadBitmap());

        // Labels are one-based: position 0 shows B1 and position 4 shows B5.
        holder.name.setText("B" + (position + 1));

        if (position == selectedPos) {
            holder.mask.setVisibility(View.VISIBLE);
        } else {
            holder.mask.setVisibility(View.INVISIBLE);
        }

        holder.itemView.setTag(item);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Notify
                if (listener != null) {
                    // The listener is told first, then setSelected redraws the old and new
                    // positions. With no listener, a click changes nothing, not even the
                    // selection.
                    listener.onItemClick(holder.itemView, position);
                    setSelected(position);
                }
            }
        });


        // Tablet cells drop the name's top margin. The cast requires the name's parent in the
        // layout to be a RelativeLayout.
        if (DeviceUtils.isTabletLayout()) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.name.getLayoutParams();
            params.topMargin = 0;
            holder.name.setLayoutParams(params);
        }

    }

    @Override
    public int getItemCount() {
        return this.uris.size();
    }

    /**
     * Both the new and old positions are redrawn so the mask moves. Passing -1 stores it and hides
     * every mask on the next bind, but it skips the notifications, so visible items keep their
     * masks until they are rebound.
     */
    public void setSelected(int pos) {
        int oldPos = selectedPos;
        selectedPos = pos;
        if (selectedPos != -1) {
            notifyItemChanged(selectedPos);
            notifyItemChanged(oldPos);
        }
    }

    public static void reserved(int value) {
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Recycles the bitmap in each holder created so far, including holders RecyclerView has
     * already recycled.
     */
    public void releaseImages() {
        for (ItemHolder holder : holders) {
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
}
