package com.brivatia.quickgridcollage.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.DensityUtil;

/**
 * Tabs above a pager (the gallery's folders, the sticker panel's categories): one tab per page,
 * titled by the adapter's getPageTitle, or showing its icon when the adapter is an
 * IconTabProvider. A tap turns to its page, the current page is underlined, and a dot marks the
 * tab set by setDotsPosition (-1: none).
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    private final LinearLayout tabs;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    private int dotsPosition = -1;
    private int tabPaddingDp = 14;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the tab row to the strip's full width when the tabs together are narrower than
        // the strip.
        setFillViewport(true);
        // A HorizontalScrollView skips onDraw by default. Without this, neither the underline nor
        // the dot would appear.
        setWillNotDraw(false);
        paint.setColor(Color.parseColor("#FF26A69A"));
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Rebuilds every tab from the pager's current adapter, so the pager must already have one.
     * Call this again after the adapter or the tab padding changes.
     */
    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        tabs.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int padding = DensityUtil.dip2px(getContext(), tabPaddingDp);
        for (int i = 0; i < adapter.getCount(); i++) {
            // Copied so each click listener keeps its own tab's index instead of the loop counter.
            final int position = i;
            View tab;
            // An IconTabProvider adapter gets picture tabs, and its getPageTitle is then not read.
            if (adapter instanceof IconTabProvider) {
                ImageView icon = new ImageView(getContext());
                icon.setImageBitmap(((IconTabProvider) adapter).getPageIcon(i));
                icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                icon.setAdjustViewBounds(true);
                tab = icon;
            } else {
                TextView title = new TextView(getContext());
                title.setText(adapter.getPageTitle(i));
                title.setTextColor(Color.parseColor("#FF212121"));
                title.setGravity(Gravity.CENTER);
                tab = title;
            }
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            tabs.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // r7's pager keeps a single page listener, which the activity sets; the strip follows the
        // page through the pager's scrolling instead.
        pager.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Redraws so the underline follows the page the pager now shows.
                invalidate();
            }
        });
    }

    /** Space on each side of a tab, in dp; takes effect at the next setViewPager. */
    public void setTabPaddingLeftRight(int dp) {
        tabPaddingDp = dp;
    }

    /**
     * This does not redraw by itself, so the dot moves at the next draw. -1 hides it.
     */
    public void setDotsPosition(int position) {
        dotsPosition = position;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before setViewPager, or while the current page has no tab, such as when
        // the adapter grew after the tabs were built.
        if (pager == null || pager.getCurrentItem() >= tabs.getChildCount()) {
            return;
        }
        View current = tabs.getChildAt(pager.getCurrentItem());
        // The underline is 3 dp thick along the strip's bottom edge. The same length also sets the
        // dot's radius and inset.
        int line = DensityUtil.dip2px(getContext(), 3);
        canvas.drawRect(current.getLeft(), getHeight() - line, current.getRight(), getHeight(), paint);
        // An out-of-range position, -1 included, draws no dot.
        if (dotsPosition >= 0 && dotsPosition < tabs.getChildCount()) {
            View tab = tabs.getChildAt(dotsPosition);
            // The dot sits two line widths in from the tab's right edge and down from the top.
            // With a 3 dp line it is 6 dp in, with a 3 dp radius.
            canvas.drawCircle(tab.getRight() - 2 * line, 2 * line, line, paint);
        }
    }

    /** A pager adapter whose tabs show pictures. */
    public interface IconTabProvider {
        Bitmap getPageIcon(int position);
    }
}
