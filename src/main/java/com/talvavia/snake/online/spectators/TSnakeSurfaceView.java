package com.talvavia.snake.online.spectators;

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
 * GL surface of the live watch screen (TGameActivity). Each drawn frame steps the watched game
 * through SpectatorGameLogic.sendFrames with the frames pulled so far, as the live game's
 * OSnakeSurfaceView does with the relayed ones.
 */
public class TSnakeSurfaceView extends GLView {

    /** 2 once the watched game is set up (SpectatorGameLogic.setupView). */
    public static int renderState = 0;
    /** The watched round has ended (SpectatorRenderLogic.showGameOver). */
    public static boolean gameOver = false;
    /** The watch screen was left: no further frames are stepped. */
    public static boolean exited = false;

    public interface GameOverView {
        void show();
    }

    public SpectatorGameLogic gameLogic;
    public boolean renderEnabled = false;
    /** Told on the GL thread when the watched round has ended. */
    public GameOverView gameOverView;

    public TSnakeSurfaceView(Context context) {
        super(context);
        initRenderer();
    }

    public TSnakeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRenderer();
    }

    private void initRenderer() {
        exited = false;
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
            if (TSnakeSurfaceView.exited) return;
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
            if (gameLogic == null || gameLogic.gameState == null || !renderEnabled || TSnakeSurfaceView.renderState != 2) {
                readyFrames = 0;
                if (gameScene != null) {
                    gameScene.draw();
                }
                return;
            }
            gameLogic.sendFrames(gameScene);
            // The second stepped frame of a watched round takes the loading screen away, as on the
            // live game surface.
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
