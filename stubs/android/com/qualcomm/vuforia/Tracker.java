// A plain stand-in for the Vuforia engine's tracker (not the real thing).
package com.qualcomm.vuforia;

public abstract class Tracker {

    private volatile boolean mStarted;

    public boolean start() {
        mStarted = true;
        return true;
    }

    public void stop() {
        mStarted = false;
    }

    boolean isStarted() {
        return mStarted;
    }
}
