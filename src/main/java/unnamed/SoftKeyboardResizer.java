/*
 * Keeps an activity's first content child sized to the visible window area. A global-layout
 * listener compares the visible height against the root view height and, when a large share of the
 * screen is covered, sets the child's height to the visible height. attach only constructs the
 * instance, which stays reachable through the listener it registers.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class SoftKeyboardResizer {

    private ViewGroup contentView;

    private FrameLayout.LayoutParams contentParams;

    private int lastVisibleHeight;

    /**
     * Shrinks the activity's content view to the visible area while the soft keyboard is shown.
     */
    public static void attach(Activity activity) {
        new SoftKeyboardResizer(activity);
    }

    private SoftKeyboardResizer(Activity activity) {
        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        // Assumes the content frame has at least one child and that its layout params are
        // FrameLayout.LayoutParams; otherwise the casts throw.
        contentView = (ViewGroup) root.getChildAt(0);
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        resizeForKeyboard();
                    }
                });
    }

    private void resizeForKeyboard() {
        int visibleHeight = getVisibleHeight();
        // lastVisibleHeight starts at 0, so the first layout pass always resizes. An unchanged
        // height skips the work, which stops the layout request below from repeating forever.
        if (visibleHeight != lastVisibleHeight) {
            int actualHeight = contentView.getRootView().getHeight();
            int missingHeight = actualHeight - visibleHeight;
            // A quarter of the root height is the cutoff. With a root of 1920 and visible 1000,
            // 920 is missing, more than 480, so the height becomes 1000. With visible 1850, only
            // 70 is missing, so the full 1920 is restored.
            if (missingHeight > (actualHeight / 4)) {
                contentParams.height = actualHeight - missingHeight;
            } else {
                contentParams.height = actualHeight;
            }
            contentView.requestLayout();
            lastVisibleHeight = visibleHeight;
        }
    }

    private int getVisibleHeight() {
        Rect displayArea = new Rect();
        contentView.getWindowVisibleDisplayFrame(displayArea);
        // The frame's top can sit below the status bar, so the height is the bottom minus the top
        // rather than the bottom alone.
        return displayArea.bottom - displayArea.top;
    }

}
