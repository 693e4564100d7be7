/*
 * Builds an ImageBatchLoader for the given URIs and size, attaches the listener, and starts
 * loading all of them.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import java.util.List;

public class BitmapBatchLoader {
  /**
   * Decoding and callback timing are handled by ImageBatchLoader.
   */
  public static void start(Context context, List<Uri> uris, int size, final ImageBatchLoader.Listener callback) {
    final ImageBatchLoader loader = new ImageBatchLoader(context, uris, size);
    // Attached before loadAll so that results produced during loading have a receiver.
    loader.setListener(callback);

    loader.loadAll();
  }
}
