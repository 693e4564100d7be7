package unnamed;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;

public class ProgressDialogFragment extends bq {

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // Expects a "text" argument; getArguments() is null if none was set.
        String txt = getArguments().getString("text");
        ProgressDialog dialog = new ProgressDialog(getActivity());
        if (Build.VERSION.SDK_INT >= 14) {
            // A dim amount of 0 leaves the screen behind the progress dialog undimmed.
            dialog.getWindow().setDimAmount(0.0f);
        }
        dialog.setMessage(txt);
        // Touches outside the dialog do not close it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void show(bv manager, String tag) {
        super.show(manager, tag);
    }

    @Override
    public int show(bz transaction, String tag) {
        return super.show(transaction, tag);
    }

}
