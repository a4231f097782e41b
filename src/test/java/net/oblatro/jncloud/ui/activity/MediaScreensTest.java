/*
 * Drives the three media screens through Robolectric, each built from the intent its own
 * getJumpIntent makes for an item pointing at AppServer.BASE. The video test checks the player's
 * path and that a tap drops fullscreen until five seconds of main-looper time pass. The image test
 * waits until both album images have drawables. The link test checks the WebView's loaded URL and
 * the up affordance, and that its error view triggers exactly one reload.
 */
package net.oblatro.jncloud.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.VideoView;

import java.time.Duration;

import net.oblatro.jncloud.AppTestCase;
import net.oblatro.jncloud.R;
import net.oblatro.jncloud.model.ImageItem;
import net.oblatro.jncloud.model.VideoItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import appserver.AppServer;

public class MediaScreensTest extends AppTestCase {

    @Test
    public void videoPlaysItsItemAndATapLeavesFullscreenForFiveSeconds() {
        VideoItem video = new VideoItem();
        video.url = AppServer.BASE + "video/poster.mp4";
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class,
                VideoActivity.getJumpIntent(RuntimeEnvironment.getApplication(), video)).setup().get();
        VideoView view = (VideoView) activity.findViewById(R.id.video);
        assertEquals(video.url, shadowOf(view).getVideoPath());
        // The flag is set by hand first, so the tap's effect shows as a cleared bit rather than a
        // bit that was never set.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        view.performClick();
        int fullscreen = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        assertEquals(0, activity.getWindow().getAttributes().flags & fullscreen);
        // Idling the main looper for five seconds runs the delayed step that restores fullscreen.
        // Masking the flags with the one bit makes both assertions ignore every other window flag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(fullscreen, activity.getWindow().getAttributes().flags & fullscreen);
    }

    @Test
    public void imagesShowTheItemsTitleAndImages() throws Exception {
        ImageItem item = new ImageItem();
        item.title = "园林图集";
        item.images.add(AppServer.BASE + "img/album-1.png");
        item.images.add(AppServer.BASE + "img/album-2.png");
        ImageActivity activity = Robolectric.buildActivity(ImageActivity.class,
                ImageActivity.getJumpIntent(RuntimeEnvironment.getApplication(), item)).setup().get();
        assertEquals(item.title, activity.getTitle());
        ViewGroup images = (ViewGroup) activity.findViewById(R.id.container);
        assertEquals(2, images.getChildCount());
        // The images finish loading later than setup, so the test polls until both ImageViews hold
        // a drawable instead of asserting at once.
        waitFor(() -> ((ImageView) images.getChildAt(0)).getDrawable() != null
                && ((ImageView) images.getChildAt(1)).getDrawable() != null);
    }

    @Test
    public void linkShowsThePageAndItsErrorViewRetries() {
        String url = AppServer.BASE + "page/jncloud";
        LinkActivity activity = Robolectric.buildActivity(LinkActivity.class,
                LinkActivity.getJumpIntent(RuntimeEnvironment.getApplication(), url)).setup().get();
        ShadowWebView web = (ShadowWebView) shadowOf(activity.findViewById(R.id.webView));
        assertEquals(url, web.getLastLoadedUrl());
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        android.webkit.WebView view = (android.webkit.WebView) activity.findViewById(R.id.webView);
        // The client's error callback is invoked directly, with an error code and a description,
        // to simulate a failed load without any network.
        web.getWebViewClient().onReceivedError(view, -2, "unreachable", url);
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.errorIndicator).getVisibility());
        activity.findViewById(R.id.errorIndicator).performClick();
        // After the tap the indicator must be hidden and the WebView reloaded exactly once, so
        // more than one reload per tap fails the count.
        assertFalse(activity.findViewById(R.id.errorIndicator).isShown());
        assertEquals(1, web.getReloadInvocations());
    }
}
