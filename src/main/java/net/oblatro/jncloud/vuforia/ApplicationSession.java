/*
 * Keeps one screen's engine lifecycle across two threads. InitTask sets up the engine and trackers
 * on a background thread while holding mLock. The start, pause, resume and stop calls run on the
 * caller's thread. mInited records that setup completed, and mStarted records that the screen
 * wants the camera, so stopAR tears down only what was built and resumeAR restarts only a camera
 * that startAR asked for. Init failures reach the control through onInitARDone; every other
 * failure is thrown as ApplicationException.
 */
package net.oblatro.jncloud.vuforia;

import android.app.Activity;
import android.os.AsyncTask;

import com.qualcomm.vuforia.CameraDevice;
import com.qualcomm.vuforia.Vuforia;

import net.oblatro.jncloud.R;

/**
 * Runs the engine for one screen. initAR inits the engine with the licence key off the UI thread,
 * then the control's trackers and their data, and reports to onInitARDone; startAR opens the
 * camera and starts the trackers; pauseAR and resumeAR stop and restart them; stopAR undoes it all.
 */
public class ApplicationSession {

    /**
     * Passed to the engine just before init; a missing or invalid key ends init with
     * INITIALIZATION_FAILURE.
     */
    private final String mLicenceKey;
    private final ApplicationControl mControl;
    // Held while the engine inits or shuts down, so stopAR waits for a running init.
    private final Object mLock = new Object();

    /**
     * Set by initAR and used both for the engine's init parameters and to resolve error messages,
     * so error() needs initAR to have run first.
     */
    private Activity mActivity;
    /**
     * Kept so that stopAR can cancel a task that has not yet taken the lock.
     */
    private InitTask mInitTask;
    // The engine is up and the trackers hold their data.
    private boolean mInited;
    // startAR was called and stopAR was not: resumeAR restarts the camera.
    private boolean mStarted;
    /**
     * Volatile because the renderer's GL thread reads it through isCameraRunning while the
     * session's caller changes it.
     */
    private volatile boolean mCameraRunning;
    /**
     * The camera index given to startAR, reused on every resume.
     */
    private int mCamera;

    public ApplicationSession(String licenceKey, ApplicationControl control) {
        mLicenceKey = licenceKey;
        mControl = control;
    }

    /**
     * The orientation is requested before the task starts; the result arrives later, through
     * onPostExecute.
     */
    public void initAR(Activity activity, int orientation) {
        mActivity = activity;
        activity.setRequestedOrientation(orientation);
        mInitTask = new InitTask();
        mInitTask.execute();
    }

    /**
     * mStarted is set before the camera starts, so a failed start still lets a later resumeAR try
     * again.
     */
    public void startAR(int camera) throws ApplicationException {
        mCamera = camera;
        mStarted = true;
        startCamera();
    }

    /**
     * mStarted stays set, so the next resumeAR reopens the camera. This does nothing if the camera
     * is already off.
     */
    public void pauseAR() throws ApplicationException {
        stopCamera();
    }

    /**
     * Before startAR, or after stopAR, resume keeps the camera off.
     */
    public void resumeAR() throws ApplicationException {
        if (mStarted)
            startCamera();
    }

    /**
     * cancel(false) does not interrupt an init that is already running. The lock makes teardown
     * wait for it instead, and a task that has not yet taken the lock sees the cancel and returns
     * without initialising.
     */
    public void stopAR() throws ApplicationException {
        if (mInitTask != null)
            mInitTask.cancel(false);
        mStarted = false;
        // The finally block tears down the engine even when stopping the camera throws.
        try {
            stopCamera();
        } finally {
            synchronized (mLock) {
                // Teardown happens only after a successful init. The flag is cleared first, so a
                // second stopAR skips it.
                if (mInited) {
                    mInited = false;
                    // Both tracker steps and the engine deinit run before any error is thrown, so
                    // a failed step never leaves the engine up. An unload failure is reported
                    // ahead of a deinit failure.
                    boolean unloaded = mControl.doUnloadTrackersData();
                    boolean deinited = mControl.doDeinitTrackers();
                    Vuforia.deinit();
                    if (!unloaded)
                        throw error(ApplicationException.UNLOADING_TRACKERS_FAILURE, R.string.vuforia_error_trackers);
                    if (!deinited)
                        throw error(ApplicationException.TRACKERS_DEINITIALIZATION_FAILURE, R.string.vuforia_error_trackers);
                }
            }
        }
    }

