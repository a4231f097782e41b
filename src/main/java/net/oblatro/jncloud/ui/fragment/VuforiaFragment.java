/*
 * Runs the AR camera scan screen inside HomeActivity, using ApplicationSession to drive Vuforia
 * and to call back the tracker methods here. onCreate either starts AR initialisation at once or,
 * when the activity reports the target data set is not ready, leaves it to the download-finished
 * broadcast receiver. When init succeeds, onInitARDone builds the GL view and the flashlight/QR
 * overlay, adds both to the activity content and starts the camera. getContent fetches a
 * recognised target's content through a loader; the result is saved to history and opens a video,
 * image or link screen, or a ScanResultsDialogFragment for other links. isProcessed is reset on
 * resume and whenever that dialog closes.
 */
package net.oblatro.jncloud.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import com.renribex.net.HttpConnectionHelper;
import com.renribex.net.loader.RemoteAsyncTaskLoader;
import com.renribex.net.loader.util.BaseFetchParameterExtractor;
import com.google.zxing.Result;
import com.qualcomm.vuforia.CameraDevice;
import com.qualcomm.vuforia.DataSet;
import com.qualcomm.vuforia.ObjectTracker;
import com.qualcomm.vuforia.State;
import com.qualcomm.vuforia.Trackable;
import com.qualcomm.vuforia.Tracker;
import com.qualcomm.vuforia.TrackerManager;
import com.qualcomm.vuforia.Vuforia;

import net.oblatro.jncloud.R;
import net.oblatro.jncloud.broadcast.Broadcasts;
import net.oblatro.jncloud.config.JiangNanConfig;
import net.oblatro.jncloud.database.DatabaseAccessor;
import net.oblatro.jncloud.database.model.History;
import net.oblatro.jncloud.fetch.QRFetch;
import net.oblatro.jncloud.fetch.QRResultFetch;
import net.oblatro.jncloud.model.ImageItem;
import net.oblatro.jncloud.model.LinkItem;
import net.oblatro.jncloud.model.MediaItem;
import net.oblatro.jncloud.model.VideoItem;
import net.oblatro.jncloud.parser.QRParser;
import net.oblatro.jncloud.response.QRResponse;
import net.oblatro.jncloud.ui.activity.HomeActivity;
import net.oblatro.jncloud.ui.activity.ImageActivity;
import net.oblatro.jncloud.ui.activity.LinkActivity;
import net.oblatro.jncloud.ui.activity.VideoActivity;
import net.oblatro.jncloud.vuforia.ApplicationControl;
import net.oblatro.jncloud.vuforia.ApplicationException;
import net.oblatro.jncloud.vuforia.ApplicationGLView;
import net.oblatro.jncloud.vuforia.ApplicationSession;
import net.oblatro.jncloud.vuforia.ImageTargetRenderer;

