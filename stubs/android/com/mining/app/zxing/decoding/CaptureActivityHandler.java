/*
 * A small stand-in for the outside ZXing decoding library (com.mining.app.zxing), not the real thing:
 * it runs the preview, has each frame decoded off the UI thread and hands a hit to the fragment.
 */
package com.mining.app.zxing.decoding;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.mining.app.zxing.camera.CameraManager;

import java.util.Vector;

import net.oblatro.jncloud.R;
import net.oblatro.jncloud.ui.fragment.QRCodeFragment;

public final class CaptureActivityHandler extends Handler {
    private final QRCodeFragment fragment;
    private final HandlerThread decodeThread;
    private final DecodeHandler decodeHandler;
    /** True while a frame is being asked for or decoded; false after a hit, until restart_preview. */
    private boolean decoding;

    public CaptureActivityHandler(QRCodeFragment fragment, Vector<BarcodeFormat> decodeFormats,
                                  String characterSet) {
        super(Looper.getMainLooper());
        this.fragment = fragment;
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new DecodeHandler(decodeThread.getLooper(), this, decodeFormats, characterSet);
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case R.id.restart_preview:
                restartPreviewAndDecode();
                break;
            case R.id.decode_succeeded:
                decoding = false;
                fragment.handleDecode((Result)message.obj);
                break;
            case R.id.decode_failed:
                CameraManager.get().requestPreviewFrame(decodeHandler, R.id.decode);
                break;
        }
    }

    private void restartPreviewAndDecode() {
        if (!decoding) {
            decoding = true;
            CameraManager.get().requestPreviewFrame(decodeHandler, R.id.decode);
            fragment.drawViewfinder();
        }
    }

    public void quitSynchronously() {
        CameraManager.get().stopPreview();
        decodeHandler.sendEmptyMessage(R.id.quit);
        try {
            decodeThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }
}
