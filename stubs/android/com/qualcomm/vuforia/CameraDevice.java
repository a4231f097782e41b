// A plain stand-in for the Vuforia engine's camera (not the real thing). There is no lens: what
// the camera sees is the set of target names put in view with showTarget.
package com.qualcomm.vuforia;

import java.util.HashSet;
import java.util.Set;

public final class CameraDevice {

    private static final CameraDevice INSTANCE = new CameraDevice();

    private final Set<String> mTargetsInView = new HashSet<String>();
    private boolean mInited;
    private boolean mStarted;

    public static CameraDevice getInstance() {
        return INSTANCE;
    }

    public synchronized boolean init(int camera) {
        if (mInited)
            return false;
        mInited = true;
        return true;
    }

    public synchronized boolean start() {
        if (!mInited || mStarted)
            return false;
        mStarted = true;
        return true;
    }

    public synchronized boolean stop() {
        if (!mStarted)
            return false;
        mStarted = false;
        return true;
    }

    public synchronized boolean deinit() {
        if (!mInited || mStarted)
            return false;
        mInited = false;
        return true;
    }

    public synchronized boolean setFlashTorchMode(boolean on) {
        return true;
    }

    public synchronized boolean setFocusMode(int mode) {
        return mStarted;
    }

    /** Puts a target with this name in front of the camera. */
    public synchronized void showTarget(String name) {
        mTargetsInView.add(name);
    }

    /** Takes every target out of view. */
    public synchronized void clearTargets() {
        mTargetsInView.clear();
    }

    synchronized boolean sees(String name) {
        return mStarted && mTargetsInView.contains(name);
    }

    synchronized boolean isStarted() {
        return mStarted;
    }
}
