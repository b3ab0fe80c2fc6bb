/*
 * Transparent GL overlay view that renders coin stacks once started. Callers hand in entries with
 * queueEntry. These are posted to the render thread, collected in pendingEntries and turned into
 * stacks by the next onDrawFrame, which then draws everything. Until start runs, each frame only
 * clears the screen and drops back to on-demand rendering. reset empties both the pending list and
 * the built stacks.
 */
package com.talvavia.snake.preview.gl.robcoin;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.talvavia.libgl.context.GLContext;
import com.talvavia.libgl.glbase.GLView;
import com.talvavia.libgl.glbase.MatrixState;
import com.talvavia.libgl.glbase.ScreenInfo;
import com.talvavia.snake.game.render.RenderSession;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class RobSnakePreview extends GLView {

    private CoinRenderer coinRenderer = new CoinRenderer();

    private PreviewRenderer renderer;
    private Context context;
    private ArrayList<CoinEntry> pendingEntries = new ArrayList<>();
    /**
     * Read by onDrawFrame and set on the render thread by start; nothing here sets it back to
     * false.
     */
    private boolean started = false;



    public RobSnakePreview(Context context) {
        super(context);
        this.context = context;
        setup();
    }

    public RobSnakePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setup();
    }

    final void addEntry(CoinEntry entry) {
        pendingEntries.add(entry);
    }

    private void setup() {
        // Requests an OpenGL ES 2 context with 8-bit RGBA, a 16-bit depth buffer and no stencil.
        // The translucent surface format and top z-order let the view sit over other content, with
        // transparent pixels showing through.
        setEGLContextClientVersion(2);
        setDebugFlags(GLSurfaceView.DEBUG_CHECK_GL_ERROR | GLSurfaceView.DEBUG_LOG_GL_CALLS);
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        renderer = new PreviewRenderer();
        setRenderer(renderer);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        setZOrderOnTop(true);
    }

    final void clearCoins() {
        coinRenderer.clear();
    }

    public void start() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                started = true;
                setRenderMode(RENDERMODE_CONTINUOUSLY);
            }
        });
    }

    /**
     * Posting through queueEvent keeps changes to pendingEntries on the render thread, where
     * onDrawFrame iterates it.
     */
    public void queueEntry(CoinEntry entry) {
        queueEvent(() -> addEntry(entry));
    }

    public void reset() {
        queueEvent(() -> {
            pendingEntries.clear();
            clearCoins();
        });
    }



    class PreviewRenderer extends RenderSession {

        public PreviewRenderer() {

        }

        @Override
        public void onDrawFrame(GL10 gl) {
            super.onDrawFrame(gl);

            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

            // Before start, the screen is cleared to transparent and nothing is drawn.
            if (!started) {
                setRenderMode(RENDERMODE_WHEN_DIRTY);
                return;
            }

            // Stacks are built here on the render thread. The list is then cleared so each entry
            // becomes a stack once.
            if (pendingEntries.size() > 0) {
                for (CoinEntry entry : pendingEntries) {
                    coinRenderer.addStack(entry);
                }
                pendingEntries.clear();
            }

            coinRenderer.draw();
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            super.onSurfaceChanged(gl, width, height);
            GLContext context = getGlContext();
            ScreenInfo info = context.getScreenInfo();
            MatrixState mart = context.getMatrixState();
            // The view volume spans plus or minus getScale horizontally and plus or minus
            // getBaseScale vertically. With the eye at z 20 looking at the origin, the z 0 plane
            // lies 20 units away, inside the 1 to 100 depth range.
            mart.setOrtho(-info.getScale(), info.getScale(), -info.getBaseScale(), info.getBaseScale(), 1, 100);
            mart.setLookAt(0, 0, 20, 0, 0, 0, 0, 1, 0);

        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            GLES20.glClearColor(0f, 0f, 0f, 0f);

            GLES20.glDisable(GL10.GL_DEPTH_TEST);
            GLES20.glDisable(GL10.GL_DITHER);
            GLES20.glEnable(GL10.GL_BLEND);
            // GL_ONE with GL_ONE_MINUS_SRC_ALPHA is premultiplied-alpha blending, which matches
            // the transparent clear colour.
            GLES20.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        }

    }

}
