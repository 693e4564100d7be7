/*
 * Supplies a Gallery with a fixed number of solid-colour tiles. The tile count and each tile's
 * colour come from GalleryConfig by position. Tiles are sized in pixels converted from dp.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.brivatia.lib.view.image.BorderImageView;

/**
 * Displays GalleryConfig.colorCount tiles, each with a solid colour chosen by its position.
 */
public class GalleryAdapter3 extends BaseAdapter {

    private Context context;

    private int itemWidth = 0;
    private int itemHeight = 0;

    public GalleryAdapter3(Context context) {
        this.context = context;
    }

    /**
     * Call this before views are built, since tiles made earlier keep the size in force when they
     * were created, which is 0×0 before any call.
     */
    public void setItemSize(int dpWidth, int dpHeight) {
        this.itemWidth = DensityUtil.dip2px(context, dpWidth);
        this.itemHeight = DensityUtil.dip2px(context, dpHeight);
    }

    @Override
    public int getCount() {
        return GalleryConfig.colorCount;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view keeps its earlier layout params, so only its colour is reset here; a new
        // size reaches only newly made tiles.
        if (convertView == null) {
            BorderImageView iv = new BorderImageView(context);
            iv.setLayoutParams(new Gallery.LayoutParams(itemWidth, itemHeight));
            iv.setBackgroundColor(GalleryConfig.getColor(position));
            return iv;
        } else {
            BorderImageView iv = (BorderImageView) convertView;
            iv.setBackgroundColor(GalleryConfig.getColor(position));
            return iv;
        }
    }
}
