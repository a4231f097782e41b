/*
 * Runs a camera QR scanner and acts on each decoded text. The camera opens once the fragment is
 * resumed and the preview surface exists, whichever happens last, and onPause closes it together
 * with its decode handler. Text with the QR prefix goes to the server through a loader while a
 * progress dialog shows, and the reply is saved to history and opened as a video, image or link.
 * Other text is treated as a URL: matching hosts open in LinkActivity, and anything else goes to a
 * results dialog whose dismissal restarts the preview.
 */
package net.oblatro.jncloud.ui.fragment;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import com.renribex.net.HttpConnectionHelper;
import com.renribex.net.loader.RemoteAsyncTaskLoader;
import com.renribex.net.loader.util.BaseFetchParameterExtractor;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.mining.app.zxing.camera.CameraManager;
import com.mining.app.zxing.decoding.CaptureActivityHandler;

import java.io.IOException;
import java.util.Locale;
import java.util.Vector;

import net.oblatro.jncloud.R;
import net.oblatro.jncloud.broadcast.Broadcasts;
import net.oblatro.jncloud.components.ViewfinderView;
import net.oblatro.jncloud.database.DatabaseAccessor;
import net.oblatro.jncloud.database.model.History;
import net.oblatro.jncloud.fetch.QRFetch;
import net.oblatro.jncloud.model.Constants;
import net.oblatro.jncloud.model.ImageItem;
import net.oblatro.jncloud.model.LinkItem;
import net.oblatro.jncloud.model.MediaItem;
import net.oblatro.jncloud.model.VideoItem;
import net.oblatro.jncloud.parser.QRParser;
import net.oblatro.jncloud.response.QRResponse;
import net.oblatro.jncloud.ui.activity.ImageActivity;
import net.oblatro.jncloud.ui.activity.LinkActivity;
import net.oblatro.jncloud.ui.activity.VideoActivity;

