/*
 * Decodes single images on one background thread and returns each result through a Handler. init
 * creates the shared instance if needed and starts a fresh one-thread executor. setSource and
 * setCallback configure the loader, submitLoad queues a decode through BitmapScaler, and release
 * shuts the executor down and drops the instance. getInstance returns null before init and after
 * release, and submitLoad needs a started executor.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台解码单张图片
 */
public class BackgroundBitmapLoader {

    private static int MODE_URI = 1;
    private static int MODE_RESOURCE = 2;
    private static BackgroundBitmapLoader instance;

    private Context context;
    private Uri uri;
    private int resourceId;
    private int sampleSize;

    BitmapCallback callback;

    private ExecutorService executor;
    /**
     * Bound to the Looper of the thread that constructs the loader, which is where callbacks run.
     */
    private final Handler handler = new Handler();
    private int mode = MODE_URI;

    public BackgroundBitmapLoader() {
        super();
    }

    public static BackgroundBitmapLoader getInstance() {
        return instance;
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new BackgroundBitmapLoader();
        }
        // Runs for an existing instance too and replaces its executor; tasks queued on the old one
        // still run, since shutdown does not cancel them.
        instance.startExecutor();
    }

    public static void release() {
        if (instance != null) {
            instance.shutdownExecutor();
        }
        instance = null;
    }

    public void startExecutor() {
        if (executor != null) {
            shutdownExecutor();
        }
        executor = Executors.newFixedThreadPool(1);
    }

    public void shutdownExecutor() {
        if (executor != null) {
            executor.shutdown();
        }
        // The context is cleared here, so setSource must be called again before another load.
        context = null;
    }

    public void setSource(Context context, Uri uri, int sampleSize) {
        this.context = context;
        this.uri = uri;
        this.sampleSize = sampleSize;
        mode = MODE_URI;
    }

    public void setCallback(BitmapCallback listener) {
        this.callback = listener;
    }

    public void submitLoad() {
        final int loadMode = mode;
        final Context loadContext = context;
        final Uri loadUri = uri;
        final int loadResourceId = resourceId;
        final int loadSampleSize = sampleSize;
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // Uses the mode, uri and context values as they were when the task was
                // submitted.
                final Bitmap bitmap = loadMode == MODE_RESOURCE ?
                        BitmapScaler.decodeResource(
                                loadContext, loadResourceId, loadSampleSize)
                        :
                        BitmapScaler.decodeUri(
                                loadContext, loadUri, loadSampleSize);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The callback is read at delivery time, not at submit, so a later
                        // setCallback also receives the results of tasks queued before it.
                        if (callback != null) {
                            callback.onBitmapReady(bitmap);
                        }
                    }
                });
            }
        });
    }
}
