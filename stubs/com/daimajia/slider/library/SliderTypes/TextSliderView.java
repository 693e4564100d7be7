/*
 * Stand-in for the image slider library's TextSliderView (see SliderLayout): a slide showing its
 * picture with its description along the bottom.
 */
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class TextSliderView extends BaseSliderView {
    public TextSliderView(Context context) {
        super(context);
    }

    @Override
    public View createView() {
        FrameLayout view = new FrameLayout(getContext());
        ImageView image = new ImageView(getContext());
        view.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView text = new TextView(getContext());
        text.setText(getDescription());
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(0x77000000);
        text.setPadding(16, 8, 16, 8);
        view.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        bindAndShow(view, image);
        return view;
    }
}
