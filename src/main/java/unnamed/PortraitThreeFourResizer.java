/*
 * Uses the given width as the height and three quarters of it as the width for layout and
 * background, then scales the collage per axis by target over current size plus two paddings.
 * Width 1000 gives 750x1000, and a collage 730 wide with padding 10 gets scaleWidth 1.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.brivatia.lib.collage.CollageView;

public class PortraitThreeFourResizer implements Resizer{

	@Override
	public void resize(View layout, int width, CollageView collageView,
			View bgView) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout
				.getLayoutParams();
		params.width =(int)(width * 3 / 4f);
		params.height = width;

		collageView.scaleHeight(params.height
				/ (collageView.getHeight() + (collageView.getPaddingLayout() * 2f)));
		collageView.scaleWidth(params.width
				/ (collageView.getWidth() + (collageView.getPaddingLayout() * 2f)));

		// corriger background
		FrameLayout.LayoutParams paramsFrame = (FrameLayout.LayoutParams) bgView
				.getLayoutParams();
		paramsFrame.width = (int)(width * 3 / 4f);
		paramsFrame.height = width;
		bgView.requestLayout();

	}

}
