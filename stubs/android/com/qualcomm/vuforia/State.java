// A plain stand-in for the Vuforia engine's state (not the real thing): the targets found in one
// frame.
package com.qualcomm.vuforia;

import java.util.List;

public final class State {

    private final List<TrackableResult> mResults;

    State(List<TrackableResult> results) {
        mResults = results;
    }

    public int getNumTrackableResults() {
        return mResults.size();
    }

    public TrackableResult getTrackableResult(int index) {
        return mResults.get(index);
    }
}
