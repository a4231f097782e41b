/*
 * Lists every History record from DatabaseAccessor in a two-line row, rebuilding the adapter on
 * creation and whenever a history-changed local broadcast arrives. A tap opens the screen for the
 * record's media type; a long press hands the record to DeleteHistoryDialogFragment.
 */
package net.oblatro.jncloud.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Date;

import net.oblatro.jncloud.R;
import net.oblatro.jncloud.broadcast.Broadcasts;
import net.oblatro.jncloud.database.DatabaseAccessor;
import net.oblatro.jncloud.database.model.History;
import net.oblatro.jncloud.model.Constants;
import net.oblatro.jncloud.model.ImageItem;
import net.oblatro.jncloud.model.LinkItem;
import net.oblatro.jncloud.model.MediaItem;
import net.oblatro.jncloud.model.VideoItem;
import net.oblatro.jncloud.ui.activity.ImageActivity;
import net.oblatro.jncloud.ui.activity.LinkActivity;
import net.oblatro.jncloud.ui.activity.VideoActivity;

/**
 * 扫描历史，最新的在前。点击重新打开，长按删除。
 */
public class HistoryFragment extends ListFragment implements AdapterView.OnItemLongClickListener {

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reload();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered in onCreate and removed in onDestroy, so changes made
        // elsewhere refresh the list for the fragment's whole life, even while it is off screen.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver,
                Broadcasts.FILTER_HISTORY_CHANGED);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list view exists only from this point on, so the listener and the first load happen
        // here rather than in onCreate.
        getListView().setOnItemLongClickListener(this);
        reload();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
    }

    private void reload() {
        // Each reload queries all rows again and installs a new adapter, so the list matches the
        // database as of the latest broadcast.
        setListAdapter(new ArrayAdapter<History>(getActivity(), android.R.layout.simple_list_item_2,
                android.R.id.text1, DatabaseAccessor.instance(getActivity()).queryAllHistory()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView inflates the two-line row and puts toString into text1; both lines
                // are overwritten below.
                View view = super.getView(position, convertView, parent);
                // A record without a media item shows an empty title; the second line is the
                // formatted date, two spaces, then the QR or image scan label.
                History history = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1))
                        .setText(history.mediaItem == null ? null : history.mediaItem.title);
                ((TextView) view.findViewById(android.R.id.text2)).setText(Constants.DATE_FORMAT
                        .format(new Date(history.date)) + "  " + getString(history.scanType == History.SCAN_TYPE_QR
                        ? R.string.label_scan_qr : R.string.label_scan_image));
                return view;
            }
        });
    }

    @Override
    public void onListItemClick(ListView list, View view, int position, long id) {
        // Dispatch is on the concrete MediaItem type; a null item or any other subtype does
        // nothing.
        MediaItem item = ((History) list.getItemAtPosition(position)).mediaItem;
        if (item instanceof VideoItem) {
            startActivity(VideoActivity.getJumpIntent(getActivity(), (VideoItem) item));
        } else if (item instanceof ImageItem) {
            startActivity(ImageActivity.getJumpIntent(getActivity(), (ImageItem) item));
        } else if (item instanceof LinkItem) {
            startActivity(LinkActivity.getJumpIntent(getActivity(), ((LinkItem) item).url));
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        new DeleteHistoryDialogFragment().show(getFragmentManager(), (History) parent.getItemAtPosition(position));
        // Returning true consumes the long press, so it is not also treated as a click.
        return true;
    }
}
