/*
 * RecyclerView adapter for a row of category banners taken from a BannerList, with one item
 * highlighted as selected. A click first tells the OnMenuItemClickListener and then moves the
 * highlight; setSelectedIndex redraws only the old and the new row. The starting highlight depends
 * on the editable flag and on whether AdManager's sticker list is non-empty.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivatia.quickgridcollage.R;

import java.util.ArrayList;
import java.util.List;

public class StickerMenuAdapter extends RecyclerView.Adapter {

    private BannerList menuList;
    private List<MenuHolder> holders = new ArrayList<>();
    private Context context;
    private int selectedIndex = DEFAULT_SELECTED_INDEX;
    /**
     * It only seeds the field; the constructor always overwrites selectedIndex.
     */
    private static final int DEFAULT_SELECTED_INDEX = 1;

    private OnMenuItemClickListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMenuHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMenuHolder((MenuHolder) holder, position);
    }

    public StickerMenuAdapter(Context context, boolean editable) {
        this.context = context;

        menuList = new BannerList(context, editable, true);

        // Each condition adds one to the starting index: a non-empty sticker list with editable
        // gives 2, either one alone gives 1, and neither gives 0.
        if (AdManager.getInstance(context).getStickers().size() > 0) {
            if (editable) {
                selectedIndex = 2;
            } else {
                selectedIndex = 1;
            }
        } else {
            if (editable) {
                selectedIndex = 1;
            } else {
                selectedIndex = 0;
            }
        }
    }

    public MenuHolder createMenuHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_menu_ite, null, true);
        MenuHolder holder = new MenuHolder(view);
        this.holders.add(holder);
        return holder;
    }

    public void bindMenuHolder(final MenuHolder holder, final int position) {
        // Recycles whatever bitmap the reused holder showed before the banner's bitmap is loaded
        // on this thread.
        BitmapLoader2.recycleImageView(holder.iconView);

        BannerItem itemData = (BannerItem) menuList.getItem(position);
        holder.iconView.setImageBitmap(itemData.loadBitmap());
        // Listeners receive this row view, so they can read the banner back with getTag.
        holder.itemView.setTag(itemData);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMenuItemClick(holder.itemView, position);
                }
                // The highlight moves after the listener runs, so during the callback
                // selectedIndex still names the previous item.
                setSelectedIndex(position);
            }
        });
        if (selectedIndex == position) {
            holder.selectedView.setVisibility(View.VISIBLE);
        } else {
            holder.selectedView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return menuList.getCount();
    }


    /**
     * Both rows are redrawn so the old one loses its mark; moving from 1 to 3 rebinds rows 1 and
     * 3, and choosing the same index redraws that row twice.
     */
    public void setSelectedIndex(int index) {
        int prev = selectedIndex;
        selectedIndex = index;
        notifyItemChanged(prev);
        notifyItemChanged(selectedIndex);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Recycles the icon bitmaps of every holder ever created, including rows currently on screen.
     */
    public void recycleImages() {
        for (MenuHolder holder : holders) {
            BitmapLoader2.recycleImageView(holder.iconView);
        }
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    class MenuHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private ImageView selectedView;

        public MenuHolder(View view) {
            super(view);
            iconView = (ImageView) view.findViewById(R.id.menu_item);
            selectedView = (ImageView) view.findViewById(R.id.menu_item_selected);
        }
    }

    public interface OnMenuItemClickListener {

        void onMenuItemClick(View v, int index);
    }
}
