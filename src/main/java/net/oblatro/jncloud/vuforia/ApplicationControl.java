/*
 * Callbacks through which ApplicationSession drives one screen's trackers. They run in pairs:
 * init, load and start on the way up, then stop, unload and deinit on the way down. Frame updates
 * are delivered separately by the renderer.
 */
package net.oblatro.jncloud.vuforia;

import com.qualcomm.vuforia.State;

/**
 * The screen's side of an {@link ApplicationSession}: the session calls these steps in order and
 * reports the end of its init. Each do* method returns false when its step failed.
 */
public interface ApplicationControl {

    boolean doInitTrackers();

    boolean doLoadTrackersData();

    boolean doStartTrackers();

    boolean doStopTrackers();

    boolean doUnloadTrackersData();

    boolean doDeinitTrackers();

    /** On the UI thread; null when the engine, trackers and data are ready. */
    void onInitARDone(ApplicationException e);

    /** The engine's state of each frame. */
    void onQCARUpdate(State state);
}
