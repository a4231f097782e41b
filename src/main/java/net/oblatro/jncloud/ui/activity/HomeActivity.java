/*
 * Runs the tabbed home screen, its options menu, the app-update check and the upkeep of the scan
 * data set stored on the device. Each tab's tag is a fragment class name taken from resources.
 * Fragments are created once, then detached and re-attached by that tag, and the scan tab can swap
 * between its two scan fragments. Every resume restarts a loader for data-set information. A newer
 * version starts a download, ZipHandler then starts extraction, and finally it records the
 * directory and version and sets unZipFinish, which scan fragments read through checkDataStatus()
 * and waitForDataSet().
 */
package net.oblatro.jncloud.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.renribex.content.CacheManager;
import com.renribex.net.loader.RemoteAsyncTaskLoader;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import net.oblatro.jncloud.R;
import net.oblatro.jncloud.broadcast.Broadcasts;
import net.oblatro.jncloud.components.DownLoaderTask;
import net.oblatro.jncloud.components.ZipExtractorTask;
import net.oblatro.jncloud.config.JiangNanConfig;
import net.oblatro.jncloud.fetch.CheckUpdateFetch;
import net.oblatro.jncloud.fetch.VuforiaDataFetch;
import net.oblatro.jncloud.parser.CheckUpdateParser;
import net.oblatro.jncloud.parser.VuforiaParser;
import net.oblatro.jncloud.response.CheckUpdateResponse;
import net.oblatro.jncloud.response.Response;
import net.oblatro.jncloud.response.VuforiaResponse;
import net.oblatro.jncloud.ui.fragment.PrizeRecordFragment;
import net.oblatro.jncloud.ui.fragment.SwitchableFragment;
import net.oblatro.jncloud.utils.FileUtil;
import net.oblatro.jncloud.utils.PackageUtil;

