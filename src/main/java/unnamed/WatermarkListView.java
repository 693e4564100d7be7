/*
 * Shows a result image above a horizontal strip of watermark thumbnails taken from a
 * WatermarkSource, and reports the tapped one through SelectListener. The inner adapter reads and
 * writes the outer selectedIndex, so the index passed to the constructor is the row marked first,
 * and -1 marks none. Every holder created is kept in holders. This lets clear detach the adapter
 * and hand all their images to BitmapLoader2.recycleImageView.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brivatia.quickgridcollage.R;

import java.util.ArrayList;
import java.util.List;

public class WatermarkListView extends FrameLayout {
    private ImageView resultImage;
    private RecyclerView recyclerView;
    private FrameLayout backButton;

    private WatermarkAdapter adapter;
    private WatermarkSource source;
    private SelectListener listener;
    private List<WatermarkHolder> holders;

    private int selectedIndex = -1;

    public WatermarkListView(Context context, WatermarkSource source, int selectedIndex) {
        super(context);
        this.source = source;
        this.selectedIndex = selectedIndex;
        this.holders = new ArrayList<>();
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_watermark_list, this, true);

        // setOnClickListener makes a view clickable even with a null listener, so taps on the root
        // are consumed instead of reaching views behind this overlay.
        findViewById(R.id.root_water).setOnClickListener(null);

        resultImage = (ImageView) findViewById(R.id.img_result);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        backButton = (FrameLayout) findViewById(R.id.btn_water_back);

        adapter = new WatermarkAdapter();

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    public void setBackOnClcikListener(OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }

    public void setImageBitmap(Bitmap bitmap) {
        resultImage.setImageBitmap(bitmap);
    }

    public void setListener(SelectListener listener) {
        this.listener = listener;
    }

    /**
     * Afterwards the strip has no adapter and the holder list is empty, so no thumbnails are
     * shown.
     */
    public void clear() {
        recyclerView.setAdapter(null);
        adapter = null;

        for (WatermarkHolder holder : holders) {
            BitmapLoader2.recycleImageView(holder.image);
        }
        holders.clear();
    }


    public class WatermarkAdapter extends RecyclerView.Adapter<WatermarkHolder> {
        @Override
        public WatermarkHolder onCreateViewHolder(ViewGroup parent,
                                                  int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(WatermarkHolder holder, int position) {
            bindItem(holder, position);
        }

        public WatermarkHolder createItemHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            // With a null parent the attach flag has no effect; each row is then given a fixed
            // 80dp by 80dp size.
            View view = inflater.inflate(R.layout.item_watermark_list, null, true);
            LayoutParams layoutParams = new LayoutParams(
                    DensityUtil.dip2px(getContext(), 80.0F),
                    DensityUtil.dip2px(getContext(), 80.0F));
            final WatermarkHolder holder = new WatermarkHolder(view);
            view.setLayoutParams(layoutParams);
            holders.add(holder);
            return holder;
        }

        /**
         * Rebinds the old row before changing the field and the new row after, so one loses the
         * mark and the other gains it; going from 2 to 4 rebinds row 2, then row 4.
         */
        public void selectIndex(int index) {
            notifyItemChanged(selectedIndex);
            selectedIndex = index;
            notifyItemChanged(selectedIndex);
        }

        public void bindItem(WatermarkHolder holder, int position) {
            final int index = position;
            final WatermarkItem item = source.getItem(position);
            // The holder's old bitmap goes to BitmapLoader2.recycleImageView before the item's
            // bitmap is set.
            BitmapLoader2.recycleImageView(holder.image);
            holder.image.setImageBitmap(item.getBitmap());
            if (position == selectedIndex) {
                holder.selectedMark.setVisibility(View.VISIBLE);
            } else {
                holder.selectedMark.setVisibility(View.INVISIBLE);
            }
            // The tap marks the row before telling the listener; the listener is called
            // unconditionally, so setListener must come before any tap.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectIndex(index);
                    listener.onSelect(item, index);
                }
            });

        }

        @Override
        public int getItemCount() {
            return source.getCount();
        }
    }

    /**
     * Holds one row's thumbnail and selection mark views, looked up once.
     */
    public class WatermarkHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageView selectedMark;

        public WatermarkHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.item_image);
            selectedMark = (ImageView) itemView.findViewById(R.id.item_selected);
        }
    }

    public interface SelectListener {
        public void onSelect(WatermarkItem item, int position);
    }
}
