/*
 * Sizes the layout and background to the given width by three quarters of it, then scales the
 * collage on each axis by target size over its current size plus two paddings. Width 1001 gives
 * height 3003/4 = 750.75, truncated to 750.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.brivatia.lib.collage.CollageView;

public class LandscapeThreeFourResizer implements Resizer{

	@Override
	public void resize(View layout, int width, CollageView collageView,
			View bgView) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout
				.getLayoutParams();
		params.width = width;
		params.height = (int)(width * 3 / 4f);

		collageView.scaleHeight(params.height
				/ (collageView.getHeight() + (collageView.getPaddingLayout() * 2f)));
		collageView.scaleWidth(params.width
				/ (collageView.getWidth() + (collageView.getPaddingLayout() * 2f)));

		// corriger background
		FrameLayout.LayoutParams paramsFrame = (FrameLayout.LayoutParams) bgView
				.getLayoutParams();
		paramsFrame.width = width;
		paramsFrame.height = (int)(width * 3 / 4f);
		bgView.requestLayout();

	}

}
