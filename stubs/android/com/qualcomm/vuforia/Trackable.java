// A plain stand-in for the Vuforia engine's trackable (not the real thing): a named target of a
// data set.
package com.qualcomm.vuforia;

public final class Trackable {

    private final String mName;
    private Object mUserData;

    Trackable(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public boolean setUserData(Object userData) {
        mUserData = userData;
        return true;
    }

    public Object getUserData() {
        return mUserData;
    }
}
