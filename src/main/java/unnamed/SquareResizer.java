/*
 * Makes layout and background a width-by-width square and scales the collage on each axis by width
 * over its current size plus two paddings. Width 900 with a collage 880 high and padding 10 gives
 * scaleHeight 1.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.brivatia.lib.collage.CollageView;

public class SquareResizer implements Resizer {
	@Override
	public void resize(View layout, int width, CollageView collageView, View bgView) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout
				.getLayoutParams();
		params.width = width;
		params.height = width;
		collageView.scaleHeight(params.height
				/ (collageView.getHeight() + (collageView.getPaddingLayout() * 2f)));
		collageView.scaleWidth(params.width
				/ (collageView.getWidth() + (collageView.getPaddingLayout() * 2f)));

		// corriger background
		FrameLayout.LayoutParams paramsFrame = (FrameLayout.LayoutParams) bgView
				.getLayoutParams();
		paramsFrame.width = width;
		paramsFrame.height = width;
		bgView.requestLayout();
	}
}
