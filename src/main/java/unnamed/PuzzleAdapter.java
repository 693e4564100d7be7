/*
 * Builds one IconCollageView per puzzle layout up front; views.get(i) always belongs to
 * puzzles.get(i). Binding puts the prebuilt view into a fresh FrameLayout, and recycling takes it
 * out again, so a view is never left inside two frames. applyBitmaps fills every layout's pieces
 * from one shared list of source bitmaps. releaseResources frees the bitmaps and empties the
 * views, which leaves the adapter with zero items.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one collage preview per puzzle layout.
 */
public class PuzzleAdapter extends RecyclerView.Adapter<PuzzleAdapter.ItemHolder> {
    private Context context;
    private List<PuzzleLayout> puzzles;
    private List<IconCollageView> views;
    /**
     * Created when the adapter is built, so it is bound to that thread's looper.
     */
    private Handler handler = new Handler();
    private OnPageSelectListener listener;
    private int selectedIndex = 0;
    /**
     * A blurred background shared by every bordered layout; it is built once and rebuilt only
     * after it is recycled.
     */
    private Bitmap backgroundBitmap;

    public PuzzleAdapter(Context context, List<PuzzleLayout> puzzleLayouts) {
        this.context = context;
        this.puzzles = puzzleLayouts;

        views = new ArrayList<>();
        for (PuzzleLayout puzzle : puzzleLayouts) {
            addPuzzleView(puzzle);
        }
    }

    private void addPuzzleView(PuzzleLayout puzzleLayout) {
        IconCollageView iconCollageView = new IconCollageView(context);
        iconCollageView.setLayoutParams(new ViewPager.LayoutParams());

        for (ImageLayout piece : puzzleLayout.getPieces()) {
            iconCollageView.addView(piece);
        }
        iconCollageView.setPuzzle(puzzleLayout);
        views.add(iconCollageView);
    }

    /**
     * Bitmaps must hold every index that a piece asks for, or get throws. Bordered layouts get the
     * shared blurred background, and selected layouts get their named theme background.
     */
    public void applyBitmaps(List<Bitmap> bitmaps) {
        DensityHelper densityHelper = DensityHelper.getInstance();
        for (int i = 0; i < puzzles.size(); i++) {
            PuzzleLayout puzzleLayout = puzzles.get(i);
            ImageOptions extras = puzzleLayout.getExtras();
            if (extras != null && extras.isBordered()) {
                // the blurred background is built once and shared by every bordered layout
                if (backgroundBitmap == null || backgroundBitmap.isRecycled()) {
                    // The rotation value is used as a 1-based bitmap index; 0, or an index past
                    // the list, skips building. For example, rotation 2 picks bitmaps[1], which is
                    // centre-cropped to 256x256 and blurred with radius 10.
                    int index = extras.getRotation() - 1;
                    if (bitmaps.size() > index && index >= 0) {
                        Bitmap background = bitmaps.get(index);
                        if (background != null && !background.isRecycled()) {
                            Bitmap backgroundBitmapScaled = BitmapScaler.cropCenter(background, 256, 256);
                            if (backgroundBitmapScaled != null && !backgroundBitmapScaled.isRecycled()) {
                                backgroundBitmap = BitmapBlur.stackBlur(backgroundBitmapScaled, 10, true);
                                views.get(i).setBgBitmap(backgroundBitmap);
                            }
                        }
                    }
                }
                // Also covers layouts found after the background was built, which reuse it without
                // rebuilding.
                views.get(i).setBgBitmap(backgroundBitmap);
            }

            // set theme background to selected item
            if (extras != null && extras.isSelected() && i < views.size()) {
                BackgroundItem bgItem = (BackgroundItem) BackgroundCatalog.getInstance(context)
                        .findByName(extras.getName());
                Bitmap themeBitmap = bgItem.getBitmap();
                IconCollageView iconCollageView = views.get(i);
                iconCollageView.setBgBitmap(themeBitmap);
                int px2 = (int) densityHelper.scaleValue(2);
                iconCollageView.setShadowVisibility(0);
            }
            int index = 0;

            for (ImageLayout imageLayout : puzzleLayout.getPieces()) {
                ToolOptions imageExtras = imageLayout.getImageExtras();
                // A level of 1 or more picks bitmap level - 1; any other level takes the next
                // bitmap in turn. For example, pieces with levels 0, 3, 0 use indices 0, 2 and 1,
                // since the counter only moves for pieces without a level.
                int bitmapIndex = imageExtras.getLevel() - 1;
                if (bitmapIndex < 0) {
                    bitmapIndex = index;
                    index++;
                }
                Bitmap b = bitmaps.get(bitmapIndex);

                if (imageExtras.getLocked()) {
                    b = BitmapLoader2.flipAndRotate180(b, false);
                }

                if (imageExtras.getVisible()) {
                    b = BitmapLoader2.flipVertical(b, false);
                }

                // applies to imageLayout
                imageLayout.setImageBitmapWithZoom(b, null, 1, 1);
                imageLayout.setPaddingLayout(densityHelper.scaleValue(3));

            }
        }
    }

    @Override
    public PuzzleAdapter.ItemHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        return createHolder(viewGroup, position);
    }

    @Override
    public void onBindViewHolder(PuzzleAdapter.ItemHolder holder, int position) {
        bindHolder(holder, position);
    }

    public ItemHolder createHolder(ViewGroup viewGroup, int position) {
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(new RecyclerView.LayoutParams(
                DensityUtil.dip2px(context, DeviceUtils.isSmallScreen() ? 70 : 100), -1));
        return new ItemHolder(frameLayout);
    }

    public void bindHolder(ItemHolder holder, int position) {
        FrameLayout frameLayout = (FrameLayout) holder.itemView;
        // Clears the frame first, because a reused frame may still hold the collage view from its
        // last bind.
        frameLayout.removeAllViews();
        IconCollageView iconCollageView = views.get(position);
        if (position == selectedIndex) {
            iconCollageView.setSelected(true);
        } else {
            iconCollageView.setSelected(false);
        }
        frameLayout.addView(iconCollageView);
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reports the position captured at bind time.
                    listener.onPageSelected(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return views.size();
    }

    @Override
    public void onViewRecycled(ItemHolder holder) {
        releaseHolder(holder);
    }

    /**
     * Detaches the collage view on recycle so that a later bind can add it to another frame;
     * Android refuses a child that already has a parent.
     */
    public void releaseHolder(ItemHolder holder) {
        FrameLayout frameLayout = (FrameLayout) holder.itemView;
        frameLayout.removeAllViews();
    }

    public void setOnPageSelectListener(OnPageSelectListener listener) {
        this.listener = listener;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        notifyDataSetChanged(); // rebind all items so the selection state is refreshed
    }

    /**
     * Call this last: views is cleared, so getItemCount becomes 0, and every piece loses its
     * bitmap.
     */
    public void releaseResources() {
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }

        for (IconCollageView iconCollageView : views) {
            iconCollageView.removeAllViews();
            iconCollageView.recycleBgImage();
        }
        views.clear();

        for (PuzzleLayout puzzleLayout : puzzles) {
            for (ImageLayout imageLayout : puzzleLayout.getPieces()) {
                imageLayout.setImageBitmap(null);
            }
        }
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {

        public ItemHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnPageSelectListener {
        void onPageSelected(int position);
    }
}
