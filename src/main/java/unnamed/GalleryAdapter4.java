/*
 * Adapter that feeds icons from the shared texture catalog to a gallery, one BorderImageView per
 * position. The position serves as both item and id. Item sizes given to setItemSize are converted
 * from dip to pixels before new views use them.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;

import com.brivatia.lib.instatextview.textview.TextureGalleryView;
import com.brivatia.lib.view.image.BorderImageView;

public class GalleryAdapter4 extends TextureGalleryView.TextureAdapter {

	public GalleryAdapter4(Context context) {
		super(context);
		source = TextureCatalog.getInstance(context);
	}

	@Override
	public int getCount() {
		return source.getCount();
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
	@SuppressWarnings("deprecation")
	public View getView(int position, View convertView, ViewGroup parent) {
		BorderImageView i;

		// New views get the current pixel size, while recycled views keep the layout params they
		// were created with.
		if (convertView == null) {
			i = new BorderImageView(context);
			i.setLayoutParams(new Gallery.LayoutParams(itemWidth, itemHeight));
		} else {
			i = (BorderImageView) convertView;
		}

		if (position < source.getCount()) {
			// Catalog items are expected to be FileTextureItem instances for this cast to succeed.
			i.setImageBitmap(((FileTextureItem) source.getItem(position)).getIconBitmap());
		}
		return i;
	}

	@Override
	public void setItemSize(int default_W, int default_H) {
		itemWidth = DensityUtil.dip2px(context, default_W);
		itemHeight = DensityUtil.dip2px(context, default_H);
	}
}
