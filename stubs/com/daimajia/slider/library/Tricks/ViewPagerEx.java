/*
 * Stand-in for the image slider library's ViewPagerEx (see SliderLayout): only its page-change
 * listener type, which the exit page implements; it is r7's ViewPager listener.
 */
package com.daimajia.slider.library.Tricks;

import android.support.v4.view.ViewPager;

public class ViewPagerEx {
    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }
}
