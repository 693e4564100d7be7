/*
 * Process-wide singleton that decodes image URIs on background threads and hands each bitmap back
 * through a Handler, optionally keeping decoded bitmaps in a map keyed by URI string. The
 * constructor picks the mode from the screen width: wide screens get a larger entry limit, and
 * narrow ones skip caching entirely and decode fresh every time. Both load methods share the same
 * flow (disabled check, overflow clear, cache hit, background decode and store) and differ only in
 * the decode size. clearCache recycles the stored bitmaps, so callers must stop using them first.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.brivatia.quickgridcollage.application.CollageQuickApplication;

import java.util.LinkedHashMap;

public class BitmapCache2 {

  private static BitmapCache2 instance = null;
  /**
   * Created on whichever thread first calls getInstance, so every callback runs on that thread's
   * Looper.
   */
  private Handler handler = new Handler();
  private boolean cacheEnabled = true;

  private final LinkedHashMap<String, Bitmap> cache = new LinkedHashMap<>();

  /**
   * A limit on the number of entries, not on bytes; it is raised to 256 on screens wider than
   * 1440.
   */
  private int maxCacheSize = 128;
  /**
   * Decode size for loadBitmap: one sixth of the screen width, e.g. 1080 / 6 = 180. Field
   * initializers run before the constructor body, so the log there shows this value.
   */
  private int targetSize = calculateCacheSize();

  private BitmapCache2() {
    Log.d("tag","size:" + targetSize);
    // Width 1080 keeps caching on with 128 entries; 1600 raises the limit to 256; 720 turns
    // caching off.
    if(DeviceUtils.getScreenWidth() > 1440){
      maxCacheSize = 256;
    }else if(DeviceUtils.getScreenWidth() < 900){
      cacheEnabled = false;
    }
  }

  public static BitmapCache2 getInstance() {
    if (instance == null) {
      instance = new BitmapCache2();
    }

    return instance;
  }

  /**
   * Returns true only when the overflow branch clears the cache; in that case no decode starts and
   * the callback is not called for this request. Every other path returns false and delivers the
   * bitmap, which is null if decoding failed, on the handler's thread.
   */
  public synchronized boolean loadBitmap(final Context context, final Uri uri, final BitmapCallback callback) {
    if (!cacheEnabled) {
      new Thread() {
        @Override
        public void run() {
          final Bitmap bitmap = BitmapDecoder.decodeBitmap(context, uri, targetSize);
          handler.post(new Runnable() {
            @Override
            public void run() {
            callback.onBitmapReady(bitmap);
            }
          });
        }
      }.start();
    } else {
      // Overflow empties the whole cache; bitmaps are left for the garbage collector, since some
      // may still be shown elsewhere.
      if (cache.size() > maxCacheSize) {
        synchronized (cache) {
          cache.clear();
        }
        return true;
      }

      // A hit is used only if the bitmap has not been recycled, for example by clearCache;
      // otherwise the URI is decoded again and the entry is overwritten.
      final Bitmap bitmap = cache.get(uri.toString());
      if (bitmap != null && !bitmap.isRecycled()) {
        handler.post(new Runnable() {
          @Override
          public void run() {
           callback.onBitmapReady(bitmap);
          }
        });
      } else {
        new Thread() {
          @Override
          public void run() {
            final Bitmap bitmap = BitmapDecoder.decodeBitmap(context, uri, targetSize);
            // The decode runs outside the method lock, so the put is guarded by the map's own
            // monitor, the same one clearCache uses. A failed decode stores null, which the hit
            // check treats as a miss.
            synchronized (cache) {
              cache.put(uri.toString(), bitmap);
            }
            handler.post(new Runnable() {
              @Override
              public void run() {
               callback.onBitmapReady(bitmap);
              }
            });
          }
        }.start();
      }
    }
    return false;
  }

  /**
   * Same flow as loadBitmap, but decodes at the caller's size. The cache key ignores size, so a
   * hit returns whatever size was decoded first for that URI.
   */
  public synchronized boolean loadBitmapWithSize(final Context context, final Uri uri,
      final BitmapCallback callback, final int size) {
    if (!cacheEnabled) {
      new Thread() {
        @Override
        public void run() {
          final Bitmap bitmap = BitmapDecoder.decodeBitmap(context, uri, size);
          handler.post(new Runnable() {
            @Override
            public void run() {
            callback.onBitmapReady(bitmap);
            }
          });
        }
      }.start();
    } else {
      if (cache.size() > maxCacheSize) {
        synchronized (cache) {
          cache.clear();
        }
        return true;
      }

      final Bitmap bitmap = cache.get(uri.toString());
      if (bitmap != null && !bitmap.isRecycled()) {
        handler.post(new Runnable() {
          @Override
          public void run() {
           callback.onBitmapReady(bitmap);
          }
        });
      } else {
        new Thread() {
          @Override
          public void run() {
            final Bitmap bitmap = BitmapDecoder.decodeBitmap(context, uri, size);
            synchronized (cache) {
              cache.put(uri.toString(), bitmap);
            }
            handler.post(new Runnable() {
              @Override
              public void run() {
               callback.onBitmapReady(bitmap);
              }
            });
          }
        }.start();
      }
    }
    return false;
  }


  /**
   * Unlike the overflow clear, this recycles every stored bitmap before emptying the map, so any
   * view still showing one of them must release it first.
   */
  public void clearCache() {
    synchronized (cache) {
      for(Bitmap bitmap: cache.values()) {
        if (bitmap != null && !bitmap.isRecycled()) {
          bitmap.recycle();
        }
      }
      cache.clear();
    }
  }

  public boolean isCacheEnabled(){
    return cacheEnabled;
  }

  private int calculateCacheSize() {
    return DensityUtil.getScreenWidth(CollageQuickApplication.appContext) / 6;
  }
}
