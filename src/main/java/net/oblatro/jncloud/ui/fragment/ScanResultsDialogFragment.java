/*
 * Shows one scanned text in an alert dialog, with a Copy button that puts the text on the
 * clipboard and an Open button that appears only when the text parses as a java.net.URL. The text
 * travels in the fragment arguments, so onCreateDialog and onClick both read it from there. The
 * three-argument show stores an optional dismiss listener, and onDismiss forwards to it before the
 * normal dismiss handling.
 */
package net.oblatro.jncloud.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.ClipboardManager;

import java.net.MalformedURLException;
import java.net.URL;

import net.oblatro.jncloud.R;

/**
 * 扫描结果的Dialog形式显示。
 */
public class ScanResultsDialogFragment extends DialogFragment implements
        OnClickListener {

    /**
     * Arguments key for the scanned text, written by getJumpFragment and read back in
     * onCreateDialog and onClick.
     */
    private static final String EXTRA_RESULTS = "Results";
    /**
     * Set only by the three-argument show; it is not put into the arguments, so a fragment
     * recreated by the system has no listener, which is why onDismiss checks for null.
     */
    private OnDismissListener mListener;

    /**
     * 根据扫描到的结果{@code results}生成显示扫描结果的Fragment。
     * 
     * @param results 扫描结果。
     * @return 显示结果的Fragment。
     */
    public static ScanResultsDialogFragment getJumpFragment(String results) {
        // The text goes through a Bundle rather than a constructor, so it is kept when the
        // framework recreates the fragment.
        ScanResultsDialogFragment fragment = new ScanResultsDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_RESULTS, results);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Null if the fragment was not built through getJumpFragment.
        String results = getArguments().getString(EXTRA_RESULTS);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.title_scan_results).setMessage(results);

        try {
            // Used only as a check and the URL object is dropped: text with a known protocol such
            // as an http address passes and gets Open, while plain text such as "hello" throws and
            // the dialog keeps only Copy.
            new URL(results);
            builder.setPositiveButton(R.string.button_open, this);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // Copy is added whatever the text is, so the dialog always has at least one button.
        builder.setNegativeButton(R.string.button_copy, this);
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String results = getArguments().getString(EXTRA_RESULTS);
        switch (which) {
            case AlertDialog.BUTTON_POSITIVE:
                // Reached only for text that passed the URL check in onCreateDialog; its scheme may
                // still have no app to open it.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(results)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case AlertDialog.BUTTON_NEGATIVE:
                // Uses the older android.text.ClipboardManager, whose setText stores plain text.
                ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setText(results);
                break;
            default:
                break;
        }
    }

    /**
     * 显示ScanResultsDialogFragment。同时设置dismiss监听器。
     */
    public void show(FragmentManager manager, String tag,
            OnDismissListener listener) {
        // Stored before super.show, so it is already in place by the time the dialog can be
        // dismissed.
        mListener = listener;
        super.show(manager, tag);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (mListener != null) {
            mListener.onDismiss(dialog);
        }
        // The caller's listener runs first, then DialogFragment does its own dismiss handling.
        super.onDismiss(dialog);
    }

}
