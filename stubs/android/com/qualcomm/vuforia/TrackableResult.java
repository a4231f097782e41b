// A plain stand-in for the Vuforia engine's trackable result (not the real thing): a target found
// in a frame.
package com.qualcomm.vuforia;

public final class TrackableResult {

    private final Trackable mTrackable;

    TrackableResult(Trackable trackable) {
        mTrackable = trackable;
    }

    public Trackable getTrackable() {
        return mTrackable;
    }
}
