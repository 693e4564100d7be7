/*
 * ArrayAdapter that shows the stickers of one StickerCategory from a StickerSourceList instead of
 * the ArrayAdapter's own storage, which getItem and getCount bypass. Each cell shows a sticker
 * bitmap and a selected mark taken from a page-by-index boolean grid. In edit mode a cell also
 * shows a delete button that reports its sticker to an OnStickerClickListener. setData swaps the
 * list and the page, toggleSelection flips one cell, and each change ends in notifyDataSetChanged.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.brivatia.quickgridcollage.R;

import java.util.ArrayList;
import java.util.List;

public class StickerGridAdapter extends ArrayAdapter {

    private List<ItemHolder> holders = new ArrayList<>();
    private Context context;
    private StickerCategory type;
    private StickerSourceList stickerList;
    private ItemHolder currentHolder;
    /**
     * Selection marks by page and cell index, sized 25 pages by 150 cells in initSelectionGrid; a
     * page or index outside that range throws ArrayIndexOutOfBoundsException.
     */
    private boolean[][] selectedGrid;
    /**
     * Page whose row of selectedGrid getView reads; setData and toggleSelection change it.
     */
    private int selectedPage;

    private OnStickerClickListener listener;
    private boolean editMode;

    @Override
    public Object getItem(int i) {
        StickerItem sticker = getSticker(i);
        return sticker;
    }

    public StickerGridAdapter(Context context, StickerCategory type) {
        super(context, 0);
        this.context = context;
        this.type = type;

        // Starts on page 1 when AdManager's sticker list is non-empty, which is the same condition
        // under which StickerTabList puts a HISTORY tab first; otherwise it starts on page 0.
        if (AdManager.getInstance(context).getStickers().size() > 0) {
            selectedPage = 1;
        } else {
            selectedPage = 0;
        }
        setData(selectedPage, type);
        initSelectionGrid();
    }

    @Override
    public View getView(final int index, View view, ViewGroup parent) {
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.layout_grid_item, null, true);
        }
        // A new holder is made on every call, even for a reused view, and each one is kept in
        // holders so that recycleImages can reach its icon later.
        currentHolder = new ItemHolder(view);
        holders.add(currentHolder);
        // The view's previous bitmap is recycled before the sticker's bitmap is loaded on this
        // thread.
        BitmapLoader2.recycleImageView(currentHolder.iconView);

        final StickerItem sticker = (StickerItem) stickerList.getItem(index);
        currentHolder.iconView.setImageBitmap(sticker.loadBitmap());
        if (editMode) {
            currentHolder.deleteView.setVisibility(View.VISIBLE);
            currentHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onStickerClick(sticker);
                        // Deleting also clears that cell's selection mark, but only when a
                        // listener is set.
                        if (selectedGrid[selectedPage][index]) {
                            selectedGrid[selectedPage][index] = false;
                        }
                    }
                }
            });
        } else {
            currentHolder.deleteView.setVisibility(View.GONE);
        }

        if (selectedGrid[selectedPage][index]) {
            currentHolder.selectedView.setVisibility(View.VISIBLE);
        } else {
            currentHolder.selectedView.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    @Override
    public int getCount() {
        return stickerList.getCount();
    }

    public StickerItem getSticker(int index) {
        return (StickerItem) stickerList.getItem(index);
    }

    public void recycleImages() {
        for (ItemHolder holder : holders) {
            BitmapLoader2.recycleImageView(holder.iconView);
        }
    }

    private void initSelectionGrid() {
        selectedGrid = new boolean[25][150];
        for (int i = 0; i < 25; i++) {
            for (int j = 0; j < 150; j++) {
                selectedGrid[i][j] = false;
            }
        }
    }

    public void toggleSelection(int page, int index) {
        // Negative pages are ignored, and selection can't change while edit mode shows the delete
        // buttons.
        if (page >= 0) {
            if (editMode) {
                return;
            }
            selectedGrid[page][index] = !selectedGrid[page][index];
            selectedPage = page;
            notifyDataSetChanged();
        }
    }

    public void setData(int page, StickerCategory type) {
        // With a negative page only the redraw happens; the current list and category stay as they
        // were.
        if (page >= 0) {
            this.type = type;
            if (selectedPage != page) {
                selectedPage = page;
            }
            // A new StickerSourceList is built on every valid call, even when the page and the
            // type are unchanged.
            stickerList = new StickerSourceList(context, type);
        }
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public void setOnStickerClickListener(OnStickerClickListener listener) {
        this.listener = listener;
    }

    public StickerSourceList getStickerList() {
        return stickerList != null ? stickerList : null;
    }

    class ItemHolder {

        private ImageView iconView;
        private ImageView selectedView;
        private ImageView deleteView;

        public ItemHolder(View view) {
            iconView = (ImageView) view.findViewById(R.id.item_icon);
            selectedView = (ImageView) view.findViewById(R.id.item_selected);
            deleteView = (ImageView) view.findViewById(R.id.item_delete);
        }
    }

    public interface OnStickerClickListener {

        void onStickerClick(StickerItem sticker);
    }
}
