package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads a picture from a file path, a content:// or file:// uri, or an http(s) url:
 * with(context).load(source), then resize(width, height), centerCrop() to crop the middle to that
 * shape instead of stretching, placeholder(resId) the picture shown while loading, error(resId)
 * the picture given when the load fails, apply(transformations) a change made to the loaded
 * picture; get() gives the bitmap on the calling (background) thread, into(view) shows it when loaded.
 */
public class ImageLoader {
    /**
     * Two background threads shared by every loader; further loads wait in the queue.
     */
    private static final ExecutorService POOL = Executors.newFixedThreadPool(2);
    /** The last load asked for each view, so a slower earlier load doesn't overwrite it. */
    private static final Map<ImageView, ImageLoader> TARGETS =
            Collections.synchronizedMap(new WeakHashMap<ImageView, ImageLoader>());

    private final Context context;
    private String url;
    private int width;
    private int height;
    private boolean centerCrop;
    private int placeholderRes;
    private int errorRes;
    private ImageTransformations transformations;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public ImageLoader load(String url) {
        this.url = url;
        return this;
    }

    public ImageLoader resize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public ImageLoader centerCrop() {
        centerCrop = true;
        return this;
    }

    public ImageLoader placeholder(int placeholderRes) {
        this.placeholderRes = placeholderRes;
        return this;
    }

    public ImageLoader error(int errorRes) {
        this.errorRes = errorRes;
        return this;
    }

    public ImageLoader apply(ImageTransformations transformations) {
        this.transformations = transformations;
        return this;
    }

    /** Loads, resizes and transforms the picture; throws when it fails and no error(resId) was given. */
    public Bitmap get() throws IOException {
        Bitmap bitmap;
        try {
            bitmap = fetch();
        } catch (IOException e) {
            // 0 means no error picture was given; 0 is never a valid resource id.
            if (errorRes == 0) throw e;
            // The error picture is resized and transformed like a loaded one.
            bitmap = BitmapFactory.decodeResource(context.getResources(), errorRes);
        }
        // Resizing comes first, so transformations get the final size.
        bitmap = resize(bitmap);
        return transformations == null ? bitmap : transformations.transform(bitmap);
    }

    /** Shows the placeholder, then the picture once it is loaded in the background. */
    public void into(final ImageView view) {
        if (placeholderRes != 0) view.setImageResource(placeholderRes);
        // Replaces any earlier loader for this view, so the earlier result is ignored when it
        // arrives.
        TARGETS.put(view, this);
        final Handler main = new Handler(Looper.getMainLooper());
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap loaded;
                try {
                    loaded = get();
                } catch (Exception e) {
                    // On any failure the placeholder (if one was given) stays shown.
                    loaded = null;
                }
                final Bitmap bitmap = loaded;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread. It shows the picture only if this is still the
                        // view's latest request.
                        if (bitmap != null && TARGETS.get(view) == ImageLoader.this) view.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    private Bitmap fetch() throws IOException {
        // No scheme means a plain file path. http and https are fetched over the network, and any
        // other scheme goes through the content resolver.
        String scheme = Uri.parse(url).getScheme();
        HttpURLConnection connection = null;
        InputStream in;
        if ("http".equals(scheme) || "https".equals(scheme)) {
            connection = (HttpURLConnection) new URL(url).openConnection();
            in = connection.getInputStream();
        } else if (scheme == null) {
            in = new FileInputStream(url);
        } else {
            in = context.getContentResolver().openInputStream(Uri.parse(url));
        }
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream gives null for data that isn't a picture. Turning that into an
            // IOException lets get fall back to the error picture.
            if (bitmap == null) throw new IOException("not a picture: " + url);
            return bitmap;
        } finally {
            // The stream and any connection are closed whether decoding succeeds or fails.
            in.close();
            if (connection != null) connection.disconnect();
        }
    }

    private Bitmap resize(Bitmap bitmap) {
        // Unless both sizes are positive, the picture comes back as decoded.
        if (width <= 0 || height <= 0) return bitmap;
        if (centerCrop) {
            // The largest middle part of the picture with the shape width:height.
            float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
            // min keeps rounding from making the crop larger than the bitmap.
            int cropWidth = Math.min(bitmap.getWidth(), Math.round(width / scale));
            int cropHeight = Math.min(bitmap.getHeight(), Math.round(height / scale));
            bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - cropWidth) / 2,
                    (bitmap.getHeight() - cropHeight) / 2, cropWidth, cropHeight);
        }
        // Without centerCrop the whole picture is stretched to exactly width×height, with
        // filtering.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
