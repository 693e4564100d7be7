/*
 * Uses the given width as the height and four fifths of it as the width, for both layout and
 * background, then scales the collage on each axis by target over current size plus two paddings.
 * Width 1000 gives an 800x1000 layout.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.brivatia.lib.collage.CollageView;

public class PortraitFourFiveResizer implements Resizer{

	@Override
	public void resize(View layout, int width, CollageView collageView,
			View bgView) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout
				.getLayoutParams();
		params.width =(int)(width * 4 / 5f);
		params.height = width;

		collageView.scaleHeight(params.height
				/ (collageView.getHeight() + (collageView.getPaddingLayout() * 2f)));
		collageView.scaleWidth(params.width
				/ (collageView.getWidth() + (collageView.getPaddingLayout() * 2f)));

		// corriger background
		FrameLayout.LayoutParams paramsFrame = (FrameLayout.LayoutParams) bgView
				.getLayoutParams();
		paramsFrame.width = (int)(width * 4 / 5f);
		paramsFrame.height = width;
		bgView.requestLayout();

	}

}
