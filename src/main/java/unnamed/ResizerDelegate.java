/*
 * Forwards each resize call unchanged to the Resizer given at construction; a null Resizer fails
 * on the first call.
 */
package unnamed;

import android.view.View;

import com.brivatia.lib.collage.CollageView;

public class ResizerDelegate {
	private Resizer resizer;
	
	public ResizerDelegate(Resizer resizer){
		this.resizer = resizer;
	}
	public void resize(View layout, int width, CollageView collageView,
			View bgView){
		resizer.resize(layout, width, collageView, bgView);
	}
	
}
