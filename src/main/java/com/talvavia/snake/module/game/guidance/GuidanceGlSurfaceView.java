/*
 * Hosts the guidance scene in a GLView with an OpenGL ES 2.0 context and continuous rendering,
 * forwarding each frame to a GuidanceRender. Touch moves become a joystick angle, which is queued
 * to the render via requestOffset and also shown on a RouletteView; lifting or cancelling resets
 * the roulette handle. The render exists only after setGameStatusCallback, which gives it an
 * EventQueue backed by queueEvent so its requests run on the GL thread. Until then, frames only
 * clear the screen and steering is dropped.
 */
package com.talvavia.snake.module.game.guidance;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.talvavia.libgl.glbase.GLView;
import com.talvavia.libgl.glbase.MatrixState;
import com.talvavia.snake.game.render.RenderSession;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.module.game.GameListener;
import com.talvavia.snake.module.game.RouletteView;
import com.talvavia.snake.module.game.engine.GameConfig;
import com.talvavia.snake.module.game.util.GeometryUtil;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GuidanceGlSurfaceView extends GLView {

    Context context;
    SurfaceRenderer renderer;
    GuidanceRender guidanceRender;
    RouletteView roulette;

    public GuidanceGlSurfaceView(Context context) {
        super(context);
        initView();
    }

    public GuidanceGlSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        context = getContext();
        // 创建一个OpenGL ES上下文
        setEGLContextClientVersion(2);
        renderer = new SurfaceRenderer();
        setRenderer(renderer);
        // 持续渲染
        setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        // Resets the shared speed factor that GuidanceRender divides its ortho bounds by, so the
        // guidance view starts at the surface's own bounds.
        GameConfig.speedFactor = 1;
    }

    /**
     * x and y arrive in screen pixels with y growing downward; only y is converted before it is
     * compared with the roulette centre.
     */
    public void handleTouch(int action, int x, int y) {

        switch (action) {
            // Any lift or cancel calls updateHandle with zero distance, zero angle and true.
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (roulette != null) {
                    roulette.updateHandle(0, 0, true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (roulette != null) {
                    // Flips y to a bottom-up axis so that the angle below uses the same upward y
                    // direction as the GL view.
                    y = DensityUtil.getScreenHeight() - y;
                    float dx = x - roulette.getCenterX();
                    float dy = y - roulette.getCenterY();
                    float distance = (float) Math.sqrt(dx * dx + dy * dy);
                    // When dy is negative, the angle is replaced by 2π minus it, so π/2 there
                    // becomes 3π/2 and points below the centre get angles past π.
                    float angle = GeometryUtil.angleBetween(dx, dy, 1, 0);
                    if (dy < 0) {
                        angle = (float) (Math.PI * 2 - angle);
                    }
                    if (guidanceRender != null) {
                        guidanceRender.requestOffset(angle);
                    }
                    roulette.updateHandle(distance, angle, false);
                }
                break;
            default:
                break;

        }
    }

    /**
     * Only queues a request, so the player resumes on a later GL frame. Nothing happens before
     * setGameStatusCallback has run.
     */
    public void resumeGuidance() {
        if (guidanceRender != null) {
            guidanceRender.requestResume();
        }
    }

    /**
     * Queues pausePlayer through requestStop. Like resume, it does nothing while no render exists.
     */
    public void pauseGuidance() {
        if (guidanceRender != null) {
            guidanceRender.requestStop();
        }
    }

    public GuidanceRender getGuidanceRender() {
        return guidanceRender;
    }

    /**
     * Builds a new GuidanceRender on every call and replaces any earlier one, so listeners set on
     * the old one are lost.
     */
    public void setGameStatusCallback(GameListener gameListener) {
        guidanceRender = new GuidanceRender(context, gameListener, eventQueue);
    }

    public void setRouletteView(RouletteView roulette) {
        this.roulette = roulette;
    }


    /**
     * Runs on the GL thread. Each frame clears colour and depth first, then lets the render draw
     * over the cleared surface.
     */
    class SurfaceRenderer extends RenderSession {

        @Override
        public void onDrawFrame(GL10 gl) {

            super.onDrawFrame(gl);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            if (guidanceRender != null) {
                guidanceRender.onDrawFrame();
            }
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            super.onSurfaceChanged(gl, width, height);

            // The aspect ratio width/height becomes the horizontal half-extent, with a vertical
            // half-extent of 1. For example, 1080x1920 gives 0.5625, so x spans ±0.5625 and y
            // spans ±1.
            GeometryUtil.viewScaleY = GeometryUtil.viewScaleX = width * 1.0f / height;
            GeometryUtil.viewScale = 1;

            MatrixState ms = getScreenState().getMatrixState();
            ms.setOrtho(-GeometryUtil.viewScaleY, GeometryUtil.viewScaleY, -GeometryUtil.viewScale, GeometryUtil.viewScale, 1, 100);
            ms.setLookAt(0, 0, 20, 0, 0, 0, 0, 1.0f, 0.0f);
            // Every surface change queues initGame, which builds the scene only while no player
            // exists, so a resize keeps the current game.
            if (guidanceRender != null) {
                guidanceRender.requestRender();
            }
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // Blending with ONE and ONE_MINUS_SRC_ALPHA expects premultiplied colours. With the
            // depth test off, later draws layer over earlier ones.
            GLES20.glClearColor(0.45f, 0.11f, 0.11f, 0.0f);
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
            GLES20.glDisable(GLES20.GL_DITHER);
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        }
    }

    /**
     * Adapts queueEvent so GuidanceRender can post work to the GL thread without holding this
     * view.
     */
    EventQueue eventQueue = new EventQueue() {
        @Override
        public void post(Runnable runnable) {
            queueEvent(runnable);
        }
    };

}
