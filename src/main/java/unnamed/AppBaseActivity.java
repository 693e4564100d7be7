package unnamed;

import android.app.Activity;

/**
 * Base activity of the full-screen viewer, the more-apps list and the exit page: a plain
 * Activity (their back handling stays their own, unlike BaseActivity's).
 */
public class AppBaseActivity extends Activity {
}
