package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class BitmapRecycler {

  /**
   * Forces a view's bitmap to be recycled (if any).
   *
   * @param target image view to be cleared
   * @return true if the view held a bitmap drawable
   */
  public static boolean recycleImageViewBitmap(final ImageView target) {
    if (target == null) {
      return false;
    }

    Drawable drawable = target.getDrawable();
    if (!(drawable instanceof BitmapDrawable)) {
      return false;
    }

    // null every reference from the drawable to the bitmap & target.
    target.setImageBitmap(null);
    BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
    bitmapDrawable.setCallback(null);

    Bitmap bitmap = bitmapDrawable.getBitmap();
    if (bitmap != null && !bitmap.isRecycled()) {
      bitmap.recycle();
    }

    return true;
  }
}
