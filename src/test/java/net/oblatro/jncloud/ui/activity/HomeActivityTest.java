/*
 * Covers the home screen and the screens its menu opens. Tabs keep one fragment each, found
 * through a tag equal to the fragment's class name, and detach rather than remove them. Back asks
 * before exiting. The menu opens screens, clears the cache, checks for updates and switches
 * between bind and unbind. On resume the scan data set is checked, downloaded once and unzipped,
 * and a scan tab that waited for it is released. The server's behaviour is set through AppServer
 * fields or by stopping it. Background work either runs on real threads and is awaited with
 * waitFor, or is held on a paused executor to control its order.
 */
package net.oblatro.jncloud.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.TextView;

import com.renribex.content.CacheManager;

import java.io.File;

import net.oblatro.jncloud.AppTestCase;
import net.oblatro.jncloud.R;
import net.oblatro.jncloud.config.JiangNanConfig;
import net.oblatro.jncloud.model.Constants;
import net.oblatro.jncloud.ui.fragment.NewsFragment;
import net.oblatro.jncloud.ui.fragment.RecordFragment;
import net.oblatro.jncloud.ui.fragment.VuforiaFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class HomeActivityTest extends AppTestCase {

    /**
     * Tabs tag their fragments with the class's full name, so this finds the single instance a tab
     * reuses.
     */
    private static Fragment fragment(HomeActivity home, Class<?> type) {
        return home.getSupportFragmentManager().findFragmentByTag(type.getName());
    }

    /**
     * Returns the class name of the activity the item started, and throws if nothing was started.
     */
    private static String menu(HomeActivity home, int id) {
        home.onOptionsItemSelected(new RoboMenuItem(id));
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void tabsReuseTheirFragmentsAndBackAsksBeforeExit() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        ActionBar bar = home.getSupportActionBar();
        assertEquals(3, bar.getTabCount());
        assertEquals("记录", bar.getTabAt(2).getText());
        Fragment news = fragment(home, NewsFragment.class);
        // Leaving a tab detaches its fragment instead of removing it, so returning to the tab
        // reattaches the same instance.
        bar.selectTab(bar.getTabAt(2));
        // Transactions are committed later, so they are run here to make the fragments' states
        // checkable.
        home.getSupportFragmentManager().executePendingTransactions();
        assertTrue(news.isDetached());
        assertTrue(fragment(home, RecordFragment.class).isAdded());
        bar.selectTab(bar.getTabAt(0));
        home.getSupportFragmentManager().executePendingTransactions();
        assertSame(news, fragment(home, NewsFragment.class));
        assertFalse(news.isDetached());

        // onKeyUp returns true: the back key is consumed and shows a confirmation instead of
        // finishing.
        assertTrue(home.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.message_exit_confirm), shadowOf(exit).getMessage());
        assertFalse(home.isFinishing());
        // The neutral button confirms the exit; idling lets the click's work run before the check.
        exit.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void menuOpensScreensClearsCacheAndFlipsBindTitle() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        assertEquals(BindActivity.class.getName(), menu(home, R.id.bind));
        assertEquals(SocialActivity.class.getName(), menu(home, R.id.social));
        assertEquals(AboutActivity.class.getName(), menu(home, R.id.about));
        home.onOptionsItemSelected(new RoboMenuItem(R.id.feedback));
        // The next started intent builds the feedback screen. Its WebView loads the feedback page
        // with parameters after ?, including dv.
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        String page = ((ShadowWebView) shadowOf(feedback.findViewById(R.id.webView))).getLastLoadedUrl();
        assertTrue(page, page.startsWith(Constants.FEEDBACK_PAGE + "?") && page.contains("dv=jncloud"));

        // Puts an entry under key so that clearing the cache can be seen.
        CacheManager.getInstance().addData("drawable", "key");
        home.onOptionsItemSelected(new RoboMenuItem(R.id.clearCache));
        assertNull(CacheManager.getInstance().getData("key"));
        assertEquals(home.getString(R.string.notification_cache_clear_complete), ShadowToast.getTextOfLatestToast());

        // A token makes prepare show the unbind title. Selecting the item then clears the token
        // without opening any screen, and the next prepare restores the bind title.
        JiangNanConfig.instance(home).token = "token";
        Menu menu = new RoboMenu(home);
        home.onCreateOptionsMenu(menu);
        home.onPrepareOptionsMenu(menu);
        assertEquals(home.getString(R.string.action_unbind), menu.findItem(R.id.bind).getTitle());
        home.onOptionsItemSelected(new RoboMenuItem(R.id.bind));
        assertNull(JiangNanConfig.instance(home).token);
        assertNull(shadowOf(home).getNextStartedActivity());
        home.onPrepareOptionsMenu(menu);
        assertEquals(home.getString(R.string.action_bind), menu.findItem(R.id.bind).getTitle());
    }

    @Test
    public void aboutShowsVersionName() {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        // The version label must contain 1.0 from the app's version name.
        assertTrue(((TextView) about.findViewById(R.id.version)).getText().toString().contains("1.0"));
    }

    @Test
    public void updateShowsDialogOnlyForHigherVersionAndToastsWhenServerIsDown() throws Exception {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        // A server version of 2 is above the app's, so the check shows the new-version dialog. Its
        // positive button opens a link ending in the apk download path.
        server.appVersion = 2;
        home.onOptionsItemSelected(new RoboMenuItem(R.id.update));
        String title = home.getString(R.string.title_new_version);
        waitFor(() -> title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(home).getNextStartedActivity().getDataString().endsWith("download/app.apk"));

        server.appVersion = 1;
        // reset forgets earlier dialogs, so the latest dialog is the check's progress dialog.
        // Because version 1 is not higher, it is still the latest after it hides.
        ShadowDialog.reset();
        home.onOptionsItemSelected(new RoboMenuItem(R.id.update));
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        assertSame(progress, ShadowDialog.getLatestDialog());

        // With the server stopped, the check ends in a connection-error toast.
        server.stop();
        home.onOptionsItemSelected(new RoboMenuItem(R.id.update));
        waitFor(() -> home.getString(R.string.notification_connection_error)
                .equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void dataSetIsDownloadedOnceAndReleasesAWaitingScanTab() throws Exception {
        // Created and started but not resumed, so the data-set check has not run yet.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).create().start();
        HomeActivity home = controller.get();
        // The scan tab opens before the first resume checks the data set, so it waits behind the dialog.
        home.getSupportActionBar().selectTab(home.getSupportActionBar().getTabAt(1));
        home.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(fragment(home, VuforiaFragment.class));
        // The waiting flag and its dialog show that the tab is held until the data set exists.
        assertTrue(home.isWaitingDataSet);
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());

        // Resume starts the check and the download. Waiting for both unZipFinish and a toast
        // covers the unzip and the released tab's session start.
        controller.resume().visible();
        waitFor(() -> home.unZipFinish && ShadowToast.getLatestToast() != null);
        // Released by the download-finished broadcast, the tab starts its session: the engine refuses the licence.
        assertEquals(home.getString(R.string.vuforia_error_licence_missing), ShadowToast.getTextOfLatestToast());
        JiangNanConfig config = JiangNanConfig.instance(home);
        // The config records the server's data-set version and the path of the unzipped XML under
        // the app's files directory.
        assertEquals(server.dataSetVersion, config.dataSetVersion);
        assertEquals(home.getFilesDir() + "/download/jncloud.xml", config.dataSetDir);
        assertTrue(new File(config.dataSetDir).isFile());
        assertFalse(waiting.isShowing());
        assertFalse(home.isWaitingDataSet);

        // Cleared by hand so the wait notices the second check finishing. The request count of 1
        // then shows the saved version was not downloaded again.
        home.unZipFinish = false;
        controller.pause().resume();
        waitFor(() -> home.unZipFinish);
        assertEquals(1, server.requests().stream().filter(uri -> uri.contains("dataset/")).count());
    }

    @Test
    public void downloadGoesOnAcrossResumeAndFailedCheckReleasesWaitingScanTab() throws Exception {
        // Async tasks queue on a paused executor and run only when the test calls runAll, so a
        // resume can happen while the download is still pending.
        PausedExecutorService tasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        // Waits until the first resume, from setup, has queued its work.
        waitFor(tasks::hasQueuedTasks);
        // Back while the download is still to run: the new check leaves it be.
        controller.pause().resume();
        // The second check's progress dialog hides before the queued tasks run. The loop ends once
        // a runAll finds nothing left and the unzip has finished.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        waitFor(() -> tasks.runAll() == 0 && home.unZipFinish);
        // Still a single data-set request, so the pending download was not started a second time.
        assertEquals(1, server.requests().stream().filter(uri -> uri.contains("dataset/")).count());
        assertTrue(new File(JiangNanConfig.instance(home).dataSetDir).isFile());

        server.stop();
        // A new Home opened offline, with the scan tab selected before resume so that it waits
        // behind the dialog.
        ActivityController<HomeActivity> offline = Robolectric.buildActivity(HomeActivity.class).create().start();
        offline.get().getSupportActionBar().selectTab(offline.get().getSupportActionBar().getTabAt(1));
        offline.get().getSupportFragmentManager().executePendingTransactions();
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        // The check on resume fails without the server, yet it must still set unZipFinish and hide
        // the waiting dialog.
        offline.resume();
        waitFor(() -> offline.get().unZipFinish);
        assertFalse(waiting.isShowing());
    }
}
