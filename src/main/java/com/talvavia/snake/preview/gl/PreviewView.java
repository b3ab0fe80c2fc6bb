/*
 * Transparent GL view drawn on top that shows either a snake preview or a kill-effect preview.
 * Public calls only queue work onto the GL thread, so the scene and mode are read and changed on
 * that thread alone. Each frame is cleared, then the scene is drawn unless paused or not yet
 * created. resume switches to continuous drawing and pause back to on-demand.
 */
package com.talvavia.snake.preview.gl;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.talvavia.libgl.glbase.GLView;
import com.talvavia.libgl.glbase.MatrixState;
import com.talvavia.libgl.glbase.ScreenInfo;
import com.talvavia.snake.game.render.RenderSession;
import com.talvavia.snake.preview.gl.skin.SkinSpec;
import com.talvavia.snake.preview.gl.stage.StageConfig;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PreviewView extends GLView {

    private PreviewScene scene;
    /**
     * Selects what render draws: 0 until a setter runs, then 1 for the snake or 2 for the kill
     * effect; the last setter called wins.
     */
    private int mode = 0;
    private boolean paused = false;

    private RenderSession glRenderer = new RenderSession() {
        @Override
        public void onDrawFrame(GL10 gl) {
            super.onDrawFrame(gl);
            // Clearing happens before the pause check, so a paused frame is fully transparent.
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

            if(paused || scene == null){
                return;
            }

            scene.render(mode);
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            super.onSurfaceChanged(gl, width, height);
            ScreenInfo screenInfo = getGlContext().getScreenInfo();
            MatrixState mat = getGlContext().getMatrixState();
            // The projection spans ±getScale() horizontally and ±getBaseScale() vertically. With
            // the eye at z 20 looking at the origin, geometry from z 19 down to z -80 lies between
            // the near and far planes.
            mat.setOrtho(
                    -screenInfo.getScale(), screenInfo.getScale(),
                    -screenInfo.getBaseScale(), screenInfo.getBaseScale(),
                    1, 100);
            mat.setLookAt(0.0f, 0.0f, 20, 0, 0, 0, 0, 1, 0);
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            super.onSurfaceCreated(gl, config);
            GLES20.glClearColor(0, 0, 0, 0);
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
            GLES20.glDisable(GLES20.GL_DITHER);
            GLES20.glEnable(GLES20.GL_BLEND);
            // GL_ONE with GL_ONE_MINUS_SRC_ALPHA expects source colours already multiplied by
            // their alpha.
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        }
    };


    public PreviewView(Context context) {
        super(context);
        init();
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The RGBA config with 8-bit alpha and the translucent holder format let transparent
        // pixels show what lies behind this on-top surface; frames are drawn only on request until
        // resume.
        setEGLContextClientVersion(2);
        setDebugFlags(GLSurfaceView.DEBUG_CHECK_GL_ERROR | GLSurfaceView.DEBUG_LOG_GL_CALLS);
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        setZOrderOnTop(true);
        setRenderer(glRenderer);
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }


    private void ensureRenderer() {
        if (scene == null) {
            scene = new PreviewScene();
        }
    }

    public void resume() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                paused = false;
                PreviewView.this.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
            }
        });
    }

    public void pause() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (scene != null) {
                    scene.stop();
                }
                // The kill-effect textures are reset, and one more frame is requested so the
                // cleared frame replaces the last image.
                paused = true;
                PreviewView.this.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                requestRender();
            }
        });
    }

    public void setPreviewKillEffect(final SkinSpec spec){
        queueEvent(new Runnable() {
            @Override
            public void run() {
                // The mode is set and the renderer created on the GL thread, using the spec
                // captured as final.
                mode = 2;
                ensureRenderer();
                scene.setKillEffect(spec);
            }
        });
    }

    public void setPreviewSnake(final StageConfig config){
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mode = 1;
                ensureRenderer();
                scene.setSnake(config);
            }
        });
    }
}
