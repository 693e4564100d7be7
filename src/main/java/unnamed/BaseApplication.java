package unnamed;

import android.app.Application;

/**
 * Application base of CollageQuickApplication.
 */
public class BaseApplication extends Application {
}
