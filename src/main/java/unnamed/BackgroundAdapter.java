/*
 * Feeds a RecyclerView with the backgrounds of one BackgroundType from the shared
 * BackgroundCatalog. Each row shows the item's thumbnail and name, and the selected row gets a
 * mask. RecyclerView calls the three overrides, which pass the work to createHolder, bindHolder
 * and recycleHolder. Every holder created is also kept in a list, so release can reach the images
 * of all of them at once. A tap reports the bound position to the AdapterView.OnItemClickListener
 * and then moves the highlight. Tablet layouts get fixed dp sizes both when a row is created and
 * when it is bound.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivatia.quickgridcollage.R;
import com.brivatia.quickgridcollage.application.CollageQuickApplication;

import java.util.ArrayList;
import java.util.List;

public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.BgItemHolder> {
    private Context context;
    /**
     * Every holder ever created; the list is never trimmed, so release reaches rows both on and
     * off screen.
     */
    private List<BgItemHolder> holders;
    /**
     * Starts at 0, so the first item shows the mask until setSelectedIndex or a tap changes it.
     */
    private int selectedIndex;
    private BackgroundCatalog dataSource;
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * The constructor overwrites this default with its own argument.
     */
    private BackgroundType type = BackgroundType.COLOR;

    @Override
    public BgItemHolder onCreateViewHolder(ViewGroup parent,
                                            int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onViewRecycled(BgItemHolder holder) {
        recycleHolder(holder);
    }

    @Override
    public void onBindViewHolder(BgItemHolder holder, int position) {
        bindHolder(holder, position);
    }

    public BackgroundAdapter(Context context, BackgroundType type) {
        this.context = context;
        dataSource = BackgroundCatalog.getInstance(context);
        holders = new ArrayList<>();
        this.type = type;
    }

    public BgItemHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent drops the layout root's own params, so explicit
        // RecyclerView params are set next: width wraps the content and height fills the list.
        View view = inflater.inflate(R.layout.view_bg_image_item, null);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        // On tablet layouts the root is fixed at 70dp wide (also its minimum width), the top block
        // at 50dp wide and the item box at 50dp square; bindHolder clears the name's top margin to
        // match.
        if(DeviceUtils.isTabletLayout())
        {
        	View rl = view.findViewById(R.id.root_layout);
        	int dp70 = DensityUtil.dip2px(context, 70.0F);
        	rl.setLayoutParams(new ViewGroup.LayoutParams(
            		 dp70,
            		 ViewGroup.LayoutParams.MATCH_PARENT));
        	rl.setMinimumWidth(dp70);
        	int dp50 = DensityUtil.dip2px(context, 50.0F);
        	view.findViewById(R.id.bg_item_top_rl).setLayoutParams(
        			new FrameLayout.LayoutParams(dp50,ViewGroup.LayoutParams.WRAP_CONTENT));
        	view.findViewById(R.id.bg_item_layout).setLayoutParams(
        			new RelativeLayout.LayoutParams(dp50, dp50));
        }
        final BgItemHolder holder = new BgItemHolder(view);
        holders.add(holder);
        return holder;
    }

    public void bindHolder(BgItemHolder holder, int position) {
        // The cast assumes the catalog returns a BackgroundItem for this position within the
        // adapter's type.
        BackgroundItem item = (BackgroundItem)dataSource.getItem(position, type);
        holder.image.setImageBitmap(item.getThumbnail());
        if (item.getType() == BackgroundType.COLOR) {
            holder.nameText.setText(item.getName());
        } else {
            holder.nameText.setText(item.getDisplayName());
        }
        // Each bind sets the mask state explicitly, because a reused holder may still show the
        // previous row's mask.
        if (position != selectedIndex) {
            holder.maskView.setVisibility(View.INVISIBLE);
        } else {
            // Only row 2 of the colour list gets the white mask shape when selected; any other
            // selected row uses the standard mask.
            if(selectedIndex == 2 && type == BackgroundType.COLOR){
                holder.maskView.setBackgroundResource(R.drawable.icon_collage_mask_shape_white);
                holder.maskView.setVisibility(View.VISIBLE);
            }else{
                holder.maskView.setBackgroundResource(R.drawable.icon_collage_mask_shape);
                holder.maskView.setVisibility(View.VISIBLE);
            }
        }
        // Without a listener a tap does nothing, not even move the highlight; with one, the
        // listener is told first (null parent and view, id 0), then the selection moves to the
        // position captured at this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(null, null, position, 0);
                    updateSelection(position);
                }
            }
        });
        if(DeviceUtils.isTabletLayout())
        {
        	RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams)holder.nameText.getLayoutParams();
        	rp.topMargin = 0;
        	holder.nameText.setLayoutParams(rp);
        }
    }

    /**
     * Rebinds the new row and the previous one so the mask moves; going from 3 to 5 rebinds rows 5
     * and 3. A position of -1 updates the field without any rebind.
     */
    private void updateSelection(int position) {
        int lastSelectIndex = selectedIndex;
        selectedIndex = position;
        if (position != -1) {
            notifyItemChanged(position);
            notifyItemChanged(lastSelectIndex);
        }
    }

    /**
     * Only stores the index and triggers no rebind, so call it before rows are bound or refresh
     * the adapter afterwards.
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    /**
     * Runs as RecyclerView recycles a row, handing its ImageView to BitmapLoader2.recycleImageView
     * before the holder is reused.
     */
    public void recycleHolder(BgItemHolder holder) {
        BitmapLoader2.recycleImageView(holder.image);
    }

    @Override
    public int getItemCount() {
        return dataSource.sizeOf(type);
    }

    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Covers every holder created so far; the holder list itself is kept.
     */
    public void release() {
        for (BgItemHolder holder : holders) {
            BitmapLoader2.recycleImageView(holder.image);
        }
    }

    /**
     * Looks up the thumbnail, mask and name views once per row; the name uses the application's
     * regular font.
     */
    public class BgItemHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private View maskView;
        private TextView nameText;

        public BgItemHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.bg_icon_image);
            maskView = itemView.findViewById(R.id.bg_icon_image_mask);
            nameText = (TextView) itemView.findViewById(R.id.bg_itme_name);
            nameText.setTypeface(CollageQuickApplication.fontRegular);
        }
    }
}
