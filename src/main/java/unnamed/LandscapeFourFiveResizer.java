/*
 * Sizes the layout and background to the given width by four fifths of it, then scales the collage
 * so its content plus padding on both sides fills each side. Width 1000 gives 1000x800, and a
 * collage 780 high with padding 10 gets scaleHeight 800/800 = 1.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.brivatia.lib.collage.CollageView;

public class LandscapeFourFiveResizer implements Resizer{

	@Override
	public void resize(View layout, int width, CollageView collageView,
			View bgView) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout
				.getLayoutParams();
		params.width = width;
		params.height = (int)(width * 4 / 5f);

		collageView.scaleHeight(params.height
				/ (collageView.getHeight() + (collageView.getPaddingLayout() * 2f)));
		collageView.scaleWidth(params.width
				/ (collageView.getWidth() + (collageView.getPaddingLayout() * 2f)));

		// corriger background
		FrameLayout.LayoutParams paramsFrame = (FrameLayout.LayoutParams) bgView
				.getLayoutParams();
		paramsFrame.width = width;
		paramsFrame.height = (int)(width * 4 / 5f);
		bgView.requestLayout();

	}

}
