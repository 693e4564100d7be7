package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads a picture from an http(s) url: a(context).a(url), then a(width, height) to resize,
 * c() to crop the middle to that shape instead of stretching, a(resId) the placeholder,
 * b(resId) the picture given when the download fails, and e() the bitmap, on a background thread.
 */
public class ImageLoader {
    private final Context context;
    private String url;
    private int width;
    private int height;
    private boolean centerCrop;
    private int placeholderRes;
    private int errorRes;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader a(Context context) {
        return new ImageLoader(context);
    }

    public ImageLoader a(String url) {
        this.url = url;
        return this;
    }

    public ImageLoader a(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public ImageLoader c() {
        centerCrop = true;
        return this;
    }

    /** The picture shown while loading; e() waits for the download and has none to show. */
    public ImageLoader a(int placeholderRes) {
        this.placeholderRes = placeholderRes;
        return this;
    }

    public ImageLoader b(int errorRes) {
        this.errorRes = errorRes;
        return this;
    }

    /** Downloads and resizes the picture; throws when it fails and no b(resId) was given. */
    public Bitmap e() throws IOException {
        Bitmap bitmap;
        try {
            bitmap = download();
        } catch (IOException e) {
            if (errorRes == 0) throw e;
            bitmap = BitmapFactory.decodeResource(context.getResources(), errorRes);
        }
        return resize(bitmap);
    }

    private Bitmap download() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            InputStream in = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            if (bitmap == null) throw new IOException("not a picture: " + url);
            return bitmap;
        } finally {
            connection.disconnect();
        }
    }

    private Bitmap resize(Bitmap bitmap) {
        if (width <= 0 || height <= 0) return bitmap;
        if (centerCrop) {
            // The largest middle part of the picture with the shape width:height.
            float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
            int cropWidth = Math.min(bitmap.getWidth(), Math.round(width / scale));
            int cropHeight = Math.min(bitmap.getHeight(), Math.round(height / scale));
            bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - cropWidth) / 2,
                    (bitmap.getHeight() - cropHeight) / 2, cropWidth, cropHeight);
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
