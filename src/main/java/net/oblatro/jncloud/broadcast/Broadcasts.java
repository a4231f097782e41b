/*
 * Holds the action names for the history-changed and download-finished broadcasts. Each action
 * comes with an IntentFilter for receivers and one static Intent for senders, and that Intent is
 * the same object for every sender.
 */
package net.oblatro.jncloud.broadcast;

import android.content.Intent;
import android.content.IntentFilter;

public class Broadcasts {
    public final static String ACTION_HISTORY_CHANGED = "net.oblatro.jncloud.ACTION_HISTORY_CHANGED";
    public final static IntentFilter FILTER_HISTORY_CHANGED = new IntentFilter(
            ACTION_HISTORY_CHANGED);
    public final static Intent BROADCAST_HISTORY_CHANGED = new Intent(ACTION_HISTORY_CHANGED);

    public final static String ACTION_DOWNLOAD_FINISH = "net.oblatro.jncloud.ACTION_DOWNLOAD_FINISH";
    public final static IntentFilter FILTER_DOWNLOAD_FINISH = new IntentFilter(
            ACTION_DOWNLOAD_FINISH);
    public final static Intent BROADCAST_DOWNLOAD_FINISH = new Intent(ACTION_DOWNLOAD_FINISH);
}