public class HomeActivity extends ActionBarActivity implements ActionBar.TabListener,
        LoaderManager.LoaderCallbacks<Response>, DialogInterface.OnClickListener,SwitchableFragment.OnButtonClickListener {

    /**
     * Callers open the home screen with this intent, which carries no extras.
     */
    public static Intent getJumpIntent(Context context) {
        return new Intent(context, HomeActivity.class);
    }

    /**
     * Both constants are fragment class names, so each serves as the name Fragment.instantiate()
     * builds from and as the tag findFragmentByTag() looks up.
     */
    private final static String FRAGMENT_QR_CODE_SCAN = "net.oblatro.jncloud.ui.fragment.QRCodeFragment";
    private final static String FRAGMENT_IMAGE_SCAN = "net.oblatro.jncloud.ui.fragment.VuforiaFragment";

    /**
     * Assigned in onSupportContentChanged(). The bind token and the data-set directory and version
     * live here and reach storage through save().
     */
    private JiangNanConfig mConfig;
    /**
     * Last update-check result. onCreateDialog() and onClick() read its log and link, so the
     * update dialog is shown only after this is set.
     */
    private CheckUpdateResponse mCheckUpdateResponse;
    /**
     * Version from the latest data-set response. ZipHandler copies it into the config only when a
     * message names extracted data.
     */
    public String mDataVersion;
    /**
     * onCreateLoader() treats any id other than CHECK_UPDATE_LOADER as the data-set loader.
     */
    private static final int CHECK_UPDATE_LOADER = 0;
    private static final int GET_DATASET_LOADER = 1;

    /**
     * The codes ZipHandler dispatches on; getHandler() exposes the handler they are sent to.
     */
    public static final int MESSAGE_UNZIP_COMPLETED = 17;
    public static final int MESSAGE_DOWNLOAD_COMPLETED = 18;

    private ZipHandler mHandler;
    /** The data-set download, then its extraction, while either runs. */
    private AsyncTask<Void, Void, String> mDataSetTask;
    /**
     * Static, so the static ZipHandler can read it. onCreate() sets it to a download folder under
     * the app's files directory, ending in a slash so a data name can be appended directly.
     */
    public static String mDataDir;
    /**
     * Only ZipHandler sets this, and nothing in this class clears it, so once true it stays true
     * for this activity's life.
     */
    public boolean unZipFinish = false;
    /**
     * True from waitForDataSet() until the handler releases the wait. It decides whether the ready
     * broadcast is sent.
     */
    public boolean isWaitingDataSet = false;

    public ZipHandler getHandler() {
        return mHandler;
    }

    public String getDir() {
        return mDataDir;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        mDataDir = this.getFilesDir().getAbsolutePath() + "/download/";
        // The handler holds the activity only through a weak reference, so queued messages do not
        // keep a destroyed activity in memory.
        mHandler = new ZipHandler(this);
        // Adding the first tab selects it, which calls onTabSelected() and adds that tab's
        // fragment.
        createTabs();
    }

    @Override
    public void onSupportContentChanged() {
        super.onSupportContentChanged();
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        // Runs when the content view is set, so the config exists before the menu, tabs and
        // loaders use it.
        mConfig = JiangNanConfig.instance(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem bindItem = menu.findItem(R.id.bind);
        // With no token the item offers binding, otherwise unbinding.
        // supportInvalidateOptionsMenu() reruns this after the token changes.
        bindItem.setTitle(mConfig.token == null ? R.string.action_bind : R.string.action_unbind);
        return super.onPrepareOptionsMenu(menu);
    }

    private void createTabs() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        Resources resources = getResources();
        // The two arrays are paired by index, so tab_fragment needs at least as many entries as
        // tab_title, or the loop throws ArrayIndexOutOfBoundsException.
        String[] tabTitles = resources.getStringArray(R.array.tab_title);
        int length = tabTitles.length;
        String[] fragments = resources.getStringArray(R.array.tab_fragment);
        for (int i = 0; i < length; i++) {
            ActionBar.Tab tab = actionBar.newTab();
            tab.setText(tabTitles[i]);
            tab.setTag(fragments[i]);
            tab.setTabListener(this);
            actionBar.addTab(tab);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.bind:
                if (mConfig.token == null) {
                    this.startActivity(BindActivity.getJumpIntent(this));
                } else {
                    // Unbinding clears the token only in memory, and it reaches storage on the
                    // next mConfig.save(), as in onDestroy(). PrizeRecordFragment's reload
                    // broadcast is then sent and the menu is rebuilt to show the bind title.
                    mConfig.token = null;
                    LocalBroadcastManager.getInstance(this).sendBroadcast(PrizeRecordFragment.RELOAD_BROADCAST);
                    this.supportInvalidateOptionsMenu();
                }
                break;
            case R.id.social:
                this.startActivity(SocialActivity.getJumpIntent(this));
                break;
            case R.id.feedback:
                this.startActivity(FeedbackActivity.getJumpIntent(this));
                break;
            case R.id.update:
                // restartLoader drops any earlier result, so each tap runs a fresh check. The
                // progress dialog comes from onCreateLoader().
                getSupportLoaderManager().restartLoader(CHECK_UPDATE_LOADER, null, this);
                break;
            case R.id.clearCache:
                CacheManager.getInstance().clear();
                Toast.makeText(this, R.string.notification_cache_clear_complete, Toast.LENGTH_LONG).show();
                break;
            case R.id.about:
                this.startActivity(AboutActivity.getJumpIntent(this));
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Writes config changes that were made only in memory, such as a cleared token.
        mConfig.save();
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction transaction) {
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction transaction) {
        // A fragment already known under this tag is re-attached, keeping its state, instead of
        // being built again.
        String fragmentTag = tab.getTag().toString();
        FragmentManager manager = getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag(fragmentTag);
        if (fragment == null) {
            fragment = Fragment.instantiate(this, fragmentTag);
            transaction.add(R.id.container, fragment, fragmentTag);
        } else {
            transaction.attach(fragment);
        }
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction transaction) {
        String fragmentTag = tab.getTag().toString();
        FragmentManager manager = getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag(fragmentTag);
        // The scan tab may be showing the QR fragment that switchFragment() put in under another
        // tag. That one is detached too, or it would stay in the container under the next tab.
        if (fragmentTag.equalsIgnoreCase(FRAGMENT_IMAGE_SCAN)) {
            Fragment qrCodeFrag = manager.findFragmentByTag(FRAGMENT_QR_CODE_SCAN);
            if (qrCodeFrag != null)
                transaction.detach(qrCodeFrag);
        }
        if (fragment != null) {
            transaction.detach(fragment);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so coming back to the screen picks up a newer
        // server version. The menu refresh picks up a token set elsewhere, such as in
        // BindActivity.
        getSupportLoaderManager().restartLoader(GET_DATASET_LOADER, null, this);
        this.supportInvalidateOptionsMenu();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Dialogs opened through showDialog() are built here once and then reused by the activity.
        // An id not handled below yields an empty alert.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        switch (id) {
            case R.id.progress:
                ProgressDialog dialog = new ProgressDialog(this);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setMessage(this.getString(R.string.label_loading));
                return dialog;

            case R.id.checkUpdate:
                // Built from the current response's log. onClick() removes this dialog, so the
                // next check rebuilds it with the new log.
                builder.setTitle(R.string.title_new_version)
                        .setMessage(mCheckUpdateResponse.updateLog)
                        .setPositiveButton(R.string.button_update, this)
                        .setNegativeButton(R.string.button_cancel, this);
                break;
            case R.id.checkDataSet:
                ProgressDialog dataSetDialog = new ProgressDialog(this);
                dataSetDialog.setCancelable(false);
                dataSetDialog.setCanceledOnTouchOutside(false);
                dataSetDialog.setMessage(this.getString(R.string.label_data_loading));
                return dataSetDialog;
            case R.id.existConfirm:
                // Cancel has no listener and just closes the dialog. Exit reaches onClick() as the
                // neutral button.
                builder.setTitle(R.string.title_exit_title)
                        .setMessage(R.string.message_exit_confirm)
                        .setNeutralButton(R.string.button_exit, this)
                        .setNegativeButton(R.string.button_cancel, null);
                break;
        }
        return builder.create();
    }

    @Override
    public Loader<Response> onCreateLoader(int id, Bundle args) {
        // restartLoader always creates a new loader, so this dialog shows on every check.
        // onLoadFinished() dismisses it.
        showDialog(R.id.progress);
        RemoteAsyncTaskLoader loader;
        switch (id) {
            case CHECK_UPDATE_LOADER:
                loader = new RemoteAsyncTaskLoader<CheckUpdateResponse>(
                        this, new CheckUpdateFetch(this),
                        new CheckUpdateParser());
                break;
            default:
                // Any id other than the update check gets the data-set loader.
                loader = new RemoteAsyncTaskLoader<VuforiaResponse>(
                        this, new VuforiaDataFetch(this),
                        new VuforiaParser());
                break;
        }
        return loader;
    }

    @SuppressLint("NewApi")
    @Override
    public void onLoadFinished(Loader<Response> loader, Response response) {
        dismissDialog(R.id.progress);
        // A data-set download or extraction still running is left to finish and flag readiness.
        if (loader.getId() == GET_DATASET_LOADER && mDataSetTask != null
                && mDataSetTask.getStatus() != AsyncTask.Status.FINISHED)
            return;
        if (response == null) {
            Toast.makeText(this, R.string.notification_connection_error, Toast.LENGTH_LONG).show();
            // When the check fails, the data set already downloaded, if any, is used.
            if (loader.getId() == GET_DATASET_LOADER)
                mHandler.sendEmptyMessage(MESSAGE_UNZIP_COMPLETED);
            return;
        }
        switch (loader.getId()) {
            case CHECK_UPDATE_LOADER:
                mCheckUpdateResponse = (CheckUpdateResponse) response;
                // Example: server version 12 against installed version code 11 shows the dialog;
                // 11 or lower shows nothing.
                if (mCheckUpdateResponse.version > PackageUtil.getVersionCode(this))
                    showDialog(R.id.checkUpdate);
                break;
            case GET_DATASET_LOADER:
                mDataVersion = ((VuforiaResponse) response).version;
                // Example: stored version "2" and response "3" with a link deletes old files, sets
                // dataSetDir to "0" and starts a download. A response of "2", or an empty link,
                // goes straight to a bare ready message, so the stored directory stays. With no
                // stored version, equalsIgnoreCase(null) is false, so any link starts a download.
                if (!mDataVersion.equalsIgnoreCase(mConfig.dataSetVersion) && !((VuforiaResponse) response).downloadLink.isEmpty()) {
                    FileUtil.deleteFile(this.getFilesDir());
                    mConfig.dataSetDir = "0";
                    DownLoaderTask downLoader = new DownLoaderTask(((VuforiaResponse) response).downloadLink, this);
                    downLoader.execute();
                    // Kept so that results from the data-set loader are ignored while this task
                    // runs.
                    mDataSetTask = downLoader;
                } else
                    mHandler.sendEmptyMessage(MESSAGE_UNZIP_COMPLETED);
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Response> loader) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Handles both the update and the exit dialogs. Positive opens the update link in an app
        // that handles it, and neutral (Exit) closes the activity.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                    .parse(mCheckUpdateResponse.downloadLink));
            startActivity(intent);
        } else if (which == DialogInterface.BUTTON_NEUTRAL) {
            finish();
        }
        // Removing the dialog makes onCreateDialog() build it again next time, instead of reusing
        // it with an old log.
        removeDialog(R.id.checkUpdate);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent msg) {
        // Back is consumed on key-up, so the activity closes only through Exit in the confirm
        // dialog.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            showDialog(R.id.existConfirm);
            return true;
        }
        return super.onKeyUp(keyCode, msg);
    }

    /**
     * Scan fragments poll this first. If it returns false they call waitForDataSet(), and
     * ZipHandler later releases the wait.
     */
    public boolean checkDataStatus() {
        return unZipFinish;
    }

    public void waitForDataSet() {
        // The flag is set before the dialog opens, so ZipHandler knows to broadcast and dismiss it
        // once the data is ready.
        isWaitingDataSet = true;
        showDialog(R.id.checkDataSet);
    }

    /**
     * Built in onCreate() without an explicit Looper, so it runs on the main thread, and its
     * config and dialog changes happen on the UI thread.
     */
    public static final class ZipHandler extends Handler {
        private final WeakReference<HomeActivity> mActivityReference;

        public ZipHandler(HomeActivity activity) {
            super();
            mActivityReference = new WeakReference<HomeActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            HomeActivity activity = mActivityReference.get();
            // Messages that arrive after the activity has been collected are dropped.
            if (activity != null) {
                if (msg.what == MESSAGE_UNZIP_COMPLETED) {
                    Bundle b = msg.getData();
                    // Only a message that names extracted data updates the stored directory and
                    // version. Bare messages, sent when the data is current or the fetch failed,
                    // just mark the data ready. Example: dataName "set" stores mDataDir followed
                    // by "set".
                    if (b.getString("dataName") != null) {
                        activity.mConfig.dataSetDir = activity.mDataDir + b.getString("dataName");
                        activity.mConfig.dataSetVersion = activity.mDataVersion;
                        activity.mConfig.save();
                    }
                    activity.unZipFinish = true;
                    // The broadcast goes out and the blocking dialog closes only if
                    // waitForDataSet() was called before the data became ready.
                    if (activity.isWaitingDataSet) {
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(Broadcasts.BROADCAST_DOWNLOAD_FINISH);
                        activity.isWaitingDataSet = false;
                        activity.dismissDialog(R.id.checkDataSet);
                    }
                } else if (msg.what == MESSAGE_DOWNLOAD_COMPLETED) {
                    Bundle b = msg.getData();
                    // The downloaded archive's location comes under "dir" and is extracted into
                    // the shared download folder. Storing the task keeps the data-set loader's
                    // results ignored until extraction ends.
                    ZipExtractorTask task = new ZipExtractorTask(b.getString("dir"), mDataDir, activity);
                    task.execute();
                    activity.mDataSetTask = task;
                }
            }
        }
    }

    @Override
    public void onButtonClicked(int btnId) {
        switch (btnId) {
            case R.id.btnScanPicture:
                switchFragment(FRAGMENT_QR_CODE_SCAN, FRAGMENT_IMAGE_SCAN);
                break;
            case R.id.btnScanQR:
                switchFragment(FRAGMENT_IMAGE_SCAN, FRAGMENT_QR_CODE_SCAN);
                break;
        }
    }

    /**
     * Detaches fragA if it exists, then shows fragB, creating it under its class-name tag on first
     * use or re-attaching it. Unlike a tab change, this method commits its own transaction.
     */
    private void switchFragment(String fragA, String fragB) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        FragmentManager manager = getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag(fragA);
        if (fragment != null)
            transaction.detach(fragment);
        fragment = manager.findFragmentByTag(fragB);
        if (fragment == null) {
            fragment = Fragment.instantiate(this, fragB);
            transaction.add(R.id.container, fragment, fragB);
        } else {
            transaction.attach(fragment);
        }
        transaction.commit();
    }
}
