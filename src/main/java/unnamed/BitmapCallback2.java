/*
 * Callback that receives a bitmap once it has been produced.
 */
package unnamed;

import android.graphics.Bitmap;

public interface BitmapCallback2 {
    void onBitmapReady(Bitmap bitmap);
}
