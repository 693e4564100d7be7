/*
 * Stand-in for support-v4's DrawerLayout (absent from the served r7): a FrameLayout whose children
 * with a horizontal layout_gravity are drawers, hidden until opened. openDrawer and closeDrawer
 * report to the DrawerListeners given to addDrawerListener: onDrawerSlide, then onDrawerOpened or
 * onDrawerClosed, then onDrawerStateChanged.
 */
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class DrawerLayout extends FrameLayout {

    public interface DrawerListener {
        void onDrawerSlide(View drawerView, float slideOffset);

        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);

        void onDrawerStateChanged(int newState);
    }

    private final List<DrawerListener> listeners = new ArrayList<DrawerListener>();

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDrawer(child)) {
                child.setVisibility(INVISIBLE);
            }
        }
    }

    /** A child with a start/end (left/right) layout_gravity; one without a gravity is content. */
    private static boolean isDrawer(View child) {
        int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
        return gravity != LayoutParams.UNSPECIFIED_GRAVITY && (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) != 0;
    }

    public void addDrawerListener(DrawerListener listener) {
        listeners.add(listener);
    }

    /** Opens the drawer. */
    public void openDrawer(View drawer) {
        if (drawer.getVisibility() == VISIBLE) return;
        drawer.setVisibility(VISIBLE);
        // Opening is instant here: one slide report and then idle (0). Support-v4 animates,
        // reporting settling and repeated slides first.
        for (DrawerListener listener : new ArrayList<DrawerListener>(listeners)) {
            listener.onDrawerSlide(drawer, 1f);
            listener.onDrawerOpened(drawer);
            listener.onDrawerStateChanged(0);
        }
    }

    /** Closes the drawer. */
    public void closeDrawer(View drawer) {
        if (drawer.getVisibility() != VISIBLE) return;
        drawer.setVisibility(INVISIBLE);
        for (DrawerListener listener : new ArrayList<DrawerListener>(listeners)) {
            listener.onDrawerSlide(drawer, 0f);
            listener.onDrawerClosed(drawer);
            listener.onDrawerStateChanged(0);
        }
    }

    /** A touch outside an open drawer closes it. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            for (int n = 0; n < getChildCount(); n++) {
                View child = getChildAt(n);
                if (isDrawer(child) && child.getVisibility() == VISIBLE
                        && (event.getX() < child.getLeft() || event.getX() > child.getRight())) {
                    closeDrawer(child);
                    return true;
                }
            }
        }
        return super.onInterceptTouchEvent(event);
    }
}
