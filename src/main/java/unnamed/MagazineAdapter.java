/*
 * Feeds a two-column staggered grid. Position 0 is a full-width header, and every later position p
 * shows repository item p - 1, so the count is one more than the repository holds. Each created
 * holder is kept in holders so that releaseImages can recycle every image view this adapter has
 * made. Clicks are reported through an AdapterView item-click listener using the repository index.
 * When a holder is attached to the window, its item goes to the select listener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.brivatia.quickgridcollage.R;

import java.util.ArrayList;
import java.util.List;

public class MagazineAdapter extends RecyclerView.Adapter<MagazineAdapter.MagazineHolder>
{
    /**
     * Only grows: a holder is added on each creation and never removed, so releaseImages reaches
     * holders that are no longer shown.
     */
    private List<MagazineHolder> holders = new ArrayList<>();
    private MagazineRepository manager;
    private OnSelectListener selectListener;
    private AdapterView.OnItemClickListener itemClickListener;
    private Context context;

    public interface OnSelectListener
    {
        void onSelect(MagazineItem item);
    }

    public MagazineAdapter(Context context)
    {
        super();
        this.manager = MagazineRepository.getInstance(context);
        this.context = context;
    }

    public void releaseImages()
    {
        for (MagazineHolder holder : holders)
        {
            BitmapLoader2.recycleImageView(holder.imageView);
        }
    }

    @Override
    public MagazineHolder onCreateViewHolder(ViewGroup viewGroup, int position)
    {
        return createHolder(viewGroup, position);
    }

    @Override
    public void onBindViewHolder(MagazineHolder magazineHolder, int i)
    {
        bindHolder(magazineHolder, i);
    }

    @Override
    public void onViewAttachedToWindow(MagazineHolder magazineHolder)
    {
        releaseHolder(magazineHolder);
    }

    public MagazineHolder createHolder(ViewGroup viewGroup, int type)
    {
        View convertView = View.inflate(context, R.layout.item_select_magzine, null);
        MagazineHolder holder = new MagazineHolder(convertView);
        holders.add(holder);
        // Only item rows (type 1) look up the image view; header holders keep imageView null, and
        // bindHolder never touches it for them.
        if (type == 1) {
            holder.imageView = (ImageView) convertView.findViewById(R.id.select_magzine_img);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type drives createHolder and bindHolder: 0 marks the header, 1 marks a magazine
        // item.
        return (position == 0) ? 0 : 1;
    }

    public void bindHolder(final MagazineHolder holder, final int position)
    {
        if (holder.getItemViewType() == 0) {
            // header spans the whole row
            StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(android.R.attr.width, DensityUtil.dip2px(context, 45.0f));
            params.setFullSpan(true);
            holder.itemView.setLayoutParams(params);
        }
        else
        {
            // Recycles whatever bitmap the reused holder still shows before the new one is set.
            BitmapLoader2.recycleImageView(holder.imageView);

            // Shifted by one because the header takes adapter position 0.
            final MagazineItem item = manager.getItem(position - 1);
            Bitmap bitmap = item.getBitmap();

            holder.imageView.setImageBitmap(bitmap);
            int px5 = DensityUtil.dip2px(context, 5);
            int px8 = DensityUtil.dip2px(context, 8);
            holder.imageView.setPadding(px8, px5, px8, px5);

            // Sizes the cell from the bitmap's aspect ratio. For example, if dip2px gives px8 = 24
            // and px5 = 15 on a 1080-wide screen, columnWidth = 540 - 24 = 516. A 600x800 bitmap
            // gives ratio 0.75 and height (516 - 48) / 0.75 = 624, plus 30 of vertical padding,
            // which is 654.
            int columnWidth = DensityUtil.getScreenWidth(context) / 2 - px8;
            float magazineRatio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
            int magazineHeight = (int) ((columnWidth - 2 * px8) / magazineRatio);
            magazineHeight += 2 * px5;

            holder.itemView.setLayoutParams(new StaggeredGridLayoutManager.LayoutParams(columnWidth, magazineHeight));

            holder.imageView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (itemClickListener != null) {
                        // Parent and view are passed as null, so a listener may rely only on the
                        // position, which is already the repository index.
                        itemClickListener.onItemClick(null, null, position - 1, 0);
                    }

                }
            });

            holder.magazineItem = item;

        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // One extra row for the header.
        return manager.getCount() + 1;
    }

    /**
     * Reached from onViewAttachedToWindow, so the select listener hears of each holder as it comes
     * on screen.
     */
    public void releaseHolder(MagazineHolder holder)
    {
        // Calls the superclass onViewAttachedToWindow() first, then reports the holder's item,
        // which is null for the header holder.
        super.onViewAttachedToWindow(holder);
        if (selectListener != null) {
            selectListener.onSelect(holder.magazineItem);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener)
    {
        this.itemClickListener = onItemClickListener;
    }


    public void setOnSelectListener(OnSelectListener listener)
    {
        this.selectListener = listener;
    }


    public class MagazineHolder extends RecyclerView.ViewHolder
    {
        public ImageView imageView;
        public MagazineItem magazineItem;

        public MagazineHolder(View itemView)
        {
            super(itemView);
        }
    }
}
