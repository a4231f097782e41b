// A plain stand-in for the Vuforia engine's tracker manager (not the real thing). It holds the
// one tracker type that exists here, the ObjectTracker.
package com.qualcomm.vuforia;

public final class TrackerManager {

    private static final TrackerManager INSTANCE = new TrackerManager();

    private ObjectTracker mObjectTracker;

    public static TrackerManager getInstance() {
        return INSTANCE;
    }

    /** Null when the type is unknown, the tracker exists already or the camera has started. */
    public synchronized Tracker initTracker(int type) {
        if (type != ObjectTracker.getClassType() || mObjectTracker != null
                || CameraDevice.getInstance().isStarted())
            return null;
        mObjectTracker = new ObjectTracker();
        return mObjectTracker;
    }

    public synchronized Tracker getTracker(int type) {
        return type == ObjectTracker.getClassType() ? mObjectTracker : null;
    }

    public synchronized boolean deinitTracker(int type) {
        if (type != ObjectTracker.getClassType() || mObjectTracker == null || mObjectTracker.isStarted())
            return false;
        mObjectTracker = null;
        return true;
    }
}
