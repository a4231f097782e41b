/*
 * Covers app start-up. The splash fetches a start image from the test server and swaps it in, then
 * after three seconds hands over to the guide on first launch, or to home once config has been
 * saved. A second launch after restartProcess must show the image with no new image download. With
 * the server stopped, the splash toasts an error and still moves on. The guide test pages to the
 * third page and checks which activities its two buttons start.
 */
package net.oblatro.jncloud.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import java.time.Duration;

import net.oblatro.jncloud.AppTestCase;
import net.oblatro.jncloud.R;
import net.oblatro.jncloud.config.JiangNanConfig;

import org.junit.Test;
import org.robolectric.Robolectric;

import appserver.AppServer;

public class SplashAndGuideTest extends AppTestCase {

    /**
     * Each call consumes one entry of the shadow's started-activity queue, so two calls in a row
     * return two different starts.
     */
    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Counts only splash image downloads, not the getStartImage calls, among everything the server
     * recorded in this test.
     */
    private long imageRequests() {
        return server.requests().stream().filter(uri -> uri.contains("/img/splash-")).count();
    }

    @Test
    public void splashShowsServerImageThenGuideOnFirstLaunchOnlyAndImageComesFromCacheLater() throws Exception {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        ViewSwitcher switcher = (ViewSwitcher) splash.findViewById(R.id.switcher);
        // Waiting for child 1 means the splash has swapped to its image view.
        waitFor(() -> switcher.getDisplayedChild() == 1);
        assertEquals(AppServer.BASE + "img/splash-1.png", JiangNanConfig.instance(splash).lastSplashImageLink);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(GuideActivity.class.getName(), next(splash));
        assertTrue(splash.isFinishing());
        // Home saves the config when it is destroyed.
        Robolectric.buildActivity(HomeActivity.class).setup().destroy();

        restartProcess();
        SplashActivity again = Robolectric.setupActivity(SplashActivity.class);
        ViewSwitcher switched = (ViewSwitcher) again.findViewById(R.id.switcher);
        // Two getStartImage requests, one per launch, show that the second splash still asks the
        // server, while the image itself must not be downloaded again.
        waitFor(() -> ((ImageView) switched.getChildAt(1)).getDrawable() != null
                && server.requests().stream().filter(uri -> uri.contains("getStartImage")).count() == 2);
        // The pause gives any stray second image download time to reach the server before
        // imageRequests counts it.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(HomeActivity.class.getName(), next(again));
        assertEquals(1, imageRequests());
    }

    @Test
    public void splashWithServerDownToastsAndStillMovesOn() throws Exception {
        server.stop();
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        waitFor(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null);
        assertEquals(splash.getString(R.string.notification_connection_error),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // A failed request leaves no splash image link in config.
        assertNull(JiangNanConfig.instance(splash).lastSplashImageLink);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(GuideActivity.class.getName(), next(splash));
    }

    @Test
    public void guidePagesToGuide3WhoseButtonsLeadOn() {
        GuideActivity guide = Robolectric.setupActivity(GuideActivity.class);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        // On the last page the bind button starts two activities and finishes the guide.
        guide.findViewById(R.id.bind).performClick();
        // Robolectric hands the started activities back newest first.
        assertEquals(BindActivity.class.getName(), next(guide));
        assertEquals(HomeActivity.class.getName(), next(guide));
        assertTrue(guide.isFinishing());

        GuideActivity skipped = Robolectric.setupActivity(GuideActivity.class);
        ((ViewPager) skipped.findViewById(R.id.pager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        skipped.findViewById(R.id.skip).performClick();
        assertEquals(HomeActivity.class.getName(), next(skipped));
        // Skip starts only home: once that start is consumed, the queue is empty.
        assertNull(shadowOf(skipped).getNextStartedActivity());
    }
}
