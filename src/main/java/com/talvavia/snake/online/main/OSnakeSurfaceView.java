/*
 * Sets up an OpenGL ES 2 surface for the online snake match. Touches become a joystick angle shown
 * on the roulette. Each frame, the GameRenderer either draws only the background while game data
 * is missing or hands the frame to GameLogic. Several static fields (fingerDown, paused,
 * startupFrames, frameCounter, joystickAngle) are shared by all instances. onSurfaceChanged has to
 * set the CoordinateConverter extents before onDrawFrame will draw anything, because drawing stops
 * while halfScreenWidth is 0. Two frame-count watchdogs react to stalls: one for missing turn data
 * during a restart, and one for a lingering GameState.dirtyFlag.
 */
package com.talvavia.snake.online.main;

import android.content.Context;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;

import com.talvavia.libgl.glbase.GLView;
import com.talvavia.libgl.glbase.MatrixState;
import com.talvavia.libgl.scene.Scene;
import com.talvavia.snake.game.robcoin.TexturedQuad;
import com.talvavia.snake.game.render.RenderSession;
import com.talvavia.snake.game.perf.PerfMonitor;
import com.talvavia.snake.helper.dialog.DialogFactory;
import com.talvavia.snake.helper.media.SoundEffectManager;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.online.main.coords.CoordinateConverter;
import com.talvavia.snake.online.main.render.GameConfig;
import com.talvavia.snake.online.main.render.GameConnect;
import com.talvavia.snake.online.main.render.GameLogic;
import com.talvavia.snake.online.main.render.ThemeConfig;
import com.talvavia.snake.online.main.dispatch.GameCenter;
import com.talvavia.snake.online.main.render.ProgramCache;
import com.talvavia.snake.online.main.entity.SpeedBoost;
import com.talvavia.snake.online.main.ui.dialog.NoActionDialogUtil;
import com.talvavia.snake.online.net.tcp.base.WriteCallback;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class OSnakeSurfaceView extends GLView {

    /**
     * Set by onTouchStart and cleared by onTouchEnd.
     */
    public static boolean fingerDown = false;
    /**
     * Decremented on each ready frame. GameCenter.pushDelayed(0L) fires only when it reaches
     * exactly 0, which with the start value 2 is the second ready frame.
     */
    public static int startupFrames = 2;
    /**
     * Starts true. While it is true, onDrawFrame returns right after super, so nothing is bound,
     * cleared or drawn.
     */
    public static boolean paused = true;
    /**
     * Counts ready frames. On the 101st frame it resets to 0 and refreshModeState runs.
     * onSurfaceChanged also resets it.
     */
    public static int frameCounter = 0;

    public GameLogic gameLogic;
    OGameView gameView;
    GameRenderer renderer4;
    private TexturedQuad gameScene;
    private Context context;
    /**
     * Set by onSurfaceChanged and used once by the next drawn frame to set the viewport and
     * rebuild the background quad.
     */
    public boolean viewportDirty = true;

    public OSnakeSurfaceView(Context context) {
        super(context);
        this.context = context;
        initRenderer();
    }

    public OSnakeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initRenderer();
    }

    private void initRenderer() {
        setEGLContextClientVersion(2);
        renderer4 = new GameRenderer();
        setRenderer(renderer4);
        setRenderMode(0);

        // Each new view restores the default map scale and clears speed boost state before
        // rendering starts.
        GameConfig.defaultMapScale = GameConfig.mapScaleDefault;
        SpeedBoost.reset();
    }

    public void onTouchStart() {
        fingerDown = true;
        if (GameState.isRestarting()) {
            // A one-shot battle sound plays on touch only while the game is restarting.
            SoundEffectManager.getBattleInstance().playSoundOnce(36);
        }
    }

    public static int joystickAngle;

    public void handleTouch(int action, int x, int y) {
        switch (action) {
            case android.view.MotionEvent.ACTION_DOWN:
            case android.view.MotionEvent.ACTION_MOVE: {
                if(gameView!=null) {
                    // Flips y so it grows upward before the offsets from the roulette centre are
                    // taken.
                    y = DensityUtil.getScreenHeight() - y;
                    double dx = x - gameView.rouletteView.getCenterX();
                    double dy = y - gameView.rouletteView.getCenterY();

                    double dist = Math.sqrt(dx * dx + dy * dy);

                    double radian = CoordinateConverter.angleBetween(dx, dy, 1, 0);
                    // The reflection for dy < 0 covers the lower half of the circle. For example,
                    // an angle of π/2 from angleBetween with dy negative becomes 3π/2, which is
                    // stored as 270 degrees.
                    if (dy < 0) {
                        radian = Math.PI * 2 - radian;
                    }
                    joystickAngle = (int) Math.toDegrees(radian);
                    gameView.rouletteView.updatePointer(dist, radian, false);
                }
                break;
            }
            case android.view.MotionEvent.ACTION_UP:
            case android.view.MotionEvent.ACTION_CANCEL:
            case android.view.MotionEvent.ACTION_POINTER_UP:
                if(gameView!=null) {
                    // On release or cancel the pointer is sent back with distance 0 and the true
                    // flag.
                    gameView.rouletteView.updatePointer(0, 0, true);
                }

                break;
        }
    }

    public void onTouchEnd() {
        fingerDown = false;
    }

    public void setGameLogic(GameLogic gameLogic) {
        this.gameLogic = gameLogic;
    }

    public void setParent(OGameView gameView) {
        this.gameView = gameView;
    }

    class GameRenderer extends RenderSession {
        private int viewWidth;
        private int viewHeight;
        /**
         * Counts frames spent waiting for turn data. Negative values act as a delay: at -120 the
         * dialog comes back after 301 more waiting frames, and at -216000 after 216181.
         */
        int idleFrames = 0;
        /**
         * Counts consecutive frames with GameState.dirtyFlag set, and goes back to 0 as soon as
         * the flag is clear.
         */
        int reviveFrames = 0;
        NoActionDialogUtil reviveDialog = new NoActionDialogUtil();
        Scene scene;

        public GameRenderer() {
            // This scene is bound to the render context in onSurfaceChanged.
            scene = SurfaceFrameListener.getInstance();
        }

        static void applyVolume(float volume) {
            int playerNum = 0;
            try {
                // If reading the match index throws, the player index recorded with the frame
                // stays 0.
                playerNum = GameState.matchInfo.myIndex;
            } catch (Exception e) {
                // match info not available yet, keep 0
            }
            PerfMonitor.recordFrame(volume, playerNum);
            GameCenter.pushFloat(volume);
        }


        public void showGameOverDialog() {
            // Posting to the main looper builds the dialog on the UI thread whatever thread calls
            // this method.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    reviveDialog.showError(context, new DialogFactory.ButtonListener() {
                        @Override
                        public void onConfirm() {
                            // Shortens the long hold set when the dialog opened, so the watchdog
                            // can fire again if data still does not arrive.
                            idleFrames = -120;
                            reviveDialog.showReconnecting(context);
                        }

                        @Override
                        public void onCancel() {
                            // In team mode cancel acts like confirm. Otherwise the player leaves
                            // and exits the game and goes home, which needs the view's context to
                            // be an OGameActivity.
                            if (GameState.matchInfo.isTeamMode()) {
                                idleFrames = -120;
                                reviveDialog.showReconnecting(context);
                            } else {
                                GameConnect.getInstance().sendLeaveGame((WriteCallback) null);
                                GameConnect.getInstance().sendExitGame(0, (WriteCallback) null);
                                ((OGameActivity) getContext()).returnHome();
                            }
                        }
                    });
                }
            });

        }

        public void updateReviveDialog() {
            // This runs on every ready frame, so the check stops a dismiss task from being posted
            // each frame when no dialog is open.
            if (!reviveDialog.isErrorShowing && !reviveDialog.isReconnecting) {
                return;
            }
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    reviveDialog.dismissError();
                    reviveDialog.dismissReconnecting();
                }
            });
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            super.onDrawFrame(gl);
            if (OSnakeSurfaceView.paused) return;
            getRenderContext().bind(GameLogic.soundEnabled);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            // surface size not known yet
            if (CoordinateConverter.halfScreenWidth == 0)
                return;
            // With a 2340 × 1080 surface the projection spans x ±2.1667 and y ±1. In rob-coin mode
            // the projection is not reset here, so it stays as onSurfaceChanged left it.
            if (viewportDirty) {
                viewportDirty = false;
                GLES20.glViewport(0, 0, viewWidth, viewHeight);
                if (!GameState.matchInfo.isRobCoinMode()) {
                    getRenderContext().getMatrixState().setOrtho(-CoordinateConverter.halfScreenWidth, CoordinateConverter.halfScreenWidth,
                            -CoordinateConverter.halfScreenHeight, CoordinateConverter.halfScreenHeight, 1, 100);
                }
                // The background quad is rebuilt only when the viewport changes, sized at 16 times
                // the map width and height rates.
                float f1 = 16 * GameConfig.mapSizeWidthRate;
                float f2 = 16 * GameConfig.mapSizeHeightRate;
                gameScene = new TexturedQuad(ThemeConfig.cellBackground, f1, f2, GameConfig.mapWidthPx, GameConfig.mapHeightPx);
            }
            // Any missing logic, render info or mode controller, or no turn yet, means only the
            // background can be drawn.
            if (gameLogic == null || gameLogic.renderInfo == null || gameLogic.modeController == null || gameLogic.lastTurnNum <= 0) {
                // game not ready yet
                if (gameScene != null) {
                    gameScene.draw();
                }
                // The watchdog runs only during a restart. After 181 frames with no turn, it shows
                // the dialog, requests a history frame, and holds off further tries.
                if (gameLogic != null && gameLogic.lastTurnNum <= 0 && GameState.isRestarting()) {
                    idleFrames++;
                    if (idleFrames > 180) {
                        showGameOverDialog();
                        // hold off further retries while the dialog is up
                        idleFrames = -216000;
                        GameConnect.getInstance().requestHistoryFrame(1);
                    }
                }
                return;
            }
            // Once turn data flows, the wait count resets and any revive or reconnect dialog is
            // dismissed.
            idleFrames = 0;
            updateReviveDialog();
            gameLogic.forwardToMode(gameScene);

            if (gameLogic.modeController != null) {
                if (--startupFrames == 0)
                    GameCenter.pushDelayed(0L);
                SpeedBoost.update();
                if (++frameCounter > 100) {
                    frameCounter = 0;
                    gameLogic.refreshModeState();
                }
                // If the flag stays set for 201 frames, it is cleared, and a null item is pushed
                // unless retryCount is 1. The log line is written on every frame while the flag is
                // set.
                if (GameState.dirtyFlag) {
                    Log.e("999", "------->need_reshow_revive=" + GameState.dirtyFlag + " count=" + reviveFrames);
                    ++reviveFrames;
                    if (reviveFrames > 200) {
                        reviveFrames = 0;
                        GameState.dirtyFlag = false;
                        if (GameState.retryCount != 1) {
                            GameCenter.pushItemNamed(null, null, 0.0);
                        }
                    }
                } else
                    reviveFrames = 0;
            }
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            super.onSurfaceChanged(gl, width, height);
            // The aspect ratio sets the world extents. For example, 1920 × 1080 gives 1.777, so
            // the half-width is 1.777 and the half-height is 1. A portrait ratio below 1 is
            // ignored, and the earlier values stay.
            float scale = 1.0f * width / height;
            Log.i("999", "----->SnakeSurfaceView GameLogic onSurfaceChanged rate=" + scale);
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
            GameConfig.logKillEffect();

            MatrixState mtx = getRenderContext().getMatrixState();
            mtx.setOrtho(-CoordinateConverter.halfScreenWidth, CoordinateConverter.halfScreenWidth,
                    -CoordinateConverter.halfScreenHeight, CoordinateConverter.halfScreenHeight, 1, 100);
            // The camera sits at z = 20 looking at the origin, which lies inside the 1 to 100
            // depth range of the projection.
            mtx.setLookAt(0, 0, 20, 0, 0, 0, 0, 1, 0);
            OSnakeSurfaceView.frameCounter = 0;
            getRenderContext().bind(scene);
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            GLES20.glClearColor(0.45f, 0.11f, 0.11f, 0.0f);
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
            GLES20.glDisable(GLES20.GL_DITHER);
            GLES20.glEnable(GLES20.GL_BLEND);
            // Blending ONE with ONE_MINUS_SRC_ALPHA expects premultiplied-alpha colours.
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            // Cached shader programs are dropped so they are rebuilt for the new surface's GL
            // context.
            ProgramCache.getInstance().releaseAll();
            Log.i("999", "----->SnakeSurfaceView GameLogic onSurfaceCreated");
        }

    }
}
