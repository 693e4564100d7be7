/*
 * Shows a progress dialog with no dimming whose message comes from the "text" argument, and
 * dismisses it with a commit allowed after state is saved.
 */
package unnamed;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class ProgressDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // Arguments with a "text" entry must be set before the dialog is created, as
        // BaseActivity.showProcessDialog does; with no arguments this throws.
        String txt = getArguments().getString("text");
        ProgressDialog dialog = new ProgressDialog(getActivity());
        if (Build.VERSION.SDK_INT >= 14) {
            dialog.getWindow().setDimAmount(0.0f);
        }
        dialog.setMessage(txt);
        // Touches outside do not cancel the dialog; cancelling with back is not blocked here.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        return super.show(transaction, tag);
    }

    /**
     * support-v4 r7's DialogFragment has no dismissAllowingStateLoss: dismiss the dialog and remove
     * the fragment with a commit that is allowed after the state is saved.
     */
    public void dismissAllowingStateLoss() {
        if (getDialog() != null) {
            getDialog().dismiss();
        }
        // getFragmentManager is null once the fragment is detached, and then only the dialog is
        // dismissed.
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

}
