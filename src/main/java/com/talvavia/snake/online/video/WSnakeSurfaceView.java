package com.talvavia.snake.online.video;

import android.content.Context;
import android.opengl.GLES20;
import android.util.AttributeSet;

import com.talvavia.libgl.glbase.GLView;
import com.talvavia.libgl.glbase.MatrixState;
import com.talvavia.snake.game.render.RenderSession;
import com.talvavia.snake.game.robcoin.TexturedQuad;
import com.talvavia.snake.online.main.dispatch.GameCenter;
import com.talvavia.snake.online.main.coords.CoordinateConverter;
import com.talvavia.snake.online.main.render.GameConfig;
import com.talvavia.snake.online.main.render.ThemeConfig;
import com.talvavia.snake.online.main.render.ProgramCache;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GL surface of the replay screen (WGameActivity). Each drawn frame advances the replay through
 * GameLogic.drawFrame, which steps the recorded turns that PlaybackController hands on, in the
 * same way as the live game's OSnakeSurfaceView.
 */
public class WSnakeSurfaceView extends GLView {

    /**
     * Set while a replay is being (re)loaded or left; GameLogic.initGame clears it once the replay's
     * game is set up. While set, frames are not stepped.
     */
    public static boolean paused = true;
    /** The replay reached its end (VideoRenderController.onCheckpoint). */
    public static boolean gameOver = false;

    public interface GameOverListener {
        void onGameOver();
    }

    public GameLogic gameLogic;
    public boolean gameRunning = false;
    public int drawMode = 0;
    public GameOverListener listener;

    public WSnakeSurfaceView(Context context) {
        super(context);
        initRenderer();
    }

    public WSnakeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRenderer();
    }

    private void initRenderer() {
        setEGLContextClientVersion(2);
        setRenderer(new Renderer());
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    class Renderer extends RenderSession {
        private int viewWidth;
        private int viewHeight;
        private boolean viewportDirty = true;
        private TexturedQuad gameScene;
        private int readyFrames = 0;

        @Override
        public void onDrawFrame(GL10 gl) {
            super.onDrawFrame(gl);
            if (WSnakeSurfaceView.paused) {
                readyFrames = 0;
                return;
            }
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            if (CoordinateConverter.halfScreenWidth == 0)
                return;
            if (viewportDirty) {
                viewportDirty = false;
                GLES20.glViewport(0, 0, viewWidth, viewHeight);
                float f1 = 16 * GameConfig.mapSizeWidthRate;
                float f2 = 16 * GameConfig.mapSizeHeightRate;
                gameScene = new TexturedQuad(ThemeConfig.cellBackground, f1, f2, GameConfig.mapWidthPx, GameConfig.mapHeightPx);
            }
            if (gameLogic == null || gameLogic.stage == null || !gameRunning) {
                if (gameScene != null) {
                    gameScene.draw();
                }
                return;
            }
            gameLogic.drawFrame(gameScene);
            // The second stepped frame of a replay takes the loading screen away, as on the live
            // game surface.
            if (++readyFrames == 2) {
                GameCenter.pushDelayed(0L);
            }
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            super.onSurfaceChanged(gl, width, height);
            float scale = 1.0f * width / height;
            // Portrait sizes are ignored, as on the live game surface.
            if (scale < 1) {
                return;
            }
            viewWidth = width;
            viewHeight = height;
            viewportDirty = true;
            CoordinateConverter.scale = scale;
            CoordinateConverter.halfScreenWidth = scale;
            CoordinateConverter.halfScreenHeight = 1;
            GameConfig.baseScale = 2;
            MatrixState mtx = getRenderContext().getMatrixState();
            mtx.setOrtho(-CoordinateConverter.halfScreenWidth, CoordinateConverter.halfScreenWidth,
                    -CoordinateConverter.halfScreenHeight, CoordinateConverter.halfScreenHeight, 1, 100);
            mtx.setLookAt(0, 0, 20, 0, 0, 0, 0, 1, 0);
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            GLES20.glClearColor(0.45f, 0.11f, 0.11f, 0.0f);
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            ProgramCache.getInstance().releaseAll();
        }
    }
}
