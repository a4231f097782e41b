/*
 * Wraps a failed session step as an int code plus a user-facing message, which the session builds
 * from a string resource.
 */
package net.oblatro.jncloud.vuforia;

/**
 * A failed step of an {@link ApplicationSession}: the step's code and a message for the user.
 */
public class ApplicationException extends Exception {

    /**
     * The codes follow the session's steps. One code can carry different messages:
     * INITIALIZATION_FAILURE comes with a missing-licence, invalid-licence or general init
     * message.
     */
    public static final int INITIALIZATION_FAILURE = 0;
    public static final int TRACKERS_INITIALIZATION_FAILURE = 1;
    public static final int LOADING_TRACKERS_FAILURE = 2;
    public static final int CAMERA_FAILURE = 3;
    public static final int TRACKERS_START_FAILURE = 4;
    public static final int TRACKERS_STOP_FAILURE = 5;
    public static final int UNLOADING_TRACKERS_FAILURE = 6;
    public static final int TRACKERS_DEINITIALIZATION_FAILURE = 7;

    private final int mCode;

    public ApplicationException(int code, String string) {
        super(string);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }

    /**
     * Returns the same text as getMessage.
     */
    public String getString() {
        return getMessage();
    }
}
