package net.oblatro.jncloud.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.qualcomm.vuforia.CameraDevice;
import com.qualcomm.vuforia.DataSet;
import com.qualcomm.vuforia.ObjectTracker;
import com.qualcomm.vuforia.TrackerManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.oblatro.jncloud.AppTestCase;
import net.oblatro.jncloud.R;
import net.oblatro.jncloud.database.DatabaseAccessor;
import net.oblatro.jncloud.database.model.History;
import net.oblatro.jncloud.ui.activity.HomeActivity;
import net.oblatro.jncloud.ui.activity.ImageActivity;
import net.oblatro.jncloud.vuforia.ImageTargetRenderer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class VuforiaFragmentTest extends AppTestCase {

    private VuforiaFragment fragment;

    @Test
    public void imageScanRefusesLicenceAndLooksUpFoundTargetOnce() throws Exception {
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(home::checkDataStatus);
        home.getSupportActionBar().setSelectedNavigationItem(1);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(home.getString(R.string.vuforia_error_licence_missing), ShadowToast.getTextOfLatestToast());

        // Behind the licence check: the trackers load the downloaded data set's targets.
        fragment = (VuforiaFragment) home.getSupportFragmentManager()
                .findFragmentByTag(VuforiaFragment.class.getName());
        assertTrue(fragment.doInitTrackers() && fragment.doLoadTrackersData());
        DataSet dataSet = ((ObjectTracker) TrackerManager.getInstance()
                .getTracker(ObjectTracker.getClassType())).getActiveDataSet();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < dataSet.getNumTrackables(); i++)
            names.add(dataSet.getTrackable(i).getName());
        assertEquals(Arrays.asList("poster", "album", "website"), names);

        // The camera sees a target for two frames before its content arrives, and once after.
        fragment.vuforiaAppSession.startAR(0);
        ImageTargetRenderer renderer = new ImageTargetRenderer(fragment.vuforiaAppSession, fragment);
        CameraDevice.getInstance().showTarget("album");
        renderer.onDrawFrame(null);
        renderer.onDrawFrame(null);
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), next.getComponent().getClassName());
        List<History> histories = DatabaseAccessor.instance(home).queryAllHistory();
        assertEquals(1, histories.size());
        assertEquals(History.SCAN_TYPE_IMAGE, histories.get(0).scanType);
        assertEquals("园林图集", histories.get(0).mediaItem.title);

        renderer.onDrawFrame(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(fragment.getChildFragmentManager().findFragmentByTag("Progress"));
        int lookups = 0;
        for (String request : server.requests())
            if (request.contains("getVuforia"))
                lookups++;
        assertEquals(1, lookups);
    }

    @After
    public void releaseEngine() throws Exception {
        CameraDevice.getInstance().clearTargets();
        if (fragment != null) {
            fragment.vuforiaAppSession.stopAR();
            fragment.doUnloadTrackersData();
            fragment.doDeinitTrackers();
        }
    }
}
