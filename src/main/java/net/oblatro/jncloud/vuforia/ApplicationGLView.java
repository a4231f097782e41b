/*
 * A GLSurfaceView whose init must be called before a renderer is set, because GLSurfaceView
 * accepts the EGL config chooser and the client version only before setRenderer.
 */
package net.oblatro.jncloud.vuforia;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;

/**
 * The OpenGL ES 2.0 surface that the AR renderer draws on.
 */
public class ApplicationGLView extends GLSurfaceView {

    public ApplicationGLView(Context context) {
        super(context);
    }

    /** A translucent view gets an alpha channel, so what lies behind it shows through. */
    public void init(boolean translucent, int depth, int stencil) {
        if (translucent) {
            getHolder().setFormat(PixelFormat.TRANSLUCENT);
            setEGLConfigChooser(8, 8, 8, 8, depth, stencil);
        } else {
            // The opaque surface uses 16-bit RGB565 with no alpha channel; the translucent one has
            // 8 bits for each of the four channels.
            setEGLConfigChooser(5, 6, 5, 0, depth, stencil);
        }
        // Asks for an OpenGL ES 2.0 context, matching the GL_20 that the session passes to the
        // engine.
        setEGLContextClientVersion(2);
    }
}
