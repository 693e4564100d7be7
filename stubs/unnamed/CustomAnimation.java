/*
 * Stand-in for the image slider library's slide animation (see SliderLayout): the slide that comes
 * into view fades in.
 */
package unnamed;

import android.view.View;

public class CustomAnimation {
    public void onNextItemAppear(View slide) {
        slide.setAlpha(0f);
        slide.animate().alpha(1f).setDuration(400);
    }
}
