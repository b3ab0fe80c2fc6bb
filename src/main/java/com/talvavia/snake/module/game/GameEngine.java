package com.talvavia.snake.module.game;

import com.talvavia.libgl.batch.GlBatch;
import com.talvavia.libgl.batch.GlImageBatch;
import com.talvavia.libgl.context.GLContextFactory;
import com.talvavia.libgl.glbase.MatrixState;
import com.talvavia.snake.lib.error.ErrorReporter;
import com.talvavia.snake.module.game.engine.GameConfig;
import com.talvavia.snake.module.game.engine.ItemSpawner;
import com.talvavia.snake.module.game.engine.Snake;
import com.talvavia.snake.module.game.engine.SnakeAi;
import com.talvavia.snake.module.game.engine.SnakeLengthLabel;
import com.talvavia.snake.module.game.engine.SnakeProtectionRenderer;
import com.talvavia.snake.module.game.engine.SnakeSegment;
import com.talvavia.snake.module.game.engine.SnakeSpawner;
import com.talvavia.snake.module.game.engine.SpatialGrid;
import com.talvavia.snake.module.game.kill.KillEffectPool;
import com.talvavia.snake.module.game.trail.SnakeEffectManager;
import com.talvavia.snake.module.game.trail.SparkleSystem;
import com.talvavia.snake.module.game.util.GeometryUtil;
import com.talvavia.snake.module.login.LoginUserStore;

import java.util.ArrayList;

/**
 * The endless / limit single game: the player, the NPC snakes, the food and the rules, one tick per
 * drawFrame on the GL thread. Steering and boost come from the UI thread and are applied at the next
 * tick. Built on the first frame, once the surface has set the view scales.
 */
public class GameEngine {

    /**
     * Sparkle (map bean) count on the map.
     */
    public static int SPARKLE_COUNT = 150;
    /**
     * Ticks between two ranking updates.
     */
    public static int RANK_INTERVAL = 30;

    private final GameListener listener;
    private final ArrayList<Snake> players = new ArrayList<>();
    private Snake player;
    private ItemSpawner itemSpawner;
    private SpatialGrid grid;
    private SnakeEffectManager effectManager;
    private KillEffectPool killPool;
    private SparkleSystem sparkleSystem;
    private SnakeAi ai;
    private SnakeProtectionRenderer protectionRenderer;
    private SnakeLengthLabel lengthLabel;
    private GlBatch batch;
    private GlImageBatch imageBatch;
    private float cameraX = 0f;
    private float cameraY = 0f;
    private long tick = 0;
    private boolean bodyDropped = false;

    private volatile float targetAngle = 0f;
    private volatile boolean angleSet = false;
    private volatile boolean boosting = false;

    public GameEngine(GameListener listener) {
        this.listener = listener;
    }

    private String playerName() {
        try {
            return LoginUserStore.getUserInfo().nickname;
        } catch (Throwable t) {
            return "";
        }
    }

    private void init() {
        batch = new GlBatch();
        imageBatch = new GlImageBatch();
        grid = new SpatialGrid();
        effectManager = new SnakeEffectManager(grid);
        killPool = new KillEffectPool();
        sparkleSystem = new SparkleSystem(SPARKLE_COUNT);
        protectionRenderer = new SnakeProtectionRenderer();
        lengthLabel = new SnakeLengthLabel();
        startRound(0);
    }

    /**
     * A new round: a new player (with extra start experience), new NPCs, the map cleared.
     */
    private void startRound(int bonusLength) {
        effectManager.updateAll();
        ai = new SnakeAi(grid, effectManager, killPool, lengthLabel, listener);
        player = bonusLength > 0 ? SnakeSpawner.createSnakeWithLength(playerName(), bonusLength)
                : SnakeSpawner.createSnake(playerName());
        player.bounds.angle = targetAngle;
        player.bounds.setTargetAngle(targetAngle);
        itemSpawner = new ItemSpawner(player);
        players.clear();
        players.add(player);
        players.addAll(itemSpawner.snakes);
        SnakeSegment head = player.body.getHead();
        cameraX = head.posX;
        cameraY = head.posY;
        bodyDropped = false;
        tick = 0;
        GameConfig.speedFactor = 1;
        listener.onSnakeUpdated(player);
        listener.onSnakesUpdated(players);
    }

