/*
 * Runs the guidance snake scene: a player snake, optional spawned snakes, effects, sparkles, a
 * flag the head can hit to score, and a camera that follows the player. Callers on other threads
 * use the request methods, which only post a small Runnable through the EventQueue. Each Runnable
 * later calls the matching package-private method, so state changes and onDrawFrame all run on the
 * thread that drains the queue. initGame builds the world once, and requestEnabled(b) stores b
 * straight into disabled. Until both have taken effect, onDrawFrame only sets a clear colour.
 * After that, the flags started, ready, active, touchEnabled and sparkleEnabled choose what
 * updates and draws each frame.
 */
package com.talvavia.snake.module.game.guidance;

import android.content.Context;
import android.opengl.GLES20;

import com.talvavia.libgl.batch.GlBatch;
import com.talvavia.libgl.batch.GlImageBatch;
import com.talvavia.libgl.glbase.MatrixState;
import com.talvavia.snake.lib.error.ErrorReporter;
import com.talvavia.snake.module.game.GameListener;
import com.talvavia.snake.module.game.engine.GameConfig;
import com.talvavia.snake.module.game.engine.ItemSpawner;
import com.talvavia.snake.module.game.engine.Snake;
import com.talvavia.snake.module.game.engine.SnakeAi;
import com.talvavia.snake.module.game.engine.SnakeProtectionRenderer;
import com.talvavia.snake.module.game.engine.SnakeSegment;
import com.talvavia.snake.module.game.engine.SnakeSpawner;
import com.talvavia.snake.module.game.engine.SpatialGrid;
import com.talvavia.snake.module.game.kill.KillEffectPool;
import com.talvavia.snake.module.game.sprite.ControlSprite;
import com.talvavia.snake.module.game.trail.SnakeEffectManager;
import com.talvavia.snake.module.game.trail.SparkleSystem;
import com.talvavia.snake.module.game.util.GeometryUtil;
import com.talvavia.snake.module.login.LoginUserStore;

import java.util.ArrayList;

public class GuidanceRender {

    public interface GuidanceListener {

        public void onOffsetChanged();

        public void onRunningChanged(boolean isRunning);

        public void onScoreChanged(int score);
    }

    /**
     * Static tuning values shared by every instance. ROTATE_SPEED goes to SparkleSystem, while
     * SPAWN_INTERVAL, MAX_ITEMS and DRAW_ENABLED go to itemSpawner.addSnakes when touch is
     * enabled.
     */
    public static int ROTATE_SPEED = 150;
    public static int SPAWN_INTERVAL = 3;
    public static int MAX_ITEMS = 100;
    /**
     * Holds the player, followed by the spawner's snakes once touch is enabled;
     * drawProtectionIcons draws an icon for each entry.
     */
    private ArrayList<Snake> players;
    private Snake player;
    private SnakeProtectionRenderer protectionRenderer;
    private SparkleSystem sparkleSystem;
    private SnakeEffectManager effectManager;
    private KillEffectPool killPool;
    private ItemSpawner itemSpawner;
    private SpatialGrid grid;
    private SnakeAi ai;
    private GlBatch batch;
    private GlImageBatch imageBatch;
    private ControlSprite controlSprite;
    private boolean sparkleEnabled = false;
    private boolean touchEnabled = false;
    private boolean active = false;
    private boolean ready = true;
    public static boolean DRAW_ENABLED = true;
    // 摄像机坐标
    private float cameraX = 0f;
    /**
     * Point the view looks at. It is set to the head when a player is created or recentred, then
     * shifted by the player's per-frame move while it updates.
     */
    private float cameraY = 0f;
    private Context context;
    private FlagSprite flagSprite;
    /**
     * Starts true, so onDrawFrame skips player movement, effects and the flag until
     * requestStarted(false) has run.
     */
    private boolean started = true;
    private GuidanceListener listener;
    /**
     * Counts flag hits; it is only ever incremented here.
     */
    private int score = 0;
    private GameListener gameListener;