    /**
     * The renderer draws nothing but a cleared surface, so no camera picture has to be fitted to
     * the new screen.
     */
    public void onConfigurationChanged() {
    }

    /** Whether the camera runs with the trackers started, so that frames have a state to read. */
    public boolean isCameraRunning() {
        return mCameraRunning;
    }

    /**
     * Returns early when the camera is already running, so repeated resumes don't reopen it.
     */
    private void startCamera() throws ApplicationException {
        if (mCameraRunning)
            return;
        CameraDevice camera = CameraDevice.getInstance();
        if (!camera.init(mCamera))
            throw error(ApplicationException.CAMERA_FAILURE, R.string.vuforia_error_camera);
        // A camera that initialised but failed to start is deinitialised before throwing, so the
        // next attempt begins from an uninitialised camera.
        if (!camera.start()) {
            camera.deinit();
            throw error(ApplicationException.CAMERA_FAILURE, R.string.vuforia_error_camera);
        }
        // Set before the trackers start. If doStartTrackers fails, the camera still counts as
        // running, and a later stopCamera closes it.
        mCameraRunning = true;
        if (!mControl.doStartTrackers())
            throw error(ApplicationException.TRACKERS_START_FAILURE, R.string.vuforia_error_trackers);
    }

    private void stopCamera() throws ApplicationException {
        if (!mCameraRunning)
            return;
        // Cleared first, so the renderer stops reading frames before the trackers and camera go
        // down.
        mCameraRunning = false;
        boolean stopped = mControl.doStopTrackers();
        CameraDevice camera = CameraDevice.getInstance();
        // The non-short-circuit & makes deinit run even when stop returns false.
        boolean closed = camera.stop() & camera.deinit();
        // When both steps fail, the tracker failure is the one reported.
        if (!stopped)
            throw error(ApplicationException.TRACKERS_STOP_FAILURE, R.string.vuforia_error_trackers);
        if (!closed)
            throw error(ApplicationException.CAMERA_FAILURE, R.string.vuforia_error_camera);
    }

    /**
     * The message comes from the activity's resources, so this needs mActivity from initAR.
     */
    private ApplicationException error(int code, int message) {
        return new ApplicationException(code, mActivity.getString(message));
    }

    /**
     * The task's result is the failure, or null on success.
     */
    private class InitTask extends AsyncTask<Void, Void, ApplicationException> {

        @Override
        protected ApplicationException doInBackground(Void... params) {
            // Holding the lock through the whole init lets stopAR block until the engine is either
            // fully set up or left uninitialised.
            synchronized (mLock) {
                // If stopAR cancelled the task before it got the lock, init is skipped. AsyncTask
                // then calls onCancelled instead of onPostExecute, so the control hears nothing.
                if (isCancelled())
                    return null;
                Vuforia.setInitParameters(mActivity, Vuforia.GL_20, mLicenceKey);
                // init reports its progress up to 100, or a negative error code.
                int progress;
                // Each call advances init. The loop repeats until the result reaches 100 or goes
                // negative; a sequence such as 0, 40, 100 stops at 100.
                do {
                    progress = Vuforia.init();
                } while (progress >= 0 && progress < 100);
                if (progress == Vuforia.INIT_LICENSE_ERROR_MISSING_KEY)
                    return error(ApplicationException.INITIALIZATION_FAILURE, R.string.vuforia_error_licence_missing);
                if (progress == Vuforia.INIT_LICENSE_ERROR_INVALID_KEY)
                    return error(ApplicationException.INITIALIZATION_FAILURE, R.string.vuforia_error_licence_invalid);
                if (progress < 0)
                    return error(ApplicationException.INITIALIZATION_FAILURE, R.string.vuforia_error_init);

                // Each failure undoes the steps already done, in reverse order, before returning
                // its error.
                if (!mControl.doInitTrackers()) {
                    Vuforia.deinit();
                    return error(ApplicationException.TRACKERS_INITIALIZATION_FAILURE, R.string.vuforia_error_trackers);
                }
                if (!mControl.doLoadTrackersData()) {
                    mControl.doDeinitTrackers();
                    Vuforia.deinit();
                    return error(ApplicationException.LOADING_TRACKERS_FAILURE, R.string.vuforia_error_trackers);
                }
                // Set inside the lock, so stopAR can see it only once init has completed.
                mInited = true;
                return null;
            }
        }

        @Override
        protected void onPostExecute(ApplicationException e) {
            mControl.onInitARDone(e);
        }
    }
}
