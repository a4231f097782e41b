/*
 * A small stand-in for the outside ZXing camera library (com.mining.app.zxing), not the real thing:
 * it opens the device camera (android.hardware.Camera), shows its preview and hands single preview
 * frames to a handler.
 */
package com.mining.app.zxing.camera;

import android.app.Application;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

public final class CameraManager implements Camera.PreviewCallback {
    private static CameraManager cameraManager;

    private final Application application;
    private Camera camera;
    private boolean previewing;
    private Handler previewHandler;
    private int previewMessage;

    private CameraManager(Application application) {
        this.application = application;
    }

    public static void init(Application application) {
        if (cameraManager == null || cameraManager.application != application) {
            cameraManager = new CameraManager(application);
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("No camera");
            }
            camera.setPreviewDisplay(holder);
        }
    }

    public void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** Turns the open camera's torch on or off. */
    public void setTorch(boolean on) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            previewHandler = null;
            previewing = false;
        }
    }

    /**
     * Asks for one preview frame; it reaches the handler as message {@code what} with the frame's
     * bytes and its width and height as arg1 and arg2.
     */
    public void requestPreviewFrame(Handler handler, int what) {
        if (camera != null && previewing) {
            previewHandler = handler;
            previewMessage = what;
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Handler handler = previewHandler;

        if (handler != null) {
            previewHandler = null;
            Camera.Size size = camera.getParameters().getPreviewSize();
            handler.obtainMessage(previewMessage, size.width, size.height, data).sendToTarget();
        }
    }
}
