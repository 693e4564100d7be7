/*
 * Stand-in for the image slider library's BaseSliderView (see SliderLayout): one slide, its
 * picture (a url or a drawable), its description and a click listener; a subclass builds the
 * slide's view in createView() and calls bindAndShow().
 */
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import unnamed.ImageLoader;

public abstract class BaseSliderView {
    /**
     * Only Fit here; the library also has CenterCrop and CenterInside.
     */
    public enum ScaleType { Fit }

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    private final Context context;
    private String description;
    private String url;
    private int res;
    private ScaleType scaleType = ScaleType.Fit;
    private OnSliderClickListener listener;
    private Bundle bundle;

    protected BaseSliderView(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public BaseSliderView description(String description) {
        this.description = description;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public BaseSliderView image(String url) {
        this.url = url;
        return this;
    }

    public BaseSliderView image(int res) {
        this.res = res;
        return this;
    }

    public String getImageUrl() {
        return url;
    }

    public BaseSliderView setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
        this.listener = listener;
        return this;
    }

    public BaseSliderView bundle(Bundle bundle) {
        this.bundle = bundle;
        return this;
    }

    public Bundle getBundle() {
        return bundle;
    }

    /** The slide's view, shown by the SliderLayout. */
    public abstract View createView();

    /** Shows the slide's picture in target and sends taps on view to the click listener. */
    protected void bindAndShow(View view, ImageView target) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onSliderClick(BaseSliderView.this);
            }
        });
        if (scaleType == ScaleType.Fit) target.setScaleType(ImageView.ScaleType.FIT_XY);
        if (url != null) {
            ImageLoader.with(context).load(url).into(target);
        } else {
            target.setImageResource(res);
        }
    }
}
