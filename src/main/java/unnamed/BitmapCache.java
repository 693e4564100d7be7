/*
 * Process-wide, memory-bounded cache of sampled asset bitmaps keyed by asset path. A hit is
 * delivered to the callback at once. A miss is decoded on a two-thread pool, stored, and handed
 * back through a Handler on the caller's thread. release shuts the pool and empties the cache, and
 * a later load creates a new pool.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapCache {

	public static BitmapCache getInstance() {
		if (instance == null) {
			instance = new BitmapCache();
		}
		initialized = true;
		return instance;
	}

	public synchronized void loadBitmap(final Context context,
			final String path, final Callback callback) {
		// The no-argument Handler binds to the calling thread's Looper, so loadBitmap must run on
		// a thread that has one, such as the main thread.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if (callback != null) {
					callback.onBitmapLoaded((Bitmap) msg.obj);
				}
			}
		};
		Bitmap bitmap = memoryCache.get(path);
		// A recycled entry counts as a miss, because evicted bitmaps are recycled. The result sent
		// back may be null when decoding fails, and null is never cached.
		if (bitmap == null || bitmap.isRecycled()) {
			getExecutor().execute(new Runnable() {
				@Override
				public void run() {
					Bitmap bitmap = (BitmapLoader2.decodeAssetSampled(
							context.getResources(), path, 2));
					if (bitmap != null && !bitmap.isRecycled()) {
						synchronized (memoryCache) {
							memoryCache.put(path, bitmap);
						}
					}
					Message msg = handler.obtainMessage();
					msg.obj = bitmap;
					handler.sendMessage(msg);
				}
			});
		} else {
			if (callback != null) {
				callback.onBitmapLoaded(bitmap);
			}
		}
	}

	private ExecutorService getExecutor() {
		if (executor == null) {
			synchronized (ExecutorService.class) {
				if (executor == null) {
					executor = Executors.newFixedThreadPool(2);
				}
			}
		}
		return executor;
	}

	public void release() {
		if (executor != null) {
			executor.shutdown();
			executor = null;
		}
		synchronized (memoryCache) {
			memoryCache.evictAll();
		}
	}

	public interface Callback {
		void onBitmapLoaded(Bitmap bitmap);
	}

	private BitmapCache() {
	}

	private static BitmapCache instance;
	private static boolean initialized = false;
	/**
	 * The budget is one eighth of the heap limit, measured in bytes by sizeOf. A 512x512 ARGB_8888
	 * bitmap counts 2048 x 512 = 1,048,576, so a 256 MB limit holds about 32 of them.
	 */
	private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {

		@Override
		protected int sizeOf(String key, Bitmap value) {
			return entrySize(key, value);
		}

		protected int entrySize(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}

		@Override
		protected void entryRemoved(boolean evicted, String key,
				Bitmap oldValue, Bitmap newValue) {
			onEntryRemoved(evicted, key, oldValue, newValue);
		}

		protected void onEntryRemoved(boolean evicted, String key,
				Bitmap oldValue, Bitmap newValue) {
			// Only evictions recycle. evictAll in release reports every entry as evicted, so it
			// recycles them all, while a value replaced by put is left untouched.
			if (evicted) {
				if (oldValue != null) {
					if (!oldValue.isRecycled()) {
						oldValue.recycle();
					}
				}
			}
		}
	};
	private ExecutorService executor = null;
}
