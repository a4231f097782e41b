/*
 * Builds a non-cancelable ProgressDialog that shows the loading label.
 */
package net.oblatro.jncloud.ui.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import net.oblatro.jncloud.R;

/**
 * The loading dialog that the scan fragments show while they look up a result.
 */
public class ProgressDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With cancelable off, Back and outside taps can't close it, so whoever shows it must
        // dismiss it.
        setCancelable(false);
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.label_loading));
        return dialog;
    }
}
