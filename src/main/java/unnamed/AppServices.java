package unnamed;

import android.content.Context;

/**
 * App-wide services, started first in Application.onCreate.
 */
public class AppServices {
    private static AppServices instance;
    private final Context context;

    private AppServices(Context context) {
        // Keeps only the application context, so the singleton holds no activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first call's context is used. Later contexts are ignored.
     */
    public static AppServices getInstance(Context context) {
        if (instance == null) {
            instance = new AppServices(context);
        }
        return instance;
    }

    /** Starts the background saver that ImageSaver.getInstance() hands out. */
    public void initialize() {
        ImageSaver.init(context);
    }
}
