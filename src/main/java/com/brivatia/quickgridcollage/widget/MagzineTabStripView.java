package com.brivatia.quickgridcollage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivatia.quickgridcollage.R;

/**
 * Tabs over the magazine list, one per photo count (the magzine_tabs labels), numbered from 1. A
 * tap highlights its tab and reports it; selectTab only highlights, for a list that scrolled by
 * itself.
 */
public class MagzineTabStripView extends LinearLayout {

    public interface OnTabClickListener {
        /** index: the tapped tab, 1 for the first. */
        void onClick(int index);
    }

    private OnTabClickListener listener;

    public MagzineTabStripView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(getResources().getColor(R.color.magzine_tab_background));
        String[] labels = getResources().getStringArray(R.array.magzine_tabs);
        for (int i = 0; i < labels.length; i++) {
            // Tabs are numbered from 1, one more than their child position. Both the listener and
            // selectTab use this numbering.
            final int index = i + 1;
            TextView tab = new TextView(context);
            tab.setText(labels[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tab is highlighted before it is reported, so the listener already sees
                    // it marked.
                    selectTab(index);
                    if (listener != null) listener.onClick(index);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // The first tab starts highlighted, and no listener is told.
        selectTab(1);
    }

    public void setListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    public void selectTab(int index) {
        // An index outside 1 to the tab count highlights none. For example, 0 leaves every tab in
        // the normal colour.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(getResources().getColor(
                    i + 1 == index ? R.color.magzine_tab_selected : R.color.magzine_tab_normal));
        }
    }
}
