/*
 * Runs the QR scanner in home's image-scan tab without a device camera. openScanner switches tabs,
 * opens the QR fragment in place of the Vuforia one, hands it the preview surface and takes the
 * shadow camera that CameraManager holds. The tests then build NV21 preview frames containing a QR
 * code and feed them through the camera's preview callback until the app reacts. A decoded result
 * goes one of three ways: an app QR link opens the matching activity and records history, plain
 * text shows a results dialog that can copy it, and other web links open in LinkActivity.
 */
package net.oblatro.jncloud.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mining.app.zxing.camera.CameraManager;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

import net.oblatro.jncloud.AppTestCase;
import net.oblatro.jncloud.R;
import net.oblatro.jncloud.database.DatabaseAccessor;
import net.oblatro.jncloud.database.model.History;
import net.oblatro.jncloud.model.Constants;
import net.oblatro.jncloud.ui.activity.HomeActivity;
import net.oblatro.jncloud.ui.activity.LinkActivity;
import net.oblatro.jncloud.ui.activity.VideoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class QRCodeFragmentTest extends AppTestCase {

    private HomeActivity home;
    private QRCodeFragment fragment;
    /**
     * The fields are set by openScanner, which every test calls first; the camera is the instance
     * CameraManager opened, reached by reflection.
     */
    private Camera camera;

    /** Home's image-scan tab, its QR button, and the preview surface that the device would create. */
    private void openScanner() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Waits until home reports its data ready before switching tabs.
        waitFor(home::checkDataStatus);
        home.getSupportActionBar().setSelectedNavigationItem(1);
        home.getSupportFragmentManager().executePendingTransactions();
        home.onButtonClicked(R.id.btnScanQR);
        home.getSupportFragmentManager().executePendingTransactions();
        fragment = (QRCodeFragment) home.getSupportFragmentManager().findFragmentByTag(QRCodeFragment.class.getName());
        assertTrue(fragment.isResumed());
        assertTrue(home.getSupportFragmentManager().findFragmentByTag(VuforiaFragment.class.getName()).isDetached());
        // Robolectric creates no surface, so surfaceCreated is called by hand before the camera
        // field is read from CameraManager.
        fragment.surfaceCreated(((SurfaceView) fragment.getView().findViewById(R.id.preview_view)).getHolder());
        camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
    }

    /** A preview frame (NV21) showing a QR code of the text, or nothing when it is null. */
    private byte[] frame(String text) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code square is h - 80 pixels on a side, leaving 40 rows above and below it. For a
        // 640x480 preview that gives 400, drawn in rows 40 to 439 and columns 120 to 519.
        int w = size.width, h = size.height, side = h - 80;
        // NV21 holds a full-size luma plane followed by interleaved chroma at a quarter of the
        // size per component, so w*h*3/2 bytes in all. Luma 255 with chroma 128 makes the blank
        // frame plain white.
        byte[] frame = new byte[w * h * 3 / 2];
        Arrays.fill(frame, 0, w * h, (byte) 255);
        Arrays.fill(frame, w * h, frame.length, (byte) 128);
        if (text != null) {
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
            for (int y = 0; y < side; y++)
                for (int x = 0; x < side; x++)
                    if (code.get(x, y))
                        frame[(y + 40) * w + x + (w - side) / 2] = 0;
        }
        return frame;
    }

    /** The camera keeps sending the frame until the condition holds. */
    private void show(String text, java.util.function.BooleanSupplier until) throws Exception {
        byte[] frame = frame(text);
        // The frame is resent on every poll rather than relying on a single frame being decoded,
        // and the condition is checked right after each send.
        waitFor(() -> {
            shadowOf(camera).invokePreviewCallback(frame);
            return until.getAsBoolean();
        });
    }

    @Test
    public void qrLinkOpensServerItemThenTorchTogglesAndPictureButtonSwapsBack() throws Exception {
        openScanner();
        // A QR_PREFIX link with a code parameter resolves on the test server to a video item, so
        // the video screen opens and history records the item's title.
        show(Constants.QR_PREFIX + "?code=poster", () -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(VideoActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        List<History> histories = DatabaseAccessor.instance(home).queryAllHistory();
        assertEquals(1, histories.size());
        assertEquals(History.SCAN_TYPE_QR, histories.get(0).scanType);
        assertEquals("江南宣传片", histories.get(0).mediaItem.title);

        fragment.getView().findViewById(R.id.flashlight).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        fragment.getView().findViewById(R.id.flashlight).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        // The third tap toggles the torch once more, so the OFF check after the swap shows that
        // leaving the scanner turns the flash off and releases the camera.
        fragment.getView().findViewById(R.id.flashlight).performClick();

        fragment.getView().findViewById(R.id.btnScanPicture).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        assertTrue(fragment.isDetached());
        assertFalse(home.getSupportFragmentManager().findFragmentByTag(VuforiaFragment.class.getName()).isDetached());
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void blankFrameDecodesNothingTextIsCopiedAndAppLinkIsRequested() throws Exception {
        openScanner();
        // A frame without a code must give no result, and the later show call proves that decoding
        // kept running.
        shadowOf(camera).invokePreviewCallback(frame(null));
        show("hello jncloud", () -> fragment.getChildFragmentManager().findFragmentByTag("ScanResults") != null);
        assertNull(shadowOf(home).getNextStartedActivity());
        AlertDialog results = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("hello jncloud", shadowOf(results).getMessage());
        // The negative button copies the text; idling lets the dialog's work finish before the
        // clipboard is checked.
        results.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello jncloud", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Dismissing the results restarts decoding.
        String link = "http://app.example/index.php/wap/page/jncloud";
        show(link, () -> shadowOf(home).peekNextStartedActivity() != null);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LinkActivity.class.getName(), next.getComponent().getClassName());
        // The server must then see the link requested with query parameters, which must include
        // dt, dv and the link itself, URL-encoded.
        waitFor(() -> server.requests().stream().anyMatch(uri -> uri.startsWith(link + "?")));
        String request = server.requests().stream().filter(uri -> uri.startsWith(link)).findFirst().get();
        assertTrue(request, request.contains("dt=android") && request.contains("dv=jncloud")
                && request.contains("link=" + URLEncoder.encode(link, "UTF-8")));

        // Open on a URL whose scheme no app handles leaves the app running.
        shadowOf(home.getApplication()).checkActivities(true);
        // With checkActivities on, Robolectric throws when an intent resolves to nothing, so
        // reaching the end without an exception is this part's check.
        ScanResultsDialogFragment.getJumpFragment("ftp://example.org/a").show(fragment.getChildFragmentManager(), "Open");
        fragment.getChildFragmentManager().executePendingTransactions();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
