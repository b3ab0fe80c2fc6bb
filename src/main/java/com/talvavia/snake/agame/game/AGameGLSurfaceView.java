/*
 * Hosts a GLES 2.0 surface whose renderer drives a GameSession one step per drawn frame. Each
 * frame it clears, returns early while paused, runs the logic's first-frame init, renders and
 * updates, and then posts the player's counters to the scene controller. The render mode doubles
 * as the run state: startGame switches to continuous drawing and pauseGame to draw-on-request. A
 * volatile copy of the mode lets the GL thread see which one is current. When the player goes from
 * alive to dead between two frames, the renderer builds SettleParams and hands them to the scene
 * once.
 */
package com.talvavia.snake.agame.game;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.talvavia.libgl.glbase.GLView;
import com.talvavia.libgl.glbase.MatrixState;
import com.talvavia.snake.agame.AGameActivity;
import com.talvavia.snake.agame.game.ai.Snake;
import com.talvavia.snake.agame.tutorial.TutorialController;
import com.talvavia.snake.game.render.BoundsHolder;
import com.talvavia.snake.game.render.RenderSession;
import com.talvavia.snake.lib.error.ErrorReporter;
import com.talvavia.snake.lib.util.screen.ContextUtil;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class AGameGLSurfaceView extends GLView {
    /**
     * Mirrors every mode passed to setRenderMode. Its default of 0 equals RENDERMODE_WHEN_DIRTY,
     * so frames drawn before startGame return before they read the still-null session.
     */
    private volatile int renderMode;
    public GameSession session;

    private class GameRenderer extends RenderSession {
        long lastFpsTime;
        int frameCount;
        /**
         * Alive state seen at the end of the previous frame. It starts false, so a death is
         * reported only after the player has been seen alive once.
         */
        boolean wasAlive;

        /**
         * Runs on the GL thread. Any Throwable in the frame is printed and reported rather than
         * rethrown, so later frames still run.
         */
        @Override
        public void onDrawFrame(GL10 gl) {
            super.onDrawFrame(gl);
            try {
                int clear = GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT;
                // The clear comes before the pause check, so a frame drawn while paused shows only
                // the clear color set in onSurfaceCreated.
                GLES20.glClear(clear);

                // Pause
                if(renderMode == GLSurfaceView.RENDERMODE_WHEN_DIRTY) {
                    return;
                }

                // Init
                if (session.logic.renderCount == 0) {
                    // GameLogic.reset puts renderCount back to 0, so onInit runs again on the
                    // first frame after a restart.
                    session.logic.onInit();
                }
                session.logic.initMeshes();

                // Update
                session.logic.render();
                // render advances renderCount and sets this frame's camera before update advances
                // tickCount and runs the game step.
                session.logic.update();

                // The player has just died: report the result
                if (wasAlive && !session.logic.world.player.state.alive) {
                    Snake player = session.logic.world.player;
                    // The combo bonus is added to both score and best length; for example, 3
                    // pending segments add 60.
                    int comboAddScore = GameConfig.getComboScore(player.state.pendingSegments);
                    AGameView.SettleParams settleParams = new AGameView.SettleParams();
                    settleParams.score = (int) player.state.scoreAccum + comboAddScore;
                    settleParams.killCount = player.state.stepCount;
                    settleParams.canRevive = player.skill.reviveChances > 0;
                    settleParams.skinId = player.canvas.getSkinConfig().getPrimarySkinId();
                    settleParams.maxCombo = player.state.peakGrowth;
                    settleParams.length = player.state.level;
                    settleParams.bestLength = player.state.maxLength + comboAddScore;
                    settleParams.coins = player.canvas.getInfo().getCoins();
                    settleParams.rank = player.getScore();
                    // Treats 60 ticks as one second, so 3600 idle ticks become 60000.
                    settleParams.duration = (int) (player.state.idleTicks * (1000.0 / 60.0));

                    session.scene.onGameOver(settleParams);
                    session.scene.postDieType(player.deathReason);
                }
                // Stored after the check, so each alive-to-dead change is reported on one frame
                // only.
                wasAlive = session.logic.world.player.state.alive;

                frameCount ++;
                final long now = System.currentTimeMillis();
                // Once more than a second has passed, posts the number of frames drawn since the
                // last post. Because lastFpsTime starts at 0, the very first frame posts 1.
                if(now - lastFpsTime > 1000) {
                    session.scene.postFoodCounter(frameCount);
                    frameCount = 0;
                    lastFpsTime = now;
                }

                // These counters are posted on every drawn frame, whether they changed or not.
                session.scene.postKillCounter(session.logic.tickCount);
                session.scene.postLevelCounter(session.logic.world.player.steering.currentSpeedLevel());
                session.scene.postCoinCounter(session.logic.world.normalCount);
                session.scene.postScoreCounter(session.logic.world.sideCount);
                session.scene.postTimerState(session.logic.world.fastCount);
                session.scene.postLifeCounter(session.logic.world.bigCount);
                session.scene.postTimerValue(session.logic.world.player.state.getTimerValue());

                if(session.scene instanceof TutorialController) {
                    TutorialController scene = (TutorialController)session.scene;
                    // A tutorial scene is reset and refreshed on every frame.
                    scene.reset().refresh();
                }

            } catch (final Throwable throwable) {
                throwable.printStackTrace();
                ErrorReporter.report(throwable);
            }
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            super.onSurfaceChanged(gl, width, height);
            // The screen is 2 world units tall and 2 times the aspect ratio wide, so a 1080x1920
            // surface gives halfWidth 0.5625.
            Viewport.halfWidth = Viewport.scale = width * 1.0f / height;
            Viewport.halfHeight = 1.0;

            final MatrixState matrixState = getScreenState().getMatrixState();
            // An orthographic view matching those extents, seen from z 20 toward the origin, which
            // lies between the near plane at 1 and the far plane at 100.
            matrixState.setOrtho((float) -Viewport.halfWidth, (float) Viewport.halfWidth, (float) -Viewport.halfHeight, (float) Viewport.halfHeight, 1f, 100f);
            matrixState.setLookAt(0f, 0f, 20f, 0f, 0f, 0f, 0f, 1f, 0f);

            BoundsHolder.setThreadBounds(0, 0, Viewport.halfWidth*2, Viewport.halfHeight *2);
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // Depth test is off, so draw order alone decides overlap. The blend function treats
            // colors as already multiplied by their alpha.
            GLES20.glClearColor(0.16f, 0.16f, 0.16f, 0);
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
            GLES20.glDisable(GLES20.GL_DITHER);
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        }
    }

    public AGameGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupRenderer(context);
    }

    private void setupRenderer(Context context) {
        // The GLES version has to be set before setRenderer.
        setEGLContextClientVersion(2);
        setRenderer(new GameRenderer());
        // Starts paused, so nothing game-related is drawn until startGame.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    public void startGame() {
        // Does nothing while the game is already running, so a repeated call does not restart it.
        if(renderMode != GLSurfaceView.RENDERMODE_CONTINUOUSLY) {
            GameConfig.zoomScale = 1;
            GameConstants.init();

            if(session != null) {
                // With an existing session, the logic and scene are reset first and then resumed.
                session.restart();
                session.resume();
            } else {
                session = new GameSession();
                // The first call takes the scene and logic from the hosting activity. The cast
                // requires this view to live inside an AGameActivity.
                AGameActivity activity = (AGameActivity)ContextUtil.findActivity(getContext());
                session.scene = activity.gameController;
                session.logic = activity.getGameLogic();
                session.resume();
            }
            // The volatile renderMode write comes after the session fields are set, so the GL
            // thread that sees continuous mode also sees the session.
            setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        }
    }

    public void restartGame() {
        // Sets only the field, not the surface's mode, so that startGame's guard lets a running
        // game restart.
        renderMode = GLSurfaceView.RENDERMODE_WHEN_DIRTY;
        startGame();
    }

    public void pauseGame() {
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    @Override
    public void setRenderMode(int renderMode) {
        super.setRenderMode(renderMode);
        this.renderMode = renderMode;
    }

    public void consumeRevive() {
        // Acts only on a dead player who has revive chances left. One chance is spent, the revive
        // is counted and the player is reset.
        if(!session.logic.world.player.state.alive) {
            if(session.logic.world.player.skill.reviveChances > 0) {
                session.logic.world.player.skill.reviveChances -= 1;
                session.logic.world.player.state.reviveCount += 1;
                session.logic.world.player.reset();
            }
        }
    }
}
