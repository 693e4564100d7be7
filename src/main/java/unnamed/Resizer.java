/*
 * Fits a collage layout and its background to a given width.
 */
package unnamed;

import android.view.View;

import com.brivatia.lib.collage.CollageView;

public interface Resizer {
	public void resize(View layout, int width, CollageView collageView, View bgView);
}
