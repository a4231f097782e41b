/*
 * Shows a confirmation dialog for deleting one history entry. When the delete button is pressed,
 * it removes that entry from the database and broadcasts a history-changed event. Callers must use
 * the show overload that takes a History, because it stores both the object and its id. The click
 * handler falls back to the id alone when the system has rebuilt the fragment.
 */
package net.oblatro.jncloud.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;

import net.oblatro.jncloud.R;
import net.oblatro.jncloud.broadcast.Broadcasts;
import net.oblatro.jncloud.database.DatabaseAccessor;
import net.oblatro.jncloud.database.model.History;

public class DeleteHistoryDialogFragment extends DialogFragment implements
        android.content.DialogInterface.OnClickListener {

    /** Bundle key for the history's id, which a recreated fragment still reads. */
    private static final String EXTRA_HISTORY_ID = "HistoryId";

    /**
     * Set only by show(FragmentManager, History). A fragment rebuilt by the system starts with
     * this null, which is why the id also goes into the arguments.
     */
    private History mHistory;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.title_delete_history)
                .setMessage(R.string.message_delete_history)
                .setPositiveButton(R.string.button_delete, this)
                .setNegativeButton(R.string.button_cancel, null);

        return builder.create();
    }

    public void show(FragmentManager manager, History history) {
        mHistory = history;
        Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_HISTORY_ID, history.id);
        setArguments(bundle);

        super.show(manager, "DeleteHistory");
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (mHistory == null) {
            // Recreated: the history is deleted by its id.
            mHistory = new History();
            mHistory.id = getArguments().getLong(EXTRA_HISTORY_ID);
        }
        DatabaseAccessor.instance(getActivity()).deleteHistory(mHistory);

        // The event is sent after deleteHistory returns, so any list listening for it can reload.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(Broadcasts.BROADCAST_HISTORY_CHANGED);
    }
}
