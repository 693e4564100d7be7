package com.brivatia.lib.instatextview.textview;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import unnamed.DensityUtil;
import unnamed.GalleryAdapter4;
import unnamed.TextureCatalog;

/**
 * A horizontal strip of the text textures of TextureCatalog; a click on one reports its position
 * through the Gallery's OnItemClickListener.
 */
@SuppressWarnings("deprecation")
public class TextureGalleryView extends Gallery {

    public TextureGalleryView(Context context) {
        super(context);
        TextureAdapter adapter = new GalleryAdapter4(context);
        // Sizes are given in dp (see TextureAdapter), here 48 by 48 dp per texture.
        adapter.setItemSize(48, 48);
        // 4 dp between items, turned into px because setSpacing takes pixels.
        setSpacing(DensityUtil.dip2px(context, 4));
        setAdapter(adapter);
    }

    /** Base of the texture adapters: item sizes are set in dp and kept in px. */
    public static abstract class TextureAdapter extends BaseAdapter {
        protected Context context;
        protected TextureCatalog source;
        protected int itemWidth;
        protected int itemHeight;

        public TextureAdapter(Context context) {
            this.context = context;
        }

        /**
         * width and height are in dp; implementations keep them as px in itemWidth and itemHeight.
         */
        public abstract void setItemSize(int width, int height);
    }
}
