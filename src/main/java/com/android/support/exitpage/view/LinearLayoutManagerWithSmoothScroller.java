/*
 * Makes smooth scrolls land the target item at the start edge of the list, not whichever edge is
 * nearest. The no-orientation constructor defaults to a vertical, non-reversed layout.
 * RecyclerView calls smoothScrollToPosition, which builds the inner scroller, gives it the target
 * position and hands it to startSmoothScroll.
 */
package com.android.support.exitpage.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;

public class LinearLayoutManagerWithSmoothScroller extends LinearLayoutManager {

    public LinearLayoutManagerWithSmoothScroller(Context context) {
        super(context, VERTICAL, false);
    }

    public LinearLayoutManagerWithSmoothScroller(Context context, int orientation, boolean reverseLayout) {
    	super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // A new scroller is made for each call, and the RecyclerView's context is what
        // LinearSmoothScroller uses to work out its scroll speed.
        RecyclerView.SmoothScroller smoothScroller = new PositionSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    class PositionSmoothScroller extends LinearSmoothScroller {

        public PositionSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            // Delegates to the enclosing manager, so the direction vector follows its orientation
            // and reverseLayout setting.
            return LinearLayoutManagerWithSmoothScroller.this.computeScrollVectorForPosition(targetPosition);
        }
        
        // snap the target item to the start of the list
        @Override
        protected int getVerticalSnapPreference() {
        	return -1;
        }
    }
}
