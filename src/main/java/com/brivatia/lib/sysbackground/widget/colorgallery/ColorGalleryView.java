/*
 * Inflates a layout holding a Gallery of color items and a pointer view, and reports each gallery
 * selection to up to two listeners as the color for that position, not the index. setDimensions
 * sizes the gallery, its adapter and the pointer together, so items and pointer stay the same
 * size. setPointTo moves the selection directly. Both listeners are read only when a selection
 * happens, so they can be set at any time after construction.
 */
package com.brivatia.lib.sysbackground.widget.colorgallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;

import com.brivatia.lib.sysbackground.widget.pointer.GalleryPointerView;
import com.brivatia.quickgridcollage.R;

import unnamed.DensityUtil;
import unnamed.GalleryAdapter3;
import unnamed.GalleryConfig;
import unnamed.IntValueListener;
import unnamed.ViewIndexListener;

public class ColorGalleryView extends FrameLayout {

    private Context context;
    private Gallery gallery;
    private GalleryAdapter3 adapter;
    private GalleryPointerView pointerView;
    private IntValueListener selectionListener;
    private ViewIndexListener colorChangeListener;

    public ColorGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // Inflating with attachToRoot true adds the layout's children to this FrameLayout, which
        // lets findViewById in initViews find the gallery and pointer; initViews must therefore
        // run after this.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_colorgallery, this, true);

        initViews();
    }

    private void initViews() {
        adapter = new GalleryAdapter3(context);
        gallery = (Gallery) findViewById(R.id.gallery);
        gallery.setAdapter(adapter);
        gallery.setUnselectedAlpha(1.1f);
        // Starts in the middle of the palette, e.g. a colorCount of 10 selects index 5.
        gallery.setSelection(GalleryConfig.colorCount / 2);

        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Each listener is null-checked on its own, so either one, both or neither may be
                // set.
                if (selectionListener != null) {
                    selectionListener.onValue(GalleryConfig.getColor(i));
                }
                if (colorChangeListener != null) {
                    colorChangeListener.onViewAt(GalleryConfig.getColor(i), ColorGalleryView.this);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        pointerView = (GalleryPointerView) findViewById(R.id.pointer);
    }

    public void setPointerColor(int color) {
        pointerView.setTriangleColor(color);
    }

    public void setPointerVisibility(int visibility) {
        pointerView.setVisibility(visibility);
    }

    public void setListener(IntValueListener l) {
        selectionListener = l;
    }

    public void setListener(ViewIndexListener l) {
        colorChangeListener = l;
    }

    /**
     * Height and spacing are converted from dp to pixels here, while width and height reach the
     * adapter and pointer unconverted.
     */
    public void setDimensions(int itemWidth, int itemHeight, int itemSpacing, boolean toBeNotched) {
        // A notched layout pins the gallery to the bottom edge, otherwise to the top.
        if (toBeNotched)
            gallery.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, itemHeight), Gravity.BOTTOM));
        else
            gallery.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, itemHeight), Gravity.TOP));
        gallery.setSpacing(DensityUtil.dip2px(context, itemSpacing));
        adapter.setItemSize(itemWidth, itemHeight);
        pointerView.setItemSize(itemWidth, itemHeight);
        // Only the non-notched case changes the pointer's direction; passing true leaves whatever
        // direction the pointer already has.
        if (!toBeNotched)
            pointerView.setPointToBottom(false);
    }

    public void setPointTo(int index) {
        gallery.setSelection(index);
    }
}
