/*
 * Defines how a host's clipped image is drawn, either at view size or rescaled to a target size.
 */
package unnamed;

import android.graphics.Canvas;

public interface ClipRenderer {
    public void drawClip(Canvas canvas);
        void drawClipScaled(Canvas canvas, int pwidth, int pheight, int dwidth, int dheight);

}
