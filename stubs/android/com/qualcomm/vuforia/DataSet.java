// A plain stand-in for the Vuforia engine's data set (not the real thing). It reads the targets'
// names from the data set's XML; the image features beside it are not read.
package com.qualcomm.vuforia;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

public final class DataSet {

    private static final int STORAGE_ABSOLUTE = 2;

    private final List<Trackable> mTrackables = new ArrayList<Trackable>();
    volatile boolean mActive;

    DataSet() {
    }

    /** Loads the XML at an absolute path (storage type 2); false for other types or a bad file. */
    public synchronized boolean load(String path, int storageType) {
        if (storageType != STORAGE_ABSOLUTE || path == null || mActive)
            return false;
        try {
            NodeList targets = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new File(path)).getElementsByTagName("ImageTarget");
            mTrackables.clear();
            for (int i = 0; i < targets.getLength(); i++)
                mTrackables.add(new Trackable(((Element) targets.item(i)).getAttribute("name")));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isActive() {
        return mActive;
    }

    public synchronized int getNumTrackables() {
        return mTrackables.size();
    }

    public synchronized Trackable getTrackable(int index) {
        return mTrackables.get(index);
    }
}
