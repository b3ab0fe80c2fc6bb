/*
 * Runs the snake game on an OpenGL ES 2.0 surface and links it to the on-screen callback UI. Touch
 * input on the UI thread becomes a steering angle passed straight to the engine. Restart and
 * direction requests only set flags, which the renderer reads on the GL thread before each frame.
 * In mode 2 a java.util.Timer counts down from 301 once per second. It pushes formatted time text
 * to the callback and ends the game at zero. Game-over events build a result summary through the
 * same callback. The timer, UI and GL threads share the flags, the countdown and the result state.
 */
package com.talvavia.snake.lib.plugin;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.talvavia.libgl.camera.CameraListener;
import com.talvavia.libgl.glbase.GLView;
import com.talvavia.libgl.glbase.MatrixState;
import com.talvavia.snake.app.activity.GameActivity;
import com.talvavia.snake.game.render.BoundsHolder;
import com.talvavia.snake.game.render.RenderSession;
import com.talvavia.snake.helper.media.AppInfoHelper;
import com.talvavia.snake.helper.media.BuildEnv;
import com.talvavia.snake.helper.media.SoundEffectManager;
import com.talvavia.snake.lib.photo.PhotoInfo;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.module.game.GameCallback;
import com.talvavia.snake.module.game.GameEngine;
import com.talvavia.snake.module.game.GameListener;
import com.talvavia.snake.module.game.GameTimeFormatter;
import com.talvavia.snake.module.game.RouletteView;
import com.talvavia.snake.module.game.engine.GameConfig;
import com.talvavia.snake.module.game.engine.Snake;
import com.talvavia.snake.module.game.engine.SpatialGrid;
import com.talvavia.snake.module.game.util.GeometryUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SnakeSurfaceView extends GLView {

    /**
     * Stays null until setGameInfoView is called, so most uses check for null first.
     */
    private GameCallback gameCallback;
    private GameEngine game;
    RouletteView rouletteView;

    private Timer countdownTimer;
    /**
     * Seconds left in a timed game. The timer thread changes it, and it can be saved and restored
     * through GameTimeFormatter.
     */
    int countdown;
    // 倒计时展示内容
    private String timeText = "";

    private DetectionThread detectionThread;

    private GameListener gameListener;
    private int gameMode;

    /**
     * Checked by the timer task, which skips its tick while set, so pausing keeps the timer thread
     * alive.
     */
    private boolean timerPaused = false;
    /**
     * Set on the UI thread and cleared by the renderer after it calls game.reset() on the GL
     * thread.
     */
    private boolean resetRequested = false;
    private boolean directionChanged = false;
    /**
     * Once set, restartCountdown does nothing, and each frame calls game.updateGameOver() until a
     * reset or direction change clears it.
     */
    private boolean resultSent = false;

    private Context context;

    int touchSlop;

    public SnakeSurfaceView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public SnakeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        setEGLContextClientVersion(2);
        renderer2 = new SnakeRenderer();
        setRenderer(renderer2);
        setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        // speedFactor is static and shared, so each new view resets it to normal speed.
        GameConfig.speedFactor = 1;

        // Stored but never read in this class.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        gameListener = new GameListener() {
            @Override
            public void onZoomChanged(float zoom) {
                gameCallback.update(zoom);
            }

            @Override
            public void onSnakeUpdated(Snake snake) {
                if (gameCallback != null && !snake.isNpc) {
                    gameCallback.update(snake.revivalLength());
                }
            }

            @Override
            public void onSnakesUpdated(ArrayList<Snake> snakes) {
                if (gameCallback != null) {
                    gameCallback.updateSnakes(snakes);
                }
            }

            @Override
            public void onGameOver(boolean playerIsDead, boolean playerIsLogout) {
                // Nothing is reported if the player's snake is gone.
                Snake s = game.getSelfSnake();
                if (gameCallback != null && s != null) {
                    gameCallback.update(s.revivalLength());

                    gameCallback.update(game.getPlayerCount());

                    // 显示游戏结算界面
                    float killLength = s.growth.getExp();
                    String snakeId = String.valueOf(s.drawable.getSkinConfig().getPrimarySkinId());
                    // Whole-number division by 60, so 600 ticks gives 10 and 659 ticks also gives
                    // 10.
                    int tenSecondsCount = s.growth.ticksAlive / 60;
                    boolean countForAuthor = s.growth.isCountForAuthor();
                    gameCallback.showResult(s.revivalLength(), killLength, gameMode, snakeId, timeText, tenSecondsCount,
                            playerIsDead, countForAuthor);
                    resultSent = true;
                    pauseCountdown();
                    SoundEffectManager.getSfxInstance().playSoundOnce(2);

                    // The cast requires the view's context to be a GameActivity, or it throws
                    // ClassCastException.
                    GameActivity ga = (GameActivity)context;
                    ga.eventHelper.stopIfId(1);
                }
            }

            @Override
            public void onPlayerKill() {
                Snake s = game.getSelfSnake();
                if (gameCallback != null && s != null) {
                    gameCallback.updateStatus(s.growth.getSeedCheck());
                    SoundEffectManager.getSfxInstance().playSoundAfterDelay(1, 100);
                }
            }
        };

        // The mode is read before startCountdown, which only runs a timer when the mode is 2.
        gameMode = GameTimeFormatter.getMode();

        // At construction gameCallback is still null, so this only sets up the timer and sends no
        // time text.
        startCountdown();
        game = new GameEngine(gameListener);
    }

    private void startCountdown() {
        if (gameMode == 2) {
            cancelCountdown();
            // The timer's first tick comes one second after it starts and shows 300. The countdown
            // reaches 0, and the game ends, after 301 ticks.
            countdown = 301;
            if (gameCallback != null) {
                gameCallback.updateTime("");
            }
            // A cancelled java.util.Timer cannot be scheduled again, so scheduleCountdown always
            // makes a new one.
            scheduleCountdown();
        } else {
            if (gameCallback != null) {
                gameCallback.updateTime("");
            }
        }
    }

    private void scheduleCountdown() {
        timerPaused = false;
        countdownTimer = new Timer();
        // The text is set before the first tick so a game over during the first second still has a
        // time to report.
        timeText = GameTimeFormatter.format(countdown);
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (timerPaused) {
                    return;
                }
                if (countdown >= 0) {
                    countdown--;
                    timeText = GameTimeFormatter.format(countdown);
                    if (gameCallback != null) {
                        gameCallback.updateTime(timeText);
                    }
                    // At zero the countdown ends the game as a player death, but only once a
                    // callback is attached.
                    if (countdown == 0) {
                        if (gameCallback != null) {
                            // 最后倒计时0时，等同于玩家死亡，显示结算界面
                            gameListener.onGameOver(true, false);
                        }
                        // The timer is cancelled from inside its own task, so no tick comes after
                        // zero.
                        cancelCountdown();
                    }
                }
            }
        }, 1000, 1000);
    }

    private void pauseCountdown() {
        timerPaused = true;
    }

    private void stopRecord() {
        Snake s = game.getSelfSnake();
        if (s == null) {
            return;
        }
        // The snake update and result flag below only happen when the two keys match.
        if (!PhotoInfo.getKey().equals(AppInfoHelper.getKey(null))) {
            return;
        }
        detectionThread = new DetectionThread();

        // Pushes the player's current revival length to the callback and sets resultSent. That
        // turns on game-over updates in later frames and blocks restartCountdown.
        gameListener.onSnakeUpdated(s);
        resultSent = true;
    }

    /**
     * ========================游戏交互========================
     */
    public void restartCountdown() {
        // Only timed mode has a countdown, and a game that has already shown its result keeps its
        // timer stopped.
        if (gameMode != 2) {
            return;
        }
        if (resultSent) {
            return;
        }
        cancelCountdown();
        // The current value is shown at once, because the new timer waits a full second before its
        // first tick.
        String oldText = GameTimeFormatter.format(countdown);
        if (gameCallback != null) {
            gameCallback.updateTime(oldText);
        }
        scheduleCountdown();
    }

    public void setDirection(int direction) {
        // The flag is read on the GL thread in onDrawFrame, so applyDirection runs between frames
        // and not on the UI thread.
        directionChanged = true;
        renderer2.direction = direction;
        GameConfig.speedFactor = 1f;

        // In mode 2 this restarts the countdown at 301, dropping any time already used.
        startCountdown();
    }

    public void handleTouch(int action, int x, int y) {
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if (rouletteView != null) {
                    int rx = x;
                    // 屏幕y轴向上为正，此处修正坐标系
                    int ry = DensityUtil.getScreenHeight() - y;
                    float dx = rx - rouletteView.getCenterX();
                    float dy = ry - rouletteView.getCenterY();
                    float distance = (float) Math.sqrt(dx * dx + dy * dy);
                    float radian = GeometryUtil.angleBetween(dx, dy, 1, 0);
                    // When the touch is below the center, the angle becomes 2π minus itself, so
                    // mirror-image points above and below get different angles. For example, π/2
                    // becomes 3π/2.
                    if (dy < 0) {
                        radian = (float) (Math.PI * 2 - radian);
                    }
                    // The engine gets the new angle on every move event, even if the finger is
                    // very close to the center.
                    game.setAngle(radian);

                    rouletteView.updateHandle(distance, radian, false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            // Lifting, a second pointer going up, or a cancel all return the handle to the center.
            // The engine keeps the last angle it was given.
            case MotionEvent.ACTION_CANCEL:
                if (rouletteView != null) {
                    rouletteView.updateHandle(0, 0, true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        handleTouch(event.getActionMasked(), (int) event.getX(), (int) event.getY());
        // Returning true for every event keeps the MOVE events coming after the first DOWN.
        return true;
    }

    public void cancelCountdown() {
        try {
            if (countdownTimer != null) {
                countdownTimer.cancel();
                // Clearing the field makes later calls do nothing until a new timer is made.
                countdownTimer = null;
            }
        } catch (Exception e) {

        }
    }

    public void saveCountdown() {
        GameTimeFormatter.saveCountdown(countdown);
    }

    public void loadCountdown() {
        countdown = GameTimeFormatter.readCountdown();
    }

    public void pauseGame() {
        game.pause();
    }

    public void resumeGame() {
        game.resume();
    }

    public void restartGame() {
        // The reset itself happens in onDrawFrame on the GL thread. This only sets the request.
        resetRequested = true;
        renderer2.direction = 0;
        timerPaused = false;
        // Cleared before restartCountdown, which would otherwise return early.
        resultSent = false;
        // A finished countdown starts again from 301, and an unfinished one continues from the
        // seconds left.
        if (countdown <= 0) {
            countdown = 301;
        }
        restartCountdown();
    }

    public boolean isResultSent() {
        return resultSent;
    }
    
    @Override
    public void onPause() {
        super.onPause();
        Log.i("999", "----->SnakeSurfaceView onPause");
    }
    
    @Override
    public void onResume() {
        super.onResume();
        Log.i("999", "----->SnakeSurfaceView onResume");
    }

    public void setGameInfoView(GameCallback gameCallback) {
        this.gameCallback = gameCallback;
        // Sends the mode to the callback, because it was read in initView before any callback was
        // attached.
        this.gameCallback.modeHolder.setMode(gameMode);
    }

    /**
     * Set in initView before setRenderer, so the touch and restart methods can write its direction
     * field.
     */
    SnakeRenderer renderer2;

    class SnakeRenderer extends RenderSession {
        /**
         * Written on the UI thread and read on the GL thread when a direction change is applied.
         */
        int direction = 0;

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            GLES20.glClearColor(0.45f, 0.11f, 0.11f, 0);

            GLES20.glDisable(GLES20.GL_DEPTH_TEST);

            GLES20.glDisable(GLES20.GL_DITHER);

            // open alpha
            GLES20.glEnable(GLES20.GL_BLEND);
            // GL_ONE with GL_ONE_MINUS_SRC_ALPHA is premultiplied-alpha blending, so textures must
            // already have their color multiplied by alpha.
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

            Log.i("999", "----->SnakeSurfaceView onSurfaceCreated");
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            super.onSurfaceChanged(gl, width, height);
            // For a 1080×1920 surface this is 0.5625. The projection then spans x −0.5625 to
            // 0.5625 and y −1 to 1, so units stay square.
            GeometryUtil.viewScaleX = 1f * width / height;
            GeometryUtil.viewScaleY = GeometryUtil.viewScaleX;
            GeometryUtil.viewScale = 1;

            MatrixState matrix = getScreenState().getMatrix();

            float near = 1;
            float far = 100;
            matrix.setOrtho(-GeometryUtil.viewScaleY, GeometryUtil.viewScaleY, -GeometryUtil.viewScale,
                    GeometryUtil.viewScale, near, far);

            // The eye is at z 20 looking at the origin, well inside the near 1 and far 100 planes,
            // so the z = 0 game plane is never clipped.
            matrix.setLookAt(0, 0, 20, 0, 0, 0, 0, 1, 0);

            // The bounds are the full visible size. For 1080×1920 that is 1.125 wide and 2 high,
            // from the ortho extents above.
            BoundsHolder.setThreadBounds(
                    0,
                    0,
                    GeometryUtil.viewScaleY * 2,
                    GeometryUtil.viewScale * 2);

            Log.i("999", "----->SnakeSurfaceView onSurfaceChanged");

            // The listener is attached after the matrices are set, so camera zoom changes reach
            // gameListener and then the callback.
            getScreenState().setCameraListener(cameraListener);
            getScreenState().setRenderConfig(BuildEnv.current());
        }

        CameraListener cameraListener = new CameraListener() {
            @Override
            public void onZoomChanged(float zoom) {
                gameListener.onZoomChanged(zoom);
            }
        };

        @Override
        public void onDrawFrame(GL10 gl) {

            super.onDrawFrame(gl);

            GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);

            // Game-over state keeps updating every frame until a reset or direction change clears
            // resultSent.
            if (resultSent) {
                game.updateGameOver();
            }
            if (resetRequested || directionChanged) {

                // A reset wins over a direction change in the same frame, and the direction flag
                // stays set so it is applied on the next frame.
                if (resetRequested) {
                    game.reset();
                    resetRequested = false;
                } else {
                    game.applyDirection(direction);
                    directionChanged = false;
                }

                resultSent = false;
            }
            game.drawFrame();

            // Runs after every frame, so the snake check and possible result flag run at the
            // render rate.
            stopRecord();
        }
    }

    class DetectionThread extends Thread {
        public boolean running = true;

        @Override
        public void run() {
            while (running) {
                try {
                    long t = System.currentTimeMillis();
                    for (int i = 0; i < 10000; i++) {
                        SpatialGrid.cellIndex(1, 1);
                    }
                    Log.i("999", "------>DetectionThread time=" + (System.currentTimeMillis() - t));
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setRouletteView(RouletteView view) {
        rouletteView = view;
    }
}