    /**
     * One tick: move, steer, eat, collide, and draw (drawing also ages the food).
     */
    public void drawFrame() {
        try {
            if (player == null) {
                init();
            }
            tick++;
            grid.resetCounts();
            killPool.removeFinished();

            if (player.growth.canGrow) {
                if (angleSet) {
                    player.bounds.setTargetAngle(targetAngle);
                }
                if (boosting) {
                    player.decayGrowth();
                } else if (player.growth.isBoostState()) {
                    player.growth.setStateNormal();
                }
                // A boosting snake moves two steps a tick.
                int moves = player.growth.isBoostState() ? 2 : 1;
                for (int i = 0; i < moves && player.growth.canGrow; i++) {
                    player.update(effectManager);
                }
                SnakeSegment head = player.body.getHead();
                cameraX = head.posX;
                cameraY = head.posY;
            }

            MatrixState ms = GLContextFactory.getContext().getMatrixState();
            // Dividing by speedFactor zooms out as the player grows.
            ms.setOrtho(-GeometryUtil.viewScaleY / GameConfig.speedFactor, GeometryUtil.viewScaleY / GameConfig.speedFactor,
                    -GeometryUtil.viewScale / GameConfig.speedFactor, GeometryUtil.viewScale / GameConfig.speedFactor, 1, 100);
            ms.setLookAt(cameraX, cameraY, 20, cameraX, cameraY, 0, 0, 1.0f, 0.0f);

            sparkleSystem.update();
            sparkleSystem.submit(grid);
            effectManager.drawAll(batch);
            effectManager.submitAll();
            killPool.drawAll(batch);
            killPool.submitPoints(grid);
            protectionRenderer.drawProtectionIcons(imageBatch, players);

            itemSpawner.updateSnakes(player);
            itemSpawner.renderSnakes(batch, grid, effectManager);

            if (player.growth.canGrow) {
                player.draw(batch);
                player.body.drawPoints(grid);
                if (lengthLabel.isVisible()) {
                    lengthLabel.drawLabel(imageBatch, player);
                }
            }

            ai.update(player);
            itemSpawner.addSnakesTo(ai);

            if (tick % RANK_INTERVAL == 0) {
                listener.onSnakesUpdated(players);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e);
        }
    }

    /**
     * While the result is shown: the dead player's body is left on the map as food, once.
     */
    public void updateGameOver() {
        if (player != null && !player.growth.canGrow && !bodyDropped) {
            bodyDropped = true;
            effectManager.getTrailPoints(player);
        }
    }

    /**
     * Heading from the joystick, radians counter-clockwise from the x axis.
     */
    public void setAngle(float radian) {
        targetAngle = radian;
        angleSet = true;
    }

    /**
     * A new round whose player starts with the given extra experience (0 for none).
     */
    public void applyDirection(int bonusLength) {
        if (player == null) {
            init();
        }
        startRound(bonusLength);
    }

    /**
     * A new round.
     */
    public void reset() {
        applyDirection(0);
    }

    /**
     * Boost released.
     */
    public void pause() {
        boosting = false;
    }

    /**
     * Boost held.
     */
    public void resume() {
        boosting = true;
    }

    public Snake getSelfSnake() {
        return player;
    }

    public ArrayList<Snake> getSnakes() {
        return players;
    }

    /**
     * The snakes in the round, the player included.
     */
    public int getPlayerCount() {
        return players.size();
    }

    public long getTick() {
        return tick;
    }
}
