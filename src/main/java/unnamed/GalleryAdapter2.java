/*
 * Supplies the views for a texture gallery. Each position becomes a BorderImageView that shows the
 * bitmap of the matching FileTextureItem from the shared TextureCatalog. The count, item and id
 * all come straight from the catalog size or the position. setItemSize converts dp to pixels, and
 * those pixels size each newly created view.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;

import com.brivatia.lib.instatextview.textview.TextureGalleryView;
import com.brivatia.lib.view.image.BorderImageView;

public class GalleryAdapter2 extends TextureGalleryView.TextureAdapter {

	public GalleryAdapter2(Context context) {
		super(context);
		// source is inherited and shared, since TextureCatalog hands out one instance per process.
		source = TextureCatalog.getInstance(context);
	}
	
	@Override
	public int getCount() {
		return source.getCount();
	}

	@Override
	public Object getItem(int position) {
		// The boxed position itself is returned as the item, not the texture.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BorderImageView imageView = null;
        if(convertView == null)
        {
        	imageView = new BorderImageView(context);
        	// The size is read only when a view is created. setItemSize must run before the first
        	// getView, and recycled views keep whatever layout params they already had.
        	imageView.setLayoutParams(new Gallery.LayoutParams(itemWidth, itemHeight));
        } else
        {
        	imageView = (BorderImageView)convertView;
        }
        // For a position past the catalog size, a recycled view keeps showing its previous bitmap.
        if(position < source.getCount()) {
        	imageView.setImageBitmap(((FileTextureItem)source.getItem(position)).getBitmap());
        }
        return imageView;
	}
	
	@Override
	public void setItemSize(int width, int height) {
		// Both values are converted from dp to pixels, so callers pass density-independent sizes.
		itemWidth = DensityUtil.dip2px(context, width);
		itemHeight = DensityUtil.dip2px(context, height);
	}

}
