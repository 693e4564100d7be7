/*
 * Base for full-screen activities without a title bar that can show a shared progress dialog.
 * onCreate sets the window features and records the activity in a static map keyed by class name,
 * and onDestroy clears that entry. showProcessDialog and dismissProcessDialog swap a
 * ProgressDialogFragment in and out through fragment transactions and swallow any exception. The
 * back key finishes the activity.
 */
package unnamed;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.brivatia.quickgridcollage.R;

import java.util.HashMap;

public class BaseActivity extends FragmentActivity {

    protected ProgressDialogFragment processFragment;
    /**
     * Holds one activity per class name: a second instance of the same class replaces the first
     * entry, and onDestroy removes the entry for its class name whichever instance it holds.
     */
    private static HashMap<String, Activity> activeActivities = new HashMap<String, Activity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activeActivities.put(getClass().getName(), this);
        // Window features must be requested before a content view is set, so subclasses need to
        // call super.onCreate before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void showProcessDialog() {
        try {
            // An existing dialog is removed first so only one is tracked; the new one is shown
            // under the tag "process" with the processing string as its "text" argument.
            if (processFragment != null) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.remove(processFragment);
                ft.addToBackStack((String) null);
                ft.commit();
                processFragment = null;
            }
            if (processFragment == null) {
                processFragment = new ProgressDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("text", getResources().getString(R.string.dlg_processing));
                processFragment.setArguments(bundle);
            }
            processFragment.show(getSupportFragmentManager(), "process");
        } catch (Exception e) {

        }
    }

    public void dismissProcessDialog() {
        try {
            if (processFragment != null) {
                processFragment.dismissAllowingStateLoss();
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.remove(processFragment);
                ft.addToBackStack((String) null);
                ft.commit();
                processFragment = null;
            }
        } catch (Exception e) {
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly, and every key, back included, is reported as not
        // handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            finish();
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        activeActivities.remove(getClass().getName());
        super.onDestroy();
    }

    public void hideSystemUi() {
        View decorView = getWindow().getDecorView();
        // The immersive-sticky flag exists only from KITKAT on; older versions keep just the
        // fullscreen window flag set in onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

}
