/*
 * Stand-in for the image slider library's SliderLayout (com.daimajia.slider.library: served, but it
 * needs a support-v4 newer than the r7 that is served, and fails on it): one slide shown at a time
 * in an r7 ViewPager, paged by swiping, moving on to the next slide by itself every 4 seconds.
 */
package com.daimajia.slider.library;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import unnamed.CustomAnimation;

public class SliderLayout extends FrameLayout {
    /** Page transition and indicator looks; the stand-in pages plainly and draws no indicator. */
    public enum Transformer { Accordion }

    public enum PresetIndicators { Center_Bottom }

    private static final long CYCLE_MILLIS = 4000;

    private final List<BaseSliderView> slides = new ArrayList<BaseSliderView>();
    private final SparseArray<View> pages = new SparseArray<View>();
    private final ViewPager pager;
    private CustomAnimation animation;

    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            if (!slides.isEmpty()) pager.setCurrentItem((pager.getCurrentItem() + 1) % slides.size());
            postDelayed(this, CYCLE_MILLIS);
        }
    };

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return slides.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = slides.get(position).createView();
                container.addView(page);
                pages.put(position, page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object page) {
                container.removeView((View) page);
                pages.remove(position);
            }

            @Override
            public boolean isViewFromObject(View view, Object page) {
                return view == page;
            }
        });
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (animation != null && pages.get(position) != null) animation.onNextItemAppear(pages.get(position));
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void addSlider(BaseSliderView slide) {
        slides.add(slide);
        pager.getAdapter().notifyDataSetChanged();
    }

    public BaseSliderView getCurrentSlider() {
        return slides.isEmpty() ? null : slides.get(pager.getCurrentItem());
    }

    /**
     * Empty here; the library sets the named page transformer on its pager.
     */
    public void setPresetTransformer(Transformer transformer) {
    }

    /**
     * Empty here; the library shows the named preset indicator.
     */
    public void setPresetIndicator(PresetIndicators indicator) {
    }

    public void setCustomAnimation(CustomAnimation animation) {
        this.animation = animation;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postDelayed(cycle, CYCLE_MILLIS);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(cycle);
        super.onDetachedFromWindow();
    }
}
