/*
 * Exercises the news tab on home. Opening it triggers an automatic pull-down that loads the first
 * page from the test server into a NewsListAdapter, which the pull-to-refresh list wraps in a
 * header adapter. The main test then forces a pull-up to append the second page, checks the
 * request's paging parameters and opens a row in DetailActivity. The other test stops the server
 * and expects the connection-error toast. The fields home and list are set by open, which every
 * test calls first.
 */
package net.oblatro.jncloud.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renribex.content.CacheManager;

import java.lang.reflect.Field;
import java.time.Duration;

import net.oblatro.jncloud.AppTestCase;
import net.oblatro.jncloud.R;
import net.oblatro.jncloud.adapter.NewsListAdapter;
import net.oblatro.jncloud.ui.activity.DetailActivity;
import net.oblatro.jncloud.ui.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import appserver.AppServer;

public class NewsFragmentTest extends AppTestCase {

    private HomeActivity home;
    private PullToRefreshListView list;

    private NewsListAdapter open() {
        home = Robolectric.setupActivity(HomeActivity.class);
        list = (PullToRefreshListView) home.findViewById(R.id.list);
        // The first pull-down runs by itself 300 ms after the tab opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The ListView wraps the news adapter in a HeaderViewListAdapter, so it is unwrapped to
        // read items by their own positions.
        return (NewsListAdapter) ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
    }

    @Test
    public void pullDownLoadsPage1PullUpAppendsPage2AndARowOpensItsLink() throws Exception {
        NewsListAdapter adapter = open();
        waitFor(() -> adapter.getCount() == 14);
        assertEquals("20", String.valueOf(adapter.getItem(0).id));
        View row = adapter.getView(0, null, list.getRefreshableView());
        assertEquals(adapter.getItem(0).title, ((TextView) row.findViewById(R.id.title)).getText());
        ImageView thumbnail = (ImageView) row.findViewById(R.id.thumbnail);
        waitFor(() -> thumbnail.getDrawable() != null);
        // Once the thumbnail shows, its data is expected in CacheManager under the item's
        // thumbnail URL.
        assertNotNull(CacheManager.getInstance().getData(adapter.getItem(0).thumbnailUrl));

        // A pull up from the end, released, loads the next page of the same listing.
        Field mode = PullToRefreshBase.class.getDeclaredField("mCurrentMode");
        // mCurrentMode is private in PullToRefreshBase, so reflection sets it to PULL_FROM_END,
        // and the direct onRefresh call then behaves as a released pull-up.
        mode.setAccessible(true);
        mode.set(list, PullToRefreshBase.Mode.PULL_FROM_END);
        ((NewsFragment) home.getSupportFragmentManager().findFragmentByTag(NewsFragment.class.getName()))
                .onRefresh(list);
        // Page 2 adds six rows to the fourteen, making 20, and its last item has id 1. The request
        // must carry p=2 and maxId=20, which is the first item's id from page 1.
        waitFor(() -> adapter.getCount() == 20);
        assertEquals(1, adapter.getItem(19).id);
        // The last recorded request is the failure message, to show what was actually sent.
        assertTrue(server.requests().get(server.requests().size() - 1), server.requests().stream()
                .anyMatch(uri -> uri.contains("articleNew") && uri.contains("p=2") && uri.contains("maxId=20")));

        // Position 1 is the first news item, id 20, because the list has a header row at position
        // 0; the expected news/20 URL confirms this.
        list.getRefreshableView().performItemClick(null, 1, 0);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals(AppServer.BASE + "news/20",
                ((ShadowWebView) shadowOf(detail.findViewById(R.id.webView))).getLastLoadedUrl());
    }

    @Test
    public void serverDownToastsConnectionError() throws Exception {
        server.stop();
        open();
        waitFor(() -> home.getString(R.string.notification_connection_error)
                .equals(ShadowToast.getTextOfLatestToast()));
    }
}