    public GuidanceRender(Context context, GameListener mListener, EventQueue eventQueue) {
        this.context = context;
        this.eventQueue = eventQueue;
        this.gameListener = mListener;
        players = new ArrayList<Snake>();
        GameConfig.speedFactor = 1;
    }

    /**
     * Steers by setting the target angle on the player's bounds. With no player, the call is
     * ignored and no listener is told.
     */
    void applyOffset(float angleTo) {
        if (player != null) {
            player.bounds.setTargetAngle(angleTo);
            if (listener != null) {
                listener.onOffsetChanged();
            }
        }
    }

    /**
     * While true, onDrawFrame returns before any update or draw.
     */
    final void setDisabled(boolean disabled) {
        this.disabled = disabled;

    }

    /**
     * Enabling needs initGame to have run, because it uses itemSpawner and player. It adds spawned
     * snakes, then rebuilds players as the player followed by the spawner's snakes. Disabling only
     * clears the flag and leaves the list as it is.
     */
    final void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
        if (touchEnabled) {
            itemSpawner.addSnakes(player, SPAWN_INTERVAL, MAX_ITEMS, DRAW_ENABLED);
            players.clear();
            players.add(player);
            players.addAll(itemSpawner.snakes);
        }
    }

    final void setStarted(boolean started) {
        this.started = started;
    }

    final void setReady(boolean ready) {
        this.ready = ready;
    }

    final void setActive(boolean active) {
        this.active = active;
    }

    final void setSparkleEnabled(boolean sparkleEnabled) {
        this.sparkleEnabled = sparkleEnabled;
    }

    /**
     * Called only from onDrawFrame, so both batches are created on the GL thread. imageBatch is
     * made together with batch, and only batch is checked.
     */
    private void ensureBatches() {
        if (batch == null) {
            batch = new GlBatch();
            imageBatch = new GlImageBatch();
            batch.setCapacity(20);
        }
    }

    /**
     * Needs player to be set. While the player cannot grow, it queues a further task that runs
     * addPlayer.
     */
    final void checkRespawn() {
        if (!player.growth.canGrow) {
            requestRespawnCheck();
        }
    }

    /**
     * Shifts the whole body so its head sits at the origin; for example, a head at (0.3, -0.2)
     * moves every segment by (-0.3, 0.2). The camera is then centred there, the length set to 120,
     * the body rebuilt and growth re-enabled. The contains check keeps repeated calls from adding
     * the player twice.
     */
    final void addPlayer() {
        SnakeSegment head0 = this.player.body.getHead();
        this.player.body.translate(-head0.posX, -head0.posY);
        this.cameraX = player.body.getHead().posX;
        this.cameraY = player.body.getHead().posY;
        this.player.length = 120;
        this.player.body.rebuild();
        this.player.growth.canGrow = true;
        if (players.contains(player) == false) {
            players.add(player);
        }
    }

    /**
     * Writes growth state 2 directly instead of using a state helper as pausePlayer does.
     */
    final void setSpeed() {
        if (player != null)
            player.growth.state = 2;
    }

    /**
     * Resets growth to its normal state and reports not running; it does nothing without a player.
     */
    final void pausePlayer() {
        if (player != null) {
            player.growth.setStateNormal();
            if (listener != null) {
                listener.onRunningChanged(false);
            }
        }
    }

    /**
     * Decays the player's growth and reports running; it does nothing without a player.
     */
    final void resumePlayer() {
        if (player != null) {
            player.decayGrowth();
            if (listener != null) {
                listener.onRunningChanged(true);
            }
        }
    }

    /**
     * Replaces the player with a new snake named after the logged-in user's nickname, sets its
     * length to 180 and recentres the camera. The old snake is removed first, so the list never
     * holds both. The new one is appended after any spawned snakes.
     */
    final void createPlayer() {
        players.remove(this.player);
        this.player = SnakeSpawner.createSnake(LoginUserStore.getUserInfo().nickname);
        player.length = 180;
        cameraX = player.body.getHead().posX;
        cameraY = player.body.getHead().posY;
        if (players.contains(player) == false) {
            players.add(player);
        }
    }

    /**
     * Rebuilds the control sprite, grid, effect manager, kill pool, sparkles and AI, dropping
     * their earlier state; the new effects and AI share the new grid. player, itemSpawner,
     * protectionRenderer and flagSprite are left untouched, so onDrawFrame still needs initGame to
     * have run.
     */
    final void initRender() {
        controlSprite = new ControlSprite();
        sparkleSystem = new SparkleSystem(ROTATE_SPEED);
        grid = new SpatialGrid();
        this.effectManager = new SnakeEffectManager(grid);
        killPool = new KillEffectPool();
        sparkleSystem = new SparkleSystem(ROTATE_SPEED);
        this.ai = new SnakeAi(grid, effectManager, killPool, gameListener);
    }

    /**
     * Builds the whole scene only while no player exists, so later calls, including the one queued
     * on each surface change, are no-ops. The grid is created before the effect manager and AI
     * because both take it.
     */
    final void initGame() {
        if (this.player == null) {
            controlSprite = new ControlSprite();
            this.protectionRenderer = new SnakeProtectionRenderer();
            this.player = SnakeSpawner.createSnake(LoginUserStore.getUserInfo().nickname);
            this.itemSpawner = new ItemSpawner();
            grid = new SpatialGrid();
            this.effectManager = new SnakeEffectManager(grid);
            killPool = new KillEffectPool();
            sparkleSystem = new SparkleSystem(ROTATE_SPEED);
            this.ai = new SnakeAi(grid, effectManager, killPool, gameListener);
            flagSprite = new FlagSprite();
            cameraX = player.body.getHead().posX;
            cameraY = player.body.getHead().posY;
        }
    }
    // ================= 异步事件（放入GLThread） =======================

    private boolean disabled = true;

    /**
     * Each request method only posts a Runnable, which runs when the GL thread drains the queue,
     * after anything posted earlier. This one queues initGame.
     */
    public void requestRender() {
        eventQueue.post(InitRunnable.create(this));
    }

    public void requestOffset(float angleTo) {
        eventQueue.post(SetOffsetRunnable.create(this, angleTo));
    }

    public void setListener(GuidanceListener listener) {
        this.listener = listener;
    }

    /**
     * Queues setSparkleEnabled with the given value.
     */
    public void requestFlag(boolean a) {
        eventQueue.post(SetFlagRunnable.create(this, a));
    }

    /**
     * Queues initRender, rebuilding the render subsystems.
     */
    public void requestPause() {
        eventQueue.post(InitRenderRunnable.create(this));
    }

    public void requestActive(boolean b) {
        eventQueue.post(SetActiveRunnable.create(this, b));
    }

    /**
     * Queues createPlayer.
     */
    public void requestInit() {
        eventQueue.post(CreatePlayerRunnable.create(this));
    }

    public void requestReady(boolean a) {
        eventQueue.post(SetReadyRunnable.create(this, a));
    }

    public Snake getPlayer() {
        return player;
    }

    public void requestStarted(boolean a) {
        eventQueue.post(SetStartedRunnable.create(this, a));
    }

    public void requestResume() {
        eventQueue.post(ResumeRunnable.create(this));
    }

    public void requestTouch(boolean b) {
        eventQueue.post(SetTouchRunnable.create(this, b));
    }

    /**
     * Queues pausePlayer.
     */
    public void requestStop() {
        eventQueue.post(PauseRunnable.create(this));
    }

    /**
     * Queues setDisabled with b unchanged, so true hides the scene and false lets it draw.
     */
    public void requestEnabled(boolean b) {
        eventQueue.post(SetEnabledRunnable.create(this, b));
    }

    /**
     * Later callbacks are skipped because every call site checks listener for null.
     */
    public void clearListener() {
        if (listener != null) {
            listener = null;
        }
    }

    public void requestSpeed() {
        eventQueue.post(SetSpeedRunnable.create(this));
    }

    /**
     * Set by the constructor; every request method posts through it.
     */
    EventQueue eventQueue;


    /**
     * Same as requestStop: queues pausePlayer.
     */
    public void stop() {
        requestStop();
    }


    /**
     * Queues addPlayer.
     */
    public void requestRespawnCheck() {
        eventQueue.post(AddPlayerRunnable.create(this));
    }

    /**
     * Queues checkRespawn, which may in turn queue addPlayer.
     */
    public void requestCreatePlayer() {
        eventQueue.post(RespawnCheckRunnable.create(this));
    }


    // ================= 渲染方法（在GLThread） =======================

    public void onDrawFrame() {
        // Per-frame work, called by the view's renderer after it clears the screen. Any Throwable
        // is printed and reported instead of leaving this method.
        try {
            // Before setup, only the clear colour changes. GL clamps the 255 components to 1, so
            // the next clear is white.
            if (disabled || grid == null) {
                GLES20.glClearColor(255, 255, 255, 255);
                return;
            }
            // Restores the same clear colour the view sets in onSurfaceCreated.
            GLES20.glClearColor(0.45f, 0.11f, 0.11f, 0.0f);
            ensureBatches();
            // Resets grid counts before anything submits points to the grid this frame.
            grid.resetCounts();
            this.killPool.removeFinished();
            // The player moves only while started is false and ready is true. The camera shifts by
            // the player's bounds move for that frame.
            if (started == false && ready) {
                player.update(effectManager, true);
                this.cameraX += player.bounds.moveX;
                this.cameraY += player.bounds.moveY;
            }

            MatrixState ms = controlSprite.getRenderTexture().getMatrixState();
            // Dividing the half-extents by speedFactor scales the view. With viewScaleY 0.5625 and
            // speedFactor 2, x spans ±0.28125; at 1, as the constructor sets it, the view matches
            // the surface bounds.
            ms.setOrtho(-GeometryUtil.viewScaleY / GameConfig.speedFactor, GeometryUtil.viewScaleY / GameConfig.speedFactor, -GeometryUtil.viewScale / GameConfig.speedFactor, GeometryUtil.viewScale / GameConfig.speedFactor, 1, 100);
            ms.setLookAt(cameraX, cameraY, 20, cameraX, cameraY, 0, 0, 1.0f, 0.0f);
            // The control sprite draws on every set-up frame, even while started is true.
            controlSprite.draw();
            if (started == false) {
                if (sparkleEnabled) {
                    sparkleSystem.update();
                    sparkleSystem.submit(grid);
                }

                // While active, the flag animates, and each frame the head hits it adds one to
                // score and notifies the listener.
                if (this.active) {
                    flagSprite.updateFrame();
                    SnakeSegment head = player.body.getHead();
                    if (flagSprite.hitTest(head.posX, head.posY)) {
                        score++;
                        if (listener != null) {
                            listener.onScoreChanged(score);
                        }
                    }
                }

                effectManager.drawAll(batch);
                effectManager.submitAll();
                killPool.drawAll(batch);
                killPool.submitPoints(grid);
                // Draws protection icons for every snake currently in players.
                protectionRenderer.drawProtectionIcons(imageBatch, players);

                // Spawned snakes update and draw only when touch is enabled and ready is true.
                if (touchEnabled && ready) {
                    itemSpawner.updateSnakes(player);
                    itemSpawner.renderSnakes(batch, grid, effectManager);
                }

                this.player.draw(batch);
                // The player's body points go into the grid before ai.update runs, and the AI was
                // built with that same grid.
                player.body.drawPoints(grid);
                ai.update(player, true);

                // While touch is enabled, the AI is passed to the spawner on every frame.
                if (touchEnabled) {
                    itemSpawner.addSnakesWithFlag(ai);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e);
        }
    }

}
