// A plain stand-in for the Vuforia engine's renderer (not the real thing). begin() makes the
// frame's state: the targets of the started tracker's active data set that the camera sees.
package com.qualcomm.vuforia;

import java.util.ArrayList;
import java.util.List;

public final class Renderer {

    private static final Renderer INSTANCE = new Renderer();

    public static Renderer getInstance() {
        return INSTANCE;
    }

    public State begin() {
        List<TrackableResult> results = new ArrayList<TrackableResult>();
        Tracker tracker = TrackerManager.getInstance().getTracker(ObjectTracker.getClassType());
        DataSet dataSet = tracker == null ? null : ((ObjectTracker) tracker).getActiveDataSet();
        if (dataSet != null && tracker.isStarted()) {
            CameraDevice camera = CameraDevice.getInstance();
            for (int i = 0; i < dataSet.getNumTrackables(); i++) {
                Trackable trackable = dataSet.getTrackable(i);
                if (camera.sees(trackable.getName()))
                    results.add(new TrackableResult(trackable));
            }
        }
        return new State(results);
    }
}
