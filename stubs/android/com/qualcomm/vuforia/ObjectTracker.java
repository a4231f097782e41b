// A plain stand-in for the Vuforia engine's image tracker (not the real thing). One data set at a
// time is active.
package com.qualcomm.vuforia;

public final class ObjectTracker extends Tracker {

    private volatile DataSet mActiveDataSet;

    ObjectTracker() {
    }

    public static int getClassType() {
        return 1;
    }

    public DataSet createDataSet() {
        return new DataSet();
    }

    public synchronized boolean activateDataSet(DataSet dataSet) {
        if (dataSet == null || mActiveDataSet != null)
            return false;
        mActiveDataSet = dataSet;
        dataSet.mActive = true;
        return true;
    }

    public synchronized boolean deactivateDataSet(DataSet dataSet) {
        if (dataSet == null || dataSet != mActiveDataSet)
            return false;
        mActiveDataSet = null;
        dataSet.mActive = false;
        return true;
    }

    /** An active data set can't be destroyed. */
    public synchronized boolean destroyDataSet(DataSet dataSet) {
        return dataSet != null && !dataSet.mActive;
    }

    public DataSet getActiveDataSet() {
        return mActiveDataSet;
    }
}
