package unnamed;

import android.content.Context;
import android.net.Uri;

import java.util.List;

public class BitmapBatchLoader {
  /**
   * Decoding and callback timing are handled by BitmapListLoader.
   */
  public static void start(Context context, List<Uri> uris, int size, final BitmapListLoader.Callback callback) {
    final BitmapListLoader loader = new BitmapListLoader(context, uris, size);
    loader.setCallback(callback);

    loader.start();
  }
}