public class QRCodeFragment extends SwitchableFragment implements SurfaceHolder.Callback,
        DialogInterface.OnDismissListener, View.OnClickListener, LoaderManager.LoaderCallbacks<QRResponse> {
    private static final String LOGTAG = "QRCodeFragment";

    private CaptureActivityHandler mHandler;
    private ViewfinderView viewfinderView;
    /**
     * Tracks whether the preview surface exists now; surfaceCreated sets it and surfaceDestroyed
     * clears it.
     */
    private boolean hasSurface;
    private Vector<BarcodeFormat> decodeFormats;
    private ImageButton mFlash;
    /**
     * Created in handleDecode just before the loader restarts, and dismissed in onLoadFinished on
     * both success and failure.
     */
    private volatile DialogFragment mProgress;
    private QRFetch mQRFetch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_scan_qr, container, false);

        this.viewfinderView = (ViewfinderView)root.findViewById(R.id.viewfinder_view);
        this.mFlash = (ImageButton)root.findViewById(R.id.flashlight);
        this.mFlash.setOnClickListener(this);
        root.findViewById(R.id.btnScanPicture).setOnClickListener(this);

        // The camera manager is initialized with the Application here, before onResume calls get()
        // on it.
        CameraManager.init(this.getActivity().getApplication());

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        SurfaceView surfaceView = (SurfaceView)this.getView().findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();

        // If the surface survived a pause, the camera opens at once. Otherwise surfaceCreated
        // opens it when the holder reports the surface.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
    }

    @Override
    public void onPause() {
        super.onPause();

        if (this.mHandler != null) {
            this.mHandler.quitSynchronously();
            this.mHandler = null;
        }
        // performClick runs onClick, so the torch switches off and the button's selected state
        // resets together.
        if (this.mFlash != null && this.mFlash.isSelected()) {
            this.mFlash.performClick();
        }

        CameraManager.get().closeDriver();
    }

    public void handleDecode(Result result) {
        String resultString = result.getText();

        // An empty decode only shows a short message. Otherwise the text is lowercased with the
        // English locale before it is compared with the prefix.
        if (resultString.equals("")) {
            Log.d(LOGTAG, "Scan failed!");
            Toast.makeText(this.getActivity(), "\u0268\ufffd\ufffd\u02a7\ufffd\ufffd!", Toast.LENGTH_SHORT).show();
        } else {
            Log.d(LOGTAG, resultString);

            if (resultString.toLowerCase(Locale.ENGLISH).startsWith(Constants.QR_PREFIX)) {
                // The fetch is kept in a field because onCreateLoader, called through
                // restartLoader, builds the loader from it.
                this.mQRFetch = new QRFetch(this.getActivity(), resultString);

                FragmentManager fragmentManager = this.getChildFragmentManager();

                this.mProgress = new ProgressDialogFragment();
                this.mProgress.show(fragmentManager, "Progress");
                this.getLoaderManager().restartLoader(0, null, this);
            } else {
                this.resolveUrl(resultString);
            }
        }
    }

    /**
     * Returns null while the camera is closed or has failed to open.
     */
    public Handler getHandler() {
        return mHandler;
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            // Any open failure is logged and leaves mHandler null, so decoding cannot start until
            // a later resume or surface creation.
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            ioe.printStackTrace();
            return;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return;
        }
        // One handler is made per open, and onPause sets it to null so the next open builds a new
        // one.
        if (mHandler == null) {
            mHandler = new CaptureActivityHandler(this, decodeFormats, null);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    private void resolveUrl(String url) {
        if (url != null) {
            // For the fixed host, a GET request is obtained from the helper with parameters taken
            // from a QRFetch, and the link then opens in LinkActivity.
            if (isAppHost(url)) {
                QRFetch fetch = new QRFetch(this.getActivity(), url);

                HttpConnectionHelper.getInstance()
                        .obtainHttpGetRequest(url, new BaseFetchParameterExtractor().extract(fetch));
                this.startActivity(LinkActivity.getJumpIntent(this.getActivity(), url));
            } else if (this.getChildFragmentManager().findFragmentByTag("ScanResults") == null) {
                ScanResultsDialogFragment fragment = ScanResultsDialogFragment.getJumpFragment(url);

                fragment.show(this.getChildFragmentManager(), "ScanResults", this);
            }
        }
    }

    private static boolean isAppHost(String url) {
        // Uri.getHost returns null for text with no authority, such as plain words. With the fixed
        // host written as H, "News.H" lowercases to "news.H" and matches the ".H" suffix, while
        // "badH" fails both checks because of the leading dot.
        String host = Uri.parse(url).getHost();

        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ENGLISH);
        return host.equals("app.example") || host.endsWith(".app.example");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (this.mHandler != null) {
            // Asks the decode handler to restart the preview. When the camera is closed there is
            // no handler, so nothing happens.
            this.mHandler.sendEmptyMessage(R.id.restart_preview);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.flashlight: {
                // The torch follows the view's selected state, where unselected means off. So a
                // click turns the torch on and then marks the view selected.
                if (!v.isSelected()) {
                    CameraManager.get().setTorch(true);
                } else {
                    CameraManager.get().setTorch(false);

                }
                v.setSelected(!v.isSelected());
                break;
            }
            case R.id.btnScanPicture: {
                this.mListener.onButtonClicked(R.id.btnScanPicture);
                break;
            }
        }
    }

    private void saveResponseToHistory(MediaItem item, int scanType) {
        History history = new History();

        history.mediaItem = item;
        history.scanType = scanType;
        DatabaseAccessor.instance(this.getActivity()).createHistory(history);

        // This is the same event DeleteHistoryDialogFragment sends after a delete, so one listener
        // covers both changes.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(Broadcasts.BROADCAST_HISTORY_CHANGED);
    }

    @Override
    public Loader<QRResponse> onCreateLoader(int id, Bundle loaderArgs) {
        return new RemoteAsyncTaskLoader<QRResponse>(this.getActivity(), this.mQRFetch, new QRParser());
    }

    @Override
    public void onLoadFinished(Loader<QRResponse> loader, QRResponse result) {
        // Loader 0 is destroyed on each result, so the next restartLoader creates a new loader
        // from the next mQRFetch.
        this.getLoaderManager().destroyLoader(0);
        if (result == null) {
            Toast.makeText(this.getActivity(), R.string.notification_connection_error, Toast.LENGTH_LONG).show();
            this.mProgress.dismiss();
        } else {
            // The item is stored in history before it is opened, and the progress dialog is
            // dismissed on both paths.
            this.saveResponseToHistory(result.item, History.SCAN_TYPE_QR);
            this.displayScanContent(result.item);
            this.mProgress.dismiss();
        }
    }

    private void displayScanContent(MediaItem item) {
        if (item != null) {
            // Link items go back through resolveUrl, so they pass the same host check as scanned
            // URLs. Unknown types and a null item are ignored.
            switch (item.type) {
                case MediaItem.TYPE_VIDEO:
                    this.startActivity(VideoActivity.getJumpIntent(this.getActivity(), (VideoItem)item));
                    break;
                case MediaItem.TYPE_IMAGE:
                    this.startActivity(ImageActivity.getJumpIntent(this.getActivity(), (ImageItem)item));
                    break;
                case MediaItem.TYPE_LINK:
                    this.resolveUrl(((LinkItem)item).url);
                    break;
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<QRResponse> loader) {
    }
}
