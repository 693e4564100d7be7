/*
 * Stand-in for support-v4's DrawerLayout (absent from the served r7): a FrameLayout whose children
 * with a horizontal layout_gravity are drawers, hidden until opened. Opening and closing report to
 * the listeners under the obfuscated names the app calls: h = openDrawer, i = closeDrawer,
 * a(f) = addDrawerListener; f.a(View, float) slide, f.a(View) opened, f.b(View) closed,
 * f.a(int) state.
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

    public interface f {
        void a(View drawerView, float slideOffset);

        void a(View drawerView);

        void b(View drawerView);

        void a(int newState);
    }

    private final List<f> listeners = new ArrayList<f>();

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

    public void a(f listener) {
        listeners.add(listener);
    }

    /** Opens the drawer. */
    public void h(View drawer) {
        if (drawer.getVisibility() == VISIBLE) return;
        drawer.setVisibility(VISIBLE);
        for (f listener : new ArrayList<f>(listeners)) {
            listener.a(drawer, 1f);
            listener.a(drawer);
            listener.a(0);
        }
    }

    /** Closes the drawer. */
    public void i(View drawer) {
        if (drawer.getVisibility() != VISIBLE) return;
        drawer.setVisibility(INVISIBLE);
        for (f listener : new ArrayList<f>(listeners)) {
            listener.a(drawer, 0f);
            listener.b(drawer);
            listener.a(0);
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
                    i(child);
                    return true;
                }
            }
        }
        return super.onInterceptTouchEvent(event);
    }
}