public class VuforiaFragment extends SwitchableFragment implements
        ApplicationControl, OnClickListener, OnDismissListener, LoaderManager.LoaderCallbacks<QRResponse> {

    /**
     * Cached in onCreate; the code casts it to HomeActivity, so the fragment only works inside
     * that activity.
     */
    protected Activity mActivity;
    private static final String LOGTAG = "VuforiaFragment";
    protected FrameLayout mContainer;
    /**
     * Created in onCreate; it calls this class back through the ApplicationControl methods
     * (doInitTrackers, doLoadTrackersData, onInitARDone and others).
     */
    ApplicationSession vuforiaAppSession;
    /**
     * Set by getContent and read by onCreateLoader, so it must be assigned before the loader is
     * started.
     */
    private QRResultFetch mFetch;

    /**
     * The GL view, renderer and overlay stay null until onInitARDone succeeds, which is why the
     * lifecycle methods null-check them.
     */
    private ApplicationGLView mGlView;
    private ImageTargetRenderer mRenderer;
    private FrameLayout mUILayout;

    /**
     * Cleared in onResume and onDismiss.
     */
    public boolean isProcessed = false;

    /**
     * Its selected state tracks whether the torch is on.
     */
    private ImageButton mFlash;

    /**
     * Kept between loads: doLoadTrackersData reuses it when not null, and doUnloadTrackersData
     * sets it back to null.
     */
    private DataSet mCurrentDataset;

    /**
     * Shown by getContent and dismissed in onLoadFinished.
     */
    private volatile DialogFragment mProgress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false, so the container supplies only layout parameters and the
        // framework attaches the view.
        View root = inflater.inflate(R.layout.fragment_scan_preview,
                container,
                false);
        mContainer = (FrameLayout) root.findViewById(R.id.scanContainer);
        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        
        // Paired with the unregister in onDestroy; the receiver starts AR once the data set
        // download finishes.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mReceiver,Broadcasts.FILTER_DOWNLOAD_FINISH);

        // Create an instance of the ApplicationSession class to handle
        // communication with the SDK
        vuforiaAppSession = new ApplicationSession(getResources().getString(R.string.vuforiaSignature), this);

        // If the data set is already present, AR is initialised now; otherwise the activity waits
        // for it and mReceiver calls initAR later.
        if (((HomeActivity)mActivity).checkDataStatus()){
            vuforiaAppSession.initAR(getActivity(), ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            ((HomeActivity)mActivity).waitForDataSet();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clicking the button goes through onClick, so the torch is switched off and the selected
        // state cleared together before the camera pauses.
        if (mFlash != null && mFlash.isSelected())
            mFlash.performClick();

        if (mUILayout != null)
            mUILayout.setVisibility(View.INVISIBLE);
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        // The GL surface is paused before the AR session, the reverse of the order in onResume.
        if (mGlView != null){
            mGlView.setVisibility(View.INVISIBLE);
            mGlView.onPause();
        }
        
        try {
            // Failures are only logged; the fragment still pauses.
            vuforiaAppSession.pauseAR();
        } catch (ApplicationException e) {
            Log.e(LOGTAG, e.getString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets a new scan result be handled after returning to this screen.
        isProcessed = false;
        // Keeps the screen on while scanning; onPause clears the flag.
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        try {
            // The AR session resumes before the GL surface, so rendering restarts on a running
            // camera.
            vuforiaAppSession.resumeAR();
        } catch (ApplicationException e) {
            Log.e(LOGTAG, e.getString());
        }

        if (mGlView != null) {
            mGlView.setVisibility(View.VISIBLE);
            mGlView.onResume();
        }
        
        if (mUILayout != null)
            mUILayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mReceiver);
        // The GL view and overlay were added to the activity's content, which may outlive this
        // fragment.
        if (mGlView != null)
            ((ViewGroup) mGlView.getParent()).removeView(mGlView);
        if (mUILayout != null)
            ((ViewGroup) mUILayout.getParent()).removeView(mUILayout);

        try {
            // Stops the AR session after the views are removed; errors are only logged.
            vuforiaAppSession.stopAR();
        } catch (ApplicationException e) {
            Log.e(LOGTAG, e.getString());
        }

        System.gc();
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        Log.d(LOGTAG, "onConfigurationChanged");
        super.onConfigurationChanged(config);

        // Passes the change on to the session.
        vuforiaAppSession.onConfigurationChanged();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Called when the ScanResultsDialogFragment closes, because resolveUrl passes this
        // fragment as its dismiss listener.
        isProcessed = false;
    }

    @Override
    public void onClick(View v) {
        // Replaces SwitchableFragment's onClick, so clicks that reach here never report
        // FRAGMENT_TOUCHED; views other than the two buttons are ignored.
        switch (v.getId()) {
            case R.id.flashlight:
                // The state is read before it is flipped: an unselected button turns the torch on
                // and then becomes selected.
                if (!v.isSelected()) {
                    CameraDevice.getInstance().setFlashTorchMode(true);
                } else {
                    CameraDevice.getInstance().setFlashTorchMode(false);
                }
                v.setSelected(!v.isSelected());
                break;
            case R.id.btnScanQR:
                // Sent to the host through the listener that SwitchableFragment.onAttach took from
                // the activity.
                mListener.onButtonClicked(R.id.btnScanQR);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the flashlight/QR overlay and adds it above the camera view.
     */
    private void addOverlayView() {
        // Inflate the overlay from xml, and add it to the main Layout
        mUILayout = (FrameLayout) LayoutInflater.from(mActivity)
                .inflate(R.layout.fragment_scan,
                        null,
                        false);

        mUILayout.setVisibility(View.VISIBLE);

        // Inflated with no parent, so full-screen layout parameters are supplied here.
        mActivity.addContentView(mUILayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mFlash = (ImageButton) mUILayout.findViewById(R.id.flashlight);
        mFlash.setOnClickListener(this);
        mUILayout.findViewById(R.id.btnScanQR).setOnClickListener(this);

        // Keeps the overlay above anything already in the content frame.
        mUILayout.bringToFront();

    }

    @Override
    public boolean doInitTrackers() {
        // Indicate if the trackers were initialized correctly
        boolean result = true;

        TrackerManager tManager = TrackerManager.getInstance();
        Tracker tracker;

        // Trying to initialize the image tracker
        tracker = tManager.initTracker(ObjectTracker.getClassType());
        // A null tracker means init failed; the session gets false back.
        if (tracker == null) {
            Log.e(LOGTAG,
                    "Tracker not initialized. Tracker already initialized or the camera is already started");
            result = false;
        } else {
            Log.i(LOGTAG, "Tracker successfully initialized");
        }
        return result;
    }

    @Override
    public boolean doLoadTrackersData() {
        // Get the image tracker:
        TrackerManager tManager = TrackerManager.getInstance();
        // Null when the tracker was never initialised, and loading stops there.
        ObjectTracker objectTracker = (ObjectTracker) tManager.getTracker(ObjectTracker.getClassType());
        if (objectTracker == null) {
            return false;
        }

        // Create the data sets:
        if (mCurrentDataset == null){
            // Created only once; a later call reuses the existing data set.
            mCurrentDataset = objectTracker.createDataSet();
        }
        if (mCurrentDataset == null) {
            return false;
        }

        // Load the data sets (storage type 2: absolute path):
        if (!mCurrentDataset.load(JiangNanConfig.instance(mActivity).dataSetDir, 2)) {
            return false;
        }

        // Loading alone is not enough; the tracker detects targets only from an activated data
        // set.
        if (!objectTracker.activateDataSet(mCurrentDataset)) {
            return false;
        }

        // Labels each trackable with a prefixed name, for example a target named "cover" gets
        // "Current Dataset : cover".
        int numTrackables = mCurrentDataset.getNumTrackables();
        for (int count = 0; count < numTrackables; count++) {
            Trackable trackable = mCurrentDataset.getTrackable(count);

            String name = "Current Dataset : " + trackable.getName();
            trackable.setUserData(name);
            Log.d(LOGTAG, "UserData:Set the following user data "
                    + trackable.getUserData());
        }

        return true;
    }

    @Override
    public boolean doStartTrackers() {
        // Indicate if the trackers were started correctly
        boolean result = true;

        // Starts only if the tracker exists; the result is true either way.
        Tracker objectTracker = TrackerManager.getInstance().getTracker(
                ObjectTracker.getClassType());
        if (objectTracker != null)
            objectTracker.start();

        return result;
    }

    @Override
    public boolean doStopTrackers() {
        // Indicate if the trackers were stopped correctly
        boolean result = true;

        Tracker objectTracker = TrackerManager.getInstance().getTracker(
                ObjectTracker.getClassType());
        if (objectTracker != null)
            objectTracker.stop();

        return result;
    }

    @Override
    public boolean doUnloadTrackersData() {
        // Indicate if the trackers were unloaded correctly
        boolean result = true;

        // Get the image tracker:
        TrackerManager tManager = TrackerManager.getInstance();
        ObjectTracker objectTracker = (ObjectTracker) tManager
                .getTracker(ObjectTracker.getClassType());
        // Reports failure only when the tracker is missing.
        if (objectTracker == null)
            result = false;
        else {
            // Destroy the data sets:
            if (mCurrentDataset != null && mCurrentDataset.isActive()) {
                // When the data set is the active one, a failed deactivation gives false and skips
                // destruction; otherwise destroyDataSet runs and its failure also gives false.
                if (objectTracker.getActiveDataSet().equals(mCurrentDataset)
                        && !objectTracker.deactivateDataSet(mCurrentDataset))
                    result = false;
                else if (!objectTracker.destroyDataSet(mCurrentDataset)){
                    result = false;
                }
                // Cleared even after a failure, so the next load creates a new data set.
                mCurrentDataset = null;
            }
        }

        return result;
    }

    @Override
    public boolean doDeinitTrackers() {
        // Indicate if the trackers were deinitialized correctly
        boolean result = true;

        TrackerManager tManager = TrackerManager.getInstance();
        // The result is always true whatever deinitTracker does.
        tManager.deinitTracker(ObjectTracker.getClassType());

        return result;
    }

    @Override
    public void onInitARDone(ApplicationException e) {
        // A null exception means init succeeded.
        if (e == null) {
            // Creates mGlView and mUILayout, which the next steps use.
            initApplicationAR();

            // Now add the GL surface view. It is important:
            // that the OpenGL ES surface view gets added:
            // BEFORE the camera is started and video: background is configured.
            mActivity.addContentView(mGlView,
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));

            // The GL view was added last, so the overlay is raised back above it, and its
            // background is made transparent so the camera image shows through.
            mUILayout.bringToFront();
            mUILayout.setBackgroundColor(Color.TRANSPARENT);

            try {
                // Camera 0: the default camera
                vuforiaAppSession.startAR(0);
            } catch (ApplicationException ex) {
                Log.e(LOGTAG, ex.getString());
            }

            // Focus mode 2: continuous auto focus
            CameraDevice.getInstance().setFocusMode(2);
        } else {
            // Init failure is logged and shown as a long toast, and the camera is not started.
            Log.e(LOGTAG, e.getString());
            showInitializationErrorMessage(e.getString());
        }
    }

    /**
     * Per-frame state callback; nothing is done with it.
     */
    @Override
    public void onQCARUpdate(State state) {

    }

    private void initApplicationAR() {
        // Do application initialization
        int depthSize = 16;
        // Depth 16 and stencil 0 are the surface buffer sizes; translucency follows what Vuforia
        // reports it needs.
        int stencilSize = 0;
        boolean translucent = Vuforia.requiresAlpha();

        // Built with the application context rather than the activity.
        mGlView = new ApplicationGLView(mActivity.getApplicationContext());
        mGlView.init(translucent, depthSize, stencilSize);
        // The renderer receives the session and this fragment.
        mRenderer = new ImageTargetRenderer(vuforiaAppSession, this);
        mGlView.setRenderer(mRenderer);

        // The overlay is added here, before onInitARDone adds the GL view, which is why that
        // method raises it again.
        addOverlayView();

    }

    public void showInitializationErrorMessage(String message) {
        Log.e(LOGTAG, message);
        Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();

    }

    /**
     * Shows the decoded text as a short toast, or "Scan failed!" when the text is empty.
     */
    public void handleDecode(Result result) {
        String resultString = result.getText();
        if (resultString.equals("")) {
            Log.e(LOGTAG, "Scan failed!");

            Toast.makeText(mActivity, "Scan failed!", Toast.LENGTH_SHORT).show();
        } else {
            Log.e(LOGTAG, resultString);

            Toast.makeText(mActivity, resultString, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public Loader<QRResponse> onCreateLoader(int id, Bundle args) {
        // A new loader uses whatever fetch getContent last stored, with QRParser turning the
        // response into a QRResponse.
        return new RemoteAsyncTaskLoader<QRResponse>(mActivity, mFetch, new QRParser());
    }

    @Override
    public void onLoadFinished(Loader<QRResponse> loader, QRResponse result) {
        // Destroying loader 0 stops the result being delivered again, for example after the
        // fragment is reattached, which would reopen the content.
        getLoaderManager().destroyLoader(0);
        // A null result is treated as a connection error and nothing is saved.
        if (result == null){
            Toast.makeText(getActivity(), R.string.notification_connection_error, Toast.LENGTH_LONG).show();
            mProgress.dismiss();
        } else {
            // The item is saved to history before any screen opens.
            saveResponseToHistory(result.item, History.SCAN_TYPE_IMAGE);
            displayScanContent(result.item);
            mProgress.dismiss();
        }
    }

    @Override
    public void onLoaderReset(Loader<QRResponse> loader) {
        
    }

    private void displayScanContent(MediaItem item) {
        if (item != null){
            // Other types open nothing.
            switch (item.type){
            case MediaItem.TYPE_VIDEO:
                startActivity(VideoActivity.getJumpIntent(mActivity, (VideoItem) item));
                break;
            case MediaItem.TYPE_IMAGE:
                startActivity(ImageActivity.getJumpIntent(mActivity, (ImageItem) item));
                break;
            case MediaItem.TYPE_LINK:
               // Links go through resolveUrl, which chooses between the in-app screen and the
               // dialog.
               resolveUrl(((LinkItem)item).url);
                break;
            }
        }
    }

    private void saveResponseToHistory(MediaItem item, int scanType) {
        History history = new History();
        history.mediaItem = item;
        history.scanType = scanType;
        // The broadcast lets history views reload after the insert.
        DatabaseAccessor.instance(mActivity).createHistory(history);
        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(Broadcasts.BROADCAST_HISTORY_CHANGED);
    }
    
    private void resolveUrl(String url) {
        if (url != null) {
            // A link containing "jncloud" issues a GET built from QRFetch parameters and opens
            // LinkActivity; any other link is shown in the results dialog.
            if (url.contains("jncloud")) {
                QRFetch fetch = new QRFetch(mActivity, url);
                HttpConnectionHelper.getInstance().obtainHttpGetRequest(url, new BaseFetchParameterExtractor().extract(fetch));
                startActivity(LinkActivity.getJumpIntent(mActivity, url));
            } else {
                FragmentManager fragmentManager = getChildFragmentManager();
                // The tag check stops a second dialog from opening while one is already shown.
                if(fragmentManager.findFragmentByTag("ScanResults") == null){
                    ScanResultsDialogFragment fragment = ScanResultsDialogFragment
                    .getJumpFragment(url);
                    // This fragment becomes the dismiss listener, so closing the dialog resets
                    // isProcessed.
                    fragment.show(getChildFragmentManager(), "ScanResults", this);
                }
            }
        }
    }
    
    // Starts AR once the data set download has finished
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Starts AR initialisation only once the download-finished broadcast arrives.
            vuforiaAppSession.initAR(mActivity, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    };
    
    /**
     * Starts fetching the content for a recognised target name and shows a progress dialog until
     * onLoadFinished.
     */
    public void getContent(String targetName) {

        FragmentManager fragmentManager = getChildFragmentManager();
        // Assigned before restartLoader, because onCreateLoader reads mFetch.
        mFetch = new QRResultFetch(mActivity);
        mFetch.name = targetName;
        mProgress = new ProgressDialogFragment();
        mProgress.show(fragmentManager, "Progress");

        // restartLoader with id 0 replaces any loader still running for an earlier target.
        getLoaderManager().restartLoader(0, null, this);
    }
}
