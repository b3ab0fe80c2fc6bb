/*
 * Stand-in for the renderer library com.talvavia.libgl (the maker's own GL library, not published).
 * It draws nothing; what the game reads back from it (sizes, matrices, coordinate conversion,
 * vertex arrays) is computed for real. Written from the callers in this project.
 */
package com.talvavia.libgl.glbase;

import android.opengl.GLSurfaceView;

import com.talvavia.libgl.context.GLContext;
import com.talvavia.libgl.context.GLContextFactory;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/** Base of the game's renderers: owns the surface's GLContext and keeps it current. */
public class BaseRenderer implements GLSurfaceView.Renderer {
    private final GLContext context = new GLContext();

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLContextFactory.setCurrent(context);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLContextFactory.setCurrent(context);
        context.setSize(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLContextFactory.setCurrent(context);
        context.onFrame();
    }

    public void release() {
    }

    public GLContext getScreenState() {
        return context;
    }

    public GLContext getRenderContext() {
        return context;
    }

    public GLContext getGlContext() {
        return context;
    }
}
