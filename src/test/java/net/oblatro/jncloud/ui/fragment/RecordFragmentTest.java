/*
 * Tests home's records tab, whose child fragment manager holds a history list and a prize-record
 * page, switched by a radio group. History rows are written straight to the database through save.
 * They are shown newest first with the title, formatted date and scan-type label, opened by a tap
 * and deleted by a long press through a dialog that must survive activity recreation. The prize
 * page is a pull-to-refresh WebView whose URL depends on whether a token is saved; a local
 * broadcast reloads it and its error view retries.
 */
package net.oblatro.jncloud.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import java.time.Duration;
import java.util.Date;

import net.oblatro.jncloud.AppTestCase;
import net.oblatro.jncloud.R;
import net.oblatro.jncloud.config.JiangNanConfig;
import net.oblatro.jncloud.database.DatabaseAccessor;
import net.oblatro.jncloud.database.model.History;
import net.oblatro.jncloud.model.Constants;
import net.oblatro.jncloud.model.LinkItem;
import net.oblatro.jncloud.model.MediaItem;
import net.oblatro.jncloud.model.VideoItem;
import net.oblatro.jncloud.ui.activity.HomeActivity;
import net.oblatro.jncloud.ui.activity.LinkActivity;
import net.oblatro.jncloud.ui.activity.VideoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class RecordFragmentTest extends AppTestCase {

    /**
     * Kept so the delete test can recreate the same activity; home is then replaced by the new
     * instance.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    /** Home's records tab; answers its child fragment manager. */
    private FragmentManager openRecords() {
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        home.getSupportActionBar().setSelectedNavigationItem(2);
        home.getSupportFragmentManager().executePendingTransactions();
        return records();
    }

    /**
     * Looks the records fragment up each time, because recreation replaces it, and flushes its
     * child transactions so nested fragments exist before they are queried.
     */
    private FragmentManager records() {
        FragmentManager manager = home.getSupportFragmentManager()
                .findFragmentByTag(RecordFragment.class.getName()).getChildFragmentManager();
        manager.executePendingTransactions();
        return manager;
    }

    /**
     * Sets the title on the passed item itself; the history stores the item, the date in epoch
     * milliseconds and the scan type.
     */
    private static void save(MediaItem item, String title, long date, int scanType) {
        History history = new History();
        item.title = title;
        history.mediaItem = item;
        history.date = date;
        history.scanType = scanType;
        DatabaseAccessor.instance(RuntimeEnvironment.getApplication()).createHistory(history);
    }

    /**
     * Renders the row through the adapter without a convertView and joins its two text lines with
     * a bar, so one assertion covers both.
     */
    private static String row(ListView list, int position) {
        View view = list.getAdapter().getView(position, null, list);
        return ((TextView) view.findViewById(android.R.id.text1)).getText() + "|"
                + ((TextView) view.findViewById(android.R.id.text2)).getText();
    }

    private String tap(ListView list, int position) {
        list.performItemClick(null, position, 0);
        // Each tap starts one activity, and reading it consumes it, so the next tap is checked on
        // its own.
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void historyListsNewestFirstReopensAndDeletes() {
        // The link's larger timestamp puts it first in the newest-first list.
        save(new VideoItem(), "video", 1000000000000L, History.SCAN_TYPE_IMAGE);
        save(new LinkItem(), "link", 1600000000000L, History.SCAN_TYPE_QR);
        FragmentManager records = openRecords();
        ListView list = ((HistoryFragment) records.findFragmentByTag(HistoryFragment.class.getName())).getListView();
        assertEquals(2, list.getAdapter().getCount());
        // The second line is the formatted date, two spaces, then the scan-type label.
        assertEquals("link|" + Constants.DATE_FORMAT.format(new Date(1600000000000L)) + "  "
                + home.getString(R.string.label_scan_qr), row(list, 0));
        assertEquals("video|" + Constants.DATE_FORMAT.format(new Date(1000000000000L)) + "  "
                + home.getString(R.string.label_scan_image), row(list, 1));
        assertEquals(LinkActivity.class.getName(), tap(list, 0));
        assertEquals(VideoActivity.class.getName(), tap(list, 1));

        // The long press on row 0 targets the link entry, so after deletion only the video row
        // should remain.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        records.executePendingTransactions();
        // The device turns while the dialog shows; the recreated dialog deletes the same row.
        home = controller.recreate().get();
        records = records();
        // Fetched by its tag from the recreated child manager, since recreation replaced the
        // earlier instance.
        DialogFragment dialog = (DialogFragment) records.findFragmentByTag("DeleteHistory");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the pending main-looper work before the list is looked up again.
        shadowOf(Looper.getMainLooper()).idle();
        list = ((HistoryFragment) records.findFragmentByTag(HistoryFragment.class.getName())).getListView();
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(row(list, 0).startsWith("video|"));
    }

    @Test
    public void prizeRecordLoadsUnauthOrTokenPageAndRetriesAfterError() {
        FragmentManager records = openRecords();
        ((RadioGroup) home.findViewById(R.id.tab)).check(R.id.prize);
        records.executePendingTransactions();
        View root = records.findFragmentByTag(PrizeRecordFragment.class.getName()).getView();
        PullToRefreshWebView pull = (PullToRefreshWebView) root.findViewById(R.id.webView);
        WebView web = pull.getRefreshableView();
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The 300 ms post starts a refresh, whose listener loads the page.
        String page = shadowOf(web).getLastLoadedUrl();
        // With no token the page is the unbound page, carrying dv but no ctoken.
        assertNotNull("the refresh loaded no page", page);
        assertTrue(page, page.startsWith(Constants.UNBINDED_PAGE + "?") && page.contains("dv=jncloud")
                && !page.contains("ctoken"));

        JiangNanConfig.instance(home).token = "tok";
        // The token is written to config first, so the reload that the broadcast triggers builds
        // the record page URL with ctoken=tok.
        LocalBroadcastManager.getInstance(home).sendBroadcast(PrizeRecordFragment.RELOAD_BROADCAST);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page, page.startsWith(Constants.RECORD_PAGE + "?") && page.contains("ctoken=tok"));

        View error = root.findViewById(R.id.errorIndicator);
        // Counting from the current value makes the check independent of any earlier reloads.
        int reloads = shadowOf(web).getReloadInvocations();
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "down", page);
        assertEquals(View.VISIBLE, error.getVisibility());
        error.performClick();
        assertEquals(View.GONE, error.getVisibility());
        // A tap on the error view hides it and reloads exactly once.
        assertEquals(reloads + 1, shadowOf(web).getReloadInvocations());
    }
}
