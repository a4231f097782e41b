/*
 * Runs on the GL thread. Each frame it clears the surface and, while the session reports the
 * camera running, takes the engine's state and passes it to the fragment. When a target is found,
 * its name is posted to the main thread for lookup. The fragment's isProcessed flag is written
 * here and read across both threads, and it decides whether a new lookup starts.
 */
package net.oblatro.jncloud.vuforia;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import com.qualcomm.vuforia.Renderer;
import com.qualcomm.vuforia.State;
import com.qualcomm.vuforia.Vuforia;

import net.oblatro.jncloud.ui.fragment.VuforiaFragment;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Reads the engine's state each frame and hands the first target found to the fragment, which
 * looks up its content. It draws nothing but a cleared surface.
 */
public class ImageTargetRenderer implements GLSurfaceView.Renderer {

    private final ApplicationSession mSession;
    private final VuforiaFragment mFragment;
    /**
     * Bound to the main looper, so getContent runs on the UI thread rather than on the GL thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public ImageTargetRenderer(ApplicationSession session, VuforiaFragment fragment) {
        mSession = session;
        mFragment = fragment;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // The clear colour's alpha is 0 when the engine needs alpha, so a translucent surface
        // shows what lies behind it; otherwise the surface is cleared to opaque black.
        GLES20.glClearColor(0f, 0f, 0f, Vuforia.requiresAlpha() ? 0f : 1f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // No engine state is read while the camera is off, for example between pauseAR and
        // resumeAR.
        if (!mSession.isCameraRunning())
            return;
        State state = Renderer.getInstance().begin();
        mFragment.onQCARUpdate(state);
        // The flag stays set until the fragment clears it, so one target is looked up at a time.
        if (state.getNumTrackableResults() > 0 && !mFragment.isProcessed) {
            mFragment.isProcessed = true;
            // Only result 0 is used, so other targets in the same frame are ignored. The name is
            // copied into a final local for the posted runnable.
            final String name = state.getTrackableResult(0).getTrackable().getName();
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mFragment.getContent(name);
                }
            });
        }
    }
}
