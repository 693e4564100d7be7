/*
 * A handle image that is positioned by its RelativeLayout margins so that its center sits on a
 * given point.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.RelativeLayout;

public class HandleView extends ImageView {
  private float handleSize;

  public void placeAt(float x, float y) {
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
      // Subtracting half the size centers the handle on (x, y): x=100 with handleSize 40 gives
      // leftMargin 80.
      params.leftMargin = (int) (x - handleSize / 2);
      params.topMargin = (int) (y - handleSize / 2);
      setLayoutParams(params);
  }

  protected HandleView() {
      super(null);
  }
}
